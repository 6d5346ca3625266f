/*
 * View click handler that dismisses the AlertDialog passed in at construction and does nothing
 * else, whichever view was clicked.
 */
package app.ui;

import android.view.View;

import android.support.v7.app.AlertDialog;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;

public class DismissOnlyListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public DismissOnlyListener(final MainActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
