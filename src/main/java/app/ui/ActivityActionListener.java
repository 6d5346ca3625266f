/*
 * Dialog button that calls MainActivity.startCamera with the stored activity, then dismisses the
 * AlertDialog passed in at construction; the call comes before the dismissal.
 */
package app.ui;

import android.view.View;

import android.support.v7.app.AlertDialog;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;

public class ActivityActionListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public ActivityActionListener(final MainActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        MainActivity.startCamera(activity);
        dialog.dismiss();
    }
}
