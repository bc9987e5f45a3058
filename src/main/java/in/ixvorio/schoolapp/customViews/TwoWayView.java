/*
 * Lays out one child per adapter item, left to right from x = 0, and scrolls the content with
 * scrollTo, clamped to the width of that content. Every data change rebuilds all the children, so
 * child index i is always adapter position i; checking, selection and tap hit-testing all rely on
 * this. onInterceptTouchEvent takes over the gesture once horizontal travel passes the touch slop,
 * and onTouchEvent then scrolls by the finger's movement. A lift with no drag is matched against
 * the children's bounds and reported through performItemClick. checkedPosition and
 * pendingSelection persist across rebuilds and layouts.
 */
package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal list: every adapter item is laid out side by side and the strip scrolls by dragging.
 * A tap on an item is reported to the item click listener; one item at a time can be checked,
 * which marks its view as activated.
 */
public class TwoWayView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Both a change and an invalidation rebuild every child from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };
    /**
     * Kept as an adapter position, so it outlives fillChildren, which reapplies it to each new
     * child.
     */
    private int checkedPosition = INVALID_POSITION;
    /**
     * A position still waiting to be scrolled to. onLayout applies it once the children have their
     * bounds, then clears it.
     */
    private int pendingSelection = INVALID_POSITION;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The scroll offset is reset to the start so the old content's offset does not carry over
        // to the new content.
        scrollTo(0, 0);
        fillChildren();
    }

    private void fillChildren() {
        // Views are never reused: convertView is null, so every item gets a fresh view on each
        // rebuild.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            // Passing true suppresses a layout request for each child; the single requestLayout
            // after the loop covers all of them.
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            child.setActivated(i == checkedPosition);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Unchecking a position that is not the checked one leaves the check alone. With 2 checked,
     * setItemChecked(5, false) keeps 2.
     */
    public void setItemChecked(int position, boolean value) {
        if (value) {
            checkedPosition = position;
        } else if (position == checkedPosition) {
            checkedPosition = INVALID_POSITION;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i == checkedPosition);
        }
    }

    @Override
    public View getSelectedView() {
        // Returns null when nothing is checked, or when the checked position is at or past the
        // current child count, for example after the data shrank.
        return checkedPosition >= 0 && checkedPosition < getChildCount() ? getChildAt(checkedPosition) : null;
    }

    /** Scrolls so that the item at the position is the first one shown, once that item is placed. */
    @Override
    public void setSelection(int position) {
        pendingSelection = position;
        requestLayout();
        // The scroll happens now only if the target child is already laid out; otherwise the
        // requested layout applies it through onLayout.
        if (getWidth() > 0 && position >= 0 && position < getChildCount() && ViewCompat.isLaidOut(getChildAt(position))) {
            applySelection();
        }
    }

    private void applySelection() {
        if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
            // The clamp may stop short of the item. With content 1000 wide, a view 400 wide and an
            // item whose left edge is 800, the scroll is 600.
            scrollToClamped(getChildAt(pendingSelection).getLeft());
        }
        // Cleared even when the position is out of range, so a stale request is never applied at a
        // later layout.
        pendingSelection = INVALID_POSITION;
    }

    @Override
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first child whose right edge lies past the scroll offset. With children
            // 100 wide and scrollX 250, that is child 2 (right edge 300).
            if (getChildAt(i).getRight() > getScrollX()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Returns the last child whose left edge lies before the view's right edge. With
            // scrollX 250 and width 400 that edge is 650, so a child starting at 600 (child 6) is
            // the answer.
            if (getChildAt(i).getLeft() < getScrollX() + getWidth()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children may be no taller than this view's height bound, while their width is left
        // unspecified so each child takes its natural width.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        // Width is the sum of the children's widths, resolved against the spec. Height is the
        // exact size when one is given, or else the tallest child.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All children sit at top 0 and start at x = 0; anything past the view's width is reached
        // only by scrolling.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Re-clamps the current offset in case the content or the view size changed. If the
        // content shrank below the view width, the offset becomes 0.
        scrollToClamped(getScrollX());
        applySelection();
    }

    private void scrollToClamped(int x) {
        // Content width is the right edge of the last child. When the content is narrower than the
        // view, the min is negative and the max makes it 0; for example, content 300 and width 400
        // give 0.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            startDrag(event);
        }
        // Returns true only once a drag has started, so taps still reach the children. After that,
        // the rest of the gesture comes to onTouchEvent.
        return dragging;
    }

    private void startDrag(MotionEvent event) {
        dragging = true;
        lastX = event.getX();
        if (getParent() != null) {
            // Prevents ancestors, such as a vertical scroller, from taking the gesture away in the
            // middle of a drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event, so the drag state must be reset here
                // as well.
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    startDrag(event);
                }
                if (dragging) {
                    // A finger moving left raises scrollX, so the content follows the finger. With
                    // lastX 200 and x 180, the scroll grows by 20.
                    scrollToClamped(getScrollX() + (int) (lastX - event.getX()));
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adds the scroll offset to turn view x into content x. A tap at 50 with
                    // scrollX 250 hits content x 300, which is child 3 when children are 100 wide.
                    int x = (int) event.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            // Children exist only when an adapter is set, because setAdapter(null)
                            // rebuilds with zero items, so adapter is non-null whenever a child is
                            // hit.
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Claims every event so that the later moves and the lift of the same gesture keep
        // arriving here.
        return true;
    }
}
