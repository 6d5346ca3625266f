package app.callback;

/**
 * Callback that opens the saved photo at this position of the album list.
 */
public interface AlbumOpenCallback {

    /**
     * Called with the tapped item's position in the album list.
     */
    void openAlbum(int position);
}
