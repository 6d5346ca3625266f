/*
 * Asks the user to confirm deleting one album image. On confirmation, it passes the bound position
 * and file to the adapter's delete callback. No file is removed here; the deletion is left to the
 * callback.
 */
package app.gallery.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;

import app.callback.IndexedFileCallback;

public class DeleteClickListener implements View.OnClickListener{

    public final Context context;
    public final int position;
    public final File file;
    public final AlbumAdapter.AlbumViewHolder holder;

    public DeleteClickListener(AlbumAdapter.AlbumViewHolder holder, Context context, final int position, final File file){
        this.holder = holder;
        this.context = context;
        this.position = position;
        this.file = file;

    }

    @Override
    public void onClick(View v) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.delete_confirmation));
        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback is read when the button is pressed, not when this listener was
                // made, so a callback set on the adapter later is still used. If none is set,
                // confirming does nothing.
                IndexedFileCallback listener = holder.adapter.deleteCallback;
                if(listener != null){
                    listener.onFile(position,  file);
                }
            }
        });
        // With a null listener, the cancel button just dismisses the dialog.
        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }


}
