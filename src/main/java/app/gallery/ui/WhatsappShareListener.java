/*
 * Sends one album image straight to a single app named by its package. When the helper reports
 * that app installed, the file becomes a FileProvider content URI inside an ACTION_SEND intent
 * pinned to that package and shown through a chooser. Otherwise a short toast asks the user to
 * install it first.
 */
package app.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class WhatsappShareListener implements View.OnClickListener {

    public final Context context;
    public final File file;
    public final AlbumAdapter.AlbumViewHolder holder;

    public WhatsappShareListener(AlbumAdapter.AlbumViewHolder holder, Context context, File file){
        this.holder = holder;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onClick(View v) {

            String type = "image/*";
                String app = "com.whatsapp";
                // Installation is checked at click time through the helper the adapter shares.
                if (holder.adapter.helper.isPackageInstalled(app, context)) {

                        // The authority has to match a manifest provider whose paths cover this
                        // file, or getUriForFile throws IllegalArgumentException.
                        Uri myBitmapUri = FileProvider.getUriForFile(context,"com.MelbeZa.BlurPhotoEditor.provider",
                                file);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        // Pinning the package limits the chooser to that one app.
                        share.setPackage(app);
                        share.putExtra(Intent.EXTRA_STREAM, myBitmapUri);
                        share.setType(type);

                        // the receiving app will need read permission
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser keeps the intent's flags, so the receiving app gets read
                        // access to this one URI.
                        context.startActivity(Intent.createChooser(share, "Share image File"));
                } else {
                    Toast.makeText(context, "Please Install Whatsapp first", Toast.LENGTH_SHORT).show();
                }
        }

}
