/*
 * Cursor adapter for the videos of one named playlist, shown as list rows or as grid cells.
 * bindView lets SimpleCursorAdapter fill its mapped views and then adds the duration, the cover,
 * an optional publish date and a menu button. The button remembers its row's cursor position, so
 * onClick can rebuild that track and open MenuActivity with the playlist name.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.Serializable;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MenuActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;

public class PlaylistVideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private int layoutId;
    private Context context;
    private LayoutInflater inflater;
    private boolean gridMode;
    private String playlistName;
    private CoverCache imageLoader;

    public PlaylistVideoAdapter(FragmentActivity context, int layout, Cursor c, String[] from,
                                int[] to, String playlistName) {
        super(context, layout, c, from, to, 0);
        this.imageLoader = MyApp.getInstance().getCoverCache();
        this.layoutId = layout;
        this.playlistName = playlistName;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Any nonzero BaseActivity.layoutMode selects grid mode, which replaces the given layout
        // for newView; the parent constructor still receives the original layout.
        gridMode = BaseActivity.layoutMode != 0;
        if (gridMode) this.layoutId = R.layout.row_video_grid;
    }

    /**
     * Bind cursor data to the item list view
     */
    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        ImageView dotButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView time = (TextView) row.findViewById(R.id.time);
        TextView titlePublishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

        String data = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // onClick reads this position tag back. The listener is the adapter itself, shared by
        // every row.
        dotButton.setTag(cursor.getPosition());
        dotButton.setOnClickListener(this);

        // show item duration
        time.setVisibility(View.VISIBLE);
        time.setText(duration);

        // Thumbnail
        ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);

        // Clear current bitmap
        thumb.setImageBitmap(null);

        // Rows are recycled, so the cover is looked up by stream on every bind.
        imageLoader.showCover(data, thumb);

        // Show the publish date if the row layout has that field
        if (titlePublishedAt != null) {
            titlePublishedAt.setText(publishedAt);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Every new row comes from layoutId, so in grid mode all rows use the grid layout.
        return inflater.inflate(layoutId, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuButton:
                Integer position = (Integer) view.getTag();
                Cursor cursor = getCursor();
                // The adapter's own cursor is moved so trackFromCursor reads the tapped row; the
                // cursor stays at that position afterwards.
                cursor.moveToPosition(position);

                // The track must be Serializable or the cast throws. EXTRA_IS_FAVORITE is always
                // true here, and EXTRA_PLAYLIST_NAME carries this adapter's playlist.
                context.startActivity(new Intent(context, MenuActivity.class)
						.putExtra("EXTRA_TRACK", (Serializable) PlaylistDatabase.trackFromCursor(cursor))
                        .putExtra("EXTRA_IS_FAVORITE", true)
                        .putExtra("EXTRA_PLAYLIST_NAME", playlistName));
                break;
        }
    }
}
