/*
 * Custom View that draws a circular brush preview centred in its own bounds. The radius comes from
 * TouchImageView.baseBrushSize and shapeRadiusRatio. Each draw rebuilds the circle in the
 * PaintSet's path, strokes it, and fills it as well when filled is true. The view grows its
 * RelativeLayout params to fit large circles.
 */
package com.MelbeZa.BlurPhotoEditor.BlurView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.PaintSet;

public class BrushView extends View {
    public PaintSet brushShape;
    public boolean filled = true;

    public float shapeRadiusRatio;

    public BrushView(Context context, AttributeSet attrs , int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initBrush();
    }

    public BrushView(Context context) {
    super(context);
    initBrush();
    }

    public BrushView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initBrush();
  }

    /**
     * Every constructor calls this, so brushShape exists before onDraw.
     */
    public void initBrush() {
        brushShape = new PaintSet();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Skips drawing until layout has given the view a size.
        if (width == 0 || height == 0) {
            return;
        }

        float centerX = width / 2.0F;
        float centerY = height / 2.0F;
        // The radius is half of baseBrushSize scaled by the ratio. For example, baseBrushSize=400
        // and ratio 0.5 give radius 100.
        float _radius = (TouchImageView.baseBrushSize * shapeRadiusRatio) / 2F;

        // The cast truncates the radius before it is doubled. For example, radius 100.7 gives 200.
        int _size = (int) _radius * 2;
        int _fixPadding = 40;

        // For example, radius 100 gives size 200, so the view becomes 240 by 240 (200 plus padding
        // 40). Radius 75 gives 150 and leaves the layout unchanged. The cast requires a
        // RelativeLayout parent.
        if (_size > 150) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.height = (int) (2.0F * _radius) + _fixPadding;
            layoutParams.width = (int) (2.0F * _radius) + _fixPadding;
            layoutParams.alignWithParent = true;
            setLayoutParams(layoutParams);
        }

        // Resetting stops circles from earlier draws building up in the shared path.
        this.brushShape.path.reset();
        this.brushShape.path.addCircle(centerX, centerY, _radius, Path.Direction.CCW);

        Path path = this.brushShape.path;
        Paint paint = this.brushShape.strokePaint;
        canvas.drawPath(path, paint);

        if (filled) {
            paint = brushShape.fillPaint;
            canvas.drawPath(path, paint);
        }
    }

    public void setShapeOpacity(float value) {
    }

    /**
     * Only stores the ratio; the new radius appears on the next onDraw.
     */
    public void setShapeRadiusRatio(float value) {
        this.shapeRadiusRatio = value;
    }
}
