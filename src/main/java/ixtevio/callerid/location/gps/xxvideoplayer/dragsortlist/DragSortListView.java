package ixtevio.callerid.location.gps.xxvideoplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON: issue 4 fills this in.
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
