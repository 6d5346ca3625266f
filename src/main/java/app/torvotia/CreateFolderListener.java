/*
 * Handles the create button of the new-folder dialog by reading the typed name and making that
 * folder inside the activity's rootPath, with a toast for each outcome. Afterwards it relists
 * rootPath, keeps only visible subfolders and installs a fresh FileListAdapter so the new folder
 * appears. It writes newFolderName, fileItems and adapter directly on the shared activity.
 */
package app.torvotia;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;

import java.io.File;
import java.util.ArrayList;

public class CreateFolderListener implements DialogInterface.OnClickListener {

    public final TorvoTiaActivity activity;
    public final EditText input;

    public CreateFolderListener(final TorvoTiaActivity activity, final EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Undoes the 135-degree rotation that NewFolderClickListener set when the dialog opened.
        activity.newFolderButton.setRotation(0);
        activity.newFolderName = input.getText().toString();
        String parentPath = activity.rootPath;
        String newFolderPath = parentPath + "/" + activity.newFolderName;

        // An empty name only shows a toast; the listing on screen is left unchanged.
        if (activity.newFolderName.equals("")) {
            Toast.makeText(activity, "Enter Folder name", Toast.LENGTH_SHORT).show();
        } else {
            File folderDIR = new File(newFolderPath);
            if (!folderDIR.exists()) {
                try {
                    // mkdir makes a single level, so a name such as "a/b" fails with "Not
                    // Created." when folder "a" does not exist.
                    boolean wasSuccess = folderDIR.mkdir();
                    if (wasSuccess) {
                        Toast.makeText(activity, activity.newFolderName + " : is Created. ",
                                Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(activity, "Not Created.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else Toast.makeText(activity, "Folder is already exist", Toast.LENGTH_SHORT).show();

            // Relisting runs whether creation succeeded, failed or found the folder already there;
            // a null listing is treated as empty.
            File fileSet[] = new File(parentPath).listFiles();
            if (fileSet == null) fileSet = new File[0];
            activity.fileItems = new ArrayList<>();
            activity.fileSorter.sortFiles(fileSet);
            for (int k = 0; k < fileSet.length; k++) {
                FileEntry tempItem = new FileEntry(fileSet[k].getName(), fileSet[k].getPath());
                // Hidden entries, whose names start with ".", and plain files are skipped, so only
                // visible folders are listed.
                if (!(fileSet[k].getName().startsWith(".") || fileSet[k].isFile())) {
                    activity.fileItems.add(tempItem);
                }

            }
            activity.adapter = new FileListAdapter(activity,
                    activity.fileItems);
            activity.folderList.setAdapter(activity.adapter);
        }
    }
}
