package ixtevio.callerid.location.gps.xxvideoplayer.dragsortlist;

import android.content.Context;
import android.database.Cursor;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

// SKELETON: issue 4 fills this in.
public class DragSortCursorAdapter extends SimpleDragSortCursorAdapter {
    public DragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    public void moveItem(int from, int to) {
        throw new UnsupportedOperationException("TODO");
    }
}
