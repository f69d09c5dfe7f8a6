/*
 * Fills a list of promoted apps, one row per AppItem, each showing the app name and an icon that
 * Glide loads from a URL. Two constructor flags fix the row style for the adapter's whole life:
 * useAltLayout picks item_skip1 over item_skip, and skipInflate picks the shared static inflater
 * over one taken from the activity. Rows are recycled through a Holder stored as the view's tag.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;

public class SkipAdapter extends BaseAdapter {
    ArrayList<AppItem> items = new ArrayList<>();
    SparseBooleanArray checkedStates;
    boolean useAltLayout, skipInflate;
    /**
     * Static, so every SkipAdapter shares one inflater, and each new adapter replaces it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;

    public SkipAdapter(Activity activity, ArrayList<AppItem> items, boolean style,
                       boolean inflate) {
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new SparseBooleanArray(items.size());
        useAltLayout = style;
        skipInflate = inflate;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the boxed position, not the AppItem.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class Holder {
        TextView name;
        ImageView icon;
        LinearLayout card;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView;
        // A new row is built only when no recycled view is offered; the Holder caches the three
        // child lookups so reused rows skip findViewById.
        if (convertView == null) {
            if (skipInflate) {
                rowView = inflater.inflate(useAltLayout ? R.layout.item_skip1 : R.layout.item_skip,
                        parent, false);
            } else {
                if (useAltLayout) {
                    rowView = LayoutInflater.from(activity).inflate(
                            R.layout.item_skip1, parent, false);
                } else {
                    rowView = LayoutInflater.from(activity).inflate(
                            R.layout.item_skip, parent, false);
                }
            }
            holder = new Holder();
            holder.icon = (ImageView) rowView.findViewById(R.id.ivApp);
            holder.name = (TextView) rowView.findViewById(R.id.txtName);
            holder.card = (LinearLayout) rowView.findViewById(R.id.card_view);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            // The cast holds only because every row reaching here was built by this adapter and
            // tagged with a Holder.
            holder = (Holder) rowView.getTag();
        }
        // Runs for new and reused rows alike, so a recycled row shows the item at its new
        // position; setSelected(true) is what lets a marquee-ellipsized TextView scroll.
        holder.name.setText(items.get(position).getAppName());
        holder.name.setSelected(true);
        // Loading into the same ImageView replaces any earlier Glide request for it, so a reused
        // row does not keep the old item's icon; the launcher icon shows until the load finishes.
        Glide.with(activity).load(items.get(position).getIconUrl()) .centerCrop().placeholder(R.mipmap.ic_launcher)
                .dontAnimate().into(holder.icon);

        // Clips the icon's drawing to the view's outline.
        holder.icon.setClipToOutline(true);
        System.gc();
        return rowView;
    }

}
