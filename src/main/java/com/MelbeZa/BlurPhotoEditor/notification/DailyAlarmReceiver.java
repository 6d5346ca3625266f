/*
 * Schedules a single wake-up alarm at a random minute of the daytime that will broadcast to
 * Notification_receiver. Each broadcast it receives schedules one alarm, and because the
 * PendingIntent is rebuilt with the same request code and target, a new schedule replaces any
 * alarm still pending instead of adding a second.
 */
package com.MelbeZa.BlurPhotoEditor.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class DailyAlarmReceiver extends BroadcastReceiver {


    public String logTag = "_*****_";

    /**
     * Shared request code, so each rescheduling matches and replaces the earlier PendingIntent.
     */
    public static final int alarmRequestCode=12;

    @Override
    public void onReceive(Context context, Intent intent) {

        // This starts from the current instant, so only the fields set below change and the alarm
        // lands on today's date, or on tomorrow's once today's time has passed.
        Calendar AlarmTime = Calendar.getInstance();

        Intent alarmIntent = new Intent(context, Notification_receiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,alarmRequestCode,alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmTime.set(Calendar.YEAR,AlarmTime.get(Calendar.YEAR));
        AlarmTime.set(Calendar.MONTH,AlarmTime.get(Calendar.MONTH));
        AlarmTime.set(Calendar.DATE, AlarmTime.get(Calendar.DATE));

        Random rand = new Random();

        // nextInt(8) returns 0..7, so the hour is 9..16; for example a draw of 7 gives 16.
        int randHour = rand.nextInt(17 - 9) + 9;
        // nextInt(58) returns 0..57, so the minute is 1..58.
        int randMinute = rand.nextInt((59 - 1)) + 1;

        AlarmTime.set(Calendar.HOUR_OF_DAY, randHour);
        AlarmTime.set(Calendar.MINUTE, randMinute);
        AlarmTime.set(Calendar.SECOND,2);
        // If the random time is already past, for example picking 10:20 when it is now 15:00, the
        // alarm moves to the same time tomorrow.
        if (AlarmTime.before(Calendar.getInstance())) {
            AlarmTime.add(Calendar.DATE, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Log.d(logTag, "setAlarm " + "Date: " + AlarmTime.get(Calendar.DATE) + " H: " + randHour + " M: " + randMinute);
        // RTC_WAKEUP uses wall-clock time and wakes the device; this is one-shot, so nothing
        // repeats unless another broadcast reaches this receiver.
        alarmManager.set(AlarmManager.RTC_WAKEUP,AlarmTime.getTimeInMillis(),pendingIntent);
    }
}
