/*
 * Drives the more-apps screen under Robolectric against the local Backend. It checks three things:
 * paging through the "Ot" offset and "Lt" limit parameters of /GetMoreApp, the rows kept in
 * MoreAppDatabase, and the icons kept under Constant.moreAppFolderPath. It also covers
 * pull-to-refresh, the store link and reports sent to /AddLogRecordDetail. Loading runs off the
 * main thread, so every wait goes through until, which idles the main looper and sleeps until its
 * condition holds. Each test starts from setUp, which starts and resets Backend and grants storage
 * permissions.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.moreapps.db.MoreAppDatabase;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

    public Application app;

    @Before
    public void setUp() {
        // Reset runs after start, and later counts rely on the state it leaves, such as exactly
        // one request for an icon.
        Backend.start();
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted because the first test expects an icon file written
        // to disk.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void gridFillsPagesOnScrollRefreshesOpensTheStoreAndShowsTheCacheNextTime() throws Exception {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_more_app);
        // Twenty rows is the first page: offset "0" with limit "20", as the next two assertions
        // check.
        until(() -> grid.getChildCount() == 20);
        assertEquals("0", Backend.last("/GetMoreApp").params.get("Ot"));
        assertEquals("20", Backend.last("/GetMoreApp").params.get("Lt"));
        assertEquals("Stand-in App 01", name(grid, 0));
        // A fresh MoreAppDatabase reads what the activity stored, so this shows the page was
        // persisted and not only bound.
        assertEquals(20, new MoreAppDatabase(app).getApps().size());
        // ImageTarget shows the fetched icon and keeps it in the icon folder.
        assertNotNull(icon(grid, 0).getDrawable());
        assertTrue(new File(Constant.moreAppFolderPath, "app01.png").isFile());

        // Scrolling to the end brings the other 5 below, where the grid stays; cached icons show.
        grid.scrollBy(0, 100000);
        // The scroll position is taken before the next page lands, so the assertion after it
        // proves appending rows does not move the list.
        int place = grid.getScrollY();
        until(() -> grid.getChildCount() == 25);
        assertEquals(place, grid.getScrollY());
        // The second request's offset equals the rows already shown (20), and the backend adds the
        // last 5, giving 25.
        assertEquals("20", Backend.last("/GetMoreApp").params.get("Ot"));
        assertEquals("Stand-in App 25", name(grid, 24));
        assertEquals(25, new MoreAppDatabase(app).getApps().size());
        // One request for app01's icon despite re-binding means later binds read the cached file.
        assertEquals(1, Backend.received("/icons/app01.png").size());

        // Past the end the reply is "no record found", which ends paging.
        grid.scrollBy(0, 100000);
        // The third request asks from offset 25. Waiting until the progress dialog is hidden as
        // well ensures its empty reply has been handled, not just sent.
        until(() -> "25".equals(Backend.last("/GetMoreApp").params.get("Ot")) && !activity.progressDialog.isShowing());
        // Scrolling back slightly and forward again creates a fresh reach-the-end event. With
        // paging ended, no dialog appears after the looper idles.
        grid.scrollBy(0, -10);
        grid.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.progressDialog.isShowing());

        // Pull to refresh from the top reloads page 1, which replaces the list.
        Backend.apps = new ArrayList<>(Backend.apps.subList(5, 25));
        // Pull-to-refresh only starts when the list is at its top, hence the large upward scroll
        // first.
        grid.scrollBy(0, -100000);
        View pull = activity.refreshLayout;
        long t = SystemClock.uptimeMillis();
        // Down near the top, a move to half the layout's height, then up, with a shared down time
        // so the three events form one drag long enough to trigger a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, pull.getHeight() / 2f, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, pull.getHeight() / 2f, 0));
        until(() -> grid.getChildCount() == 20);
        assertEquals("0", Backend.last("/GetMoreApp").params.get("Ot"));
        assertEquals("Stand-in App 06", name(grid, 0));
        // The stored first row also changes to app 06, so a refresh replaces the database contents
        // as well as the grid.
        assertEquals("Stand-in App 06", new MoreAppDatabase(app).getApps().get(0).appName);

        // A tap opens the app's store page.
        grid.getChildAt(0).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.standin.app06", store.getDataString());

        // Opened again: the stored rows and cached icons, with no request.
        int lists = Backend.received("/GetMoreApp").size(), icons = Backend.received("/icons/app06.png").size();
        MoreAppActivity again = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView cached = again.findViewById(R.id.rv_more_app);
        // This is checked straight after setup with no until, so the cached rows are already bound
        // when setup returns.
        assertEquals(20, cached.getChildCount());
        assertEquals("Stand-in App 06", name(cached, 0));
        assertNotNull(icon(cached, 0).getDrawable());
        assertEquals(lists, Backend.received("/GetMoreApp").size());
        assertEquals(icons, Backend.received("/icons/app06.png").size());
    }

    @Test
    public void failedPageIsReportedAndTheNextScrollAsksAgain() throws Exception {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_more_app);
        until(() -> grid.getChildCount() == 20);
        // The URL field is static and shared with every later test, so it is saved here and put
        // back in the finally block even if the wait times out.
        String moreAppUrl = Constant.moreAppData;
        // Nothing listens on port 1, so the second page cannot be read.
        Constant.moreAppData = "http://127.0.0.1:1/GetMoreApp?format=xml";
        try {
            grid.scrollBy(0, 100000);
            until(() -> Backend.last("/AddLogRecordDetail") != null);
        } finally {
            Constant.moreAppData = moreAppUrl;
        }
        // The MethodName marks the load-from-server error callback, as opposed to the
        // parse-failure report checked in the last test.
        assertEquals("MoreAppActivity LOAD_FROM_SERVER_METHOD OnErrorFind",
                new JSONObject(Backend.last("/AddLogRecordDetail").body).getString("MethodName"));
        // The failed page leaves the 20 rows already shown, both in the grid and in the database.
        assertEquals(20, grid.getChildCount());
        assertEquals(20, new MoreAppDatabase(app).getApps().size());

        // Scrolling back and forward again raises a new end event. With the URL restored, page two
        // now loads, and its first item, app 21, sits at index 20.
        grid.scrollBy(0, -10);
        grid.scrollBy(0, 100000);
        until(() -> grid.getChildCount() == 25);
        assertEquals("Stand-in App 21", name(grid, 20));
    }

    @Test
    public void brokenReplyIsReportedToTheErrorLog() throws Exception {
        // With a broken reply the first page never parses, so the grid and database stay empty.
        // The record holds level "E", the request URL and the JSONException text.
        Backend.broken = true;
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        until(() -> Backend.last("/AddLogRecordDetail") != null);
        JSONObject record = new JSONObject(Backend.last("/AddLogRecordDetail").body);
        assertEquals("E", record.getString("Level"));
        assertEquals("MoreAppActivity LOAD_FROM_SERVER_METHOD", record.getString("MethodName"));
        assertTrue(record.getString("URL").contains("/GetMoreApp?"));
        assertTrue(record.getString("Exception").startsWith("org.json.JSONException"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_more_app)).getChildCount());
        assertEquals(0, new MoreAppDatabase(app).getApps().size());
    }

    /**
     * The child index is used as the adapter position. This holds here because the grids checked
     * have every item laid out as a child.
     */
    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_app_name)).getText().toString();
    }

    private static ImageView icon(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.iv_app_image);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The looper is idled before the first check, so a condition already met by posted work
        // passes without sleeping. The 50 ms sleep gives background loading threads time to
        // deliver.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // The message "timed out" fails the test once 10 000 ms have passed since the call.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
