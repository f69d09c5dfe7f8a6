/*
 * Scrolls a row of adapter views while keeping only the first shown position and its left edge,
 * and rebuilds the children from these two on every layout. A drag shifts the left edge directly.
 * A fling runs a Scroller whose progress onLayout applies, posting another layout while the
 * Scroller is still moving. Views that leave the row wait in a queue and go back to the adapter as
 * convert views. Taps and long presses are mapped to the child under the touch's x and reported
 * with that child's adapter position.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows the adapter's views in a row that scrolls sideways. Only the views on screen are children;
 * each layout pass builds them again from the first shown position and its left edge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Adapter position of the first child and the x of its left edge (0 or less).
     */
    private int firstPosition;
    private int firstLeft;
    /**
     * Views are offered at the tail and polled from the head, one per getView call.
     */
    private final Queue<View> recycled = new LinkedList<View>();
    private final Scroller scroller;
    /**
     * This is the Scroller x already applied to firstLeft; only the change since the last step
     * moves the row.
     */
    private int lastFlingX;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidation returns the row to its first item at the left edge.
            firstPosition = 0;
            firstLeft = 0;
            onChanged();
        }
    };

    /**
     * While a fling runs, each layout posts this step so that the next frame lays out again.
     */
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling. Returning true keeps the rest of the
                // gesture coming to the detector.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left. A 30 px drag left moves
                // firstLeft from -10 to -40, and fill corrects the position afterwards.
                firstLeft -= (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                // The fling starts at 0 with no bounds because the Scroller only tracks distance;
                // fill keeps the row within its ends. The velocity is negated so that a leftward
                // fling gives a growing x, which moves the content left.
                scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = childIndexAt(e);
                if (index >= 0) {
                    // The children begin at firstPosition, so the index is offset by it.
                    int position = firstPosition + index;
                    performItemClick(getChildAt(index), position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = childIndexAt(e);
                OnItemLongClickListener listener = getOnItemLongClickListener();
                if (index >= 0 && listener != null) {
                    int position = firstPosition + index;
                    listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position,
                            adapter.getItemId(position));
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Views made by the previous adapter must not be handed to the new one as convert views.
        recycled.clear();
        removeAllViewsInLayout();
        // The invalidation path resets the row to the start and requests a layout.
        observer.onInvalidated();
    }

    /**
     * No item is ever selected.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Brings the item at position to the left edge.
     */
    @Override
    public void setSelection(int position) {
        // No bounds check happens here; fill restarts at 0 when the position is past the end.
        firstPosition = position;
        firstLeft = 0;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every child goes into the queue before fill adds the visible ones again.
        recycleChildren();
        if (adapter == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // For example, a Scroller at 120 after a previous 100 moves firstLeft 20 to the left.
            firstLeft -= scroller.getCurrX() - lastFlingX;
            lastFlingX = scroller.getCurrX();
            post(flingStep);
        }
        fill();
    }

    /**
     * Adds the children that cover the width, keeping the row between its first item at the left
     * edge and its last item at the right edge.
     */
    private void fill() {
        int count = adapter.getCount();
        // If the data shrank below the saved position, the row starts over at the first item.
        if (firstPosition >= count) {
            firstPosition = 0;
            firstLeft = 0;
        }
        // A gap at the left is filled by stepping back one item at a time and measuring each to
        // learn its width. For example, firstLeft 40 with a 100-wide previous item becomes -60.
        while (firstLeft > 0 && firstPosition > 0) {
            firstPosition--;
            View child = obtainView(firstPosition);
            recycled.offer(child);
            firstLeft -= child.getMeasuredWidth();
        }
        // Position 0 cannot move further right, so the first item is pinned to the left edge.
        if (firstPosition == 0 && firstLeft > 0) {
            firstLeft = 0;
        }

        int x = firstLeft;
        for (int position = firstPosition; x < getWidth() && position < count; position++) {
            View child = obtainView(position);
            int width = child.getMeasuredWidth();
            // A child wholly left of the view is skipped and becomes the new start. For example, x
            // = -150 with width 100 moves firstPosition on by one and sets firstLeft to -50.
            if (x + width <= 0) {
                recycled.offer(child);
                firstPosition = position + 1;
                firstLeft = x + width;
            } else {
                // Index -1 appends, so the child order matches the position order that
                // childIndexAt relies on.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x, 0, x + width, child.getMeasuredHeight());
            }
            x += width;
        }

        // When the row ends short of the right edge while items lie off to the left, the row
        // shifts right by the gap and fills again. For example, an end at 700 in an 800-wide view
        // adds 100 to firstLeft.
        if (x < getWidth() && (firstPosition > 0 || firstLeft < 0)) {
            recycleChildren();
            firstLeft += getWidth() - x;
            fill();
        }
    }

    private View obtainView(int position) {
        // poll gives null when the queue is empty, so the adapter makes a new view.
        View child = adapter.getView(position, recycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        // An unspecified base lets WRAP_CONTENT take the natural width, and the exact view height
        // lets MATCH_PARENT fill the row.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
        return child;
    }

    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            recycled.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    private int childIndexAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The left edge is inclusive and the right edge exclusive, so a touch on a shared edge
            // maps to one child only.
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                return i;
            }
        }
        return -1;
    }
}
