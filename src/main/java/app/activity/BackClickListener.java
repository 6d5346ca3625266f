package app.activity;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.Activity.SettingActivity;

/**
 * Back icon of the settings screen: leaves it as the back key does.
 */
public class BackClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public BackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Goes through onBackPressed so the icon leaves the screen by the same path as the back
        // key.
        activity.onBackPressed();
    }
}
