package app.shape.listeners;

import android.support.v7.app.AlertDialog;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

/**
 * "Camera" of the add-photo dialog: takes a new photo with the camera, then dismisses the dialog.
 */
public class ShapeApplyListener implements View.OnClickListener {

    public final ShapeBlurActivity activity;
    public final AlertDialog dialog;

    public ShapeApplyListener(ShapeBlurActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Starts the camera before dismissing, so the dialog is still open while it starts.
        ShapeBlurActivity.startCamera(activity);
        dialog.dismiss();
    }

}
