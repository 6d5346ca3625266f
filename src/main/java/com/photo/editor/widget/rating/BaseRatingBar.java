package com.photo.editor.widget.rating;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of StarViews the user rates by tapping or dragging. Touch stores the new rating, shows it
 * through setRating (which subclasses may override to fill the stars later) and reports it.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar bar, int rating, boolean fromUser);
    }

    public int numStars;
    public float rating;
    public float stepSize = 1f;
    public boolean isIndicator;
    public boolean scrollable = true;
    public boolean clearRatingEnabled = true;
    public OnRatingChangeListener listener;
    public List<StarView> stars = new ArrayList<>();

    // Used by subclasses that fill the stars through delayed callbacks.
    public Runnable pendingFill;
    public Handler handler;
    public Object token = new Object();

    public float startX, startY, previousRating;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setNumStars(5);
    }

    /**
     * Rebuilds the row with the given number of stars, numbered from 1.
     */
    public void setNumStars(int numStars) {
        this.numStars = numStars;
        removeAllViews();
        stars.clear();
        // 40 dp in pixels, e.g. 80 px at density 2.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= numStars; i++) {
            StarView star = new StarView(getContext(), i);
            addView(star, new LayoutParams(size, size));
            stars.add(star);
        }
        // The rating is clamped before the redraw, so a shrunk bar never shows more than it holds.
        if (rating > numStars) rating = numStars;
        setRating(rating);
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public void setIsIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setClearRatingEnabled(boolean clearRatingEnabled) {
        this.clearRatingEnabled = clearRatingEnabled;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the rating on the stars at once.
     */
    public void setRating(float rating) {
        // Neither clamps the rating nor notifies the listener.
        this.rating = rating;
        for (StarView star : stars) {
            int position = (Integer) star.getTag();
            // Each star gets what is left after the stars before it, e.g. 2.5 fills stars 1 and 2,
            // half of 3 and none of 4 and 5, since setFill clamps to 0..1.
            star.setFill(rating - (position - 1));
        }
    }

    /**
     * Stores the rating, shows it and reports a change to the listener.
     */
    public void setRating(float rating, boolean fromUser) {
        if (rating > numStars) rating = numStars;
        if (rating < 0) rating = 0;
        // Unchanged ratings are not reported, so the listener only hears real changes.
        if (rating == this.rating) return;
        this.rating = rating;
        setRating(rating);
        // The listener receives the rating cut to a whole number, e.g. 2.5 reports 2.
        if (listener != null) listener.onRatingChange(this, (int) rating, fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parent.
        if (isIndicator) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = event.getY();
                // Kept so that on release a tap that repeats the old rating can be told apart.
                previousRating = rating;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollable) return false;
                // Dragging left of the first star clears the rating.
                if (!stars.isEmpty() && x < stars.get(0).getLeft() + stars.get(0).getWidth() / 10f) {
                    setRating(0, true);
                    break;
                }
                StarView moved = starAt(x);
                // Outside every star the rating is left as it is.
                if (moved != null) setRating(ratingAt(moved, x), true);
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement beyond the touch slop is a drag, not a tap; a tap also needs the bar to
                // be clickable.
                if (Math.abs(x - startX) > slop || Math.abs(event.getY() - startY) > slop
                        || !isClickable()) {
                    return false;
                }
                StarView tapped = starAt(x);
                if (tapped != null) {
                    float newRating = ratingAt(tapped, x);
                    // Tapping the rating that was there before the touch clears it.
                    if (clearRatingEnabled && newRating == previousRating) newRating = 0;
                    setRating(newRating, true);
                }
                break;
        }
        // Once the bar handles a touch, the parent must not take over the rest of the gesture,
        // such as a drag across the stars.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public StarView starAt(float x) {
        for (StarView star : stars) {
            // The range is half-open, so the pixel between two stars belongs to the right one
            // only.
            if (x >= star.getLeft() && x < star.getRight()) return star;
        }
        return null;
    }

    /**
     * The rating a touch at x inside the star gives, rounded up to a whole step.
     */
    public float ratingAt(StarView star, float x) {
        int position = (Integer) star.getTag();
        float ratio = (x - star.getLeft()) / star.getWidth();
        // Rounds up to a multiple of stepSize, which must not be 0, e.g. star 3 touched at 30%
        // with step 0.5: (2 + 0.3) / 0.5 = 4.6, up to 5, times 0.5 = 2.5.
        float value = (float) Math.ceil(((position - 1) + ratio) / stepSize) * stepSize;
        // At least one step, so touching a star never gives 0; only the clearing rules do.
        if (value < stepSize) value = stepSize;
        if (value > numStars) value = numStars;
        return value;
    }
}
