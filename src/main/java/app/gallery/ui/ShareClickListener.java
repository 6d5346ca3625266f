/*
 * Shares an album image by passing the string form of its iconUri, captured at bind time, with
 * this listener's context to the adapter's shared ShareUtils helper.
 */
package app.gallery.ui;

import android.content.Context;
import android.view.View;

import app.moreapps.model.AppInfo;

public class ShareClickListener implements View.OnClickListener {

    public final Context context;
    public final AppInfo album;
    public final AlbumAdapter.AlbumViewHolder holder;

    public ShareClickListener(AlbumAdapter.AlbumViewHolder holder, AppInfo album, final Context context){
        this.holder = holder;
        this.album = album;

       this.context = context;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.helper.shareImageFromPath( album.iconUri.toString(), context);
    }
}
