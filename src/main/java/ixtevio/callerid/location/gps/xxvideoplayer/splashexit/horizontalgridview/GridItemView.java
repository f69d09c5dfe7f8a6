package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

// SKELETON: issue 6 fills this in.
public abstract class GridItemView<T extends Adapter> extends AdapterView<T> {

    public interface OnItemClickListener {
        void onItemClick(GridItemView<?> parent, View view, int position, long id);
    }

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        throw new UnsupportedOperationException("TODO");
    }
}
