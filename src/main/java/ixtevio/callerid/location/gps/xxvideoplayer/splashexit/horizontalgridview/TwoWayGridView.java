/*
 * Builds one child per adapter item from scratch on every data change, and wires each child so
 * that a tap reports an item click. The measure pass sizes every cell to the widest and tallest
 * child and picks the column count. The layout pass then places the children row by row in that
 * many columns. The column count and cell height are fields set in onMeasure and read in onLayout,
 * so a layout relies on a measure pass having run first.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.horizontalgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A plain grid: one child per adapter item, in as many columns as fit the width (one row when the
 * width is unbounded), and as many rows as the items need. A tap on a child is an item click.
 */
public class TwoWayGridView extends GridItemView<ListAdapter> {
    private ListAdapter adapter;
    private int columns = 1, cellWidth, cellHeight;

    /**
     * A change and an invalidation are handled the same way: every child is rebuilt, and no view
     * is reused because getView always receives null.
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

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so that its later changes no longer rebuild this
        // grid.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        // This also runs for a null adapter, which clears the old children.
        fillChildren();
    }

    /**
     * The grid keeps no selection.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillChildren() {
        // Children are removed and added without a layout request each time; the single
        // requestLayout at the end covers them all.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // The position is captured at fill time, but the item id is asked of the current
                // adapter only when the click happens.
                final int position = i;
                View child = adapter.getView(i, null, this);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                });
                LayoutParams params = child.getLayoutParams();
                // The child's own layout params are kept when it has some; otherwise the defaults
                // are used.
                addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        cellWidth = 0;
        cellHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child report its natural width, while the height
            // follows the parent's spec.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }

        int padding = getPaddingLeft() + getPaddingRight();
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Math.max keeps the column count at 1 or more even with no children, so the division
            // in onLayout stays safe.
            columns = Math.max(1, count);
            width = columns * cellWidth + padding;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 500 with padding 20 and cells of 110 gives 480 / 110 = 4
            // columns. A cell width of 0 falls back to 1 column.
            columns = cellWidth > 0 ? Math.max(1, (width - padding) / cellWidth) : 1;
        }
        // This is a ceiling division: 10 items in 4 columns gives (10 + 3) / 4 = 3 rows, and 0
        // items gives 0 rows, so the height is padding only.
        int rows = (count + columns - 1) / columns;
        int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Each child sits centred in its cell; the cells share the width equally.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The cell width here comes from the real width, not from cellWidth. With 480 px and 4
        // columns the cell is 120, so a 110-wide child gets 5 px on each side.
        int cell = (right - left - getPaddingLeft() - getPaddingRight()) / columns;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // i % columns gives the column and i / columns the row; for example, i = 5 with 4
            // columns lands in column 1, row 1. Children are top-aligned within their row.
            int x = getPaddingLeft() + (i % columns) * cell + (cell - child.getMeasuredWidth()) / 2;
            int y = getPaddingTop() + (i / columns) * cellHeight;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
