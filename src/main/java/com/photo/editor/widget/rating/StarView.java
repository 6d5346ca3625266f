package com.photo.editor.widget.rating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * One star of a rating bar: grey when empty, amber for the filled part. Its tag is its 1-based
 * position in the bar.
 */
public class StarView extends View {

    public static final int EMPTY_COLOR = 0xFFBDBDBD;
    public static final int FILLED_COLOR = 0xFFFFB300;

    public float fill;
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public StarView(Context context, int position) {
        super(context);
        setTag(position);
        emptyPaint.setColor(EMPTY_COLOR);
        filledPaint.setColor(FILLED_COLOR);
    }

    /**
     * Fills the star from the left; 1 is full, 0 empty, a value between fills that share.
     */
    public void setFill(float fill) {
        // Clamped, so callers may pass the rating minus the preceding stars directly, even below 0
        // or above 1.
        this.fill = Math.max(0f, Math.min(1f, fill));
        invalidate();
    }

    public void reset() {
        setFill(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Half the shorter side keeps the star inside the view, e.g. an 80 px square gives radii
        // of 40 and 16.
        float outer = Math.min(w, h) / 2f;
        float inner = outer * 0.4f;
        path.reset();
        // Ten corners, alternating outer and inner, starting at the top point.
        for (int i = 0; i < 10; i++) {
            // The corners are 36 degrees apart, starting at -90 degrees, the top.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? outer : inner;
            float x = w / 2f + (float) (r * Math.cos(angle));
            float y = h / 2f + (float) (r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, emptyPaint);
        if (fill > 0f) {
            canvas.save();
            // Only the left share is painted amber, e.g. fill 0.5 on 80 px covers the left 40 px;
            // restore then drops the clip.
            canvas.clipRect(0, 0, w * fill, h);
            canvas.drawPath(path, filledPaint);
            canvas.restore();
        }
    }
}
