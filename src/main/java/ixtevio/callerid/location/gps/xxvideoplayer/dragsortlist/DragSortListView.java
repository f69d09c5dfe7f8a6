package ixtevio.callerid.location.gps.xxvideoplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served drag-sort list. A drop is handed to the adapter's drop(from, to), which
 * DragSortCursorAdapter turns into moveItem(from, to).
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
