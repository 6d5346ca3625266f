package app.gallery.listener;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.Activity.MyAlbumActivity;

/**
 * Routes the album's back button through the activity's back handling.
 */
public class BackClickListener implements View.OnClickListener {

    public final MyAlbumActivity activity;

    public BackClickListener(MyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // onBackPressed runs the activity's own back handling instead of just finishing.
        activity.onBackPressed();
    }
}
