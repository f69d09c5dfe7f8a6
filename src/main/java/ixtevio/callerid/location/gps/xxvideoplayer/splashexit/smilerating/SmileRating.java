package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: issue 6 fills this in.
public class SmileRating extends LinearLayout {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        throw new UnsupportedOperationException("TODO");
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        throw new UnsupportedOperationException("TODO");
    }

    public int getSelectedSmile() {
        throw new UnsupportedOperationException("TODO");
    }
}
