package app.moreapps.core.listener;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.Activity.MoreAppActivity;

/**
 * Routes the back icon of the more-apps screen through the activity's back handling.
 */
public class BackClickListener implements View.OnClickListener {

    public final MoreAppActivity activity;

    public BackClickListener(MoreAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // onBackPressed runs the activity's own back handling instead of just finishing.
        activity.onBackPressed();
    }
}
