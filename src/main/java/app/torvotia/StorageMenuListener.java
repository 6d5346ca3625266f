/*
 * Shows the storage popup and switches the folder browser between internal storage and a removable
 * card. For the card, it lists "/storage" without hidden entries, plain files, "self" and
 * "emulated". It then opens the first remaining entry as rootPath and shows that folder's visible
 * subfolders. For internal storage, it sets rootPath to the external storage root and leaves
 * relisting to TorvoTiaActivity.refresh. A successful card switch and the internal choice both
 * record storageType, which ParentDirClickListener reads when going up.
 */
package app.torvotia;

import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;
import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;
import java.util.ArrayList;

public class StorageMenuListener implements View.OnClickListener {

    public final TorvoTiaActivity activity;

    public StorageMenuListener(final TorvoTiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        PopupMenu popupmenu = new PopupMenu(activity, view);
        popupmenu.getMenuInflater().inflate(R.menu.storage_path, popupmenu.getMenu());
        popupmenu.show();
        // Set after show, but it still receives the later item clicks.
        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_sdcard) {
                    // listFiles returns null if "/storage" cannot be read; that lists as empty.
                    activity.currentPath = "/storage";
                    activity.fileItems = new ArrayList<>();
                    File set[] = new File(activity.currentPath).listFiles();
                    if (set == null) set = new File[0];
                    activity.fileSorter.sortFiles(set);
                    for (int i = 0; i < set.length; i++) {
                        activity.currentItem = new FileEntry(set[i].getName(), set[i].getPath());
                        if (!(set[i].getName().startsWith(".") || set[i].isFile())) {
                            // Excluded so that neither entry can be picked as the card folder
                            // below.
                            if (set[i].getName().equals("self") || set[i].getName().equals("emulated")) {
                            } else {
                                activity.fileItems.add(activity.currentItem);
                            }
                        }
                    }
                    // Opens the first visible mount; with no card present the listing on screen
                    // stays as it was.
                    if (activity.fileItems.isEmpty()) {
                        // fileItems was already replaced by the empty list above, so it is
                        // restored from the adapter still on screen; rootPath and storageType are
                        // left unchanged too.
                        activity.fileItems = activity.adapter.items;
                        return true;
                    }
                    // Takes the first entry in fileSorter order; with entries "emulated", "self"
                    // and "card1", only "card1" remains and rootPath becomes "/storage/card1".
                    activity.rootPath = activity.fileItems.get(0).path;

                    // Starts at segment 1 to skip the empty segment before the leading "/".
                    activity.pathSegments = activity.rootPath.split("/");
                    activity.pathBuilder = new StringBuilder();
                    for (int j = 1; j < activity.pathSegments.length; j++) {
                        activity.pathBuilder.append(activity.pathSegments[j]
                                + "/");
                    }
                    activity.pathText.setText(activity.pathBuilder);
                    if (new File(activity.rootPath).isFile()) {
                        activity.folderList.setFocusableInTouchMode(false);
                    } else {
                        File[] fileSet = new File(activity.rootPath)
                                .listFiles();
                        if (fileSet == null) fileSet = new File[0];
                        activity.fileSorter.sortFiles(fileSet);
                        activity.fileItems = new ArrayList<>();
                        for (int k = 0; k < fileSet.length; k++) {
                            activity.currentItem = new FileEntry(
                                    fileSet[k].getName(), fileSet[k].getPath());
                            // Inside the card, only hidden entries and files are filtered; "self"
                            // and "emulated" matter only at "/storage".
                            if (!(fileSet[k].getName().startsWith(".") || fileSet[k].isFile())) {
                                activity.fileItems.add(activity.currentItem);
                            }
                        }
                        activity.adapter = new FileListAdapter(activity,
                                activity.fileItems);
                        activity.folderList.setAdapter(activity.adapter);
                    }
                    try {
                        // Rebuilds the same text from the unchanged rootPath, so pathText ends as
                        // already set above.
                        activity.pathSegments = activity.rootPath.split("/");
                        activity.pathBuilder = new StringBuilder();
                        for (int i = 1; i < activity.pathSegments.length; i++) {
                            activity.pathBuilder.append(activity.pathSegments[i]
                                    + "/");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.pathText.setText(activity.pathBuilder);
                    // Set only once the switch has gone through, so ParentDirClickListener then
                    // drops "self" and "emulated" when going up.
                    activity.storageType = "sdcard";
                } //Handle sdcard
                else if (id == R.id.menu_internal) {
                    // rootPath is reset first, so refresh shows the internal root in the path line.
                    activity.storageType = "internal";
                    activity.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    TorvoTiaActivity.refresh(activity);
                }

                return true;
            }
        });
    }
}
