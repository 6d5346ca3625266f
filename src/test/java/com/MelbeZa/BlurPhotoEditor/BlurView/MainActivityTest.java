/*
 * Robolectric tests of the blur editor MainActivity, driven through its static touchImageView with
 * synthetic touch events. picture() writes a checkerboard PNG, on which blur shows as lost
 * contrast. row() turns bitmap coordinates into view coordinates with the view's matrixValues.
 * swipe() builds one- or two-finger gestures in the shared props and at arrays, which touch()
 * dispatches. diff() measures how far a row of the saved result drifts from the original. Storage
 * permissions are granted before each test, so the activity can read and save files.
 */
package com.MelbeZa.BlurPhotoEditor.BlurView;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.MelbeZa.BlurPhotoEditor.Activity.ShareActivity;
import com.MelbeZa.BlurPhotoEditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.torvotia.StoragePathPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void grant() {
        // Permissions are granted before the activity is built, so its storage checks pass without
        // a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void savedPictureIsSharpAlongStrokesBlurredElsewhereAndShared() throws Exception {
        File photo = picture(240, 240);
        MainActivity activity = open(new Intent().putExtra("image_data", photo.getPath()));
        // A wide stroke (default brush) along row 120, then a thin one (brush 10) along row 40.
        swipe(row(120));
        ((SeekBar) activity.findViewById(R.id.sb_brush_size)).setProgress(10);
        swipe(row(40));

        // Save first shows a confirmation dialog; its positive button saves and starts
        // ShareActivity.
        activity.findViewById(R.id.tv_blur_save).performClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imageSaveLocation"));
        assertEquals(new File(StoragePathPrefs.getStoragePath(activity)), saved.getParentFile());
        // The file name must be the file_start_name prefix, one or more digits, and ".jpg".
        assertTrue(saved.getName().matches(activity.getString(R.string.file_start_name) + "\\d+\\.jpg"));
        Bitmap original = BitmapFactory.decodeFile(photo.getPath());
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        // Row 120 is the centre of the wide stroke, so it stays near the original (a mean
        // difference under 10).
        assertTrue(diff(original, result, 120) < 10);
        // Row 136 is 16 pixels off the centre and still counts as sharp, so the default brush
        // reaches at least that far.
        assertTrue(diff(original, result, 136) < 10);
        assertTrue(diff(original, result, 40) < 10);
        // Row 56 is 16 pixels from the thin stroke and row 200 was never touched, so both must be
        // blurred. Blur pulls black (0) and white (255) toward grey, near 128, for a mean
        // difference of about 127, well above 60.
        assertTrue(diff(original, result, 56) > 60);
        assertTrue(diff(original, result, 200) > 60);
    }

    @Test
    public void menuZoomResetAndNewPhoto() throws Exception {
        // Started without a photo (the daily notification): nothing to save.
        MainActivity activity = open(new Intent());
        activity.findViewById(R.id.tv_blur_save).performClick();
        idle();
        // Without a photo, the save click opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        View menu = activity.findViewById(R.id.ll_blur_menu);
        activity.findViewById(R.id.iv_blur_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        activity.findViewById(R.id.rl_blur_main).performClick();
        // The menu opened by iv_blur_menu is hidden again by a tap on rl_blur_main.
        assertEquals(View.INVISIBLE, menu.getVisibility());

        // New photo: gallery, camera, cancel.
        Intent chooser = newPhoto(activity, R.id.ll_gallery);
        // The gallery result carries a file URI of a 160 by 120 picture, and the editor must load
        // it as its source.
        shadowOf(activity).receiveResult(chooser, RESULT_OK, new Intent().setData(Uri.fromFile(picture(160, 120))));
        assertEquals(160, MainActivity.touchImageView.sourceBitmap.getWidth());
        Intent camera = newPhoto(activity, R.id.ll_camera);
        // The camera result carries no data, so the editor reads photoFile. The test fills that
        // file by renaming a 200 by 100 picture into it.
        picture(200, 100).renameTo(activity.photoFile);
        shadowOf(activity).receiveResult(camera, RESULT_OK, null);
        TouchImageView view = MainActivity.touchImageView;
        assertEquals(200, view.sourceBitmap.getWidth());
        // Cancel starts no activity.
        assertNull(newPhoto(activity, R.id.btn_cancel));

        // A two-finger pinch zooms and paints nothing.
        float fit = view.displayScale;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The fingers start 200 px apart and end 300 px apart, a ratio of 1.5, which is why the
        // zoom must exceed 1.2.
        swipe(new float[]{x - 100, y, x - 150, y}, new float[]{x + 100, y, x + 150, y});
        assertTrue(view.scaleFactor > 1.2f);
        // resultBitmap still equals blurredBitmap, showing that no sharp stroke was painted during
        // the pinch.
        assertTrue(view.resultBitmap.sameAs(view.blurredBitmap));
        // Reset: "No" keeps the zoom, "Yes" goes back to the fitted view.
        reset(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(view.scaleFactor > 1.2f);
        reset(activity, DialogInterface.BUTTON_POSITIVE);
        // After "Yes" the zoom is 1 again, and the matrix x scale is back to the fitted
        // displayScale recorded before the pinch.
        assertEquals(1f, view.scaleFactor, 0f);
        assertEquals(fit, view.matrixValues[0], 1e-4f);
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    private static MainActivity open(Intent intent) {
        // visible() attaches the window, so the view gets a real size, which row() and the pinch
        // centre depend on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static Intent newPhoto(MainActivity activity, int choice) {
        activity.findViewById(R.id.tv_blur_new).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void reset(MainActivity activity, int which) {
        activity.findViewById(R.id.iv_blur_menu).performClick();
        activity.findViewById(R.id.tv_blur_reset).performClick();
        idle();
        button(which);
    }

    private static void button(int which) {
        // The helper clicks a button of the most recent AlertDialog, then idles so its handler's
        // posted work has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** 8-pixel black and white squares. */
    private static File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Squares alternate every 8 pixels: (0,0) is black, (8,0) is white and (8,8) is
                // black again.
                bitmap.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) ? Color.BLACK : Color.WHITE);
            }
        }
        // createTempFile gives every call a new name in external storage, where the activity can
        // open it.
        File file = File.createTempFile("pic", ".png", Environment.getExternalStorageDirectory());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A stroke along bitmap row y, x 10..230, in view points. */
    private static float[] row(float y) {
        float[] m = MainActivity.touchImageView.matrixValues;
        // Indices 0 and 4 are the x and y scales, and 2 and 5 the x and y translations. For
        // example, with scale 2 and translation (20, 30), bitmap row 40 maps to view y = 30 + 40·2
        // = 110.
        return new float[]{m[2] + 10 * m[0], m[5] + y * m[4], m[2] + 230 * m[0], m[5] + y * m[4]};
    }

    /** Mean red difference along bitmap row y, x 40..200. */
    private static int diff(Bitmap a, Bitmap b, int y) {
        int sum = 0;
        for (int x = 40; x < 200; x++) {
            sum += Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x, y)));
        }
        // The sum covers x from 40 to 199, 160 pixels, so dividing by 160 gives the mean red
        // difference.
        return sum / 160;
    }

    /** Each finger {x0, y0, x1, y1} moves in 10 steps from its start to its end. */
    private static void swipe(float[]... fingers) {
        int n = fingers.length;
        // This sends 11 MOVE events for steps 0 to 10; at step 0 the DOWN events are sent first,
        // at the start points.
        for (int step = 0; step <= 10; step++) {
            for (int i = 0; i < n; i++) {
                props[i] = new MotionEvent.PointerProperties();
                props[i].id = i;
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = fingers[i][0] + (fingers[i][2] - fingers[i][0]) * step / 10;
                at[i].y = fingers[i][1] + (fingers[i][3] - fingers[i][1]) * step / 10;
            }
            if (step == 0) {
                touch(MotionEvent.ACTION_DOWN, 1);
                // The second finger's POINTER_DOWN carries pointer index 1 shifted into the
                // action.
                if (n == 2) touch(MotionEvent.ACTION_POINTER_DOWN
                        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
            }
            touch(MotionEvent.ACTION_MOVE, n);
        }
        // The second finger lifts first; the final UP then uses pointer 0 at its end point.
        if (n == 2) touch(MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
        touch(MotionEvent.ACTION_UP, 1);
    }

    /**
     * These are shared static buffers for at most two fingers. swipe() fills them at each step
     * before touch() reads them.
     */
    static MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
    static MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];

    private static void touch(int action, int count) {
        // Down time and event time are both 0, and the event is dispatched straight to the view,
        // without going through the activity.
        MainActivity.touchImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
