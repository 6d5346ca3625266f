package com.photo.editor.widget.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ScaleRateBar.ScaleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRatingBarTest {

    private final List<String> reports = new ArrayList<>();

    /** The bar as the rate dialog sets it up (RateAppReminder.createRatingDialog), laid out 300x60. */
    private ScaleRatingBar bar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScaleRatingBar bar = new ScaleRatingBar(activity);
        bar.setNumStars(5);
        bar.setStepSize(1);
        bar.setClickable(true);
        bar.setOnRatingChangeListener((b, rating, fromUser) -> reports.add(rating + " " + fromUser));
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 60);
        return bar;
    }

    private static boolean tap(BaseRatingBar bar, int star) {
        StarView view = bar.stars.get(star - 1);
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        boolean handled = bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        handled |= bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The stars fill 15 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return handled;
    }

    /** Colour in the middle of each star as drawn, "F" filled or "E" empty. */
    private static String drawn(BaseRatingBar bar) {
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        StringBuilder sb = new StringBuilder();
        for (StarView star : bar.stars) {
            int pixel = bitmap.getPixel((star.getLeft() + star.getRight()) / 2, (star.getTop() + star.getBottom()) / 2);
            sb.append(pixel == StarView.FILLED_COLOR ? "F" : pixel == StarView.EMPTY_COLOR ? "E" : "?");
        }
        return sb.toString();
    }

    @Test
    public void tapFillsUpToTheStarReportsItAndTappingItAgainClears() {
        ScaleRatingBar bar = bar();
        assertEquals("EEEEE", drawn(bar));

        assertTrue(tap(bar, 3));
        assertEquals(3f, bar.getRating(), 0f);
        assertEquals("FFFEE", drawn(bar));

        tap(bar, 5);
        assertEquals("FFFFF", drawn(bar));
        tap(bar, 2);
        assertEquals("FFEEE", drawn(bar));

        tap(bar, 2);
        assertEquals(0f, bar.getRating(), 0f);
        assertEquals("EEEEE", drawn(bar));
        assertEquals(List.of("3 true", "5 true", "2 true", "0 true"), reports);

        // With clearing off, tapping the current rating keeps it.
        bar.setClearRatingEnabled(false);
        tap(bar, 4);
        tap(bar, 4);
        assertEquals("FFFFE", drawn(bar));
        assertEquals("4 true", reports.get(reports.size() - 1));
        assertEquals(5, reports.size());
    }
}
