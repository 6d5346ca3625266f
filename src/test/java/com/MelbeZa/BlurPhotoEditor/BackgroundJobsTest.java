/*
 * Tests for work the app does away from its screens: the alarms the splash arms, the notifications
 * they lead to, crash relaunch and reporting, the user-info upload and the IP lookup. The app runs
 * this work on AsyncTask's serial executor and posts results to the main looper. drain() waits for
 * the executor and until() pumps the looper, so these two helpers are how every test synchronises.
 * The tests set Backend's answers through its fields (user, ip) and check the requests it recorded
 * through last() and received(). setUp lets the application's start finish its own lookup and then
 * resets Backend, so counts cover only the test body. tearDown undoes the JVM-wide crash handler
 * the splash installs.
 */
package com.MelbeZa.BlurPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Process;
import android.preference.PreferenceManager;

import app.moreapps.db.MoreAppDatabase;
import app.utils.ShareUtils;

import com.MelbeZa.BlurPhotoEditor.Activity.SplashScreenActivity;
import com.MelbeZa.BlurPhotoEditor.Application.MyApplication;
import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;
import com.MelbeZa.BlurPhotoEditor.notification.DailyAlarmReceiver;
import com.MelbeZa.BlurPhotoEditor.notification.Notification_receiver;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    public Application app;
    /**
     * This is captured when the test instance is built, before any splash runs, so tearDown can
     * restore the JVM's original handler.
     */
    public Thread.UncaughtExceptionHandler defaultHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The start's own IP lookup runs on a thread of its own; it ends before the tests' requests.
        until(() -> !"0".equals(((MyApplication) app).ipAddress));
        // drain() then lets any tasks still queued by the start finish, so none of them lands on
        // Backend after the reset.
        drain();
        Backend.reset();
    }

    @After
    public void tearDown() {
        // The splash installs CrashHandler for the whole JVM.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Test
    public void splashArmsTheDailyAlarmOnceWhichEndsInTheGeneralNotification() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash is started twice, and only one alarm may be scheduled after both starts.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // The alarm repeats every INTERVAL_DAY and fires DailyAlarmReceiver, whose class target()
        // reads from the PendingIntent.
        assertEquals(DailyAlarmReceiver.class.getName(), target(daily));

        // The day's alarm, run at 17:36 local time, sets one alarm for Notification_receiver at a
        // daytime hour, tomorrow's as today's have passed; with no apps stored it posts the general
        // notification, which opens MainActivity.
        TimeZone zone = TimeZone.getDefault();
        // 63360000 ms is 17 h 36 min, and the raw offset is 63360000 − (now mod 86400000), so now
        // + offset falls on 17:36 of some day. For example, at 05:00 UTC the offset is +12 h 36
        // min. The offset can be negative, and it always fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (63360000L - Calendar.getInstance().getTimeInMillis() % 86400000L), "PM"));
        alarms.fireAlarm(daily);
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm notificationAlarm = null;
        // This keeps the last scheduled alarm whose PendingIntent targets Notification_receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (target(alarm).equals(Notification_receiver.class.getName())) {
                notificationAlarm = alarm;
            }
        }
        // The trigger is read into a Calendar while the 17:36 zone is still the default, so
        // HOUR_OF_DAY is in that zone. The original zone is put back right after, so it does not
        // leak into other tests.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(notificationAlarm.getTriggerAtMs());
        TimeZone.setDefault(zone);
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 9 && at.get(Calendar.HOUR_OF_DAY) < 17);
        // Any hour from 9 to 16 is already past at 17:36, so a trigger that is both in that range
        // and in the future proves the alarm was set for a later day.
        assertTrue(notificationAlarm.getTriggerAtMs() > System.currentTimeMillis());
        alarms.fireAlarm(notificationAlarm);
        ShadowLooper.idleMainLooper();
        // The test expects the general notification under id 51, with the app name,
        // noti_content_str, and a content intent for MainActivity.
        Notification general = shadowOf(notifications()).getNotification(51);
        assertEquals(app.getString(R.string.app_name), general.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.noti_content_str), general.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(general.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withAnAppStoredTheNotificationPromotesItWithItsCachedIcon() throws Exception {
        // One app row is stored; its icon file name, "app07.png", is the same name used for the
        // cached file below.
        new MoreAppDatabase(app).insertApp(7, app.getPackageName(), "Stand-in App 07", "org.standin.app07",
                "org.standin.app07", "app07.png", "7", "Test app 7 of the backend stand-in.", "2024-01-07");
        // The icon is placed in ShareUtils' temp directory under that name, because the
        // notification is expected to load it from there.
        File cached = new File(new ShareUtils(app).getTempDirectory(), "app07.png");
        Files.copy(new File(Backend.DATA, "icons/app07.png").toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // Each broadcast picks the general or the more-app notification at random.
        Notification promotion = null;
        // Up to 40 broadcasts are sent, and the loop stops at the first one that posts
        // notification id 0, the more-app kind.
        for (int i = 0; i < 40 && promotion == null; i++) {
            app.sendBroadcast(new Intent(app, Notification_receiver.class));
            ShadowLooper.idleMainLooper();
            promotion = shadowOf(notifications()).getNotification(0);
        }
        assertNotNull(promotion);
        assertEquals("Stand-in App 07", promotion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Test app 7 of the backend stand-in.", promotion.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent store = shadowOf(promotion.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The content intent opens the play_store_link string followed by the stored app's
        // package.
        assertEquals(app.getString(R.string.play_store_link) + "org.standin.app07", store.getDataString());
        assertEquals(48, ((BitmapDrawable) promotion.getLargeIcon().loadDrawable(app)).getBitmap().getWidth());
    }

    @Test
    public void crashRelaunchesTheSplashWhichPostsTheRecordAndMailsIt() throws Exception {
        String sender = System.getProperty("glob.mail.sender");
        GreenMail mail = new GreenMail(new ServerSetup(587, "127.0.0.1", "smtp"));
        mail.setUser(sender, sender, System.getProperty("glob.mail.password"));
        mail.start();
        // The finally block stops the server even when an assertion fails, so the port is free for
        // the next run.
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // The exception is thrown on a plain thread so that it reaches the default uncaught
            // handler the splash installed.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            // An uncaught handler runs on the dying thread itself, so after join() the relaunch
            // intent and the process kill are already recorded.
            worker.join();
            Intent relaunch = shadowOf(splash).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), relaunch.getComponent().getClassName());
            assertTrue(relaunch.getBooleanExtra("is_error", false));
            String error = relaunch.getStringExtra("error");
            assertTrue(error.startsWith("java.lang.IllegalStateException: worker failed"));
            // ShadowProcess only records the kill, so the test JVM keeps running.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            // Starting the splash with the relaunch intent, which carries the is_error and error
            // extras, is what sends the log record and the mail.
            Robolectric.buildActivity(SplashScreenActivity.class, relaunch).setup();
            until(() -> Backend.last("/AddLogRecordDetail") != null);
            JSONObject record = new JSONObject(Backend.last("/AddLogRecordDetail").body);
            assertEquals("E", record.getString("Level"));
            // The Logger field is the app version followed by the package name; the mail body
            // checked below names version 4.
            assertEquals("4 " + app.getPackageName(), record.getString("Logger"));
            assertEquals(error, record.getString("Exception"));

            assertTrue(mail.waitForIncomingEmail(10000, 1));
            MimeMessage message = mail.getReceivedMessages()[0];
            assertEquals(Constant.errorLogPrefix + "4 " + app.getPackageName(), message.getSubject());
            assertEquals(System.getProperty("glob.mail.recipient"), message.getAllRecipients()[0].toString());
            // The line endings of the mail are normalised to "\n" so the contains() checks below
            // can use plain newlines.
            String body = GreenMailUtil.getBody(message).replace("\r\n", "\n");
            assertTrue(body.contains("Package: " + app.getPackageName() + "\n"));
            assertTrue(body.contains("App version: 4\n"));
            assertTrue(body.contains(error.trim()));
            // drain() lets the splash's remaining tasks end while the mail server is still up.
            drain();
        } finally {
            mail.stop();
        }
    }

    @Test
    public void userInfoIsStoredOnlyWhenTheBackendAnswersSuccess() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Backend's user field picks the answer /SendUserDetail gives; with "error" the splash
        // stores user_info_key as false.
        Backend.user = "error";
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        until(() -> prefs.contains("user_info_key"));
        // getBoolean defaults to true here, so a false result proves a false value was actually
        // stored.
        assertFalse(prefs.getBoolean("user_info_key", true));
        assertEquals(app.getPackageName(), Backend.last("/SendUserDetail").params.get("Ap"));

        Backend.user = "success";
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        until(() -> prefs.getBoolean("user_info_key", false));
        // Stored: later starts upload nothing.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        drain();
        // The count is two: one upload for the "error" start and one for the "success" start. The
        // third start sends nothing because the key is now true.
        assertEquals(2, Backend.received("/SendUserDetail").size());
    }

    @Test
    public void connectedBroadcastResolvesTheIpFromTheBackend() throws Exception {
        MyApplication application = (MyApplication) app;
        // ipAddress is set back to "0" so that only an update made by this test can change it.
        application.ipAddress = "0";
        Backend.ip = "10.0.0.7";
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        ShadowLooper.idleMainLooper();
        assertEquals("0", application.ipAddress);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        ShadowLooper.idleMainLooper();
        assertEquals("10.0.0.7", application.ipAddress);
        // Exactly one lookup is recorded, which shows the disconnected broadcast made no request.
        assertEquals(1, Backend.received("/GetIpAddress").size());
    }

    @Test
    public void theStartDoesNotWaitForTheIpLookup() throws Exception {
        MyApplication application = (MyApplication) app;
        application.ipAddress = "0";
        // The lookup's request waits behind a background task that ends 3 s from now.
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds the serial executor for up to 3 s; the timed await frees it even if
        // countDown is never reached.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        long start = System.nanoTime();
        application.onCreate();
        // onCreate must return within 1 s even though its lookup is stuck behind the busy task,
        // which shows the start does not block on it.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
        busy.countDown();
        // Once the executor is released, the queued lookup runs and sets the address Backend
        // answers here.
        until(() -> "127.0.0.1".equals(application.ipAddress));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String target(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The receiver class is read from the Intent saved inside the alarm's PendingIntent.
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    /** Waits for the background tasks started so far (AsyncTask runs them one after another). */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this latch opens only
        // after every earlier task has ended. The 10 s cap turns a hang into a failed test.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Results that tasks post back to the main thread are delivered only when the looper
            // is idled, so it is pumped on every round.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // The test fails once 10 s have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
