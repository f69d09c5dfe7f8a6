package ixtevio.callerid.location.gps.xxvideoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// SKELETON: issue 5 fills this in.
public class HorizontalListView extends AdapterView<ListAdapter> {
    public HorizontalListView(Context context, AttributeSet attrs) {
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
