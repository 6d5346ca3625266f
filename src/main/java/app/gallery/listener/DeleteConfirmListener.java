package app.gallery.listener;

import android.content.DialogInterface;

import com.MelbeZa.BlurPhotoEditor.Activity.MyAlbumActivity;

import java.io.File;
import java.util.ArrayList;

import app.moreapps.model.AppInfo;

/**
 * "delete" of the multi-delete dialog: deletes the selected photo files, ends the selection mode
 * and shows the album again without them.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final MyAlbumActivity activity;
    public final ArrayList<AppInfo> photos;

    public DeleteConfirmListener(MyAlbumActivity activity, ArrayList<AppInfo> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // iconUri holds the plain file path (MyAlbumActivity.loadImages)
        for (AppInfo photo : photos) {
            // A file that stays on disk is simply listed again by the reload below.
            new File(photo.iconUri.toString()).delete();
        }
        // Reloads after all deletions, so the list is built from what remains on disk.
        activity.loadImages();
        activity.showGridView();
        // Ended last. actionMode is null when the mode has already closed.
        if (activity.actionMode != null) {
            activity.actionMode.finish();
        }
    }
}
