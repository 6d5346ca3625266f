package app.gallery.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.MelbeZa.BlurPhotoEditor.Activity.MyAlbumActivity;

import app.gallery.ui.SelectionAdapter;

/**
 * Animates a grid cell whose selection changed: the check mark of a newly selected photo fades in.
 */
public class AlbumItemAnimator extends RecyclerView.ItemAnimator {

    public final MyAlbumActivity activity;

    public AlbumItemAnimator(MyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SelectionAdapter.SelectionChildHolder)) {
            return false;
        }
        View checkView = ((SelectionAdapter.SelectionChildHolder) holder).checkView;
        // The bound cell already shows or hides the check mark; only a shown one is animated
        if (checkView.getVisibility() != View.VISIBLE) {
            return false;
        }
        checkView.setAlpha(0f);
        checkView.animate().alpha(1f).setDuration(activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return true;
    }
}
