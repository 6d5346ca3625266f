/*
 * Builds the settings screen and acts on its rows. onCreate binds the views and hides the share,
 * rate and more-apps entries whose boolean resources are false. It then fills the save-path label,
 * the notification switch (from the "push_notification_key" preference) and the version text. The
 * feedback, notification, save-path and update rows and the three text actions all report to
 * onClick, which either acts in place or builds one intent that is started at its end. Back,
 * privacy and switch changes go to separate listener objects built around this activity. onResume
 * rereads the stored path so the label follows any change made while the screen was away.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.torvotia.StoragePathPrefs;
import app.utils.PrefsHelper;
import app.utils.ShareUtils;

import app.activity.BackClickListener;
import app.activity.ChangePathListener;
import app.activity.DefaultPathListener;
import app.activity.NotificationSwitchListener;
import app.activity.PrivacyClickListener;

import com.MelbeZa.BlurPhotoEditor.R;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public TextView savePathView, privacyView, rateUsView;
    public LinearLayout notificationLayout;
    public SwitchCompat notificationSwitch;
    public TextView versionNameView, updateCheckView, moreAppView;
    public TextView newVersionView, suggestView;
    /**
     * Four rows that share this activity as their click listener; every entry must be found in the
     * layout, because the loop below calls setOnClickListener on each one.
     */
    public View[] optionViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Hides the status bar for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        savePathView = findViewById(R.id.tv_select_path);
        notificationLayout = findViewById(R.id.ll_notification);
        notificationSwitch = findViewById(R.id.switch_notification);
        versionNameView = findViewById(R.id.tv_version_name);
        updateCheckView = findViewById(R.id.tv_update_check);
        newVersionView = findViewById(R.id.tv_new_version);
        moreAppView = findViewById(R.id.tv_more_app);
        suggestView = findViewById(R.id.tv_suggest);
        privacyView = findViewById(R.id.tv_privacy);
        rateUsView = findViewById(R.id.tv_rate_us);
        // These three text actions are routed into onClick; hiding one below leaves its listener
        // set, but a GONE view cannot be tapped.
        moreAppView.setOnClickListener(SettingActivity.this);
        suggestView.setOnClickListener(SettingActivity.this);
        rateUsView.setOnClickListener(SettingActivity.this);
        // Each optional entry is shown unless its boolean resource turns it off, so the visible
        // feature set can change through resources alone.
        if (!getResources().getBoolean(R.bool.is_share_app_active)) suggestView.setVisibility(View.GONE);
        if (!getResources().getBoolean(R.bool.is_rate_us_active))  rateUsView.setVisibility(View.GONE);
        if (!getResources().getBoolean(R.bool.is_more_app_active))  moreAppView.setVisibility(View.GONE);

        optionViews = new View[4];
        optionViews[0] = findViewById(R.id.tv_feedback);
        optionViews[1] = notificationLayout;
        optionViews[2] = findViewById(R.id.ll_save_path);
        // Same view as updateCheckView, so that row gets both the update marker below and the
        // shared click handling.
        optionViews[3] = findViewById(R.id.tv_update_check);
        for (View optionView : optionViews) {
            optionView.setOnClickListener(this);
        }
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(SettingActivity.this));
        // a stored package name means a newer app is available
        if (!PrefsHelper.getAppPackageName(context).equals("")) {
            // Arguments are left, top, right and bottom resource ids, where 0 means no drawable;
            // only the right side gets the marker.
            updateCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vec_one, 0);
            newVersionView.setVisibility(View.VISIBLE);
        }
        savePathView.setText(StoragePathPrefs.getStoragePath(SettingActivity.this));
        // Defaults to true, so notifications count as on until the user turns them off; the splash
        // screen reads the same key with the same default.
        boolean isNotificationOn = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("push_notification_key", true);
        notificationSwitch.setChecked(isNotificationOn);
        // The listener is attached after setChecked, so loading the stored state does not trigger
        // it; only later user changes do.
        notificationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(SettingActivity.this));
        versionNameView.setText("Version 4");
        privacyView.setOnClickListener(new PrivacyClickListener(SettingActivity.this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; results go only to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Stays null for cases that act on their own (feedback, path dialog, notification toggle);
        // only a non-null intent is started after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_feedback:
                String feedbackMsg = ShareUtils.buildAdminMessage().toString();
                Intent feedbackIntent = new Intent(android.content.Intent.ACTION_VIEW);
                // A mailto: URI with ACTION_VIEW lets a mail app open a draft to the address taken
                // from the email_to resource.
                String uriText = "mailto:" + getResources().getString(R.string.email_to) + "";
                Uri uri = Uri.parse(uriText);
                feedbackIntent.setData(uri);
                try {
                    feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + getResources().getString(R.string.app_name) + " v4");
                } catch (Exception e) {
                    e.printStackTrace();
                    feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + getResources().getString(R.string.app_name));
                }
                feedbackIntent.putExtra(Intent.EXTRA_TEXT, feedbackMsg);
                // startActivity throws when no installed app handles the mailto URI; that case
                // shows a toast instead of crashing the screen.
                try {
                    startActivity(feedbackIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "No email app installed in your device.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_save_path:
                // The dialog shows the default path; the "Use default path" button is added only
                // when the stored path differs from it, so a user already on the default sees just
                // cancel and change.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
                dialogBuilder.setView(dialogView);
                ((TextView) dialogView.findViewById(R.id.tv_save_path)).setText(StoragePathPrefs.defaultPath);
                if (!StoragePathPrefs.getStoragePath(SettingActivity.this).equals(StoragePathPrefs.defaultPath)) {
                    DefaultPathListener defaultPathListener = new DefaultPathListener(SettingActivity.this);
                    dialogBuilder.setNeutralButton("Use default path", defaultPathListener);
                }
                // A null listener makes this button simply dismiss the dialog.
                dialogBuilder.setNegativeButton("cancel", null);
                ChangePathListener changePathListener = new ChangePathListener(SettingActivity.this);
                dialogBuilder.setPositiveButton("Change path", changePathListener);
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                break;
            case R.id.tv_rate_us:
                // Opens this app's own store listing, built from getPackageName(); the intent is
                // started by the common call after the switch.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                        + SettingActivity.this.getPackageName()));
                Log.d("_Main_actvt_", "package:" + SettingActivity.this.getPackageName()
                        + " path:" + SettingActivity.this.getPackageCodePath() + " res:" + SettingActivity.this.getPackageResourcePath());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.tv_suggest:
                // The shared text is the share_link resource with this app's package name
                // appended, offered through a chooser instead of a single target.
                String message = SettingActivity.this.getResources().getString(R.string.share_link)
                        + SettingActivity.this.getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                intent = Intent.createChooser(shareIntent, "Share link!");
                break;
            case R.id.tv_more_app:
                intent = new Intent(SettingActivity.this, MoreAppActivity.class);
                break;
            case R.id.ll_notification:
                // The row turns its switch, whose listener stores the choice.
                notificationSwitch.toggle();
                break;
            case R.id.tv_update_check:
                // An empty stored name opens this app's listing; otherwise the stored package's
                // listing opens, e.g. a stored "com.example.next" gives
                // ...details?id=com.example.next.
                if (PrefsHelper.getAppPackageName(context).equals("")) {
                     intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + SettingActivity.this.getPackageName()));
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else{
                     intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + PrefsHelper.getAppPackageName(context)));
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;


        }
        // The single start point for the intents built by the rate, share, more-apps and update
        // cases.
        if (intent != null) startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the screen returns to the front, so a path stored while another screen
        // or dialog listener was active shows here.
        if (savePathView != null) savePathView.setText(StoragePathPrefs.getStoragePath(SettingActivity.this));
    }
}
