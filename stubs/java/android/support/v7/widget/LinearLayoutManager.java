/* Stand-in for the Android support library's LinearLayoutManager: stacks the RecyclerView's
 * children one after another, vertically or horizontally. Across the stack a child is as wide (or
 * tall) as the RecyclerView for match_parent, else its own size; along it, its own size. With
 * reverse, adapter position 0 is placed last (at the right or bottom) and the view starts at the
 * left or top, as reverse layout with stack-from-end shows it (the app's one use). The obfuscated
 * ctor (int, boolean) and a(boolean) (stack-from-end, which changes nothing here) are kept as the
 * app calls them. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean reverse;

    public LinearLayoutManager(Context context, int orientation, boolean reverse) {
        this(orientation, reverse);
    }

    public LinearLayoutManager(int orientation, boolean reverse) {
        this.orientation = orientation;
        this.reverse = reverse;
    }

    /** setStackFromEnd */
    public void a(boolean stackFromEnd) {
    }

    public void scrollToPosition(int position) {
        if (getRecyclerView() != null) {
            getRecyclerView().scrollToPosition(position);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int layoutChildren(RecyclerView parent, int width, int height) {
        boolean vertical = orientation == VERTICAL;
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int horizontalPadding = left + parent.getPaddingRight();
        int verticalPadding = top + parent.getPaddingBottom();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(reverse ? count - 1 - i : i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = margins(child);
            child.measure(
                    childSpec(width, horizontalPadding + lp.leftMargin + lp.rightMargin,
                            lp.width, !vertical),
                    childSpec(height, verticalPadding + lp.topMargin + lp.bottomMargin,
                            lp.height, vertical));
            int x = left + lp.leftMargin;
            int y = top + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            if (vertical) {
                top = y + child.getMeasuredHeight() + lp.bottomMargin;
            } else {
                left = x + child.getMeasuredWidth() + lp.rightMargin;
            }
        }
        return vertical ? top + parent.getPaddingBottom() : left + parent.getPaddingRight();
    }

    /** Measure spec for one axis: fixed and match_parent exact; wrap_content free along the
     * scroll axis, at most the parent's size across it. */
    static int childSpec(int parentSize, int used, int childDimension, boolean scrollAxis) {
        int size = Math.max(0, parentSize - used);
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return scrollAxis ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    static ViewGroup.MarginLayoutParams margins(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp
                : new ViewGroup.MarginLayoutParams(lp);
    }
}
