package app.shape.listeners;

import a.b.j.a.g;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

/**
 * Cancels the shape on the activity, then dismisses the dialog.
 */
public class ShapeCancelListener implements View.OnClickListener {

    public final ShapeBlurActivity activity;
    public final g dialog;

    public ShapeCancelListener(ShapeBlurActivity activity, g dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Cancels before dismissing, so the dialog is still open while the shape is canceled.
        ShapeBlurActivity.cancelShape(activity);
        dialog.dismiss();
    }

}
