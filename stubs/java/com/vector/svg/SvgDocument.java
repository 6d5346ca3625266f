/* Stand-in for the com.vector.svg document: draws an androidsvg document at its own size in user units
   (width/height, else the viewBox), so a 370-unit shape fills a canvas scaled to a 370-unit box. */
package com.vector.svg;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

public class SvgDocument {

    public final SVG svg;

    public SvgDocument(SVG svg) {
        this.svg = svg;
    }

    public void draw(Canvas canvas) {
        float width = svg.getDocumentWidth();
        float height = svg.getDocumentHeight();
        RectF viewBox = svg.getDocumentViewBox();
        if ((width <= 0 || height <= 0) && viewBox != null) {
            width = viewBox.width();
            height = viewBox.height();
        }
        if (width > 0 && height > 0) {
            svg.renderToCanvas(canvas, RenderOptions.create().viewPort(0, 0, width, height));
        } else {
            svg.renderToCanvas(canvas);
        }
    }
}
