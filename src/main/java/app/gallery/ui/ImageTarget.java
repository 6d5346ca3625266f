/*
 * Receives a loaded icon bitmap for one row of MoreAppsAdapter. It shows the bitmap if the holder
 * still displays that row. It then writes the bitmap as a PNG into the adapter's temp directory,
 * under the item's iconFileName, so later binds find the file there. MoreAppsAdapter creates one
 * of these only when that file does not exist yet.
 */
package app.gallery.ui;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageTarget extends c.c.a.r.g.f {

  public final MoreAppsAdapter adapter;
  public final MoreAppsAdapter.MoreAppHolder holder;
  public final int position;

public ImageTarget(MoreAppsAdapter adapter, MoreAppsAdapter.MoreAppHolder
        holder, int position){
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
    }



    @Override
    public void a(Object resource, c.c.a.r.h.b_2 transition) {
        // The resource is cast without a check, so the request must deliver a Bitmap.
        Bitmap b = (Bitmap) resource;
        // A holder bound to another row meanwhile keeps that row's icon; the file is still cached.
        if (holder.getAdapterPosition() == position) {
            holder.iconView.setImageBitmap(b);
        }
        File dir = adapter.fileHelper.getTempDirectory();
        File file = new File(dir, adapter.apps.get(position).iconFileName);
        try {
                // Any earlier copy is removed first, so the write starts from a new empty file.
                if(file.exists()){
                file.delete();
                }
                if (!file.exists()) {

                file.createNewFile();
                }
                FileOutputStream fos = null;

                fos = new FileOutputStream(file);

                b.compress(Bitmap.CompressFormat.PNG, 10, fos);

                fos.close();
                }catch(Exception e){
                e.printStackTrace();
                }
                }
}
