package com.MelbeZa.BlurPhotoEditor.CustomClass.CropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo fitted to the view with a crop box over it. Dragging an edge or corner moves
 * that edge, dragging inside the box moves the whole box. cropRect is in bitmap pixels.
 */
public class CropImageView extends View {

    public Bitmap bitmap;
    public Rect cropRect = new Rect();
    // View pixels per bitmap pixel, and where the bitmap's top-left sits in the view.
    public float displayScale, offsetX, offsetY;
    // How far from an edge, in view pixels, a touch still takes that edge.
    public float touchRadius;
    public Matrix matrix = new Matrix();
    public Paint shadePaint, framePaint;

    /**
     * Set on down. Two flags together mean a corner is being dragged.
     */
    public boolean dragLeft, dragTop, dragRight, dragBottom, dragBox;
    public float downX, downY;
    public Rect startRect = new Rect();

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, a density of 3 gives 72 view pixels.
        touchRadius = 24.0F * density;
        shadePaint = new Paint();
        shadePaint.setColor(0x99000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2.0F * density);
    }

    /**
     * Takes the photo; the box starts on the whole photo.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before layout, fitBitmap returns early and onSizeChanged fits the photo later.
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fitBitmap();
        invalidate();
    }

    public void fitBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The photo fits inside the padding, which leaves room to grab edges at the border.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a 1000 x 1600 inner area and a 2000 x 2000 photo give 0.5, and the photo is
        // centred vertically with 300 above it.
        displayScale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        offsetX = getPaddingLeft() + (width - bitmap.getWidth() * displayScale) / 2.0F;
        offsetY = getPaddingTop() + (height - bitmap.getHeight() * displayScale) / 2.0F;
        matrix.setScale(displayScale, displayScale);
        matrix.postTranslate(offsetX, offsetY);
    }

    /**
     * The crop box in view pixels.
     */
    public RectF viewRect() {
        // For example, offset 20, scale 0.5 and left 100 put the box's left edge at 70.
        return new RectF(offsetX + cropRect.left * displayScale, offsetY + cropRect.top * displayScale,
                offsetX + cropRect.right * displayScale, offsetY + cropRect.bottom * displayScale);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || displayScale == 0.0F) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        RectF box = viewRect();
        // Everything outside the box is shaded.
        canvas.drawRect(0, 0, getWidth(), box.top, shadePaint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, shadePaint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, shadePaint);
        canvas.drawRect(box, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || displayScale == 0.0F) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF box = viewRect();
                // An edge is only taken when the touch lies within the box's extent plus the touch
                // radius along that edge.
                boolean inRows = y >= box.top - touchRadius && y <= box.bottom + touchRadius;
                boolean inColumns = x >= box.left - touchRadius && x <= box.right + touchRadius;
                float toLeft = Math.abs(x - box.left);
                float toRight = Math.abs(x - box.right);
                float toTop = Math.abs(y - box.top);
                float toBottom = Math.abs(y - box.bottom);
                // When two opposite edges are both in reach the nearer one is taken.
                dragLeft = inRows && toLeft <= touchRadius && toLeft <= toRight;
                dragRight = inRows && toRight <= touchRadius && !dragLeft;
                dragTop = inColumns && toTop <= touchRadius && toTop <= toBottom;
                dragBottom = inColumns && toBottom <= touchRadius && !dragTop;
                // A touch inside the box that reaches no edge moves the whole box.
                dragBox = !dragLeft && !dragRight && !dragTop && !dragBottom && box.contains(x, y);
                downX = x;
                downY = y;
                startRect.set(cropRect);
                // Returning false on down means this view gets no more events of the gesture.
                return dragLeft || dragRight || dragTop || dragBottom || dragBox;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The delta is measured from the down point and applied to startRect, so rounding
                // never accumulates. For example, 30 view pixels at scale 0.5 give 60 bitmap
                // pixels.
                moveBy(Math.round((x - downX) / displayScale), Math.round((y - downY) / displayScale));
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Applies the drag so far (in bitmap pixels) to the box as it was when the finger went down,
     * keeping it inside the photo and at least one touch radius big.
     */
    public void moveBy(int dx, int dy) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect rect = new Rect(startRect);
        if (dragBox) {
            // The shift is clamped so that the box stops at the photo border. For example, left 10
            // with dx -50 moves by -10.
            rect.offset(Math.max(-rect.left, Math.min(width - rect.right, dx)), Math.max(-rect.top, Math.min(height - rect.bottom, dy)));
            cropRect.set(rect);
            return;
        }
        // For example, a radius of 72 at scale 0.5 gives 144 bitmap pixels; the size is never
        // below 1.
        int minSize = Math.max(1, Math.round(touchRadius / displayScale));
        // Each edge stays inside the photo and at least minSize away from its opposite edge.
        if (dragLeft) rect.left = Math.max(0, Math.min(rect.right - minSize, rect.left + dx));
        if (dragRight) rect.right = Math.min(width, Math.max(rect.left + minSize, rect.right + dx));
        if (dragTop) rect.top = Math.max(0, Math.min(rect.bottom - minSize, rect.top + dy));
        if (dragBottom) rect.bottom = Math.min(height, Math.max(rect.top + minSize, rect.bottom + dy));
        cropRect.set(rect);
    }
}
