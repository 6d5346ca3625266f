/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, whatever the
 * button id.
 */
package app.ui;

import android.content.DialogInterface;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public DismissClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
