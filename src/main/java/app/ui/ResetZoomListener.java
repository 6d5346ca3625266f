/*
 * Dialog choice that calls resetState on the activity, then resets the static touchImageView's
 * matrix and sets its scaleFactor to 1.0. It runs applyScale, updateMatrix and refreshDrawing in
 * that order; which item was chosen is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;

public class ResetZoomListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ResetZoomListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int item) {
        activity.resetState();
        MainActivity.touchImageView.resetMatrix();
        MainActivity.touchImageView.scaleFactor = 1.0F;
        MainActivity.touchImageView.applyScale();
        MainActivity.touchImageView.updateMatrix();
        MainActivity.touchImageView.refreshDrawing();
    }
}
