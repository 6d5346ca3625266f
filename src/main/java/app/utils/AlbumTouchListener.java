package app.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tap-to-open on the album grid: a single tap on a cell calls the callback with the cell and its
 * adapter position. While the selection mode runs (ShareUtils.busy) a tap opens nothing; the
 * activity's own gesture listener then toggles the cell.
 */
public class AlbumTouchListener implements RecyclerView.OnItemTouchListener {

    public final Callback callback;
    public final GestureDetector gestureDetector;
    public boolean longPressed;

    public AlbumTouchListener(Context context, Callback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True marks a completed single tap, reported by onTouchEvent on the ACTION_UP.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset on each new touch so an earlier long press cannot claim this gesture's
            // release.
            longPressed = false;
        }
        // Every event goes to the detector, even outside a cell, so it sees the whole gesture.
        boolean tap = gestureDetector.onTouchEvent(motionEvent);
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (child == null) {
            // Touches between cells are left to the RecyclerView.
            return false;
        }
        if (tap) {
            if (!ShareUtils.busy) {
                callback.onOpen(child, recyclerView.getChildAdapterPosition(child));
            }
            // The tap is taken here, so the cell does not also get it as a click
            return true;
        }
        // Likewise the release that ends a long press (which starts the selection mode)
        return longPressed && motionEvent.getActionMasked() == MotionEvent.ACTION_UP;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface Callback {
        void onOpen(View view, int adapterPosition);
    }
}
