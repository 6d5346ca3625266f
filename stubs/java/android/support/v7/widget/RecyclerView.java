/* Stand-in for the Android support library's RecyclerView: a vertical or horizontal scrolling
 * container that creates and binds one ViewHolder for every adapter item (no recycling) and keeps
 * the item views as its children in adapter order. Its LayoutManager measures and places them in
 * content coordinates (layoutChildren); the view's own scroll offset shows a window onto them.
 * scrollBy and finger drags scroll, clamped to the content, and tell the scroll listeners in i0.
 * OnItemTouchListeners see every touch event first; one that intercepts takes the gesture.
 * Some members keep the obfuscated names the app calls: q, i0, k(). */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    private static final int NO_POSITION = -1;
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    /** Scroll listeners (the library's addOnScrollListener list; the app fills it); may be null. */
    public List<q> i0;

    private Adapter adapter;
    private LayoutManager layoutManager;
    /** One holder per adapter position. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener interceptingListener;
    /** Content length along the scroll axis, from the last layoutChildren. */
    private int contentLength;
    /** True while the children's places match the current items. */
    private boolean laidOut;
    private int pendingScrollPosition = NO_POSITION;
    private final int touchSlop;
    private int downX, downY, lastX, lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        rebuild();
    }

    /** A new layout manager starts at the top. */
    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        scrollTo(0, 0);
        changed();
    }

    /** Items change without animation here, so the animator is not kept. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Every item keeps its own view here, so there is no cache to size. */
    public void setItemViewCacheSize(int size) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** A short text describing this recycler, for log messages. */
    public String k() {
        return " " + super.toString() + ", adapter:" + adapter + ", layout:" + layoutManager
                + ", context:" + getContext();
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    /** The topmost child under (x, y) in this view's own coordinates. */
    public View findChildViewUnder(float x, float y) {
        x += getScrollX();
        y += getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    /** Scrolls the least that makes the item fully visible (at the next layout if none yet). */
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        if (laidOut) {
            applyPendingScroll();
        }
        requestLayout();
    }

    private void applyPendingScroll() {
        int position = pendingScrollPosition;
        pendingScrollPosition = NO_POSITION;
        if (layoutManager == null || position < 0 || position >= holders.size()) {
            return;
        }
        View child = holders.get(position).itemView;
        boolean vertical = layoutManager.canScrollVertically();
        int start = vertical ? child.getTop() : child.getLeft();
        int end = vertical ? child.getBottom() : child.getRight();
        int offset = vertical ? getScrollY() : getScrollX();
        int target = start < offset ? start : end > offset + viewport() ? end - viewport() : offset;
        scrollBy(vertical ? 0 : target - offset, vertical ? target - offset : 0);
    }

    /** Scrolls along the layout manager's axis, clamped to the content, then tells i0. */
    @Override
    public void scrollBy(int dx, int dy) {
        if (layoutManager == null) {
            return;
        }
        int max = Math.max(0, contentLength - viewport());
        int x = layoutManager.canScrollHorizontally() ? clamp(getScrollX() + dx, max)
                : getScrollX();
        int y = layoutManager.canScrollVertically() ? clamp(getScrollY() + dy, max)
                : getScrollY();
        int consumedX = x - getScrollX();
        int consumedY = y - getScrollY();
        scrollTo(x, y);
        layoutManager.onScrolled(this, x, y);
        if (i0 != null) {
            for (q listener : new ArrayList<>(i0)) {
                listener.a(this, consumedX, consumedY);
            }
        }
    }

    private void dispatchScrollState(int state) {
        if (i0 != null) {
            for (q listener : new ArrayList<>(i0)) {
                listener.a(this, state);
            }
        }
    }

    private int viewport() {
        return layoutManager != null && layoutManager.canScrollVertically()
                ? getHeight() : getWidth();
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    // Items

    /** Drops every holder and creates and binds one for each adapter item. */
    private void rebuild() {
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
            removeView(holder.itemView);
        }
        holders.clear();
        int count = adapter != null ? adapter.getItemCount() : 0;
        for (int i = 0; i < count; i++) {
            insertHolder(i);
        }
        changed();
    }

    @SuppressWarnings("unchecked")
    private void insertHolder(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holders.add(position, holder);
        renumber();
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView, position);
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    @SuppressWarnings("unchecked")
    private void itemChanged(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        adapter.onBindViewHolder(holders.get(position), position);
        changed();
    }

    /** Places the children again now when the size is known, and asks for a layout pass. */
    private void changed() {
        laidOut = false;
        if (getWidth() > 0 || getHeight() > 0) {
            layoutItems();
        }
        requestLayout();
        invalidate();
    }

    // Measure and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        boolean exactWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY;
        boolean exactHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        if (!exactWidth || !exactHeight) {
            // wrap_content: the content length along the scroll axis, the widest child across
            boolean vertical = layoutManager == null || layoutManager.canScrollVertically();
            int length = layoutManager != null
                    ? layoutManager.layoutChildren(this, width, height)
                    : vertical ? getPaddingTop() + getPaddingBottom()
                    : getPaddingLeft() + getPaddingRight();
            int cross = vertical ? getPaddingLeft() + getPaddingRight()
                    : getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                cross = Math.max(cross, vertical ? child.getRight() + getPaddingRight()
                        : child.getBottom() + getPaddingBottom());
            }
            if (!exactWidth) {
                width = fit(vertical ? cross : length, widthSpec);
            }
            if (!exactHeight) {
                height = fit(vertical ? length : cross, heightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    private static int fit(int size, int spec) {
        return MeasureSpec.getMode(spec) == MeasureSpec.AT_MOST
                ? Math.min(size, MeasureSpec.getSize(spec)) : size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    private void layoutItems() {
        if (layoutManager == null) {
            return;
        }
        contentLength = layoutManager.layoutChildren(this, getWidth(), getHeight());
        laidOut = true;
        int max = Math.max(0, contentLength - viewport());
        scrollTo(layoutManager.canScrollHorizontally() ? clamp(getScrollX(), max) : 0,
                layoutManager.canScrollVertically() ? clamp(getScrollY(), max) : 0);
        if (pendingScrollPosition != NO_POSITION) {
            applyPendingScroll();
        }
        layoutManager.onScrolled(this, getScrollX(), getScrollY());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // Touch

    /** Item touch listeners see each event first; one that intercepts gets the rest of it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean last = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN) {
            interceptingListener = null;
        }
        if (interceptingListener != null) {
            interceptingListener.onTouchEvent(this, e);
            if (last) {
                interceptingListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, e)) {
                if (action != MotionEvent.ACTION_DOWN) {
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                interceptingListener = last ? null : listener;
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return layoutManager != null && trackDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layoutManager == null) {
            return false;
        }
        trackDrag(e);
        return true;
    }

    /** Follows a finger along the scroll axis and scrolls with it; true while dragging. */
    private boolean trackDrag(MotionEvent e) {
        boolean vertical = layoutManager.canScrollVertically();
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(vertical ? y - downY : x - downX) > touchSlop) {
                    dragging = true;
                    lastX = x;
                    lastY = y;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    dispatchScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    scrollBy(vertical ? 0 : lastX - x, vertical ? lastY - y : 0);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    dispatchScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return dragging;
    }

    // Nested types

    /** Scroll listener: a(rv, newState) when a drag starts or ends, a(rv, dx, dy) after scrolls. */
    public abstract static class q {
        public void a(RecyclerView recyclerView, int newState) {
        }

        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Creates and binds every item again. */
        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(recyclerViews)) {
                rv.rebuild();
            }
        }

        /** Binds that item's holder again. */
        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(recyclerViews)) {
                rv.itemChanged(position);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        private int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallow);
    }

    /**
     * Places the RecyclerView's children. layoutChildren (a stand-in method, not a support-library
     * name) measures and lays out every child (parent.getChildAt(i) is adapter position i) in
     * content coordinates and returns the content length along the scroll axis; width and height
     * are the RecyclerView's own size, padding included.
     */
    public abstract static class LayoutManager {

        private RecyclerView recyclerView;

        public abstract int layoutChildren(RecyclerView parent, int width, int height);

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return true;
        }

        /** Called after every change of the scroll offset. */
        public void onScrolled(RecyclerView parent, int scrollX, int scrollY) {
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public int getItemCount() {
            return recyclerView != null && recyclerView.adapter != null
                    ? recyclerView.adapter.getItemCount() : 0;
        }

        public int findFirstVisibleItemPosition() {
            for (int i = 0; recyclerView != null && i < recyclerView.holders.size(); i++) {
                if (isVisible(recyclerView.holders.get(i).itemView)) {
                    return i;
                }
            }
            return NO_POSITION;
        }

        public int findLastVisibleItemPosition() {
            for (int i = recyclerView != null ? recyclerView.holders.size() - 1 : -1; i >= 0; i--) {
                if (isVisible(recyclerView.holders.get(i).itemView)) {
                    return i;
                }
            }
            return NO_POSITION;
        }

        /** Whether any part of the child lies in the viewport along the scroll axis. */
        private boolean isVisible(View child) {
            RecyclerView rv = recyclerView;
            if (canScrollVertically()) {
                return child.getBottom() > rv.getScrollY()
                        && child.getTop() < rv.getScrollY() + rv.getHeight();
            }
            return child.getRight() > rv.getScrollX()
                    && child.getLeft() < rv.getScrollX() + rv.getWidth();
        }
    }

    public abstract static class ItemAnimator {
    }
}
