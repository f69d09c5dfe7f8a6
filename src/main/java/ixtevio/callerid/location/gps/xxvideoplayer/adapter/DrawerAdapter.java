/*
 * RecyclerView adapter for drawer rows, each showing a NamedIcon's name and icon. A row is grey
 * when it is the selected row or the row currently under a finger. Touch events drive the pressed
 * highlight through updatePressed, clicks report the row to the IndexListener, and
 * setSelectedPosition moves the selection. Both state changes redraw only the old and new rows
 * through notifyItemChanged.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.model.NamedIcon;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.IndexListener;

public class DrawerAdapter extends RecyclerView.Adapter {
    private List<NamedIcon> items;
    /**
     * -1 means no row is pressed.
     */
    private int pressedPosition = -1;
    /**
     * Starts at 0, so the first row is highlighted before any selection is set.
     */
    private int selectedPosition;
    private IndexListener listener;

    public DrawerAdapter(List<NamedIcon> items) {
        this.items = items;
    }

    public static class DrawerViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDrawerRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDrawerRow((DrawerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }


    /**
     * Passes both the old and the new pressed positions to notifyItemChanged, skipping -1.
     */
    private void updatePressed(int position) {
        int oldPosition = pressedPosition;
        pressedPosition = position;
        if (oldPosition >= 0) notifyItemChanged(oldPosition);
        if (position >= 0) notifyItemChanged(position);
    }


    public void bindDrawerRow(DrawerViewHolder holder, final int position) {
        holder.title.setText(items.get(position).getName());
        holder.title.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), null, null, null);
        // Either state gives the grey background: with selected 0 and pressed 2, rows 0 and 2 are
        // grey and the rest transparent. Every bind sets the colour, so a recycled row loses any
        // old highlight.
        if (selectedPosition == position || pressedPosition == position) {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.selected_gray));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    public DrawerViewHolder createDrawerRow(ViewGroup parent, int viewType) {
        final DrawerViewHolder holder = new DrawerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false));
        // Returning false for down, up and cancel leaves the event to the view itself, so the
        // click listener still fires after the pressed highlight is drawn.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        updatePressed(-1);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // getAdapterPosition can be -1 when the row has no adapter position, and
                        // then updatePressed notifies no new row.
                        updatePressed(holder.getAdapterPosition());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        return false;
                    default:
                        // Other actions, such as extra pointers, are consumed here.
                        return true;
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until setListener has been called.
                if (listener != null) {
                    listener.onIndexChanged(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    /**
     * Unlike updatePressed, both positions go to notifyItemChanged with no check, including the starting 0.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }


}
