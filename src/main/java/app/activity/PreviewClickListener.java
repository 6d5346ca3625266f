package app.activity;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.Activity.ShareActivity;

/**
 * Tap on the share screen's preview: plays the preview's zoom-in animation again.
 */
public class PreviewClickListener implements View.OnClickListener {

    public final ShareActivity activity;

    public PreviewClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Restarts the animation on every tap, even while one is still running.
        activity.previewImage.startAnimation(activity.zoomInAnimation);
    }
}
