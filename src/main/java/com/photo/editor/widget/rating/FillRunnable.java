package com.photo.editor.widget.rating;

/**
 * Fills one star when it runs: the last star of a fractional rating only by the fraction, the
 * ones before it fully.
 */
public class FillRunnable implements Runnable {

    public final BaseRatingBar bar;
    public final int position;
    public final double ceil;
    public final StarView star;
    public final float rating;

    public FillRunnable(BaseRatingBar bar, int position, double ceil, StarView star, float rating) {
        this.bar = bar;
        this.position = position;
        this.ceil = ceil;
        this.star = star;
        this.rating = rating;
    }

    @Override
    public void run() {
        // The star whose position equals ceil is the last one reached, e.g. rating 2.5 with ceil 3
        // gives star 3 a fill of 0.5.
        if (position == ceil) {
            star.setFill(rating - (position - 1));
        } else {
            star.setFill(1f);
        }
    }
}
