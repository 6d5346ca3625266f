/*
 * Callback handed to the photo pager adapter that keeps a reference to the album fragment.
 */
package app.album;

import app.gallery.ui.PhotoPagerAdapter;

public class AlbumAdapterListener implements PhotoPagerAdapter.PagerTapCallback {

    public final AlbumFragment fragment;

    public AlbumAdapterListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }
}
