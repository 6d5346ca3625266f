package app.gallery.listener;

import android.support.v7.widget.RecyclerView;

import com.MelbeZa.BlurPhotoEditor.Activity.MyAlbumActivity;

/**
 * The album grid's item animator: a cell whose selection changed is shown as bound, without animation.
 */
public class AlbumItemAnimator extends RecyclerView.ItemAnimator {

    public AlbumItemAnimator(MyAlbumActivity activity) {
    }
}
