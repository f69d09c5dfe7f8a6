/*
 * Array adapter that lists Video items as rows with a title, a cover and a play icon shown only on
 * the selected row. The constructor copies the given tracks into the adapter. getView reuses row
 * views through a ViewHolder tag, and the selected index decides which row shows the icon.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;

public class TrackListAdapter extends ArrayAdapter<Video> {
    private int layoutId = R.layout.row_track_list_video;
    private Context context;
    private ArrayList<Video> tracks;
    protected LayoutInflater inflater;
    protected MyApp app;
    /**
     * Defaults to 0, so the first row shows the play icon until another index is set.
     */
    private int selectedIndex;
    private CoverCache imageLoader;

    public TrackListAdapter(Context context, ArrayList<Video> tracks) {
        // Resource 0 is passed because getView inflates layoutId itself.
        super(context, 0);
        this.context = context;
        this.tracks = tracks;
        inflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        imageLoader = app.getCoverCache();
        // addAll fills the adapter's own list, which getItem reads.
        addAll(tracks);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // No redraw is triggered here; the change appears when the list next calls getView, for
        // example after notifyDataSetChanged.
        this.selectedIndex = selectedIndex;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
        private ImageView playIcon;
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
            holder.playIcon = (ImageView) view.findViewById(R.id.play);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Video video = getItem(position);
        holder.title.setText(video.getDisplayTitle());
        imageLoader.showCover(video.getMimeType(), holder.image);

        // With selectedIndex 3 only row 3 shows the icon; GONE also removes the icon from the
        // row's layout.
        if (getSelectedIndex() == position) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        return view;
    }
}
