/*
 * Runs at app start. It installs a crash handler and starts loading an interstitial ad. It reports
 * an error passed in through the "is_error" and "error" extras, and uploads user info while the
 * "user_info_key" preference is false and a network is connected. When notifications are on, it
 * schedules a daily broadcast to DailyAlarmReceiver. After 1500 ms a DelayedLaunchRunnable built
 * around this activity runs, and the ad's close callback reloads the ad and opens LandingActivity.
 * Back presses are ignored.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.network.ErrorReport;
import app.network.LogFileWriter;
import app.network.UserInfoUploadTask;
import app.utils.CrashHandler;
import app.utils.ShareUtils;

import app.activity.DelayedLaunchRunnable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.MelbeZa.BlurPhotoEditor.Application.MyApplication;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;
import com.MelbeZa.BlurPhotoEditor.notification.DailyAlarmReceiver;

import java.util.Calendar;

public class SplashScreenActivity extends AppCompatActivity {
    public TextView splashText;
    public ImageView splashImage;
    public Animation waveAnimation;
    public Context context;
    public MyApplication app;
    public ShareUtils helper;
    public String logTag = "_*****_";
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the rest of onCreate, so an uncaught exception on any thread from here
        // on goes to CrashHandler with this activity as context.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_splash_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.add_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Queues a fresh ad, opens the landing screen, and finishes the splash so back
                // does not return to it.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class));
                finish();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        app = (MyApplication) getApplication();
        splashText = findViewById(R.id.tv_splash);
        splashImage = findViewById(R.id.iv_splash);
        waveAnimation = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        helper = new ShareUtils(SplashScreenActivity.this);
        try {
            // Defaults to false, so a normal launch skips reporting; if "error" is missing,
            // error.length() throws and the catch below drops the report.
            boolean is_error = getIntent().getBooleanExtra("is_error", false);
            if (is_error) {
                String error = getIntent().getStringExtra("error");
                // Reports only with a network and a non-empty message, sending the error through
                // ErrorReport and building a LogFileWriter entry tagged with the version code and
                // package name.
                if (helper.isNetworkConnected() && error.length() > 0) {
                    String packageName = SplashScreenActivity.this.getPackageName();
                    new ErrorReport(app.resolveIpAddress(), "E", Constant.APP_VERSION_CODE + " " + packageName,
                            context.getClass().toString(), error, "", "",
                            "", "");
                    new LogFileWriter(
                            Constant.errorLogPrefix + Constant.APP_VERSION_CODE + " " + packageName,
                            helper.buildErrorInfo(SplashScreenActivity.this, error).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults to false, so the upload is tried on each connected launch until the flag is
        // stored as true.
        boolean isUserinfo = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this)
                .getBoolean("user_info_key", false);
        if (!isUserinfo && helper.isNetworkConnected()) {
            UserInfoUploadTask userInfoUploadTask = new UserInfoUploadTask(app.resolveIpAddress(),
                    SplashScreenActivity.this.getPackageName(), SplashScreenActivity.this);
            userInfoUploadTask.execute();
        }
        splashText.startAnimation(waveAnimation);
        boolean isNotificationOn = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this)
                .getBoolean("push_notification_key", true);

        if (isNotificationOn) {
            Intent dailyIntent = new Intent(this, DailyAlarmReceiver.class);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so a non-null
            // result means the alarm was already registered; the lookup and the creation must use
            // the same request code (123) and intent for this check to work.
            boolean alarmRunning = (PendingIntent.getBroadcast(this, 123, dailyIntent, PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmRunning) {
                Log.d(logTag, "to be working");
                PendingIntent pending = PendingIntent.getBroadcast(this, 123, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar calendar = Calendar.getInstance();
                // HOUR is the 12-hour field, and with AM_PM set to AM this gives 1:00:00 AM today,
                // local time. When launched after that, the trigger time has passed, so the
                // platform delivers it at once and then repeats it every INTERVAL_DAY.
                calendar.set(Calendar.HOUR, 1);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);
                calendar.set(Calendar.AM_PM, Calendar.AM);

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
            } else {
                Log.d(logTag, "Working well");
            }
        }
        splashText.setVisibility(View.VISIBLE);
        // The runnable fires 1500 ms after onCreate on the main thread's looper.
        new Handler().postDelayed(new DelayedLaunchRunnable(SplashScreenActivity.this),
                1500L);

    }

    /**
     * The empty override ignores back, so the user cannot leave the splash before the delayed
     * launch or the ad moves on.
     */
    @Override
    public void onBackPressed() {

    }

}
