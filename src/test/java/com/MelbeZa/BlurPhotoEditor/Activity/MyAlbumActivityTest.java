/*
 * Tests the album screen over four solid-colour JPEGs written to "DSLR Blur" after
 * MediaStoreStandIn.register. Three files carry the app's file_start_name prefix and one does not,
 * with chosen modification times so the order and date headers are known. Each shown photo is
 * identified by reading a pixel back through dominant. Touches are built by press, tap, longPress
 * and pinch, with the main looper advanced by hand so timed gestures resolve. The tests cover date
 * grouping, multi-select delete, the list mode kept in the "View_type" preference, the paging
 * viewer with wallpaper and zoom, and restoring the viewer after recreation.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.ZoomView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {

    // Newest first: red and green six days back (a "recent date": a weekday header while that day is
    // in this month, else its month's or year's), blue 400 days back (always a year header).
    File red, green, blue;
    /**
     * These hold the header texts the grid should show for the recent pair and for the old photo,
     * built with the same year, month and weekday choice.
     */
    String recentHeader, year;

    @Before
    public void savePictures() throws Exception {
        MediaStoreStandIn.register();
        Calendar recent = Calendar.getInstance();
        recent.add(Calendar.DATE, -6);
        // The recent time is set to noon, so red at one hour later still falls on the same day and
        // both share one header.
        recent.set(Calendar.HOUR_OF_DAY, 12);
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DATE, -400);
        Calendar now = Calendar.getInstance();
        // A different year gives "yyyy", otherwise a different month gives "MMMM", otherwise the
        // weekday "EEEE". For example, if today is the 3rd, six days back lies in last month, so
        // the header is that month's name (or the year, in early January).
        recentHeader = new SimpleDateFormat(recent.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy"
                : recent.get(Calendar.MONTH) != now.get(Calendar.MONTH) ? "MMMM" : "EEEE").format(recent.getTime());
        year = new SimpleDateFormat("yyyy").format(old.getTime());
        // The prefix comes from the app's string resource, so the three prefixed files count as
        // saved by the app.
        String prefix = RuntimeEnvironment.getApplication().getString(R.string.file_start_name);
        red = picture(prefix + "1.jpg", Color.RED, recent.getTimeInMillis() + 3600_000);
        green = picture(prefix + "2.jpg", Color.GREEN, recent.getTimeInMillis());
        blue = picture(prefix + "3.jpg", Color.BLUE, old.getTimeInMillis());
        picture("IMG_4.jpg", Color.BLACK, recent.getTimeInMillis()); // not saved by the app
    }

    @Test
    public void gridGroupsByDateAndMultiSelectDeletesTheChosenPhoto() {
        MyAlbumActivity album = open();
        // Five children are header, red, green, header, blue. Red comes before green because it is
        // one hour newer, and IMG_4 is left out.
        assertEquals(5, album.albumGrid.getChildCount());
        assertEquals(recentHeader, label(album, 0));
        assertEquals(Color.RED, cellColor(album, 1));
        assertEquals(Color.GREEN, cellColor(album, 2));
        assertEquals(year, label(album, 3));
        assertEquals(Color.BLUE, cellColor(album, 4));

        // Long press selects green; a tap selects blue, a second tap deselects it, and no viewer opens
        longPress(album, 2);
        // The long press starts action mode, and later taps toggle selection instead of opening
        // the viewer.
        assertNotNull(album.actionMode);
        tap(album, 4);
        assertEquals(2, album.adapter.countSelected());
        assertEquals(View.VISIBLE, album.albumGrid.getChildAt(4).findViewById(R.id.iv_select).getVisibility());
        tap(album, 4);
        assertEquals(1, album.adapter.countSelected());
        assertEquals(View.INVISIBLE, album.albumGrid.getChildAt(4).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, album.albumGrid.getChildAt(2).findViewById(R.id.iv_select).getVisibility());
        // No viewer fragment exists after the taps, confirming that taps in selection mode do not
        // open it.
        assertNull(album.fragment);

        // The delete item's handler is called directly. It only shows a confirmation, so green
        // still exists until confirm presses the positive button.
        album.onActionItemClicked(album.actionMode, album.actionMode.getMenu().findItem(R.id.menu_delete));
        assertTrue(green.exists());
        confirm();
        assertFalse(green.exists());
        assertTrue(red.exists() && blue.exists());
        assertNull(album.actionMode);
        // After deletion the grid is header, red, header, blue, so blue moves from index 4 to 3
        // and action mode ends.
        assertEquals(4, album.albumGrid.getChildCount());
        assertEquals(Color.RED, cellColor(album, 1));
        assertEquals(Color.BLUE, cellColor(album, 3));
    }

    @Test
    public void listViewIsRememberedShowsRowsAndDeletesAfterConfirmation() {
        MyAlbumActivity album = open();
        // The PopupMenu serves only as a source of an empty Menu for the activity to inflate its
        // options into.
        PopupMenu popup = new PopupMenu(album, album.albumGrid);
        album.onCreateOptionsMenu(popup.getMenu());
        album.onOptionsItemSelected(popup.getMenu().findItem(R.id.menu_list));
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(album).getBoolean("View_type", false));

        // A new activity reads "View_type", hides the grid's layout and shows three undated-header
        // rows in the list.
        album = open();
        assertEquals(View.GONE, album.recyclerLayout.getVisibility());
        assertEquals(3, album.albumList.getChildCount());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        File[] files = {red, green, blue};
        for (int i = 0; i < 3; i++) {
            View row = album.albumList.getChildAt(i);
            assertEquals(colors[i], color(row.findViewById(R.id.iv_my_album_image)));
            // Each row shows its file's modification time as "dd MMMM yyyy".
            assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(files[i].lastModified()),
                    ((TextView) row.findViewById(R.id.date)).getText().toString());
        }

        // Row 1 is green, and its delete icon asks for confirmation first. After it, blue moves up
        // to row 1 and a toast reports success.
        album.albumList.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        idle();
        assertTrue(green.exists());
        confirm();
        assertFalse(green.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, album.albumList.getChildCount());
        assertEquals(Color.BLUE,
                color(album.albumList.getChildAt(1).findViewById(R.id.iv_my_album_image)));

        // A tap on a row's photo opens the viewer at it
        album.albumList.getChildAt(1).findViewById(R.id.iv_my_album_image).performClick();
        idle();
        // The viewer header shows the file name of the photo it opened on.
        assertEquals(blue.getName(), album.fragment.headerText.getText().toString());
    }

    @Test
    public void tapOpensViewerAtThePhotoWhichPagesSetsWallpaperAndBackHides() throws Exception {
        MyAlbumActivity album = open();
        // Cell 4 is blue, and the viewer opens at page 2. Its pages are the photos alone, red,
        // green, blue, so headers do not count toward the index.
        tap(album, 4);
        assertTrue(album.fragment.isVisible());
        assertEquals(2, album.fragment.pager.getCurrentItem());
        assertEquals(blue.getName(), album.fragment.headerText.getText().toString());

        // Swipe right: the previous photo
        View pager = album.fragment.pager;
        long down = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        // A rightward drag from one-fifth to four-fifths of the width, all events sharing one down
        // time, pages back to green at index 1.
        touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() / 5, y, down);
        touch(pager, MotionEvent.ACTION_MOVE, pager.getWidth() / 2, y, down);
        touch(pager, MotionEvent.ACTION_MOVE, pager.getWidth() * 4 / 5, y, down);
        touch(pager, MotionEvent.ACTION_UP, pager.getWidth() * 4 / 5, y, down);
        idle();
        assertEquals(1, album.fragment.pager.getCurrentItem());
        assertEquals(green.getName(), album.fragment.headerText.getText().toString());

        // The wallpaper button asks for confirmation. After it, the centre pixel of the system
        // wallpaper is green and the success string is toasted.
        album.fragment.wallpaperButton.performClick();
        idle();
        confirm();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(album)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.GREEN, dominant(wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2)));
        assertEquals(album.getString(R.string.wallpaper_success), ShadowToast.getTextOfLatestToast());

        // A sideways pinch zooms the photo and leaves the page where it is
        int w = pager.getWidth();
        down = SystemClock.uptimeMillis();
        touch(pager, MotionEvent.ACTION_DOWN, w / 6f, y, down);
        // The second finger's index 1 is shifted into the pointer-index bits of
        // ACTION_POINTER_DOWN. The fingers then spread from two-thirds of the width apart to
        // nearly the full width, and that growth is what raises the zoom scale.
        pinch(pager, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                w / 6f, w * 5 / 6f, y, down);
        pinch(pager, MotionEvent.ACTION_MOVE, w / 10f, w * 9 / 10f, y, down);
        pinch(pager, MotionEvent.ACTION_MOVE, 0, w - 1, y, down);
        touch(pager, MotionEvent.ACTION_UP, 0, y, down);
        idle();
        // The scale is read from the pager's child at index 1 while the current item stays 1, so
        // the pinch neither turned the page nor was ignored.
        assertTrue(((ZoomView) album.fragment.pager.getChildAt(1).findViewById(R.id.zoom_view)).scale > 1f);
        assertEquals(1, album.fragment.pager.getCurrentItem());

        // Back hides the viewer but leaves the activity running.
        album.onBackPressed();
        idle();
        assertFalse(album.fragment.isVisible());
        assertFalse(album.isFinishing());
    }

    @Test
    public void viewerComesBackAfterRecreationAndBacksOutWhenItsPhotosAreGone() {
        // The same controller is kept so recreate rebuilds this activity with its saved state.
        ActivityController<MyAlbumActivity> controller = Robolectric.buildActivity(MyAlbumActivity.class).setup();
        idle();
        tap(controller.get(), 4);
        controller.recreate();
        idle();
        MyAlbumActivity album = controller.get();
        // After recreation the viewer is shown again on blue, the photo that was tapped.
        assertTrue(album.fragment.isVisible());
        assertEquals(blue.getName(), album.fragment.headerText.getText().toString());
        album.onBackPressed();
        idle();
        assertFalse(album.fragment.isVisible());

        // Deleted elsewhere while the viewer shows: the recreated viewer backs out to the empty album.
        tap(album, 4);
        // Deleting the three prefixed files leaves only IMG_4, which the album does not count. The
        // recreated viewer therefore hides, and the empty-album layout shows.
        assertTrue(red.delete() && green.delete() && blue.delete());
        controller.recreate();
        idle();
        album = controller.get();
        assertFalse(album.fragment.isVisible());
        assertFalse(album.isFinishing());
        assertEquals(View.VISIBLE, album.noImageLayout.getVisibility());
    }

    /**
     * Writes a 40×30 JPEG at quality 95. The modification time is set after the stream closes,
     * because writing would otherwise leave it at the current time.
     */
    private File picture(String name, int color, long time) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DSLR Blur");
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        file.setLastModified(time);
        return file;
    }

    private MyAlbumActivity open() {
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        idle();
        return album;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog, then idles so its handler's
        // posted work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String label(MyAlbumActivity album, int position) {
        return ((TextView) album.albumGrid.getChildAt(position).findViewById(R.id.label)).getText().toString();
    }

    private static int cellColor(MyAlbumActivity album, int position) {
        return color(album.albumGrid.getChildAt(position).findViewById(R.id.iv_single_raw));
    }

    private static int color(ImageView view) {
        // Samples the centre pixel of the shown bitmap, away from any JPEG edge artefacts.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return dominant(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    // The JPEG colour rounded to pure red, green or blue
    private static int dominant(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        // Channels above 200 and below 50 map to pure red, green or blue. For example, a decoded
        // (254, 1, 0) becomes RED. Any other pixel is returned unchanged, so a failed assertion
        // shows the raw value.
        return r > 200 && g < 50 && b < 50 ? Color.RED : g > 200 && r < 50 && b < 50 ? Color.GREEN
                : b > 200 && r < 50 && g < 50 ? Color.BLUE : pixel;
    }

    private static void touch(View view, int action, float x, float y, long down) {
        // Every event of one gesture passes the same down time. Recycling after dispatch returns
        // the event to the pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // A two-finger event, the fingers at x0 and x1 on one height
    private static void pinch(View view, int action, float x0, float x1, float y, long down) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[0].id = 0;
        ids[1].id = 1;
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = y;
        // Pointer count 2, then meta state, button state, x and y precision 1, device id, edge
        // flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(MyAlbumActivity album, int position) {
        // A 50 ms press is well below the long-press timeout, so it counts as a tap.
        press(album, position, 50);
        // the single tap is confirmed after the double-tap timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    private static void longPress(MyAlbumActivity album, int position) {
        // Holding 100 ms past the long-press timeout lets the long-press callback fire before the
        // finger lifts.
        press(album, position, ViewConfiguration.getLongPressTimeout() + 100);
        idle();
    }

    private static void press(MyAlbumActivity album, int position, long millis) {
        View cell = album.albumGrid.getChildAt(position);
        // The cell's centre is converted to coordinates inside the grid by subtracting its scroll,
        // since touches are sent to the grid.
        float x = cell.getLeft() + cell.getWidth() / 2f - album.albumGrid.getScrollX();
        float y = cell.getTop() + cell.getHeight() / 2f - album.albumGrid.getScrollY();
        long down = SystemClock.uptimeMillis();
        touch(album.albumGrid, MotionEvent.ACTION_DOWN, x, y, down);
        // Advancing the looper clock while the finger is down lets time-based gesture callbacks
        // see the press duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(album.albumGrid, MotionEvent.ACTION_UP, x, y, down);
    }
}
