package com.MelbeZa.BlurPhotoEditor.BlurView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the blurred photo of the blur editor. One finger paints the sharp photo back along the
 * stroke, two fingers zoom and move the image. Strokes are drawn at full bitmap resolution into
 * resultBitmap, which is also the bitmap on screen.
 */
public class TouchImageView extends ImageView {

    // Base brush size in view pixels: the brush diameter is this times the brush ratio.
    public static int baseBrushSize = 400;
    /**
     * onScale keeps scaleFactor between 1 and this value.
     */
    public static final float MAX_ZOOM = 8.0F;

    /**
     * sourceBitmap feeds the stroke shader. resultBitmap starts as a copy of blurredBitmap and
     * takes the strokes, so blurredBitmap itself is never painted on.
     */
    public Bitmap sourceBitmap, blurredBitmap, resultBitmap;
    public Canvas resultCanvas;
    public Paint strokePaint;
    public Matrix matrix = new Matrix();
    /**
     * Filled by updateMatrix and read by toBitmap, so touch mapping follows the last matrix handed
     * to the view.
     */
    public float[] matrixValues = new float[9];
    // Zoom over the fitted size (1 = whole photo fits the view).
    public float scaleFactor = 1.0F;
    /**
     * The fit scale times scaleFactor. It stays 0 until both a photo and a view size exist, and
     * the drawing and touch code skip work while it is 0.
     */
    public float displayScale;
    // Shift of the image centre from the view centre, in view pixels.
    public float offsetX, offsetY;
    public float brushRatio = 0.4F;
    public ScaleGestureDetector scaleDetector;
    /**
     * drawing is true only during a one-finger stroke. moved records whether that stroke has left
     * its down point.
     */
    public boolean drawing = false;
    public boolean moved = false;
    /**
     * lastPoint is in bitmap pixels, lastFocus in view pixels. lastFocus is null until the first
     * two-finger move of a gesture.
     */
    public PointF lastPoint;
    public PointF lastFocus;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * baseBrushSize is static, so every new view overwrites it. For example, a 1080 x 1920 screen
     * gives 540.
     */
    public final void init(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The widest brush is half the short side of the screen.
        baseBrushSize = Math.min(width, height) / 2;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // A double tap followed by a drag must paint, not zoom.
        scaleDetector.setQuickScaleEnabled(false);
        // The round cap makes drawPoint paint a round dab. The shader reads the sharp photo at the
        // same bitmap coordinates the stroke covers.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchListener());
    }

    /**
     * Takes a new photo and its blurred copy; the view starts fully blurred at scale 1.
     */
    public void setPhoto(Bitmap sharp, Bitmap blurred) {
        sourceBitmap = sharp;
        blurredBitmap = blurred;
        resultBitmap = blurred.copy(Bitmap.Config.ARGB_8888, true);
        // No density scaling: one drawable pixel is one bitmap pixel, as the matrix assumes.
        resultBitmap.setDensity(Bitmap.DENSITY_NONE);
        resultCanvas = new Canvas(resultBitmap);
        // CLAMP repeats edge pixels for any part of a stroke that reaches past the photo.
        strokePaint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        setImageBitmap(resultBitmap);
        resetMatrix();
        scaleFactor = 1.0F;
        applyScale();
        updateMatrix();
        refreshDrawing();
    }

    public void resetMatrix() {
        matrix.reset();
        offsetX = 0.0F;
        offsetY = 0.0F;
    }

    /**
     * Sets the matrix scale: the fit-to-view scale times scaleFactor.
     */
    public void applyScale() {
        if (resultBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 1080 x 1500 view and a 2160 x 2000 photo give min(0.5, 0.75) = 0.5, so
        // the whole photo fits.
        float fitScale = Math.min((float) getWidth() / resultBitmap.getWidth(), (float) getHeight() / resultBitmap.getHeight());
        displayScale = fitScale * scaleFactor;
        matrix.setScale(displayScale, displayScale);
    }

    /**
     * Keeps the image over the view, centres it plus the offset and hands the matrix to the view.
     */
    public void updateMatrix() {
        // The offsets are clamped for the current scale before the translation is built from them.
        if (resultBitmap == null || displayScale == 0.0F) {
            return;
        }
        float scaledWidth = resultBitmap.getWidth() * displayScale;
        float scaledHeight = resultBitmap.getHeight() * displayScale;
        offsetX = clampOffset(offsetX, getWidth(), scaledWidth);
        offsetY = clampOffset(offsetY, getHeight(), scaledHeight);
        matrix.setScale(displayScale, displayScale);
        // For example, a view 1000 wide with the image scaled to 800 clamps the offset to 0, which
        // gives a translation of 100.
        matrix.postTranslate((getWidth() - scaledWidth) / 2.0F + offsetX, (getHeight() - scaledHeight) / 2.0F + offsetY);
        setImageMatrix(matrix);
        matrix.getValues(matrixValues);
    }

    /**
     * An image smaller than the view stays centred; a larger one may move until its edge meets
     * the view edge. E.g. view 100, image 160: the offset stays within -30..30.
     */
    public float clampOffset(float offset, float bound, float scaledSize) {
        if (scaledSize <= bound) {
            return 0.0F;
        }
        float limit = (scaledSize - bound) / 2.0F;
        return Math.max(-limit, Math.min(limit, offset));
    }

    /**
     * The stroke is brushRatio * baseBrushSize view pixels wide, the size BrushView shows, so in
     * bitmap pixels it gets thinner as the zoom grows.
     */
    public void refreshDrawing() {
        if (displayScale != 0.0F) {
            // For example, base 540, ratio 0.4 and displayScale 0.5 give 216 / 0.5 = 432 bitmap
            // pixels.
            strokePaint.setStrokeWidth((baseBrushSize * brushRatio) / displayScale);
        }
        invalidate();
    }

    /**
     * Maps a view point to bitmap pixels through the current matrix.
     */
    public PointF toBitmap(float x, float y) {
        // For example, a translation of 100 and a scale of 0.5 map view x 300 to bitmap x 400.
        return new PointF((x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X], (y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout lands here and gives displayScale its first non-zero value.
        applyScale();
        updateMatrix();
        refreshDrawing();
    }

    public class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches are consumed but ignored until a photo is shown at a known size.
            if (resultBitmap == null || displayScale == 0.0F) {
                return true;
            }
            // The detector sees every event so that a pinch is recognised even when it starts as a
            // stroke.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    drawing = true;
                    moved = false;
                    lastPoint = toBitmap(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // A second finger ends the stroke for the rest of the gesture; the focus is
                    // taken again because it jumps when a finger comes or goes.
                    drawing = false;
                    lastFocus = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // After a second finger, drawing stays false, so going back to one finger does
                    // not paint until a new down.
                    if (event.getPointerCount() == 1 && drawing) {
                        PointF point = toBitmap(event.getX(), event.getY());
                        // Drawn in bitmap pixels on the canvas of the on-screen bitmap, so
                        // invalidate is enough to show the stroke.
                        resultCanvas.drawLine(lastPoint.x, lastPoint.y, point.x, point.y, strokePaint);
                        lastPoint = point;
                        moved = true;
                        invalidate();
                    } else if (event.getPointerCount() > 1) {
                        PointF focus = focusOf(event);
                        if (lastFocus != null) {
                            // The pan may overshoot here; updateMatrix clamps it.
                            offsetX += focus.x - lastFocus.x;
                            offsetY += focus.y - lastFocus.y;
                            updateMatrix();
                            invalidate();
                        }
                        lastFocus = focus;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap without a move paints one round dab.
                    if (drawing && !moved) {
                        resultCanvas.drawPoint(lastPoint.x, lastPoint.y, strokePaint);
                        invalidate();
                    }
                    drawing = false;
                    lastFocus = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    drawing = false;
                    lastFocus = null;
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * The mean of all pointers. For example, (0, 0) and (100, 50) give (50, 25).
     */
    public PointF focusOf(MotionEvent event) {
        float x = 0.0F;
        float y = 0.0F;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        return new PointF(x / count, y / count);
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newFactor = Math.max(1.0F, Math.min(MAX_ZOOM, scaleFactor * detector.getScaleFactor()));
            // When the zoom is held at 1 or MAX_ZOOM, change is 1 and the offsets do not move.
            float change = newFactor / scaleFactor;
            // The image point under the fingers' focus stays under it.
            float focusX = detector.getFocusX() - getWidth() / 2.0F;
            float focusY = detector.getFocusY() - getHeight() / 2.0F;
            offsetX = focusX - (focusX - offsetX) * change;
            offsetY = focusY - (focusY - offsetY) * change;
            scaleFactor = newFactor;
            applyScale();
            updateMatrix();
            refreshDrawing();
            return true;
        }
    }
}
