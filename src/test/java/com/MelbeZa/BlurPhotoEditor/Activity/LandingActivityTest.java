/*
 * Robolectric tests drive the home screen LandingActivity against Backend, which records the
 * requests it receives by path and serves whatever the tests put in its fields. Each test resets
 * Backend in setUp, then starts the screen through start(), which waits for the screen's
 * background tasks and drains the main looper, so network results, database rows and dialogs are
 * in place before any assertion. Preferences, the more-app database and launch counts carry over
 * between repeated start() calls within one test, which is how the version and rate-reminder tests
 * act out later launches. Helpers tap views, read texts and find the newest shown dialog holding a
 * given view id.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.moreapps.db.MoreAppDatabase;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    /**
     * Prefix that expected store links are built from; storeLinkOf and the rate test append a
     * package name to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private Application app;

    @Before
    public void setUp() {
        // Resetting after start means counts such as exactly one /GetMoreApp request refer only to
        // the requests this test caused.
        Backend.start();
        Backend.reset();
        // No apps served ("no record found") unless a test serves some.
        Backend.apps = new ArrayList<>();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the home screen and lets its downloads finish and report back. */
    private LandingActivity start() throws Exception {
        // setup() runs create, start and resume, so the screen has already queued its downloads
        // before the wait below.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Tasks run one after another, so this one ends after the screen's own.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get(20, TimeUnit.SECONDS);
        // Idling delivers the callbacks and posted work the finished tasks left on the main
        // thread, so views and dialogs are updated when start returns; the 20-second get fails the
        // test with a timeout instead of hanging.
        shadowOf(Looper.getMainLooper()).idle();
        return landing;
    }

    private void tap(View view) {
        // Idling after the click lets any dialog or activity start posted by the listener take
        // effect before the caller asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The last shown dialog holding the view id, or null. */
    private Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Later matches overwrite found, so when repeated starts each showed a copy of the
            // same dialog, the newest one is returned.
            if (dialog.findViewById(id) != null) found = dialog;
        }
        return found;
    }

    private String storeLinkOf(String appName) {
        // The last two characters of the name pick the package, so a name ending in 02 expects the
        // link for org.standin.app02.
        return STORE + "org.standin.app" + appName.substring(appName.length() - 2);
    }

    private String nextStartedLink(LandingActivity landing) {
        // getNextStartedActivity removes the oldest unread started intent, so each call checks the
        // next launch in order.
        return shadowOf(landing).getNextStartedActivity().getDataString();
    }

    @Test
    public void settingIconAndTextOpenSettings() throws Exception {
        LandingActivity landing = start();
        tap(landing.findViewById(R.id.iv_setting));
        // This assertion consumes the first launch, so the second tap is checked against its own
        // intent.
        assertEquals(SettingActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        tap(landing.findViewById(R.id.tv_setting));
        assertEquals(SettingActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesShowTheServedAppsAndOpenTheirStorePage() throws Exception {
        // The first two lines of apps.jsonl become the more-app response.
        Backend.apps = Backend.lines("apps.jsonl").subList(0, 2);
        LandingActivity landing = start();

        assertEquals(1, Backend.received("/GetMoreApp").size());
        View screen = landing.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_Ads_moreApp).getVisibility());
        String first = text(screen, R.id.tv_ad1);
        // The test does not rely on which tile shows which app, so it compares as a set; first
        // keeps tile one's name for the link check below.
        assertEquals(new HashSet<>(Arrays.asList("Stand-in App 01", "Stand-in App 02")),
                new HashSet<>(Arrays.asList(first, text(screen, R.id.tv_ad2))));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_ad1)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_ad2)).getDrawable());
        // Two served apps must also end up as two rows in the local database.
        assertEquals(2, new MoreAppDatabase(app).getApps().size());

        tap(screen.findViewById(R.id.iv_ad1));
        // Tapping tile one must open the store page of the app whose name that tile shows.
        assertEquals(storeLinkOf(first), nextStartedLink(landing));

        // Back in the session of the download offers the apps just downloaded.
        landing.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Two children means the exit dialog's grid laid out one tile per downloaded app.
        assertEquals(2, ((RecyclerView) dialogWith(R.id.tv_exit).findViewById(R.id.rv_more_app)).getChildCount());
    }

    @Test
    public void noRecordFoundShowsNoTilesAndBackLeaves() throws Exception {
        LandingActivity landing = start();

        assertEquals(1, Backend.received("/GetMoreApp").size());
        // With nothing served, the tile strip is hidden and nothing is stored or logged.
        assertEquals(View.GONE, landing.findViewById(R.id.ln_Ads_moreApp).getVisibility());
        assertTrue(new MoreAppDatabase(app).getApps().isEmpty());
        assertTrue(Backend.received("/AddLogRecordDetail").isEmpty());
        // Nothing cached: no exit dialog, back leaves at once.
        landing.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogWith(R.id.tv_exit));
        assertTrue(landing.isFinishing());
    }

    @Test
    public void cachedAppsFillTilesMoreAppDialogAndExitDialog() throws Exception {
        MoreAppDatabase db = new MoreAppDatabase(app);
        for (int i = 1; i <= 2; i++) {
            // Rows are seeded directly, so the screen finds cached apps and, as checked below,
            // never asks the server.
            db.insertApp(i, app.getPackageName(), "Stand-in App 0" + i, "org.standin.app0" + i, "org.standin.app0" + i,
                    "app0" + i + ".png", "" + i, "", "2024-01-0" + i);
        }
        File icon = new File(Constant.moreAppFolderPath, "app01.png");
        // Removing the first app's icon file forces the tile to fetch it, which is checked
        // afterwards by the file existing again.
        icon.delete();
        LandingActivity landing = start();

        assertTrue(Backend.received("/GetMoreApp").isEmpty());
        assertTrue(text(landing.getWindow().getDecorView(), R.id.tv_ad1).startsWith("Stand-in App 0"));

        // A dialog with an install button is shown on start when apps are cached; its app name
        // decides the expected link.
        Dialog more = dialogWith(R.id.tv_install_now);
        String name = text(more.getWindow().getDecorView(), R.id.tv_app_name);
        tap(more.findViewById(R.id.tv_install_now));
        assertEquals(storeLinkOf(name), nextStartedLink(landing));
        // Install both opens the store and closes this dialog.
        assertFalse(more.isShowing());

        landing.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = dialogWith(R.id.tv_exit);
        assertTrue(exit.isShowing());
        RecyclerView grid = exit.findViewById(R.id.rv_more_app);
        assertEquals(2, grid.getChildCount());
        View tile = grid.getChildAt(0);
        assertEquals("Stand-in App 01", text(tile, R.id.tv_app_name));
        assertNotNull(((ImageView) tile.findViewById(R.id.iv_app_image)).getDrawable());
        // The icon fetched for the tile is kept for the next time.
        assertTrue(icon.isFile());
        tap(tile);
        // Unlike the install check, tile one's package is known here, so the link is compared
        // literally.
        assertEquals(STORE + "org.standin.app01", nextStartedLink(landing));

        // Exit closes the dialog and finishes the screen in one tap.
        tap(exit.findViewById(R.id.tv_exit));
        assertFalse(exit.isShowing());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void newerServerVersionPromptsUpdateOnLaterStarts() throws Exception {
        // The first start only stores the newer server version "5.0"; no prompt appears until a
        // later start.
        Backend.version = Backend.data("version_new.json");
        start();
        SharedPreferences prefs = app.getSharedPreferences("AppVersionCode", Context.MODE_PRIVATE);
        assertEquals("5.0", prefs.getString("app_server_version_key", null));
        assertNull(dialogWith(R.id.tv_update));

        LandingActivity second = start();
        // Checked once within the interval.
        assertEquals(1, Backend.received("/GetVersionCode").size());
        Dialog update = dialogWith(R.id.tv_update);
        // The prompt shows the description served with the new version.
        assertEquals("Version 5: faster blur.", text(update.getWindow().getDecorView(), R.id.tv_description));
        tap(update.findViewById(R.id.tv_update));
        // Update opens rate_us_link followed by the app's package name.
        assertEquals(app.getString(R.string.rate_us_link) + "com.MelbeZa.BlurPhotoEditor",
                nextStartedLink(second));

        start();
        Dialog again = dialogWith(R.id.tv_update);
        // Tapping update did not silence the prompt: the third start shows a new dialog instance.
        assertNotSame(update, again);
        tap(again.findViewById(R.id.checkbox));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
        tap(again.findViewById(R.id.tv_cancel));
        assertFalse(again.isShowing());

        start();
        // No new dialog on the fourth start, so checking the box and then cancelling stops further
        // prompts.
        assertSame(again, dialogWith(R.id.tv_update));
    }

    /** Taps the star with the given number on the rate dialog's bar. */
    private void tapStar(AlertDialog dialog, int star) {
        ViewGroup bar = dialog.findViewById(R.id.scale_rateBar);
        View target = bar.getChildAt(star - 1);
        // Coordinates are in the bar's own space: x is the chosen star's centre and y the middle
        // of its height.
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point form a tap with no movement.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateReminderSendsMailForTwoStarsAndOpensStoreForFour() throws Exception {
        // The first three starts stay below the launch threshold and show no dialog.
        for (int i = 1; i < 4; i++) {
            start();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Each start counts once: the fourth passes erd_launch_times (3).
        LandingActivity landing = start();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());

        tapStar(rate, 2);
        tap(rate.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent mail = shadowOf(landing).getNextStartedActivity();
        assertEquals("mailto:" + app.getString(R.string.email_to), mail.getDataString());
        // Two stars with the positive button sends mail to email_to carrying the chosen rating in
        // its text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User Rating: 2"));

        // The dialog is reopened directly, without another start, to test a second rating.
        landing.rateAppReminder.showRatingDialog(landing);
        shadowOf(Looper.getMainLooper()).idle();
        rate = ShadowAlertDialog.getLatestAlertDialog();
        tapStar(rate, 4);
        tap(rate.getButton(DialogInterface.BUTTON_POSITIVE));
        // Four stars with the positive button opens the store page of this app instead of mail.
        assertEquals(STORE + app.getPackageName(), nextStartedLink(landing));

        // Rated: no further reminder.
        start();
        // The same dialog as before is the latest, so this start created no reminder.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateReminderLaterRestartsTheCountAndNeverStopsIt() throws Exception {
        for (int i = 1; i <= 4; i++) {
            start();
        }
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is tapped on the reminder shown by the fourth start.
        tap(first.getButton(DialogInterface.BUTTON_NEUTRAL));
        for (int i = 1; i < 4; i++) {
            start();
        }
        // Three starts after it show nothing, so counting began again from zero.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        start();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The fourth start after the neutral tap shows a fresh reminder.
        assertNotSame(first, second);

        tap(second.getButton(DialogInterface.BUTTON_NEGATIVE));
        start();
        start();
        // After the negative button, two more starts create no new dialog.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storagePermissionAskedAtStartDenialLeadsToAppSettings() throws Exception {
        LandingActivity landing = start();
        ShadowActivity.PermissionsRequest asked = shadowOf(landing).getLastRequestedPermission();
        // The first start asks for write access to external storage.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // An interrupted request answers with no results: nothing is shown.
        landing.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        landing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.storage_permission), shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        ShadowActivity.IntentForResult settings = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // The positive button opens this app's details settings for a result, reusing the
        // permission request code.
        assertEquals(asked.requestCode, settings.requestCode);
    }
}
