/*
 * The constructor builds a row of tappable face images, one per drawable in FACES, and wires each
 * one to selectSmile with its own index. selectSmile records the index, marks only that face as
 * selected, and then calls whichever listeners are set, the smiley listener first. The current
 * pick is kept only in selectedSmile.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

/**
 * Five faces in a row, from terrible (smiley 0) to great (smiley 4). A tap picks a face and tells
 * both listeners: the smiley index, and the rating level (smiley + 1).
 */
public class SmileRating extends LinearLayout {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    /**
     * The array order is the smiley index, so it decides the numbers sent to both listeners.
     */
    private static final int[] FACES = {R.drawable.smile_terrible, R.drawable.smile_bad,
            R.drawable.smile_okay, R.drawable.smile_good, R.drawable.smile_great};

    private OnSmileySelectionListener smileySelectionListener;
    private OnRatingSelectedListener ratingSelectedListener;
    /**
     * -1 until a face is picked.
     */
    private int selectedSmile = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < FACES.length; i++) {
            final int smiley = i;
            ImageView face = new ImageView(context);
            face.setImageResource(FACES[i]);
            face.setAdjustViewBounds(true);
            face.setBackgroundResource(R.drawable.smile_background);
            // This is 4 dp converted to pixels; at a density of 2.0 it gives 8 px on each side.
            int padding = (int) (4 * getResources().getDisplayMetrics().density);
            face.setPadding(padding, padding, padding, padding);
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmile(smiley);
                }
            });
            // A width of 0 with weight 1 makes the five faces split the row width equally.
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void selectSmile(int smiley) {
        // This is computed before selectedSmile is overwritten. The first tap compares against -1,
        // so it is never a reselection.
        boolean reselected = smiley == selectedSmile;
        selectedSmile = smiley;
        for (int i = 0; i < getChildCount(); i++) {
            // Only the tapped face ends up selected, which lets the selected state of its
            // background drawable show.
            getChildAt(i).setSelected(i == smiley);
        }
        if (smileySelectionListener != null) {
            smileySelectionListener.onSmileySelected(smiley, reselected);
        }
        if (ratingSelectedListener != null) {
            // For example, tapping the third face gives smiley 2, which is level 3.
            ratingSelectedListener.onRatingSelected(smiley + 1, reselected);
        }
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        smileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingSelectedListener = listener;
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }
}
