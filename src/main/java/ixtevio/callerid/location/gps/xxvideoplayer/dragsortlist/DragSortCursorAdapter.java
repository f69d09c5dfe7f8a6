package ixtevio.callerid.location.gps.xxvideoplayer.dragsortlist;

import android.content.Context;
import android.database.Cursor;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

/**
 * The served drag-sort cursor adapter, with every drop going through moveItem(from, to) so
 * subclasses can follow the new order.
 */
public class DragSortCursorAdapter extends SimpleDragSortCursorAdapter {
    public DragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void drop(int from, int to) {
        moveItem(from, to);
    }

    /**
     * Moves the row shown at from to to, as the library's drop does.
     */
    public void moveItem(int from, int to) {
        super.drop(from, to);
    }
}
