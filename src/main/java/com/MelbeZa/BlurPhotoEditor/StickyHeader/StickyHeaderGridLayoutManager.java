package com.MelbeZa.BlurPhotoEditor.StickyHeader;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.expandable.ExpandableBaseAdapter;

/**
 * Vertical grid for an ExpandableBaseAdapter: each group's header row spans the full width and its
 * children fill spanCount equal columns below it. While scrolling, the header of the group at the
 * top stays pinned there, lifted by headerShadowSize so it casts a shadow over the cells.
 */
public class StickyHeaderGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Must be at least 1, since the column width is divided by it.
     */
    public int spanCount;
    public int headerShadowSize;

    public StickyHeaderGridLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public int layoutChildren(RecyclerView parent, int width, int height) {
        int left = parent.getPaddingLeft();
        int contentWidth = width - left - parent.getPaddingRight();
        // Integer division leaves the remainder unused at the right, e.g. 1000 px over 3 columns
        // gives 333 px columns and 1 px spare.
        int columnWidth = contentWidth / spanCount;
        int top = parent.getPaddingTop();
        // column counts the cells placed in the open row; rowHeight is the tallest of them so far.
        int column = 0;
        int rowHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (isHeader(parent, child)) {
                // A header closes the open row and takes a row of its own
                top += rowHeight;
                rowHeight = 0;
                column = 0;
                child.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY), heightSpec(params, 0));
                child.layout(left, top, left + contentWidth, top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            } else {
                // The row is full, so the next one starts below its tallest cell.
                if (column == spanCount) {
                    top += rowHeight;
                    rowHeight = 0;
                    column = 0;
                }
                // A cell without a fixed height is square
                child.measure(View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY), heightSpec(params, columnWidth));
                int x = left + column * columnWidth;
                child.layout(x, top, x + columnWidth, top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                column++;
            }
        }
        // Translations are relative to the new positions, so the pinned header is placed again
        // after every layout.
        onScrolled(parent, parent.getScrollX(), parent.getScrollY());
        // The last row is still open, so its height is added here to give the content height.
        return top + rowHeight + parent.getPaddingBottom();
    }

    /**
     * Pins the header of the group shown at the top edge: it is moved down to the scroll position,
     * but pushed up again by the next group's header as that one arrives.
     */
    @Override
    public void onScrolled(RecyclerView parent, int scrollX, int scrollY) {
        View current = null;
        View next = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isHeader(parent, child)) {
                continue;
            }
            // Every header is reset first, so only the one chosen below stays lifted.
            child.setTranslationY(0);
            child.setElevation(0);
            // Children are taken in top-to-bottom order: current ends as the last header at or
            // above the scroll position, next as the first one below it.
            if (child.getTop() <= scrollY) {
                current = child;
            } else if (next == null) {
                next = child;
            }
        }
        if (current != null) {
            int offset = scrollY - current.getTop();
            if (next != null) {
                // Caps the drop so current's bottom stops at next's top, e.g. current 0..50, next
                // at 300, scrollY 280 gives an offset of 250.
                offset = Math.min(offset, next.getTop() - current.getBottom());
            }
            // A header resting exactly at the top (offset 0) gets no shadow.
            if (offset > 0) {
                current.setTranslationY(offset);
                current.setElevation(headerShadowSize);
            }
        }
    }

    public boolean isHeader(RecyclerView parent, View child) {
        return parent.getChildViewHolder(child) instanceof ExpandableBaseAdapter.GroupViewHolder;
    }

    public int heightSpec(ViewGroup.LayoutParams params, int size) {
        // A fixed height wins, 0 included; MATCH_PARENT and WRAP_CONTENT are negative and fall
        // through.
        if (params != null && params.height >= 0) {
            return View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        // No size is given, so the child picks its own height.
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
