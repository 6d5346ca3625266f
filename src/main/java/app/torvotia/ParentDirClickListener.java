/*
 * Moves the folder browser up one level from rootPath: it derives lastPath, shows it in pathText
 * and relists it without hidden entries or plain files. Unless storageType is "internal", the
 * entries "self" and "emulated" are dropped as well. When lastPath is empty, as it is above
 * "/storage", the click closes the browser through onBackPressed.
 */
package app.torvotia;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;

import java.io.File;
import java.util.ArrayList;

public class ParentDirClickListener implements View.OnClickListener {

    public final TorvoTiaActivity activity;

    public ParentDirClickListener(final TorvoTiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        try {
            // Cuts at the last "/": "/storage/emulated/0" gives "/storage/emulated", and
            // "/storage" gives "", which leads to onBackPressed below.
            activity.lastPath = activity.rootPath.substring(0,
                    activity.rootPath.lastIndexOf("/"));
            activity.pathSegments = activity.lastPath.split("/");
            activity.pathBuilder = new StringBuilder();
            for (int j = 1; j < activity.pathSegments.length; j++) {
                activity.pathBuilder.append(activity.pathSegments[j]
                        + "/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pathText is updated before the listing is tried, so it changes even if listing fails.
        activity.pathText.setText(activity.pathBuilder);
        if (activity.lastPath.contains("/")) {
            try {
                File fileSet[] = new File(activity.lastPath)
                        .listFiles();
                activity.fileItems = new ArrayList<FileEntry>();
                // If listFiles returned null, an exception reaches the catch below, rootPath stays
                // unchanged and the click falls through to onBackPressed.
                activity.fileSorter.sortFiles(fileSet);
                for (int k = 0; k < fileSet.length; k++) {
                    activity.currentItem = new FileEntry(
                            fileSet[k].getName(), fileSet[k].getPath());
                    if (activity.storageType.equals("internal")) {
                        if (!(fileSet[k].getName().startsWith(".") || fileSet[k].isFile()))
                            activity.fileItems.add(activity.currentItem);
                    } else {
                        if (fileSet[k].getName().startsWith(".") || fileSet[k].isFile()) {
                        } else {
                            // Matches the filter StorageMenuListener uses on "/storage", so going
                            // back up from a card does not offer these two entries.
                            if (fileSet[k].getName().equals("self") || fileSet[k].getName().equals("emulated")) {
                            } else
                                activity.fileItems.add(activity.currentItem);
                        }
                    }
                }
                activity.adapter = new FileListAdapter(activity, activity.fileItems);
                activity.folderList.setAdapter(activity.adapter);
                // rootPath moves up only after the new listing has been installed.
                activity.rootPath = activity.lastPath;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!activity.lastPath.equals("")) {
            // A non-empty lastPath with no "/" left changes nothing more.
            return;
        }
        activity.onBackPressed();
    }
}
