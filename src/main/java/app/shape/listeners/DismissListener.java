package app.shape.listeners;

import a.b.j.a.g;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

/**
 * Only closes the dialog; the stored activity is not used in the click.
 */
public class DismissListener implements View.OnClickListener {

    public final ShapeBlurActivity activity;
    public final g dialog;

    public DismissListener(ShapeBlurActivity activity, g dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
