package com.photo.editor.gesture.rotate;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Two-finger rotation state. TouchImageView feeds it the touch events: it keeps the vector from
 * the first to the second finger for the previous and the current event, so the listener can turn
 * by the angle between them.
 */
public class RotateGestureDetector {

    /**
     * Told about each step of a rotation; returning true makes the current event the new
     * previous one.
     */
    public abstract static class OnRotateGestureListener {
        public abstract boolean onRotate(RotateGestureDetector detector);
    }

    public Context context;
    public OnRotateGestureListener listener;
    public boolean gestureInProgress;
    public boolean sloppyGesture;
    public MotionEvent previousEvent;
    public float currPressure, prevPressure;
    public float curX, curY, prevX, prevY;
    /**
     * Scaled to the screen density, in pixels.
     */
    public float edgeSlop;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.context = context;
        this.listener = listener;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Reads the finger vectors and pressures of previousEvent and event. Both must hold at least
     * two pointers.
     */
    public void updateState(MotionEvent event) {
        // previousEvent must be set before this is called; the listener turns by the angle from
        // (prevX, prevY) to (curX, curY).
        MotionEvent prev = this.previousEvent;
        this.currPressure = event.getPressure(event.getActionIndex());
        this.prevPressure = prev.getPressure(prev.getActionIndex());
        this.prevX = prev.getX(1) - prev.getX(0);
        this.prevY = prev.getY(1) - prev.getY(0);
        this.curX = event.getX(1) - event.getX(0);
        this.curY = event.getY(1) - event.getY(0);
    }

    /**
     * previousEvent is owned here and recycled, so it must not be used after a reset.
     */
    public void resetState() {
        if (this.previousEvent != null) {
            this.previousEvent.recycle();
            this.previousEvent = null;
        }
        this.gestureInProgress = false;
        this.sloppyGesture = false;
    }

    /**
     * True when either of the first two fingers is within the edge slop of the screen border; a
     * missing second finger counts as on the edge.
     */
    public boolean isSloppyGesture(MotionEvent event) {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // These are the inner bounds of the screen, e.g. 1080 px wide with a 24 px slop puts the
        // right edge at 1056.
        float rightEdge = metrics.widthPixels - this.edgeSlop;
        float bottomEdge = metrics.heightPixels - this.edgeSlop;
        // The gap between the first finger's raw and local coordinates is added to the second
        // finger's local coordinates to place it on the screen.
        float offsetX = event.getRawX() - event.getX();
        float offsetY = event.getRawY() - event.getY();
        float x0 = event.getRawX();
        float y0 = event.getRawY();
        float x1 = event.getPointerCount() > 1 ? event.getX(1) + offsetX : 0f;
        float y1 = event.getPointerCount() > 1 ? event.getY(1) + offsetY : 0f;
        boolean firstSloppy = x0 < this.edgeSlop || y0 < this.edgeSlop || x0 > rightEdge || y0 > bottomEdge;
        boolean secondSloppy = x1 < this.edgeSlop || y1 < this.edgeSlop || x1 > rightEdge || y1 > bottomEdge;
        return firstSloppy || secondSloppy;
    }
}
