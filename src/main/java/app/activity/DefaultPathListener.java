/*
 * Dialog button handler that writes StoragePathPrefs.defaultPath as the stored save path and
 * copies the same text into the settings screen's path label.
 */
package app.activity;

import android.content.DialogInterface;

import app.torvotia.StoragePathPrefs;

import com.MelbeZa.BlurPhotoEditor.Activity.SettingActivity;

/**
 * "Use default path": stores the default save folder again and shows it.
 */
public class DefaultPathListener implements DialogInterface.OnClickListener {

    public final SettingActivity activity;

    public DefaultPathListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are not read.
        StoragePathPrefs.setStoragePath(activity, StoragePathPrefs.defaultPath);
        activity.savePathView.setText(StoragePathPrefs.defaultPath);
    }
}
