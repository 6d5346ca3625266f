/*
 * Opens the new-folder dialog and rotates the new-folder button. It fills the name field with the
 * first free default name under rootPath. The create button goes to CreateFolderListener and any
 * dismissal to DialogDismissListener, and both turn the button back.
 */
package app.torvotia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import android.support.v7.app.AlertDialog;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;
import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;

public class NewFolderClickListener implements View.OnClickListener {

    public final TorvoTiaActivity activity;

    public NewFolderClickListener(final TorvoTiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shows the dialog as open; CreateFolderListener or DialogDismissListener sets the
        // rotation back to 0.
        activity.newFolderButton.setRotation(135);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = activity.getLayoutInflater().inflate(
                R.layout.new_folder_dialog, null);
        builder.setView(view);
        final EditText input = view.findViewById(R.id.et_addName);
        String fileName = "New Folder";
        // first free name among "New Folder", "New Folder1" ... "New Folder99"
        for (int p = 0; p < 100; p++) {
            String testFileName = activity.rootPath + "/" + fileName
                    + ((p == 0) ? "" : p);
            if (!new File(testFileName).exists()) {
                // If "New Folder" and "New Folder1" exist, p = 2 is the first free number and the
                // field shows "New Folder2"; if all 100 names exist, plain "New Folder" is
                // offered.
                fileName += ((p == 0) ? "" : p);
                break;
            }
        }
        input.setText(fileName);
        DialogInterface.OnClickListener listener
                = new CreateFolderListener(activity, input);
        // The negative button has no handler, so it only closes the dialog.
        builder.setPositiveButton("create", listener);
        builder.setNegativeButton("cancel", null);
        Dialog dialog = builder.create();
        dialog.show();
        // Set after show, but it still fires on the later dismissal.
        dialog.setOnDismissListener(new DialogDismissListener(activity));
    }
}
