package app.gallery.listener;

import android.content.DialogInterface;

import com.MelbeZa.BlurPhotoEditor.Activity.MyAlbumActivity;

/**
 * "cancel" of the multi-delete dialog: deletes nothing and ends the selection mode.
 */
public class CancelListener implements DialogInterface.OnClickListener {

    public final MyAlbumActivity activity;

    public CancelListener(MyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // actionMode is null once the selection mode has ended, so finish is called only on a live
        // one.
        if (activity.actionMode != null) {
            activity.actionMode.finish();
        }
    }
}
