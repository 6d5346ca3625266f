package app.ui;

import android.view.View;
import android.widget.SeekBar;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;

/**
 * Brush-size bar: progress / 100 is the brush ratio of the preview circle and of the stroke. The
 * preview shows only while the bar is dragged.
 */
public class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public BrushSizeListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // For example, progress 35 gives 0.35. The bar's maximum sets the largest ratio.
        float ratio = progress / 100.0F;
        activity.brushView.setShapeRadiusRatio(ratio);
        // Redrawn at once so the preview circle follows the drag.
        activity.brushView.invalidate();
        MainActivity.touchImageView.brushRatio = ratio;
        // The stroke uses the same ratio as the preview circle.
        MainActivity.touchImageView.refreshDrawing();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        activity.brushView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // INVISIBLE keeps the layout space, so nothing shifts when the preview hides.
        activity.brushView.setVisibility(View.INVISIBLE);
    }
}
