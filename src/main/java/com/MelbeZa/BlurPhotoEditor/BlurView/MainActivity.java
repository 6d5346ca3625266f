/*
 * Runs the blur editor screen. A photo comes from a file path in the launching intent, from the
 * camera or from a gallery pick, and it is blurred once before both copies are handed to the
 * shared touchImageView. The menu offers a new photo, a zoom reset and a save, each behind a
 * dialog whose buttons are listener objects built with this activity. startCamera must set
 * photoFile and photoUri before onActivityResult reads them back. The request codes route each
 * result to its decoding path. A save writes the view's result bitmap to storage, asks the media
 * scanner to index it and opens the share screen.
 */
package com.MelbeZa.BlurPhotoEditor.BlurView;

import a.b.b.i.h.a_2;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.MelbeZa.BlurPhotoEditor.Activity.ShareActivity;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;
import app.torvotia.StoragePathPrefs;
import app.ui.ActivityActionListener;
import app.ui.ActivityAltActionListener;
import app.ui.BrushSizeListener;
import app.ui.DismissClickListener;
import app.ui.DismissOnlyListener;
import app.ui.HideMenuClickListener;
import app.ui.MediaScanListener;
import app.ui.ResetZoomListener;
import app.ui.SaveClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Blur editor: the photo is shown blurred and finger strokes bring the sharp photo back.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it holds the view of whichever instance ran onCreate last; every onCreate
     * reassigns it.
     */
    public static TouchImageView touchImageView;

    public View menuLayout;
    public View menuButton;
    public BrushView brushView;
    public SeekBar brushSeekBar;
    public View saveButton, newButton, resetButton;
    public String fileStartName;
    public String savedImageName;

    /**
     * 22 goes with the storage-permission check, while 0 and 1 tell the camera and gallery results
     * apart in onActivityResult.
     */
    public int permissionRequestCode = 22;
    public int cameraRequestCode = 0;
    public int galleryRequestCode = 1;
    /**
     * Null until startCamera runs; the camera branch of onActivityResult reads it back.
     */
    public File photoFile;
    public Uri photoUri;

    /**
     * The name is the current time in milliseconds plus ".jpg" at the external storage root, so
     * each capture gets a new file.
     */
    public static void startCamera(MainActivity activity) {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
        activity.photoFile = file;
        // API 19 and below take a file URI; later versions get the file through the FileProvider.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            activity.photoUri = Uri.fromFile(file);
        } else {
            // FileProvider throws IllegalArgumentException when this authority, or the folder
            // holding the file, is not configured for the app.
            activity.photoUri = FileProvider.getUriForFile(activity, "com.MelbeZa.BlurPhotoEditor.provider", file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to photoFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
        activity.startActivityForResult(intent, activity.cameraRequestCode);
    }

    public static void pickFromGallery(MainActivity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select File"), activity.galleryRequestCode);
    }

    /**
     * Closes the menu and the brush preview; the reset choice calls it before the zoom goes back to 1.
     */
    public void resetState() {
        menuLayout.setVisibility(View.INVISIBLE);
        menuButton.setSelected(false);
        brushView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        touchImageView = findViewById(R.id.blur_image);
        brushView = findViewById(R.id.brush_view);
        menuLayout = findViewById(R.id.ll_blur_menu);
        menuButton = findViewById(R.id.iv_blur_menu);
        saveButton = findViewById(R.id.tv_blur_save);
        newButton = findViewById(R.id.tv_blur_new);
        resetButton = findViewById(R.id.tv_blur_reset);
        brushSeekBar = findViewById(R.id.sb_brush_size);
        menuButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // Taps outside the image, the menu and the controls reach the root and close the menu.
        findViewById(R.id.rl_blur_main).setOnClickListener(new HideMenuClickListener(this));
        // Prefix for the names that saveImage gives saved photos.
        this.fileStartName = getResources().getString(R.string.file_start_name);
        // Brush ratio is progress / 100: 40 gives a brush of 0.4 * baseBrushSize view pixels.
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(40);
        // The bar, the brush preview and the touch view all start at the same 0.4, so the preview
        // and the stroke width agree before the bar is first moved.
        brushView.setShapeRadiusRatio(0.4F);
        touchImageView.brushRatio = 0.4F;
        brushSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this));
        // Without a path (the daily notification) no photo is shown until one is picked.
        String path = getIntent().getStringExtra(Constant.imageDirName);
        if (path != null) {
            // decodeFile gives null for an unreadable path, and loadPhoto ignores null, so the
            // screen stays empty.
            loadPhoto(decodeFile(path));
        }
    }

    /**
     * Decodes a photo file at full size; null when it cannot be read.
     */
    public static Bitmap decodeFile(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a new photo: blurred once with the shape editor's blur at radius 25, strokes reset.
     */
    public void loadPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // A mutable ARGB_8888 copy gives the brush shader and the blur one known pixel format,
        // whatever config the decoder chose.
        Bitmap sharp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blurred = ShapeBlurActivity.blurBitmap(getApplicationContext(), sharp, 25);
        // The sharp copy becomes the brush source, and strokes are drawn into a fresh copy of the
        // blurred one.
        touchImageView.setPhoto(sharp, blurred);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_blur_menu:
                // The selected state of the menu button mirrors whether the menu is showing.
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setVisibility(View.INVISIBLE);
                    menuButton.setSelected(false);
                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                    menuButton.setSelected(true);
                }
                return;
            case R.id.tv_blur_new:
                // As in the shape editor, the dialog opens only once the storage permission is granted.
                if (a_2.a(this, this.permissionRequestCode)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_photo, null);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    LinearLayout cameraLayout = dialogView.findViewById(R.id.ll_camera);
                    LinearLayout galleryLayout = dialogView.findViewById(R.id.ll_gallery);
                    Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
                    // Each listener receives the dialog along with the activity.
                    cameraLayout.setOnClickListener(new ActivityActionListener(this, dialog));
                    galleryLayout.setOnClickListener(new ActivityAltActionListener(this, dialog));
                    cancelButton.setOnClickListener(new DismissOnlyListener(this, dialog));
                    dialog.show();
                }
                return;
            case R.id.tv_blur_reset:
                AlertDialog.Builder resetBuilder = new AlertDialog.Builder(this);
                resetBuilder.setTitle("CONFIRM!");
                resetBuilder.setMessage("Do you want to reset the zoom?");
                resetBuilder.setPositiveButton("Yes", new ResetZoomListener(this));
                resetBuilder.setNegativeButton("No", new DismissClickListener(this));
                // show returns at once; the choice is handled by the button listeners.
                resetBuilder.show();
                return;
            case R.id.tv_blur_save:
                // Nothing to save before a photo is loaded.
                if (touchImageView.resultBitmap == null) {
                    return;
                }
                final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
                confirmDialog.setTitle("CONFIRM!");
                confirmDialog.setMessage("Do you want to save your current image?");
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                        new SaveClickListener(this));
                confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                        new DismissClickListener(this));
                confirmDialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * Writes the full-resolution result as a JPEG to the save folder, has it scanned and opens
     * the share screen with it.
     */
    public void saveImage() {
        File imagePath = new File(StoragePathPrefs.getStoragePath(this));
        // mkdirs also creates missing parent folders.
        if (!imagePath.exists()) imagePath.mkdirs();
        // The millisecond timestamp gives each save its own name instead of overwriting the last
        // one.
        this.savedImageName = this.fileStartName + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath, this.savedImageName);
        try {
            FileOutputStream stream = new FileOutputStream(file);
            // resultBitmap is at the photo's full resolution, not the view's size, and quality 100
            // asks for the least JPEG loss.
            touchImageView.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the stream could not be opened no file exists, so neither the scan nor the share
        // screen starts.
        if (file.exists()) {
            MediaScanListener mediaScanListener = new MediaScanListener(file.getAbsolutePath());
            // The connection reports to the listener, and the listener is handed the connection so
            // its callbacks can reach it.
            mediaScanListener.scanner = new MediaScannerConnection(this, mediaScanListener);
            mediaScanListener.scanner.connect();
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("imageSaveLocation", file.getAbsolutePath());
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks keep the current photo.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A gallery pick arrives as a content URI, so it is read through the content resolver
        // rather than as a file path.
        if (requestCode == this.galleryRequestCode) {
            try {
                InputStream in = getContentResolver().openInputStream(intent.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // A stream that does not decode gives a null bitmap, which loadPhoto ignores.
                loadPhoto(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == this.cameraRequestCode) {
            // The camera wrote the photo to photoFile through photoUri.
            loadPhoto(decodeFile(this.photoFile.getPath()));
        }
    }
}
