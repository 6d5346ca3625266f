/*
 * Opens the tapped entry of the folder list by making its path the activity's rootPath and showing
 * that path in pathText. For a folder, it then replaces the list with that folder's visible
 * subfolders in fileSorter order.
 */
package app.torvotia;

import android.view.View;
import android.widget.AdapterView;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;

import java.io.File;
import java.util.ArrayList;

public class DirectoryItemClickListener implements AdapterView.OnItemClickListener {

    public final TorvoTiaActivity activity;

    public DirectoryItemClickListener(final TorvoTiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        String path = activity.fileItems.get(position).path;
        activity.rootPath = path;
        // Segment 0 is the empty string before the leading "/", so the loop starts at 1;
        // "/storage/emulated/0" is shown as "storage/emulated/0/".
        activity.pathSegments = activity.rootPath.split("/");
        activity.pathBuilder = new StringBuilder();
        for (int i = 1; i < activity.pathSegments.length; i++) {
            activity.pathBuilder.append(activity.pathSegments[i] + "/");
        }
        activity.pathText.setText(activity.pathBuilder);
        if (new File(activity.rootPath).isFile()) {
            // For a file the current listing stays as it is; only touch-mode focus is turned off.
            activity.folderList.setFocusableInTouchMode(false);
        } else {
            // Sorted like the other listings; an unreadable or vanished folder lists as empty.
            File set[] = new File(path).listFiles();
            if (set == null) set = new File[0];
            activity.fileSorter.sortFiles(set);
            activity.fileItems = new ArrayList<>();
            for (int i = 0; i < set.length; i++) {
                activity.currentItem = new FileEntry(set[i].getName(), set[i].getPath());
                // Hidden entries and plain files are skipped, the same filter used when creating a
                // folder.
                if (!(set[i].getName().startsWith(".") || set[i].isFile())) {
                    activity.fileItems.add(activity.currentItem);
                }
            }
            activity.adapter = new FileListAdapter(activity,
                    activity.fileItems);
            activity.folderList.setAdapter(activity.adapter);
        }
    }
}
