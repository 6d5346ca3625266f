package com.MelbeZa.BlurPhotoEditor.UtilClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pinch-zoom container for the album pager's photo: a two-finger pinch scales its child between
 * 1x and MAX_SCALE around the pinch centre. Single-finger touches still reach the child.
 */
public class ZoomView extends FrameLayout {

    public static final float MAX_SCALE = 4f;

    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each factor multiplies the running scale, and the result is held between 1x and
                // MAX_SCALE, e.g. 3.5 * 1.5 clamps to 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                View child = getChildAt(0);
                if (child != null) {
                    // The focus is in this view's coordinates; subtracting the child's offset
                    // gives the pivot in the child's own.
                    child.setPivotX(detector.getFocusX() - child.getLeft());
                    child.setPivotY(detector.getFocusY() - child.getTop());
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first, even ones the child consumes.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 && getParent() != null) {
            // The pager must not turn the page while the photo is pinched
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returns true while a pinch is in progress, so its later events keep arriving even if the
        // child ignores them.
        return super.dispatchTouchEvent(event) || scaleDetector.isInProgress();
    }
}
