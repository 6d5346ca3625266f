/*
 * Sends one album image to a single app chosen by package name. If that app is installed, the file
 * is wrapped in a content URI from the app's FileProvider, and a chooser is started for an
 * ACTION_SEND intent limited to that package. Otherwise a short toast asks the user to install it.
 */
package app.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class InstagramShareListener implements View.OnClickListener {

    public final Context context;
    public final File file;
    public final AlbumAdapter.AlbumViewHolder holder;

    public InstagramShareListener(AlbumAdapter.AlbumViewHolder holder, Context context, File file){
        this.holder = holder;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onClick(View v) {

            String type = "image/*";
                String app = "com.instagram.android";
                // The installed check goes through the adapter's shared ShareUtils helper.
                if (holder.adapter.helper.isPackageInstalled(app, context)) {

                        // The authority must match a provider declared in the manifest, and the
                        // file must lie under a path that provider exposes, or getUriForFile
                        // throws IllegalArgumentException.
                        Uri myBitmapUri = FileProvider.getUriForFile(context,"com.MelbeZa.BlurPhotoEditor.provider",
                                file);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        // With the package set, the chooser offers only that app.
                        share.setPackage(app);
                        share.putExtra(Intent.EXTRA_STREAM, myBitmapUri);
                        share.setType(type);

                        // the receiving app will need read permission
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(share, "Share image File"));
                } else {
                    Toast.makeText(context, "Please Install Instagram first", Toast.LENGTH_SHORT).show();
                }

        }

}
