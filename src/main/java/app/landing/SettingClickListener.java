/*
 * Click handler on the home screen that starts SettingActivity with an explicit intent;
 * LandingActivity is not finished, so back returns to it.
 */
package app.landing;

import android.content.Intent;
import android.view.View;

import com.MelbeZa.BlurPhotoEditor.Activity.LandingActivity;
import com.MelbeZa.BlurPhotoEditor.Activity.SettingActivity;

/**
 * Opens the settings screen from the home screen's setting icon.
 */
public class SettingClickListener implements View.OnClickListener {

    public final LandingActivity activity;

    public SettingClickListener(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
