package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

// SKELETON: issue 6 fills this in.
public class TwoWayGridView extends GridItemView<ListAdapter> {
    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public View getSelectedView() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("TODO");
    }
}
