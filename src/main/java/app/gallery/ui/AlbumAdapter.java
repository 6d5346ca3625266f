/*
 * Binds a list of saved images to RecyclerView rows. Each row shows a thumbnail, a text line, and
 * buttons to open, delete or share the image, or send it to one of two fixed apps. Each row's
 * image path is the string form of the item's iconUri, and its text comes from packageName. On
 * every bind the holder attaches new listener objects that capture the row's position or item.
 * Those listeners reach back through the holder's adapter field to the shared ShareUtils helper
 * and to the two callbacks, which are read only when a click happens.
 */
package app.gallery.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelbeZa.BlurPhotoEditor.R;

import app.callback.AlbumOpenCallback;
import app.callback.IndexedFileCallback;
import app.moreapps.model.AppInfo;
import app.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<AppInfo> albums;
    /**
     * Gets the row position and file only after the user confirms in DeleteClickListener's dialog.
     * It may be null, in which case confirming does nothing.
     */
    public IndexedFileCallback deleteCallback;
    /**
     * Gets the row position when a thumbnail is tapped. If it is null, taps do nothing.
     */
    public AlbumOpenCallback openCallback;

    /**
     * Built once from the adapter's context and shared by the share listeners, which use it for
     * the installed-app check and for sharing by path.
     */
    public ShareUtils helper;


    public AlbumAdapter(Context context, ArrayList<AppInfo> albums, IndexedFileCallback deleteCallback, AlbumOpenCallback
            openCallback) {
        this.context = context;
        this.albums = albums;
        this.helper = new ShareUtils(context);
        this.deleteCallback = deleteCallback;
        this.openCallback = openCallback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_raw_album_list, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int offsetPosition) {
        Log.d("*_*_*_", "onBindViewHolder: " + offsetPosition);
        // All five listeners are set again on each bind, replacing those from the row this holder
        // showed before, so a recycled holder does not keep an old position.
        AppInfo element = albums.get(offsetPosition);
        ((AlbumViewHolder) holder).loadAlbumImage(context, element);
        ((AlbumViewHolder) holder).openListener(offsetPosition);
        ((AlbumViewHolder) holder).deleteListener(offsetPosition);
        ((AlbumViewHolder) holder).shareListener(element, context);
        ((AlbumViewHolder) holder).whatsappListener(offsetPosition);
        ((AlbumViewHolder) holder).instagramListener(offsetPosition);


    }

    @Override
    public int getItemCount() {
        // There is no null check, so albums must be non-null from construction on.
        return albums.size();
    }

  public class AlbumViewHolder extends RecyclerView.ViewHolder {
        // enclosing adapter, read by the click listeners
        final AlbumAdapter adapter = AlbumAdapter.this;
        public ImageView thumbnail;
        public ImageView shareButton;
        public ImageView deleteButton;
        public ImageView whatsappButton;
        public ImageView instagramButton;
        public TextView dateText;
        public AlbumViewHolder(final View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_my_album_image);
            dateText = itemView.findViewById(R.id.date);
            shareButton = itemView.findViewById(R.id.iv_share);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            whatsappButton = itemView.findViewById(R.id.iv_whatsapp);
            instagramButton = itemView.findViewById(R.id.iv_instagram);
        }

        void loadAlbumImage(Context context, AppInfo album) {
            // The string form of iconUri is used directly as a filesystem path.
            File imgFile = new File(album.iconUri.toString());
            c.c.a.j
                    requestManager = c.c.a.c_2.d(context);
            c.c.a.i
                    requestBuilder = requestManager.c();
            requestBuilder.h_3 = imgFile;
            requestBuilder.j_2 = true;
            requestBuilder.a(thumbnail);
            dateText.setText(album.packageName);
        }

        void openListener(final int position) {
            thumbnail.setOnClickListener(new OpenAlbumListener(this, position));
        }

        void deleteListener(final  int position) {
            // The file is resolved at bind time, so the delete callback gets the file this row
            // showed when it was bound, together with that position.
            File imgFile = new File(albums.get(position).iconUri.toString());
            deleteButton.setOnClickListener(
                    new DeleteClickListener(this, context, position, imgFile));
        }

        public void shareListener(final AppInfo album,final Context context) {
         shareButton.setOnClickListener(new ShareClickListener(this, album, context));
        }


        public void instagramListener(final int position) {
            // Both app-share buttons get the file resolved at bind time. Whether the target app is
            // installed is checked only on click.
            File imgFile = new File(albums.get(position).iconUri.toString());
            instagramButton.setOnClickListener(new InstagramShareListener(this, context, imgFile));
         
        }

        public void whatsappListener(final int position) {
            File imgFile = new File(albums.get(position).iconUri.toString());
            whatsappButton.setOnClickListener(new WhatsappShareListener(this, context, imgFile));
          
        }


    }
}
