package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.MelbeZa.BlurPhotoEditor.Activity.SettingActivity;

/**
 * Privacy: the app has no policy address of its own, so this opens its store page, which links
 * the policy.
 */
public class PrivacyClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public PrivacyClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The package name comes from the running app, so the link follows the application id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + activity.getPackageName()));
        // NEW_TASK lets the store or browser open in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
