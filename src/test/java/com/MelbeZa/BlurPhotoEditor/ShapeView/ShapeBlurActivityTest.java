package com.MelbeZa.BlurPhotoEditor.ShapeView;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.MelbeZa.BlurPhotoEditor.Activity.ShareActivity;
import com.MelbeZa.BlurPhotoEditor.R;

import app.torvotia.StoragePathPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShapeBlurActivityTest {

    // Category 1, position 10: an arrow pointing right. At 2x on the 640x480 photo its shaft lies 120 px
    // left of the centre, its head 100 px right, nothing 120 px above.
    static final int ARROW = 10;

    @Test
    public void pickedShapeMovedAndSavedIsSharpInsideBlurredOutside() throws Exception {
        Bitmap photo = checker(640, 480);
        ShapeBlurActivity activity = start(photo);
        TouchImageView view = activity.shapeImageView;
        // Before any pick, mask and outline are the same default shape, the one the outline starts on.
        assertTrue(view.sourceBitmap.sameAs(mask(view, 0, 6)));
        assertEquals(ShapeBlurActivity.shapeRawIds[0][6], view.shapeResId);
        pickArrow(activity);
        assertEquals(1, view.categoryIndex);
        assertEquals(ARROW, view.shapeIndex);
        assertEquals(ShapeBlurActivity.shapeRawIds[1][ARROW], view.shapeResId);

        // The first touch after a load puts the shape under the finger, a move drags it along.
        touch(view, ACTION_DOWN, 150, 110);
        touch(view, ACTION_MOVE, 160, 119);
        touch(view, ACTION_UP, 160, 119);
        assertEquals(new PointF(160, 119), view.translation);

        float[] c = underFinger(view, 160, 119);
        Bitmap saved = save(activity);
        // The saved file is a JPEG, so "sharp" allows a mean blue difference below 4. The point
        // 120 px above is off the arrow and must be blurred.
        assertTrue(diff(saved, photo, c[0] - 120, c[1]) < 4);
        assertTrue(diff(saved, photo, c[0] + 100, c[1]) < 4);
        assertTrue(diff(saved, photo, c[0], c[1] - 120) > 20);
        // The white outline only with the border switch on.
        assertEquals(0, brightPixels(saved));
        activity.borderSwitch.performClick();
        assertTrue(brightPixels(save(activity)) > 500);
    }

    @Test
    public void theHighlightedCategoryIconIsTheOneListed() throws Exception {
        ShapeBlurActivity activity = start(checker(640, 480));
        RecyclerView categories = activity.findViewById(R.id.shapeCategory), shapes = activity.findViewById(R.id.shapes);
        // The strip is laid out reversed: position 0 is the complex icon, 1 the simple one.
        assertEquals(R.drawable.vec_complex, iconResId(categories, 0));
        assertEquals(R.drawable.vec_simple_select, iconResId(categories, 1));
        // The simple category lists 9 shapes and the complex one 16.
        assertEquals(9, shapes.getChildCount());
        categories.getChildAt(0).performClick();
        idle();
        assertEquals(R.drawable.vec_complex_select, iconResId(categories, 0));
        assertEquals(R.drawable.vec_simple, iconResId(categories, 1));
        assertEquals(16, shapes.getChildCount());
        categories.getChildAt(1).performClick();
        idle();
        assertEquals(R.drawable.vec_simple_select, iconResId(categories, 1));
        assertEquals(9, shapes.getChildCount());
    }

    @Test
    public void portraitPhotoShowsItsShapeSharp() throws Exception {
        Bitmap photo = checker(360, 480);
        TouchImageView view = start(photo).shapeImageView;
        // As from the crop: the shape put under a finger shows the photo sharp, the rest is blurred.
        touch(view, ACTION_DOWN, 160, 150);
        touch(view, ACTION_UP, 160, 150);
        float[] c = underFinger(view, 160, 150);
        Bitmap shown = composed(view);
        // Nothing is saved here, so without JPEG loss the shape must match within 2.
        assertTrue(diff(shown, photo, c[0], c[1]) < 2);
        // (20, 20) is far from the shape, so it shows the blur.
        assertTrue(diff(shown, photo, 20, 20) > 20);
    }

    @Test
    public void aDrawShowsTheShapeWithItsBorderAndAsksForNoOther() throws Exception {
        ShapeBlurActivity activity = start(checker(640, 480));
        TouchImageView view = activity.shapeImageView;
        touch(view, ACTION_DOWN, 160, 119);
        touch(view, ACTION_UP, 160, 119);
        activity.borderSwitch.performClick();
        // The flag is cleared first, so only the draw below could set it. A draw that invalidated
        // would ask for another draw every frame.
        shadowOf(view).clearWasInvalidated();
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertFalse(shadowOf(view).wasInvalidated());
        // The white outline is on the screen.
        assertTrue(brightPixels(screen) > 100);
    }

    @Test
    public void twoFingersTurnTheShape() throws Exception {
        Bitmap photo = checker(640, 480);
        TouchImageView view = pickArrow(start(photo));
        // A second finger 100 px right of the first turns a quarter round it.
        touch(view, ACTION_DOWN, 160, 119);
        // Pointer index 1 shifted into the action marks the second finger going down.
        touch(view, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 160, 119, 260, 119);
        // The vector from the first finger to the second goes from (100, 0) to (0, 100), and the
        // view records this as -90 degrees.
        touch(view, ACTION_MOVE, 160, 119, 160, 219);
        touch(view, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 160, 119, 160, 219);
        touch(view, ACTION_UP, 160, 119);
        assertEquals(-90f, view.rotation, 0.01f);

        // The arrow now points up: its head is above the centre, nothing to the left.
        float[] c = underFinger(view, 160, 119);
        Bitmap shown = composed(view);
        assertTrue(diff(shown, photo, c[0], c[1] - 120) < 2);
        assertTrue(diff(shown, photo, c[0] - 120, c[1]) > 20);
    }

    @Test
    public void aTapBlursAtRadius25AndASmallerRadiusBlursLess() throws Exception {
        Bitmap photo = checker(640, 480);
        ShapeBlurActivity activity = start(photo);
        TouchImageView view = activity.shapeImageView;
        // Blur at the first load's radius, measured at a point away from the shape.
        float strong = diff(composed(view), photo, 100, 100);

        // A tap on the thumb at the right end moves nothing: the blur is redone at the first load's radius, 25.
        View seekBar = activity.blurSeekBar;
        touch(seekBar, ACTION_DOWN, seekBar.getWidth(), seekBar.getHeight() / 2f);
        touch(seekBar, ACTION_UP, seekBar.getWidth(), seekBar.getHeight() / 2f);
        assertEquals(25, view.blurRadius);
        awaitBlur(activity);
        // Redoing the blur at the same radius must give the same picture, within 0.01.
        assertEquals(strong, diff(composed(view), photo, 100, 100), 0.01f);

        // A tap at the seek bar's left end gives radius 1; the blur is redone when the finger lifts.
        touch(seekBar, ACTION_DOWN, 0, seekBar.getHeight() / 2f);
        touch(seekBar, ACTION_UP, 0, seekBar.getHeight() / 2f);
        assertEquals(1, view.blurRadius);
        awaitBlur(activity);
        float weak = diff(composed(view), photo, 100, 100);
        // Radius 1 must still blur (above 1) but less than half as much as radius 25.
        assertTrue(weak > 1 && weak < strong / 2);
    }

    @Test
    public void newPhotoFromGalleryOrCameraReplacesTheCurrentOneAndKeepsTheShape() throws Exception {
        ShapeBlurActivity activity = start(checker(640, 480));
        TouchImageView view = pickArrow(activity);
        ShadowActivity shadow = shadowOf(activity);

        // Without storage access the tap only asks for it; once granted the tap opens the dialog.
        activity.findViewById(R.id.newBtn).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Request codes used by this screen: 22 for the storage request, 1 for the gallery and 0
        // for the camera.
        assertEquals(22, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.newBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(write(flat(480, 360, 0xff2050a0), "new.png"))));
        idle();
        // The centre of the new 480 x 360 photo shows its flat colour.
        assertEquals(0xff2050a0, shown(view).getPixel(240, 180));

        // The camera writes to the file it was handed. This second reload keeps the arrow as mask and outline too.
        activity.findViewById(R.id.newBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_camera).performClick();
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(0, shot.requestCode);
        // Written under photoFile's name in external storage, where the camera intent is taken to
        // point.
        write(flat(300, 200, 0xff40a020), activity.photoFile.getName());
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(0xff40a020, shown(view).getPixel(150, 100));
        assertTrue(view.sourceBitmap.sameAs(mask(view, 1, ARROW)));
        assertEquals(ShapeBlurActivity.shapeRawIds[1][ARROW], view.shapeResId);
    }

    @Test
    public void softwareStackBlurBelowApi17KeepsFlatColourAndSmoothsEdges() {
        Bitmap flat = flat(60, 40, 0xff336699), edges = checker(60, 40), flatOut, edgesOut;
        // SDK_INT is saved and put back in finally, so later tests see the real level even if a
        // blur throws.
        int sdk = Build.VERSION.SDK_INT;
        // The software stack blur the app uses below API 17, whose window starts filled.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT",
                Build.VERSION_CODES.JELLY_BEAN);
        try {
            flatOut = ShapeBlurActivity.blurBitmap(RuntimeEnvironment.getApplication(), flat, 5);
            edgesOut = ShapeBlurActivity.blurBitmap(RuntimeEnvironment.getApplication(), edges, 5);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        int changed = 0;
        for (int i = 0; i < 2400; i++) {
            // A blur of one flat colour averages to that colour, so every pixel stays exact.
            assertEquals(0xff336699, flatOut.getPixel(i % 60, i / 60));
            int grey = edgesOut.getPixel(i % 60, i / 60) & 0xff;
            // Averages of 0x40 and 0x80 stay between them.
            assertTrue(grey >= 0x40 && grey <= 0x80);
            changed += grey != (edges.getPixel(i % 60, i / 60) & 0xff) ? 1 : 0;
        }
        // More than half of the 60 x 40 = 2400 pixels must change. With 8 px squares and radius 5,
        // most pixels lie near an edge.
        assertTrue(changed > 1200);
    }

    // 8 px grey squares (0x40 / 0x80): any blur changes them, JPEG keeps them, nothing is white.
    private static Bitmap checker(int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Column block i % w / 8 and row block i / w / 8; their parity picks the grey. For
            // example, (8, 0) is in block 1 and gets 0x80.
            pixels[i] = (i % w / 8 + i / w / 8) % 2 == 0 ? 0xff404040 : 0xff808080;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap flat(int w, int h, int colour) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    private static File write(Bitmap b, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ShapeBlurActivity start(Bitmap photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShapeBlurActivity.class)
                .putExtra("image_data", write(photo, "photo.png").getPath());
        ShapeBlurActivity activity = Robolectric.buildActivity(ShapeBlurActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static TouchImageView pickArrow(ShapeBlurActivity activity) {
        ((RecyclerView) activity.findViewById(R.id.shapeCategory)).getChildAt(0).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.shapes)).getChildAt(ARROW).performClick();
        idle();
        return activity.shapeImageView;
    }

    /** Waits for the blur the seek bar started; the loader hides when it is done. */
    private static void awaitBlur(ShapeBlurActivity activity) throws InterruptedException {
        // Waits at most 200 x 50 ms = 10 s. Real time passes so work off the main thread can
        // finish, and the looper runs what it posts back.
        for (int i = 0; i < 200 && activity.loader.getVisibility() != View.INVISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(View.INVISIBLE, activity.loader.getVisibility());
    }

    private static int iconResId(RecyclerView categories, int position) {
        ImageView icon = categories.getChildAt(position).findViewById(R.id.iv_category);
        // Tells which drawable resource the icon was made from, so the selected and plain icons
        // can be told apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Bitmap mask(View view, int category, int position) {
        int id = ShapeBlurActivity.shapeImageIds[category][position];
        // A mutable ALPHA_8 copy, in the form sourceBitmap is compared in.
        return BitmapFactory.decodeResource(view.getResources(), id).copy(Bitmap.Config.ALPHA_8, true);
    }

    /** "Save", "Yes": the share screen gets the file in the save folder; returns the saved picture. */
    private static Bitmap save(ShapeBlurActivity activity) {
        activity.findViewById(R.id.saveBtn).performClick();
        // The positive button stands for "Yes".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("imageSaveLocation"));
        // The file must lie directly in the folder StoragePathPrefs names.
        assertEquals(new File(StoragePathPrefs.getStoragePath(activity)), file.getParentFile());
        assertTrue(file.getName().matches("BlurPhoto_\\d+\\.jpg"));
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** The photo as a draw of the view composes it, shape and border included. */
    private static Bitmap composed(TouchImageView view) {
        // The canvas is thrown away. The draw leaves the composed photo in drawnBitmap.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view.drawnBitmap;
    }

    private static Bitmap shown(TouchImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The photo pixel under a point of the view. */
    private static float[] underFinger(TouchImageView view, float x, float y) {
        Matrix inverse = new Matrix();
        // The image matrix maps photo to view, so its inverse maps a view point to its photo
        // pixel.
        view.getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    /** Mean difference of the blue channel over a 15x15 block. */
    private static float diff(Bitmap a, Bitmap b, float cx, float cy) {
        int sum = 0;
        for (int i = 0; i < 225; i++) {
            // The block spans cx - 7 to cx + 7, so the centre must stay 7 px inside both bitmaps
            // or getPixel throws. Only blue is read, because the greys are equal in all channels.
            int x = (int) cx - 7 + i % 15, y = (int) cy - 7 + i / 15;
            sum += Math.abs((a.getPixel(x, y) & 0xff) - (b.getPixel(x, y) & 0xff));
        }
        return sum / 225f;
    }

    private static int brightPixels(Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return (int) java.util.Arrays.stream(pixels).filter(p -> (p & 0xff) > 0xd0).count();
    }

    /** One event with one or two fingers (x, y pairs), pressure 1. */
    private static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            // Ids 0 and 1 match the pointer indexes, so an index in the action names the same
            // finger.
            props[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
        }
        MotionEvent event = obtain(0, 0, action, n, props, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // Recycled only after dispatch, once the view is done with the event.
        event.recycle();
        // Lets work posted by this event run before the next one arrives.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
