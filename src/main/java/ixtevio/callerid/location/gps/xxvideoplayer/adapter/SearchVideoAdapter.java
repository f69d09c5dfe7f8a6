/*
 * Cursor adapter for search results that shows each row's title and a cover looked up from its
 * _data path. Normal rows and drop-down rows both go through bindSearchRow, so they look the same.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;

public class SearchVideoAdapter extends SimpleCursorAdapter {
    private static int layoutId = R.layout.row_search_video;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Set before the constructor body runs, so MyApp's instance must exist when the adapter is
     * built.
     */
    private final CoverCache imageLoader = MyApp.getInstance().getCoverCache();

    public SearchVideoAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, layoutId, c, from, to, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the same row it was given, which lets getDropDownView return the bound view
     * directly.
     */
    private View bindSearchRow(View row, Cursor cursor) {
        TextView title = (TextView) row.findViewById(R.id.title);
        ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
        String sub = cursor.getString(cursor.getColumnIndex("title"));
        String path = cursor.getString(cursor.getColumnIndex("_data"));

        // Set title and cover
        title.setText(sub);
        // Clearing first keeps a reused row from showing the previous result's image.
        thumb.setImageBitmap(null);
        imageLoader.showCover(path, thumb);

        return row;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        bindSearchRow(row, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layoutId, null);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each drop-down row is inflated fresh. getItem on a
        // CursorAdapter moves the cursor to position and returns it.
        View view = inflater.inflate(layoutId, parent, false);
        Cursor cursor = (Cursor) getItem(position);
        return bindSearchRow(view, cursor);
    }
}
