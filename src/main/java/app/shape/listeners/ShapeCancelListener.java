package app.shape.listeners;

import android.support.v7.app.AlertDialog;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

/**
 * "Gallery" of the add-photo dialog: picks a photo from the gallery, then dismisses the dialog.
 */
public class ShapeCancelListener implements View.OnClickListener {

    public final ShapeBlurActivity activity;
    public final AlertDialog dialog;

    public ShapeCancelListener(ShapeBlurActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Opens the gallery before dismissing, so the dialog is still open while it starts.
        ShapeBlurActivity.pickFromGallery(activity);
        dialog.dismiss();
    }

}
