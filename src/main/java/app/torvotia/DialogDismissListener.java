/*
 * Puts the new-folder button's rotation back to 0 whenever the dialog closes, whether through
 * create, cancel, back or a tap outside.
 */
package app.torvotia;

import android.content.DialogInterface;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final TorvoTiaActivity activity;

    public DialogDismissListener(final TorvoTiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public  void onDismiss(DialogInterface dialog) {
        activity.newFolderButton.setRotation(0);
    }
}
