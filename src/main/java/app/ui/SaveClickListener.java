package app.ui;

import android.content.DialogInterface;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;

/**
 * "Yes" of the save confirmation: closes the dialog and saves the edited photo.
 */
public class SaveClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public SaveClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Dismissed before saving, so the dialog is gone while saveImage runs.
        dialog.dismiss();
        activity.saveImage();
    }
}
