package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An AdapterView whose item clicks go to its own OnItemClickListener, which is handed this view.
 */
public abstract class GridItemView<T extends Adapter> extends AdapterView<T> {

    public interface OnItemClickListener {
        void onItemClick(GridItemView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Returns false when no listener is set, as AdapterView does.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null)
            return false;

        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
