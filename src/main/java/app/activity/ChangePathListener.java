package app.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.MelbeZa.BlurPhotoEditor.Activity.SettingActivity;
import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;

/**
 * "Change path": opens the folder picker; SettingActivity shows the chosen path in onResume.
 */
public class ChangePathListener implements DialogInterface.OnClickListener {

    public final SettingActivity activity;

    public ChangePathListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No text is set here. savePathView shows the new path only after SettingActivity resumes
        // from the picker.
        activity.startActivity(new Intent(activity, TorvoTiaActivity.class));
    }
}
