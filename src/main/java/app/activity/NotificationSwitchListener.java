package app.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.MelbeZa.BlurPhotoEditor.Activity.SettingActivity;
import com.MelbeZa.BlurPhotoEditor.notification.DailyAlarmReceiver;
import com.MelbeZa.BlurPhotoEditor.notification.Notification_receiver;

import java.util.Calendar;

/**
 * Stores the daily-notification choice and arms the daily alarm as SplashScreenActivity does,
 * or cancels it and today's notification alarm.
 */
public class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public NotificationSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before any alarm work, so the choice is kept even when no alarm changes.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("push_notification_key", isChecked).apply();
        // Same intent and request code 123 as the splash, so both find the same alarm.
        Intent dailyIntent = new Intent(activity, DailyAlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (isChecked) {
            // FLAG_NO_CREATE returns null unless a matching PendingIntent exists, so an armed
            // alarm is not set twice.
            boolean alarmRunning = (PendingIntent.getBroadcast(activity, 123, dailyIntent, PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmRunning) {
                PendingIntent pending = PendingIntent.getBroadcast(activity, 123, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar calendar = Calendar.getInstance();
                // HOUR together with AM_PM AM pins the time to 1:00 AM today. If that time has
                // passed, the first trigger lies in the past and fires at once.
                calendar.set(Calendar.HOUR, 1);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);
                calendar.set(Calendar.AM_PM, Calendar.AM);
                // Repeats every INTERVAL_DAY (24 hours) from that first trigger.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
            }
        } else {
            // FLAG_UPDATE_CURRENT returns the matching PendingIntent, so cancel reaches the alarm
            // armed with request code 123.
            PendingIntent pending = PendingIntent.getBroadcast(activity, 123, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pending);
            // Without this the splash's FLAG_NO_CREATE check would still find it and never arm again.
            pending.cancel();
            // The one-shot alarm the daily alarm set for today.
            alarmManager.cancel(PendingIntent.getBroadcast(activity, DailyAlarmReceiver.alarmRequestCode, new Intent(activity, Notification_receiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
