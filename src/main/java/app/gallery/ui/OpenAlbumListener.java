/*
 * Forwards a thumbnail tap to the album adapter's open callback, with the position captured at
 * bind time. If the callback is null at tap time, the tap does nothing.
 */
package app.gallery.ui;

import android.view.View;

import app.callback.AlbumOpenCallback;

public class OpenAlbumListener implements View.OnClickListener{

    public final AlbumAdapter.AlbumViewHolder holder;
    public final int position;

    public OpenAlbumListener(AlbumAdapter.AlbumViewHolder holder, int position){
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlbumOpenCallback listener = holder.adapter.openCallback;
        if(listener != null){
            listener.openAlbum(position);
        }
    }
}
