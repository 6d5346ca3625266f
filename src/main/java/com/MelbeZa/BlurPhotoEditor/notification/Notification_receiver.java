/*
 * Reacts to the alarm broadcast by posting one notification: either a general reminder that opens
 * MainActivity, or a promotion for an app picked at random from MoreAppDatabase that opens its
 * store page. On Android O and later it first registers the two channels those notifications are
 * posted to. A random draw picks the kind, and an empty app list falls back to the general
 * reminder. Fields hold the database helper, the loaded list, the chosen icon and the last built
 * notifications for the current broadcast.
 */
package com.MelbeZa.BlurPhotoEditor.notification;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.moreapps.db.MoreAppDatabase;
import app.moreapps.model.AppItem;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Notification_receiver extends BroadcastReceiver{

    public Bitmap largeIcon;
    public MoreAppDatabase dataHelper;
    public ArrayList<AppItem> moreAppList;
    public Notification generalNotification, moreAppNotification;
    public String logTag = "_*****_";

    @Override
    public void onReceive(Context context, Intent intent) {
        dataHelper = new MoreAppDatabase(context);
        Log.d(logTag, "Notification_receiver: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The IDs here must match those passed to the O+ builders below; re-creating an
                // existing channel does not reset user-changed settings such as importance.
                NotificationChannel notificationChannel = new NotificationChannel("KEY_Notification_ONE", "App Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationChannel notificationChannel1 = new NotificationChannel("KEY_Notification_TWO", "MoreApp Notification", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel1.enableLights(true);
                notificationChannel1.setLightColor(Color.RED);
                notificationChannel1.enableVibration(true);
                notificationChannel1.setShowBadge(true);
                notificationChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel1);
            }
        }

        Random rand = new Random();

        // nextInt(2) returns 0 or 1, so random is 3 or 4, each about half the time.
        int random = rand.nextInt(4 - 2) + 3;

        // A 3 shows the general reminder; a 4 tries the more-app promotion.
        if(random == 3){
            showGeneralNotification(context);
        }else{
            moreAppList = dataHelper.getApps();
            Random appPicker = new Random();
            // With no stored apps the else branch posts the general reminder instead.
            if (moreAppList.size() > 0) {
                // Index in 0..size-1, reused below for icon, title, text and package name so all
                // describe the same app.
                int rand_int = appPicker.nextInt(moreAppList.size());

                // Icon files are looked up by name inside Constant.moreAppFolderPath.
                File imgFile = new File(Constant.moreAppFolderPath, moreAppList.get(rand_int).iconFileName);

                if (imgFile.exists()) {
                    BitmapFactory.Options options;

                    options = new BitmapFactory.Options();

                    // decodeFile returns null if the file cannot be decoded, in which case the
                    // notification gets no large icon.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.toString(), options);
                    largeIcon = myBitmap;
                } else {
                    // A missing icon file falls back to the launcher icon.
                    Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
                    largeIcon = icon;
                }

                // The package name is appended directly to this string, so the resource must end
                // where a package name completes the URL.
                String url = context.getResources().getString(R.string.play_store_link);

                // FLAG_CANCEL_CURRENT drops any earlier intent with request code 2, so a tap opens
                // the newly chosen app's page, not a stale one.
                PendingIntent moreAppIntent = PendingIntent.getActivity(context, 2,
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url + moreAppList.get(rand_int).packageName)
                        ),
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // Only used on the pre-O path below; the O path creates its own builder bound to a
                // channel.
                Notification.Builder builder = new Notification.Builder(context);

                // Below Jelly Bean nothing is posted in this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O
                        // On O and later the channel's settings decide sound, vibration and
                        // importance, so the priority, defaults and vibrate calls here have no
                        // effect there.
                        moreAppNotification = new Notification.Builder(context, "KEY_Notification_TWO")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(moreAppList.get(rand_int).appName)
                                .setContentText(moreAppList.get(rand_int).description)
                                .setContentIntent(moreAppIntent)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setStyle(new Notification.BigTextStyle().bigText(moreAppList.get(rand_int).description))
                                .setVibrate(new long[]{1051, 1051, 524, 524})
                                .setAutoCancel(true).build();
                    } else {
                        moreAppNotification = builder.setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(moreAppList.get(rand_int).appName)
                                .setContentText(moreAppList.get(rand_int).description)
                                .setContentIntent(moreAppIntent)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setStyle(new Notification.BigTextStyle().bigText(moreAppList.get(rand_int).description))
                                .setVibrate(new long[]{1051, 1051, 524, 524})
                                .setAutoCancel(true).build();
                    }

                    KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // On a locked screen the promotion drops to minimum priority; this field only
                    // affects devices before O, where channels do not govern importance.
                    if (myKM.isKeyguardLocked()) {
                        moreAppNotification.priority = Notification.PRIORITY_MIN;
                    }

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // ID 0 means each promotion replaces the previous one, while the general
                    // reminder uses 51, so one of each can be visible at once.
                    notificationManager.notify(0, moreAppNotification);
                    Log.d(logTag, "My_More_App_Notification: ");
                }
            }else {
                showGeneralNotification(context);
            }
        }
    }

    /**
     * Builds and posts the reminder that opens MainActivity; called both for a draw of 3 and as
     * the fallback when no promoted apps are stored.
     */
    public final void showGeneralNotification(Context context) {
        // Request code 0 keeps this separate from the promotion's PendingIntent, which uses 2.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        Notification.Builder builder = new Notification.Builder(context);
        Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O
                // No defaults, priority or vibration here; on O and later the behaviour comes from
                // the high-importance first channel created in onReceive.
                generalNotification = new Notification.Builder(context, "KEY_Notification_ONE")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(icon)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getResources().getString(R.string.noti_content_str))
                        .setContentIntent(pendingIntent)
                        .setStyle(new Notification.BigTextStyle().bigText(context.getResources().getString(R.string.noti_content_str)))
                        .setAutoCancel(true)
                        .build();
            } else {
                generalNotification = builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(icon)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getResources().getString(R.string.noti_content_str))
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(new Notification.BigTextStyle().bigText(context.getResources().getString(R.string.noti_content_str)))
                        .setVibrate(new long[]{1051, 1051, 524, 524})
                        .setAutoCancel(true).build();
            }


            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // As with the promotion, lowering priority while locked only changes behaviour on
            // pre-O devices.
            if (myKM.isKeyguardLocked()) {
                generalNotification.priority = Notification.PRIORITY_MIN;
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing ID 51 makes a new reminder replace an earlier one instead of stacking.
            notificationManager.notify(51, generalNotification);
            Log.d(logTag, "show General Notification: ");
        }
    }
}
