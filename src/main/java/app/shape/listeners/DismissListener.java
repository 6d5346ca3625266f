/*
 * Click listener that only dismisses its dialog; the stored activity is kept but onClick never
 * uses it.
 */
package app.shape.listeners;

import android.support.v7.app.AlertDialog;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

public class DismissListener implements View.OnClickListener {

    public final ShapeBlurActivity activity;
    public final AlertDialog dialog;

    public DismissListener(ShapeBlurActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
