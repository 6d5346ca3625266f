package app.shape.listeners;

import a.b.j.a.g;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

/**
 * Applies the shape on the activity, then dismisses the dialog.
 */
public class ShapeApplyListener implements View.OnClickListener {

    public final ShapeBlurActivity activity;
    public final g dialog;

    public ShapeApplyListener(ShapeBlurActivity activity, g dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Applies before dismissing, so the dialog is still open while the shape is applied.
        ShapeBlurActivity.applyShape(activity);
        dialog.dismiss();
    }

}
