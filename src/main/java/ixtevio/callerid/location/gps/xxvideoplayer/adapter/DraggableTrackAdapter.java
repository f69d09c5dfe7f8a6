/*
 * Cursor-backed list adapter for drag-to-reorder tracks that keeps its own ordered list of row ids
 * in step with each drag. The constructor snapshots the _id column in cursor order. moveItem
 * applies every move to both the parent adapter and that list, and getView binds each row's title
 * and cover.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;
import ixtevio.callerid.location.gps.xxvideoplayer.dragsortlist.DragSortCursorAdapter;

public class DraggableTrackAdapter extends DragSortCursorAdapter {
	private int layoutId;
	private Context context;
	protected LayoutInflater inflater;
	private CoverCache imageLoader;

	/**
	 * Row ids in displayed order, starting in the cursor's order.
	 */
	public final LinkedList<String> trackIds = new LinkedList<String>();

	private static class ViewHolder {
		private TextView title;
		private ImageView image;
	}

    public DraggableTrackAdapter(Context context, int layout, Cursor c, String[] from,
                                 int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutId = layout;
        imageLoader = MyApp.getInstance().getCoverCache();

        // c must be non-null, and an empty cursor leaves trackIds empty. The loop ends with the
        // cursor moved past its last row.
        if (c.moveToFirst()) {
            do {
                trackIds.add(c.getString(c.getColumnIndex("_id")));

            } while (c.moveToNext());
        }
    }

    @Override
    public void moveItem(int from, int to) {
        super.moveItem(from, to);
        Log.i("drop old", trackIds.toString());
        // Removing first and then inserting shifts the item: for [a, b, c, d] with from 0 and to
        // 2, remove gives [b, c, d] and the insert gives [b, c, a, d].
        trackIds.add(to, trackIds.remove(from));
        Log.i("drop new", trackIds.toString());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(layoutId, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.image = (ImageView) view.findViewById(R.id.image);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Cursor cur = (Cursor) getItem(position);
        // String concatenation turns a null track_name into the text "null" rather than passing
        // null to setText.
        String title = "" + cur.getString(cur.getColumnIndex("track_name"));
        String stream = cur.getString(cur.getColumnIndex("stream"));

        holder.title.setText(title);

        imageLoader.showCover("" + stream, holder.image);

        return view;
    }
}
