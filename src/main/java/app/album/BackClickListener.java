/*
 * Click listener for the album viewer's back icon that forwards the click to the host activity's
 * back handling.
 */
package app.album;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final AlbumFragment fragment;

    public BackClickListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
