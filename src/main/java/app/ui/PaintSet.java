/*
 * Holds a path together with two paints that share an 8-pixel stroke width: a black outline paint
 * and a gray fill paint.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class PaintSet {

    public Path path;
    public Paint strokePaint = new Paint();
    public Paint fillPaint;

    public PaintSet() {

        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStrokeWidth(8.0F);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.GRAY);
        this.fillPaint.setStrokeWidth(8.0F);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.path = new Path();
    }
}
