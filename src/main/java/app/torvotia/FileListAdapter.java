/*
 * Turns a list of FileEntry items into rows of the folder list. Each row shows the entry name with
 * an icon chosen by what is on disk at that path.
 */
package app.torvotia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy.
     */
    public ArrayList<FileEntry> items;

    public FileListAdapter(Context context, ArrayList<FileEntry> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The row id is simply the row position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; convertView is never reused.
        convertView = inflater.inflate(R.layout.single_raw, null);
        TextView filename = convertView.findViewById(R.id.fname);
        ImageView imageview = convertView.findViewById(R.id.imgview);

        File file = new File(items.get(position).path);

        filename.setText(items.get(position).name);

        // The disk is checked each time a row is built; a path that no longer exists gets neither
        // icon.
        if (file.isDirectory()) imageview.setImageResource(R.drawable.vec_folder);
        else if (file.isFile()) imageview.setImageResource(R.drawable.vac_back_select);
        return convertView;
    }
}
