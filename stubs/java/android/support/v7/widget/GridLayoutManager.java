/* Stand-in for the Android support library's GridLayoutManager: places the RecyclerView's
 * children row by row in spanCount columns of equal width (vertical scrolling); a row is as tall
 * as its tallest child. The obfuscated d() (visible child count), f() (item count) and t() (first
 * visible position) are kept as the app calls them, computed from the layout and the scroll. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }

    /** Number of children visible now. */
    public int d() {
        int first = findFirstVisibleItemPosition();
        return first < 0 ? 0 : findLastVisibleItemPosition() - first + 1;
    }

    /** Number of adapter items. */
    public int f() {
        return getItemCount();
    }

    /** First visible adapter position, -1 when none. */
    public int t() {
        return findFirstVisibleItemPosition();
    }

    @Override
    public int layoutChildren(RecyclerView parent, int width, int height) {
        int left = parent.getPaddingLeft();
        int columnWidth = (width - left - parent.getPaddingRight()) / spanCount;
        int verticalPadding = parent.getPaddingTop() + parent.getPaddingBottom();
        int rowTop = parent.getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = margins(child);
            child.measure(
                    childSpec(columnWidth, lp.leftMargin + lp.rightMargin, lp.width, false),
                    childSpec(height, verticalPadding + lp.topMargin + lp.bottomMargin,
                            lp.height, true));
            int x = left + column * columnWidth + lp.leftMargin;
            int y = rowTop + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight,
                    lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
            if (++column == spanCount) {
                column = 0;
                rowTop += rowHeight;
                rowHeight = 0;
            }
        }
        return rowTop + rowHeight + parent.getPaddingBottom();
    }
}
