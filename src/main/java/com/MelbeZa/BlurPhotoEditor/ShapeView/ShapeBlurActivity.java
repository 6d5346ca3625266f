/*
 * Lets the user blur a photo, place a shape over it that shows the other version of the image, and
 * save the result as a JPEG before opening the share screen. A photo can come from the launching
 * intent, the gallery or the camera, and each source ends in loadListener. loadListener keeps a
 * sharp copy, makes a blurred copy and resets the shape state held on the TouchImageView. Most
 * state sits in static fields, so the nested listeners, the background task and renderResult all
 * reach the same bitmaps, view and resource tables through the class. Releasing the blur seek bar
 * reruns the blur in BlurTask, and confirming a save calls renderResult to paint the shape mask
 * over a copy of the background image.
 */
package com.MelbeZa.BlurPhotoEditor.ShapeView;

import a.b.b.i.h.a_2;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import c.c.a.i;
import c.c.a.n.n.j;

import com.MelbeZa.BlurPhotoEditor.Activity.ShareActivity;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;
import app.ui.MediaScanListener;
import app.shape.listeners.DismissListener;
import app.shape.listeners.ShapeApplyListener;
import app.shape.listeners.ShapeCancelListener;
import app.blur.photo.shape.adapters.CategoryAdapter;
import app.blur.photo.shape.adapters.ShapeListAdapter;
import app.torvotia.StoragePathPrefs;

import java.io.File;
import java.io.FileOutputStream;

public class ShapeBlurActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Display width in pixels, set in onCreate. For landscape photos, loadListener and
     * renderResult divide the bitmap's long side by it.
     */
    public static int screenWidth;
    /**
     * Icon drawables for the two shape categories. They are filled in onCreate and then reversed
     * there.
     */
    public static int[] shapeIconIds = new int[2];
    /**
     * Selected-state icons for the same two categories, reversed together with shapeIconIds so
     * both arrays keep the same index order.
     */
    public static int[] selectedIconIds = new int[2];
    /**
     * Per-category tables indexed [category][shape], with 9 entries in row 0 and 16 in row 1. The
     * three tables are filled in parallel, so one pair of indexes picks a thumbnail, its shape
     * image and its raw resource.
     */
    public static int[][] thumbnailIds = new int[2][];
    public static int[][] shapeImageIds = new int[2][];
    public static int[][] shapeRawIds = new int[2][];

    public CategoryAdapter categoryAdapter;
    public static ShapeListAdapter shapeAdapter;

    public static RecyclerView categoryRecycler;
    public static LinearLayoutManager categoryLayoutManager;

    public static RecyclerView shapeRecycler;
    public static LinearLayoutManager shapeLayoutManager;
    /**
     * The editing view. loadListener sets its public fields (shape position, size, rotation,
     * bitmaps, shaders, paint), BlurTask updates them, and renderResult reads them when saving.
     */
    public static TouchImageView shapeImageView;

    /**
     * The sharp ARGB_8888 copy of the loaded photo and its blurred version. BlurTask replaces
     * blurredBitmap from a background thread, while originalBitmap changes only when a new photo
     * loads.
     */
    public static Bitmap blurredBitmap, originalBitmap;
    /**
     * Size of the loaded photo. renderResult sizes the mask from these values, so they must match
     * originalBitmap.
     */
    public static int bitmapWidth, bitmapHeight, unusedInt;

    /**
     * Set by loadListener to the short side over 1024, but only when the short side is below 1024.
     * Otherwise it keeps whatever value it already had.
     */
    public float scale;
    public LinearLayout blurView;
    public TextView blurText;
    public String fileStartName;
    public static SeekBar blurSeekBar;
    public static Switch borderSwitch;
    public TextView saveButton;
    public ImageView backButton;
    public ImageButton newButton;
    public LinearLayout loader;

    /**
     * permissionRequestCode is passed to the check made before the add-photo dialog opens. The
     * other two codes tell camera and gallery results apart in onActivityResult.
     */
    public int permissionRequestCode = 22;
    public int cameraRequestCode = 0;
    public int galleryRequestCode = 1;
    /**
     * Default camera target, created when the activity is constructed. startCamera replaces both
     * this file and photoUri with a fresh timestamped file before each capture.
     */
    public File photoFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
    public Uri photoUri = Uri.fromFile(photoFile);

    /**
     * Name of the last saved file, built in SaveClickListener as fileStartName, then the current
     * time in milliseconds, then ".jpg".
     */
    public String savedImageName;


    /**
     * Handles the Yes button of the save dialog. It writes the rendered result into the folder
     * given by StoragePathPrefs, then passes the file path to the media scanner and to
     * ShareActivity.
     */
    public class SaveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ShapeBlurActivity activity = ShapeBlurActivity.this;
            File imagePath = new File(StoragePathPrefs.getStoragePath(activity));
            // mkdirs also creates any missing parent folders. If the folder still cannot be
            // created, opening the stream below throws and the catch handles it.
            if (!imagePath.exists()) imagePath.mkdirs();
            activity.savedImageName = activity.fileStartName + System.currentTimeMillis() + ".jpg";
            File file = new File(imagePath, activity.savedImageName);
            // try-with-resources closes the stream whether or not the write succeeds. Quality 100
            // is the least lossy JPEG setting.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                renderResult(activity).compress(Bitmap.CompressFormat.JPEG, 100, stream);
                shapeImageView.destroyDrawingCache();
                stream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
            // The share screen opens only if the file exists. A failed write removes what it
            // left, so it just logs the error.
            if (file.exists()) {
                // The scan connection is stored on the listener and then connected.
                // MediaScannerConnection reports its callbacks to the client passed in, which here
                // is the same listener.
                MediaScanListener mediaScanListener = new MediaScanListener(file.getAbsolutePath());
                mediaScanListener.scanner = new MediaScannerConnection(activity, mediaScanListener);
                mediaScanListener.scanner.connect();
                // ShareActivity receives the absolute path under the imageSaveLocation key.
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("imageSaveLocation", file.getAbsolutePath());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Handles the No button: it only closes the dialog, and nothing is written.
     */
    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }


    public static void startCamera(ShapeBlurActivity shapeBlurActivity) {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
        shapeBlurActivity.photoFile = file;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            shapeBlurActivity.photoUri = Uri.fromFile(file);
        } else {
            shapeBlurActivity.photoUri = FileProvider.getUriForFile(shapeBlurActivity, "com.MelbeZa.BlurPhotoEditor.provider", file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to photoUri, and onActivityResult later loads it
        // from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shapeBlurActivity.photoUri);
        shapeBlurActivity.startActivityForResult(intent, shapeBlurActivity.cameraRequestCode);
    }

    /**
     * Opens a chooser for any image type. The chosen Uri returns to onActivityResult under
     * galleryRequestCode.
     */
    public static void pickFromGallery(ShapeBlurActivity shapeBlurActivity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        shapeBlurActivity.startActivityForResult(Intent.createChooser(intent, "Select File"), shapeBlurActivity.galleryRequestCode);
    }

    /**
     * Routes clicks from the back, new and save buttons wired in onCreate; any other id does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.newBtn:
                // The add-photo dialog opens only when a_2.a returns true for this activity and
                // request code; otherwise the click has no effect.
                if (a_2.a(this, this.permissionRequestCode)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_photo, null);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    LinearLayout cameraLayout = dialogView.findViewById(R.id.ll_camera);
                    LinearLayout galleryLayout = dialogView.findViewById(R.id.ll_gallery);
                    Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
                    // The camera and gallery options, and the cancel button, each get a listener
                    // built with this activity and the dialog.
                    cameraLayout.setOnClickListener(new ShapeApplyListener(this, dialog));
                    galleryLayout.setOnClickListener(new ShapeCancelListener(this, dialog));
                    cancelButton.setOnClickListener(new DismissListener(this, dialog));
                    dialog.show();
                    return;
                }
                return;
            case R.id.saveBtn:
                // The save is confirmed first, and only the Yes button leads to SaveClickListener
                // and renderResult.
                final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
                confirmDialog.setTitle("CONFIRM!");
                confirmDialog.setMessage("Do you want to save your current image?");
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new SaveClickListener());
                confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new CancelClickListener());
                confirmDialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * Fills the static resource tables, binds views and listeners, and starts loading the photo
     * passed in the intent.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The tables are rebuilt from scratch on every onCreate before they are reversed. A second
        // activity instance therefore ends up with the same order, not a doubly reversed one.
        shapeIconIds[0] = R.drawable.vec_simple;
        shapeIconIds[1] = R.drawable.vec_complex;
        selectedIconIds[0] = R.drawable.vec_simple_select;
        selectedIconIds[1] = R.drawable.vec_complex_select;
        thumbnailIds[0] = new int[9];
        shapeImageIds[0] = new int[9];
        shapeRawIds[0] = new int[9];
        thumbnailIds[1] = new int[16];
        shapeImageIds[1] = new int[16];
        shapeRawIds[1] = new int[16];
        thumbnailIds[0][0] = R.drawable.simple1;
        thumbnailIds[0][1] = R.drawable.simple2;
        thumbnailIds[0][2] = R.drawable.simple3;
        thumbnailIds[0][3] = R.drawable.simple4;
        thumbnailIds[0][4] = R.drawable.simple5;
        thumbnailIds[0][5] = R.drawable.simple6;
        thumbnailIds[0][6] = R.drawable.simple7;
        thumbnailIds[0][7] = R.drawable.simple8;
        thumbnailIds[0][8] = R.drawable.simple9;
        thumbnailIds[1][0] = R.drawable.complex1;
        thumbnailIds[1][1] = R.drawable.complex2;
        thumbnailIds[1][2] = R.drawable.complex3;
        thumbnailIds[1][3] = R.drawable.complex4;
        thumbnailIds[1][4] = R.drawable.complex5;
        thumbnailIds[1][5] = R.drawable.complex6;
        thumbnailIds[1][6] = R.drawable.complex7;
        thumbnailIds[1][7] = R.drawable.complex8;
        thumbnailIds[1][8] = R.drawable.complex9;
        thumbnailIds[1][9] = R.drawable.complex10;
        thumbnailIds[1][10] = R.drawable.complex11;
        thumbnailIds[1][11] = R.drawable.complex12;
        thumbnailIds[1][12] = R.drawable.complex13;
        thumbnailIds[1][13] = R.drawable.complex14;
        thumbnailIds[1][14] = R.drawable.complex15;
        thumbnailIds[1][15] = R.drawable.complex16;
        shapeImageIds[0][0] = R.drawable.a_1;
        shapeImageIds[0][1] = R.drawable.a_3;
        shapeImageIds[0][2] = R.drawable.a_4;
        shapeImageIds[0][3] = R.drawable.a_2;
        shapeImageIds[0][4] = R.drawable.a_5;
        shapeImageIds[0][5] = R.drawable.a_6;
        shapeImageIds[0][6] = R.drawable.a_7;
        shapeImageIds[0][7] = R.drawable.a_9;
        shapeImageIds[0][8] = R.drawable.a_22;
        shapeImageIds[1][0] = R.drawable.a_11;
        shapeImageIds[1][1] = R.drawable.a_8;
        shapeImageIds[1][2] = R.drawable.a_25;
        shapeImageIds[1][3] = R.drawable.a_10;
        shapeImageIds[1][4] = R.drawable.a_14;
        shapeImageIds[1][5] = R.drawable.a_12;
        shapeImageIds[1][6] = R.drawable.a_13;
        shapeImageIds[1][7] = R.drawable.a_15;
        shapeImageIds[1][8] = R.drawable.a_17;
        shapeImageIds[1][9] = R.drawable.a_24;
        shapeImageIds[1][10] = R.drawable.a_16;
        shapeImageIds[1][11] = R.drawable.a_18;
        shapeImageIds[1][12] = R.drawable.a_19;
        shapeImageIds[1][13] = R.drawable.a_20;
        shapeImageIds[1][14] = R.drawable.a_23;
        shapeImageIds[1][15] = R.drawable.a_21;
        shapeRawIds[0][0] = R.raw.b_1;
        shapeRawIds[0][1] = R.raw.b_3;
        shapeRawIds[0][2] = R.raw.b_4;
        shapeRawIds[0][3] = R.raw.b_2;
        shapeRawIds[0][4] = R.raw.b_5;
        shapeRawIds[0][5] = R.raw.b_6;
        shapeRawIds[0][6] = R.raw.b_7;
        shapeRawIds[0][7] = R.raw.b_9;
        shapeRawIds[0][8] = R.raw.b_22;
        shapeRawIds[1][0] = R.raw.b_11;
        shapeRawIds[1][1] = R.raw.b_8;
        shapeRawIds[1][2] = R.raw.b_25;
        shapeRawIds[1][3] = R.raw.b_10;
        shapeRawIds[1][4] = R.raw.b_14;
        shapeRawIds[1][5] = R.raw.b_12;
        shapeRawIds[1][6] = R.raw.b_13;
        shapeRawIds[1][7] = R.raw.b_15;
        shapeRawIds[1][8] = R.raw.b_17;
        shapeRawIds[1][9] = R.raw.b_24;
        shapeRawIds[1][10] = R.raw.b_16;
        shapeRawIds[1][11] = R.raw.b_18;
        shapeRawIds[1][12] = R.raw.b_19;
        shapeRawIds[1][13] = R.raw.b_20;
        shapeRawIds[1][14] = R.raw.b_23;
        shapeRawIds[1][15] = R.raw.b_21;
        // Each row is reversed within itself, and all three rows of a category are reversed, so
        // index i still picks matching entries. After reversal, index 0 of row 0 is simple9, a_22
        // and b_22. The two icon arrays are also reversed as a pair, so normal and selected icons
        // stay aligned.
        reverseArray(thumbnailIds[0]);
        reverseArray(thumbnailIds[1]);
        reverseArray(shapeImageIds[0]);
        reverseArray(shapeRawIds[0]);
        reverseArray(shapeImageIds[1]);
        reverseArray(shapeRawIds[1]);
        reverseArray(shapeIconIds);
        reverseArray(selectedIconIds);
        setContentView(R.layout.activity_shape_blur);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.backButton = findViewById(R.id.iv_back);
        // shapeImageView, screenWidth, the recyclers, their layout managers, shapeAdapter,
        // borderSwitch and blurSeekBar are static even though they are assigned through this. Code
        // reaching them through the class therefore sees the latest instance's views.
        this.shapeImageView = findViewById(R.id.imageView);
        this.newButton = findViewById(R.id.newBtn);
        this.saveButton = findViewById(R.id.saveBtn);
        this.newButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.loader = findViewById(R.id.loader);
        this.blurView = findViewById(R.id.blur_view);
        this.blurText = findViewById(R.id.blur_text);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.categoryRecycler = findViewById(R.id.shapeCategory);
        this.shapeRecycler = findViewById(R.id.shapes);
        this.fileStartName = getResources().getString(R.string.file_start_name);
        this.categoryAdapter = new CategoryAdapter(this, this.categoryRecycler);
        this.shapeAdapter = new ShapeListAdapter(this, this.shapeRecycler);
        this.categoryLayoutManager = new LinearLayoutManager(LinearLayoutManager.HORIZONTAL, true);
        this.categoryLayoutManager.a(true);
        this.categoryRecycler.setLayoutManager(this.categoryLayoutManager);
        this.categoryRecycler.setAdapter(this.categoryAdapter);
        this.shapeLayoutManager = new LinearLayoutManager(LinearLayoutManager.HORIZONTAL, true);
        this.shapeLayoutManager.a(true);
        this.shapeRecycler.setLayoutManager(this.shapeLayoutManager);
        this.shapeRecycler.setAdapter(this.shapeAdapter);
        this.borderSwitch = findViewById(R.id.border);
        this.borderSwitch.setOnClickListener(new BorderClickListener());
        this.blurSeekBar = findViewById(R.id.blurrinessSeekBar);
        // Progress 24 maps to blurRadius 25, the radius loadListener uses for the first blur.
        // setProgress runs while the default maximum still applies, so 24 is kept when setMax
        // lowers the maximum to 24. The change listener is attached only after both calls, so this
        // setup neither touches blurRadius nor starts a BlurTask.
        this.blurSeekBar.setProgress(24);
        this.blurSeekBar.setMax(24);
        this.blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener());
        // The request chain hands the loaded bitmap to loadListener, just as gallery and camera
        // results do. If the intent carries no extras, getExtras() returns null and the call
        // throws; the catch only prints the error, so no photo is loaded.
        try {
            i<Bitmap> request = c.c.a.c_2.a(this).b();
            request.a(new c.c.a.r.d().a(j.a));
            request.a(getIntent().getExtras().get(Constant.imageDirName));
            request.a(this.loadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicking the border switch only redraws the view. renderResult reads isChecked itself when
     * saving.
     */
    public class BorderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ShapeBlurActivity.this.shapeImageView.invalidate();
        }
    }

    /**
     * Shows the current value while dragging and reblurs only when the finger lifts, so one
     * BlurTask runs per drag rather than one per progress step.
     */
    public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The seek bar runs 0..24, so blurRadius runs 1..25. This keeps the RenderScript radius
            // inside its accepted range, and 0 is never passed to the software blur.
            ShapeBlurActivity.this.shapeImageView.blurRadius = progress + 1;
            ShapeBlurActivity.this.blurText.setText("" + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // blurView is visible only between touch start and touch stop.
            ShapeBlurActivity.this.blurView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ShapeBlurActivity.this.blurView.setVisibility(View.INVISIBLE);
            new BlurTask().execute(new String[0]);
        }
    }

    /**
     * Receives each loaded bitmap, whether from the intent, the gallery or the camera, and resets
     * the editor for it. It sets up sharp and blurred copies, a blank alpha mask, both shaders,
     * the paint, the shape bitmaps and the view-to-bitmap scale.
     */
    public c.c.a.r.g.f loadListener = new c.c.a.r.g.f() {
        @Override
        public void a(Object resource, c.c.a.r.h.b_2 transition) {
            // The bitmap is copied to a mutable ARGB_8888 bitmap, and all later work reads that
            // copy.
            Bitmap bitmap = (Bitmap) resource;
            // The shape position starts at (-5000, -5000) in view coordinates, far above and to
            // the left of the view's origin.
            ShapeBlurActivity.shapeImageView.translation = new PointF(-5000.0f, -5000.0f);
            ShapeBlurActivity.originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            ShapeBlurActivity.bitmapWidth = bitmap.getWidth();
            ShapeBlurActivity.bitmapHeight = bitmap.getHeight();
            // Example: an 800 x 600 photo has a short side of 600, so scale becomes 600 / 1024 ≈
            // 0.586. A 2000 x 1500 photo leaves scale unchanged.
            int min = Math.min(ShapeBlurActivity.this.bitmapWidth, ShapeBlurActivity.this.bitmapHeight);
            if (min < 1024) {
                ShapeBlurActivity.this.scale = ((float) min) / 1024.0f;
            }
            // The first blur uses radius 25, which matches the seek bar's starting progress of 24
            // plus one.
            ShapeBlurActivity.blurredBitmap = ShapeBlurActivity.blurBitmap(ShapeBlurActivity.this.getApplicationContext(), ShapeBlurActivity.originalBitmap, 25);
            ShapeBlurActivity.shapeImageView.setImageBitmap(ShapeBlurActivity.blurredBitmap);
            // ALPHA_8 stores one byte per pixel, enough for a coverage mask the size of the photo.
            ShapeBlurActivity.shapeImageView.maskBitmap = Bitmap.createBitmap(ShapeBlurActivity.bitmapWidth, ShapeBlurActivity.bitmapHeight, Bitmap.Config.ALPHA_8);
            ShapeBlurActivity.shapeImageView.dragging = false;
            ShapeBlurActivity.shapeAdapter.chosenShape.apply();
            TouchImageView touchImageView = ShapeBlurActivity.shapeImageView;
            Bitmap sourceBitmap = ShapeBlurActivity.originalBitmap;
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            // shader samples the sharp original and maskShader samples the blurred copy. Both
            // clamp, so sampling past an edge repeats the edge pixel.
            touchImageView.shader = new BitmapShader(sourceBitmap, tileMode, tileMode);
            TouchImageView maskImageView = ShapeBlurActivity.shapeImageView;
            Bitmap maskSource = ShapeBlurActivity.blurredBitmap;
            Shader.TileMode maskTileMode = Shader.TileMode.CLAMP;
            maskImageView.maskShader = new BitmapShader(maskSource, maskTileMode, maskTileMode);
            // The paint starts with the sharp shader. This matches useSourceCopy being set to true
            // below, with the blurred image shown underneath.
            ShapeBlurActivity.shapeImageView.paint = new Paint();
            ShapeBlurActivity.shapeImageView.paint.setAntiAlias(true);
            ShapeBlurActivity.shapeImageView.paint.setShader(ShapeBlurActivity.shapeImageView.shader);
            // shapeIndex picks a shape within the category given by categoryIndex, and -1 falls
            // back to shape 0. Both indexes must stay within shapeImageIds, which has 9 entries in
            // row 0 and 16 in row 1.
            if (ShapeBlurActivity.shapeImageView.shapeIndex != -1) {
                // Two separate decodes and copies give scaledBitmap and sourceBitmap independent
                // mutable ALPHA_8 bitmaps of the same shape resource.
                ShapeBlurActivity.shapeImageView.scaledBitmap = BitmapFactory.decodeResource(ShapeBlurActivity.this.shapeImageView.getResources(), ShapeBlurActivity.shapeImageIds[ShapeBlurActivity.this.shapeImageView.categoryIndex][ShapeBlurActivity.this.shapeImageView.shapeIndex]).copy(Bitmap.Config.ALPHA_8, true);
                ShapeBlurActivity.shapeImageView.sourceBitmap = BitmapFactory.decodeResource(ShapeBlurActivity.this.shapeImageView.getResources(), ShapeBlurActivity.shapeImageIds[ShapeBlurActivity.this.shapeImageView.categoryIndex][ShapeBlurActivity.this.shapeImageView.shapeIndex]).copy(Bitmap.Config.ALPHA_8, true);
            } else {
                ShapeBlurActivity.shapeImageView.scaledBitmap = BitmapFactory.decodeResource(ShapeBlurActivity.this.shapeImageView.getResources(), ShapeBlurActivity.shapeImageIds[ShapeBlurActivity.this.shapeImageView.categoryIndex][0]).copy(Bitmap.Config.ALPHA_8, true);
                ShapeBlurActivity.shapeImageView.sourceBitmap = BitmapFactory.decodeResource(ShapeBlurActivity.this.shapeImageView.getResources(), ShapeBlurActivity.shapeImageIds[ShapeBlurActivity.this.shapeImageView.categoryIndex][0]).copy(Bitmap.Config.ALPHA_8, true);
            }
            // The shape's starting size is the decoded shape's width in pixels. renderResult later
            // scales zoomSize into bitmap pixels.
            ShapeBlurActivity.shapeImageView.zoomSize = ShapeBlurActivity.shapeImageView.scaledBitmap.getWidth();
            ShapeBlurActivity.shapeImageView.rotation = 0.0f;
            ShapeBlurActivity.shapeImageView.useSourceCopy = true;
            // Fresh canvases and a fresh matrix drop any state left over from the previous photo.
            ShapeBlurActivity.shapeImageView.bitmapCanvas = new Canvas();
            ShapeBlurActivity.shapeImageView.blurCanvas = new Canvas();
            ShapeBlurActivity.shapeImageView.blurMatrix = new Matrix();
            int width = ShapeBlurActivity.bitmapWidth;
            int height = ShapeBlurActivity.bitmapHeight;
            // Example: a 3000 x 2000 photo on a 1080-pixel-wide screen gives longSide 3000 and
            // baseScale 3000 / 1080 ≈ 2.78. A 2000 x 3000 photo in a view 1500 pixels high gives
            // 2. A square photo takes the height branch.
            float longSide = width > height ? (float) ShapeBlurActivity.bitmapWidth : (float) height;
            TouchImageView scaledImageView = ShapeBlurActivity.shapeImageView;
            // baseScale is the long side of the bitmap over the matching view side: screen width
            // for landscape images, view height otherwise. The loader hands the bitmap over after
            // the first layout, so the view height is known here.
            scaledImageView.baseScale = longSide / (width > height ? (float) ShapeBlurActivity.screenWidth : (float) scaledImageView.getHeight());
            // The selection is reset after use; shapeAdapter.chosenShape.apply() sets it again from
            // the chosen shape before the next load.
            ShapeBlurActivity.shapeImageView.shapeIndex = -1;
            ShapeBlurActivity.shapeImageView.invalidate();
        }
    };

    /**
     * Reblurs originalBitmap at the current blurRadius off the UI thread, with loader shown
     * meanwhile. It then rebuilds maskShader and the paint from the new result.
     */
    public class BlurTask extends AsyncTask<String, Integer, String> {
        public BlurTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ShapeBlurActivity.this.loader.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public String doInBackground(String... params) {
            ShapeBlurActivity activity = ShapeBlurActivity.this;
            // blurredBitmap is replaced on the background thread, but the view and maskShader
            // still hold the old bitmap until onPostExecute swaps them on the UI thread.
            ShapeBlurActivity.blurredBitmap = ShapeBlurActivity.blurBitmap(activity.getApplicationContext(), ShapeBlurActivity.originalBitmap, ShapeBlurActivity.shapeImageView.blurRadius);
            // Only the super call in onPostExecute receives this string; nothing reads its text.
            return "this string is passed to onPostExecute";
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            TouchImageView touchImageView = ShapeBlurActivity.shapeImageView;
            Bitmap bitmap = ShapeBlurActivity.blurredBitmap;
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            // Only maskShader is rebuilt, because shader wraps originalBitmap, which this task
            // does not replace.
            touchImageView.maskShader = new BitmapShader(bitmap, tileMode, tileMode);
            // The same image pairing as in renderResult: the displayed bitmap and the paint's
            // shader are always opposite images, so the shape shows the one not underneath.
            if (ShapeBlurActivity.shapeImageView.useSourceCopy) {
                ShapeBlurActivity.shapeImageView.paint.setShader(ShapeBlurActivity.shapeImageView.shader);
                ShapeBlurActivity.shapeImageView.setImageBitmap(ShapeBlurActivity.blurredBitmap);
            } else {
                ShapeBlurActivity.shapeImageView.paint.setShader(ShapeBlurActivity.shapeImageView.maskShader);
                ShapeBlurActivity.shapeImageView.setImageBitmap(ShapeBlurActivity.originalBitmap);
            }
            ShapeBlurActivity.shapeImageView.invalidate();
            ShapeBlurActivity.this.loader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Blurs a copy of the bitmap with the given radius and returns the result; the source bitmap
     * is only read. The RenderScript path needs API 17 or higher, and its blur intrinsic accepts
     * radii above 0 and up to 25, so callers keep the radius in 1..25 (the seek bar gives 1..25
     * through blurRadius, and the first load uses 25).
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // input and output are both made from the source with Bitmap.createBitmap. The intrinsic
        // reads from one Allocation and writes into the other.
        Bitmap input = Bitmap.createBitmap(bitmap);
        Bitmap output = Bitmap.createBitmap(input);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Each call creates a new RenderScript context and destroys it before returning.
            // Element.U8_4 describes four 8-bit channels per pixel.
            RenderScript renderScript = RenderScript.create(context);
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            Allocation inAllocation = Allocation.createFromBitmap(renderScript, input);
            Allocation outAllocation = Allocation.createFromBitmap(renderScript, output);
            scriptIntrinsicBlur.setRadius((float) radius);
            scriptIntrinsicBlur.setInput(inAllocation);
            scriptIntrinsicBlur.forEach(outAllocation);
            // copyTo moves the blurred pixels from the Allocation back into output.
            outAllocation.copyTo(output);
            renderScript.destroy();
            return output;
        }
        // Software stack blur for devices without the RenderScript blur intrinsic
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        // A radius below 1 returns null on this path only; the RenderScript branch has already
        // returned before this check.
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        Log.e("pix", width + " " + height + " " + pixelCount);
        // Pixels are read as packed ARGB ints, row after row, with a stride of width.
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        // div is the window length in pixels; radius 2 gives a window of 5.
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        // edgeOffsets caches where the pixel entering the window sits: per column in the first
        // pass and per row in the second. It is filled during the first row or column and reused
        // afterwards, so it needs room for the longer side.
        int[] edgeOffsets = new int[Math.max(width, height)];
        // The weights 1, 2, ..., radius + 1, ..., 2, 1 sum to (radius + 1)², which equals
        // divSquared. Radius 2 gives div 5, halfDiv 3 and weights 1+2+3+2+1 = 9, so divideTable[s]
        // = s / 9 turns a weighted channel sum into an average. The largest possible sum, 255 × 9
        // = 2295, stays below the table size of 2304.
        int halfDiv = div + 1 >> 1;
        int divSquared = halfDiv * halfDiv;
        int tableSize = divSquared * 256;
        int[] divideTable = new int[tableSize];
        for (int n = 0; n < tableSize; n++) {
            divideTable[n] = n / divSquared;
        }
        // stack is a ring buffer of div RGB entries, one per pixel in the window, and both passes
        // reuse it.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowOffset = 0;
        // The first pass blurs each row horizontally into reds, greens and blues. index walks
        // every pixel in row order, and rowOffset is the start of the current row.
        for (int y = 0; y < height; y++) {
            int redSum = 0, greenSum = 0, blueSum = 0;
            int redInSum = 0, greenInSum = 0, blueInSum = 0;
            int redOutSum = 0, greenOutSum = 0, blueOutSum = 0;
            // The whole window around the row's first pixel is filled before the row loop, the
            // left edge repeated. Weights run from 1 at the ends to radius + 1 in the middle; the
            // left half with the centre goes into the out sums, the right half into the in sums.
            for (int offset = -radius; offset <= radius; offset++) {
                int pixel = pixels[Math.min(maxX, Math.max(offset, 0)) + index];
                int[] entry = stack[offset + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += weight * entry[2];
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            // stackPointer marks the ring slot of the window's centre pixel. It starts at radius,
            // the centre of the window just filled.
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // The average for pixel x is read before the window slides.
                reds[index] = divideTable[redSum];
                greens[index] = divideTable[greenSum];
                blues[index] = divideTable[blueSum];
                // Sliding one step begins by subtracting the out sum, which lowers each left-half
                // weight by one.
                int redRemaining = redSum - redOutSum;
                int greenRemaining = greenSum - greenOutSum;
                int blueRemaining = blueSum - blueOutSum;
                // Slot (stackPointer - radius) mod div holds the leftmost, oldest pixel; adding
                // div keeps the index non-negative, so with radius 2 a pointer of 2 gives slot 0.
                // That slot leaves the out sum and is then reused for the entering pixel.
                int[] entry = stack[(stackPointer - radius + div) % div];
                int redOut = redOutSum - entry[0];
                int greenOut = greenOutSum - entry[1];
                int blueOut = blueOutSum - entry[2];
                if (y == 0) {
                    // The entering column is x + radius + 1, clamped to the last column, so the
                    // right edge repeats. Example: width 10, radius 2 and x 8 give 11, which is
                    // clamped to 9.
                    edgeOffsets[x] = Math.min(x + radius + 1, maxX);
                }
                int pixel = pixels[rowOffset + edgeOffsets[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                // The entering pixel joins the in sum. Adding the whole in sum raises each
                // right-half weight by one, completing the shifted triangle.
                int redIn = redInSum + entry[0];
                int greenIn = greenInSum + entry[1];
                int blueIn = blueInSum + entry[2];
                redSum = redRemaining + redIn;
                greenSum = greenRemaining + greenIn;
                blueSum = blueRemaining + blueIn;
                // Once the pointer moves, the new centre pixel passes from the in side to the out
                // side.
                stackPointer++;
                stackPointer %= div;
                int[] next = stack[stackPointer % div];
                redOutSum = redOut + next[0];
                greenOutSum = greenOut + next[1];
                blueOutSum = blueOut + next[2];
                redInSum = redIn - next[0];
                greenInSum = greenIn - next[1];
                blueInSum = blueIn - next[2];
                index++;
            }
            rowOffset += width;
        }
        // The second pass blurs each column of the row-blurred channels vertically and writes the
        // final colours back into pixels.
        for (int x = 0; x < width; x++) {
            int redSum = 0, greenSum = 0, blueSum = 0;
            int redInSum = 0, greenInSum = 0, blueInSum = 0;
            int redOutSum = 0, greenOutSum = 0, blueOutSum = 0;
            // The window is filled the same way down the column; rows above the top repeat the
            // first row and rows past the bottom the last one.
            int columnOffset = -radius * width;
            for (int offset = -radius; offset <= radius; offset++) {
                int position = Math.max(0, columnOffset) + x;
                int[] entry = stack[offset + radius];
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += reds[position] * weight;
                greenSum += greens[position] * weight;
                blueSum += weight * blues[position];
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (offset < maxY) {
                    columnOffset += width;
                }
            }
            int stackPointer = radius;
            int position = x;
            for (int y = 0; y < height; y++) {
                // The top byte of the original pixel is kept, so alpha passes through unchanged
                // while red, green and blue take the averaged values.
                pixels[position] = pixels[position] & ~0xffffff | divideTable[redSum] << 16 | divideTable[greenSum] << 8 | divideTable[blueSum];
                int redRemaining = redSum - redOutSum;
                int greenRemaining = greenSum - greenOutSum;
                int blueRemaining = blueSum - blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                int redOut = redOutSum - entry[0];
                int greenOut = greenOutSum - entry[1];
                int blueOut = blueOutSum - entry[2];
                if (x == 0) {
                    // The entering row is y + radius + 1, clamped to the last row. It is stored as
                    // a pixel offset (row × width), so the lookup below only needs to add x.
                    edgeOffsets[y] = Math.min(y + radiusPlusOne, maxY) * width;
                }
                int source = edgeOffsets[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                int redIn = redInSum + entry[0];
                int greenIn = greenInSum + entry[1];
                int blueIn = blueInSum + entry[2];
                redSum = redRemaining + redIn;
                greenSum = greenRemaining + greenIn;
                blueSum = blueRemaining + blueIn;
                stackPointer++;
                stackPointer %= div;
                int[] next = stack[stackPointer];
                redOutSum = redOut + next[0];
                greenOutSum = greenOut + next[1];
                blueOutSum = blueOut + next[2];
                redInSum = redIn - next[0];
                greenInSum = greenIn - next[1];
                blueInSum = blueIn - next[2];
                position += width;
            }
        }
        Log.e("pix", width + " " + height + " " + pixelCount);
        // The blurred pixels are written into the copy, not into the caller's bitmap.
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * Builds the image that gets saved: a copy of the background, with the shape mask filled by
     * the view's paint, plus a border on top when the border switch is on. It maps the on-screen
     * shape position and size into bitmap pixels using the same long-side ratio as baseScale.
     */
    public static Bitmap renderResult(Context context) {
        Bitmap result;
        // When useSourceCopy is true, the blurred image goes underneath and the paint's shader
        // fills the shape; false swaps the two images.
        if (shapeImageView.useSourceCopy) {
            result = blurredBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(result);
        // A fresh mask is made on each call, so no earlier shape stays in it.
        shapeImageView.maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(shapeImageView.maskBitmap);
        Matrix matrix = new Matrix();
        float longSide = (float) (bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight);
        float viewSide = (float) (bitmapWidth > bitmapHeight ? screenWidth : shapeImageView.getHeight());
        // Example: a 2000 x 1000 photo on a 1000-pixel-wide screen gives ratio 2. A shape with
        // zoomSize 300 is then drawn 600 pixels wide and rotated about (300, 300), its own centre.
        float ratio = longSide / viewSide;
        matrix.setScale(ratio, ratio);
        matrix.postRotate(shapeImageView.rotation, (shapeImageView.zoomSize * ratio) / 2.0f, (shapeImageView.zoomSize * ratio) / 2.0f);
        // The shape centre held in translation, in view coordinates, is mapped back through the
        // translate and scale stored in matrixValues. Half the scaled size is then subtracted so
        // the shape's centre, not its corner, lands on that point.
        matrix.postTranslate(((shapeImageView.translation.x - shapeImageView.matrixValues[Matrix.MTRANS_X]) / shapeImageView.matrixValues[Matrix.MSCALE_X]) - ((shapeImageView.zoomSize * ratio) / 2.0f), (((shapeImageView.translation.y - shapeImageView.matrixValues[Matrix.MTRANS_Y]) / shapeImageView.matrixValues[Matrix.MSCALE_Y]) - ((shapeImageView.zoomSize * ratio) / 2.0f)));
        maskCanvas.drawBitmap(shapeImageView.scaledBitmap, matrix, null);
        // Drawing an ALPHA_8 bitmap takes its colour from the paint's shader and its coverage from
        // the mask, so only the shape area shows the shader's image.
        canvas.drawBitmap(shapeImageView.maskBitmap, 0.0f, 0.0f, shapeImageView.paint);
        // The border is drawn on top of the result, after the masked fill, with the same centring
        // offset; the matrix adds no rotation, renderShape already turns the outline.
        if (borderSwitch.isChecked()) {
            // The border bitmap is requested at the scaled size, truncated to an int, and stored
            // on the view.
            shapeImageView.borderBitmap = shapeImageView.renderShape(shapeImageView.getResources(), shapeImageView.shapeResId, (int) (shapeImageView.zoomSize * ratio));
            Matrix borderMatrix = new Matrix();
            borderMatrix.postTranslate(((shapeImageView.translation.x - shapeImageView.matrixValues[Matrix.MTRANS_X]) / shapeImageView.matrixValues[Matrix.MSCALE_X]) - ((shapeImageView.zoomSize * ratio) / 2.0f), (((shapeImageView.translation.y - shapeImageView.matrixValues[Matrix.MTRANS_Y]) / shapeImageView.matrixValues[Matrix.MSCALE_Y]) - ((shapeImageView.zoomSize * ratio) / 2.0f)));
            canvas.drawBitmap(shapeImageView.borderBitmap, borderMatrix, null);
        }
        return result;
    }

    /**
     * Both accepted sources go through the same request chain into loadListener, which resets the
     * editor for the new photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks leave the current image as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.galleryRequestCode) {
                i<Bitmap> request = c.c.a.c_2.a(this).b();
                request.a(new c.c.a.r.d().a(j.a));
                request.a(intent.getData());
                request.a(this.loadListener);
            } else if (requestCode == this.cameraRequestCode) {
                // The camera path loads photoUri, the file the capture was told to write, rather
                // than reading the returned intent.
                i<Bitmap> request = c.c.a.c_2.a(this).b();
                request.a(new c.c.a.r.d().a(j.a));
                request.a(this.photoUri);
                request.a(this.loadListener);
            }
        }
    }

    /**
     * Reverses the array in place by swapping its ends inward, so the middle element of an
     * odd-length array stays put. A length of 9 swaps the pairs (0,8) through (3,5) and leaves
     * index 4 alone. Empty and one-element arrays are left unchanged.
     */
    public void reverseArray(int[] values) {
        for (int index = 0; index < values.length / 2; index++) {
            int temp = values[index];
            values[index] = values[(values.length - index) - 1];
            values[(values.length - index) - 1] = temp;
        }
    }
}
