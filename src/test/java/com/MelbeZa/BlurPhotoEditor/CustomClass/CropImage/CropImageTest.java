/*
 * Robolectric tests of the crop flow that starts in LandingActivity. A card click opens a source
 * dialog, whose gallery or camera result makes the landing screen start CropImage. Drags on its
 * CropImageView move one edge or the whole box. Done or cancel returns a result, which the test
 * feeds back to the landing screen, and which leads to the editor or to nothing. photo is a 400 by
 * 300 gradient whose red tracks x and green tracks y, so a cropped pixel's colour shows where in
 * the photo it came from.
 */
package com.MelbeZa.BlurPhotoEditor.CustomClass.CropImage;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;

import com.MelbeZa.BlurPhotoEditor.Activity.LandingActivity;
import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    LandingActivity landing;
    Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        idle();
        // Red grows to the right, green downwards.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // x = 0 gives red 0 and x = 399 gives 255, about 0.64 per pixel. The tolerance of
                // 6 in assertNear therefore allows roughly 9 pixels of offset.
                photo.setPixel(x, y, Color.rgb(x * 255 / 399, y * 255 / 299, 128));
            }
        }
    }

    @Test
    public void galleryPickCroppedToDraggedBoxOpensShapeEditorWithThatPart() throws Exception {
        Intent chooser = pick(R.id.cv_shape_blur, R.id.ll_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        write(new FileOutputStream(picked));
        // The FileProvider URI is the kind a gallery returns, and receiving it makes the landing
        // screen start CropImage.
        Uri uri = FileProvider.getUriForFile(landing, "com.MelbeZa.BlurPhotoEditor.provider", picked);
        shadowOf(landing).receiveResult(chooser, RESULT_OK, new Intent().setData(uri));

        CropImageView view = startCrop().cropView;
        // displayScale is view pixels per photo pixel; it converts photo distances into drag
        // distances.
        float s = view.displayScale;
        // Bottom-right corner in by 150 x 100 photo pixels, then the box 50 right and down.
        RectF box = view.viewRect();
        // The box starts as the whole photo, so pulling the bottom-right corner in by 150 by 100
        // leaves (0, 0, 250, 200).
        drag(view, box.right, box.bottom, box.right - 150 * s, box.bottom - 100 * s);
        box = view.viewRect();
        // Dragging the centre by 50 shifts the box without resizing it, to (50, 50, 300, 250).
        drag(view, box.centerX(), box.centerY(), box.centerX() + 50 * s, box.centerY() + 50 * s);
        assertEquals(new Rect(50, 50, 300, 250), view.cropRect);
        // A further box drag stops at the photo's edges.
        drag(view, box.centerX() + 50 * s, box.centerY() + 50 * s, box.centerX() + 500 * s, box.centerY() + 500 * s);
        assertEquals(new Rect(150, 100, 400, 300), view.cropRect);

        Bitmap cropped = done((CropImage) view.getContext(), RESULT_OK, ShapeBlurActivity.class);
        assertEquals(250, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // The crop's offset is (150, 100), so cropped (5, 5) comes from photo (155, 105) and
        // cropped (244, 194) from photo (394, 294).
        assertNear(photo.getPixel(155, 105), cropped.getPixel(5, 5));
        assertNear(photo.getPixel(394, 294), cropped.getPixel(244, 194));
    }

    @Test
    public void cameraPathCancelsOpenNoEditorACropOpensBlurEditor() throws Exception {
        // Camera cancelled: no crop.
        shadowOf(landing).receiveResult(pick(R.id.cv_blur, R.id.ll_camera), RESULT_CANCELED, null);
        assertNull(shadowOf(landing).getNextStartedActivity());
        // Crop cancelled: no path, no editor, photo untouched; the box keeps one touch radius.
        CropImage crop = camera();
        RectF box = crop.cropView.viewRect();
        // The left edge is dragged 100 view pixels past the right edge.
        drag(crop.cropView, box.left, box.centerY(), box.right + 100, box.centerY());
        // The left edge stops one touch radius, converted to photo pixels, short of the right edge
        // at 400.
        assertEquals(400 - Math.round(crop.cropView.touchRadius / crop.cropView.displayScale), crop.cropView.cropRect.left);
        done(crop, RESULT_CANCELED, null);
        // The file at imagePath is still 400 wide, so cancelling leaves the photo uncropped.
        assertEquals(400, BitmapFactory.decodeFile(crop.imagePath).getWidth());
        // Left edge 100 in, done: the blur editor gets 300 x 300.
        crop = camera();
        box = crop.cropView.viewRect();
        // Moving the left edge 100 photo pixels in leaves x 100..400, which is 300 by 300.
        drag(crop.cropView, box.left, box.top, box.left + 100 * crop.cropView.displayScale, box.top);
        Bitmap cropped = done(crop, RESULT_OK, MainActivity.class);
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertNear(photo.getPixel(105, 5), cropped.getPixel(5, 5));
    }

    /** The camera app writes its photo through the content URI it is given. */
    private CropImage camera() throws Exception {
        Intent camera = pick(R.id.cv_blur, R.id.ll_camera);
        // The picture is written through the EXTRA_OUTPUT URI, because a camera result carries no
        // data of its own.
        write(landing.getContentResolver()
                .openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(landing).receiveResult(camera, RESULT_OK, null);
        return startCrop();
    }

    private void write(OutputStream out) throws Exception {
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed so the PNG is complete before the result is delivered.
        out.close();
    }

    private static void assertNear(int expected, int actual) {
        // Only red and green are compared, since blue is 128 in every pixel.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) <= 6 && Math.abs(Color.green(expected) - Color.green(actual)) <= 6);
    }

    private Intent pick(int card, int source) {
        landing.findViewById(card).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        idle();
        return shadowOf(landing).getNextStartedActivity();
    }

    private CropImage startCrop() {
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), intent.getComponent().getClassName());
        // visible() lays the crop view out, so viewRect and displayScale have real values before
        // any drag.
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().visible().get();
        idle();
        return crop;
    }

    /** Done or cancel; returns the picture the editor gets. */
    private Bitmap done(CropImage crop, int resultCode, Class<?> editor) {
        crop.findViewById(resultCode == RESULT_OK ? R.id.btn_crop_done : R.id.btn_crop_cancel).performClick();
        idle();
        assertTrue(crop.isFinishing());
        assertEquals(resultCode, shadowOf(crop).getResultCode());
        Intent data = shadowOf(crop).getResultIntent();
        // Robolectric does not pass results between activities on its own. receiveResult matches
        // the result to the intent the landing screen started and calls its result handler.
        shadowOf(landing).receiveResult(crop.getIntent(), resultCode, data);
        idle();
        Intent next = shadowOf(landing).getNextStartedActivity();
        // Cancel must return no data and open no editor.
        if (editor == null) {
            assertNull(data);
            assertNull(next);
            return null;
        }
        assertEquals(editor.getName(), next.getComponent().getClassName());
        // The landing screen must hand the cropped file's path, from "image-path", to the editor
        // as "image_data".
        assertEquals(data.getStringExtra("image-path"), next.getStringExtra("image_data"));
        return BitmapFactory.decodeFile(next.getStringExtra("image_data"));
    }

    private static void drag(android.view.View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // One move to the midpoint, then ACTION_UP at the target; the end point arrives only with
        // the UP event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
