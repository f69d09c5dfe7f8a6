/*
 * Binds MediaStore video cursor rows to list or grid rows, filling the title, duration, added
 * date, file size and a thumbnail from the shared CoverCache. Each row's overflow button and body
 * are tagged with the cursor position and route clicks back to this adapter. An overflow click
 * builds a Video from that row and opens MenuActivity. A body click hands the row's cursor to the
 * fragment's processMediaStoreCursor. Every newView call creates a fresh interstitial and calls
 * showAd, and body clicks call showAdIfReady.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.Serializable;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MenuActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.BaseVideoFragment;

public class VideoCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    /**
     * Fixed at construction from BaseActivity.layoutMode. Any nonzero mode, for example 1, swaps
     * the given layout for row_video_grid.
     */
    private boolean gridMode;
    private CoverCache thumbnailLoader;
    protected LayoutInflater inflater;
    private int layoutResId;
    private InterstitialAd interstitialAd;
    /**
     * The fragment that receives row-body clicks through processMediaStoreCursor.
     */
    BaseVideoFragment itemListener;
    private FragmentActivity context;

    public VideoCursorAdapter(BaseVideoFragment clickListener, FragmentActivity context, int layoutResId, Cursor c,
                              String[] from, int[] to) {
        super(context, layoutResId, c, from, to, 0);
        this.itemListener = clickListener;
        this.layoutResId = layoutResId;
        gridMode = BaseActivity.layoutMode != 0;
        if (gridMode) this.layoutResId = R.layout.row_video_grid;
        this.context = context;
        inflater = LayoutInflater.from(context);
        thumbnailLoader = MyApp.getInstance().getCoverCache();
    }

    /**
     * Each call replaces interstitialAd, so only the most recently created ad object is kept and
     * used by showAd and showAdIfReady.
     */
    private void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fb_inter));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void d(Ad ad) {

            }

            @Override
            public void e(Ad ad) {
                showAd();
            }
        });
    }

    private void showAd() {

        if (interstitialAd != null)
            interstitialAd.a();
    }

    public void showAdIfReady() {
        if (interstitialAd != null && interstitialAd.b())
            interstitialAd.c();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        ImageView overflowButton = (ImageView) view.findViewById(R.id.menuButton);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView titlePublishedAt = (TextView) view.findViewById(R.id.titlePublishedAt);
        TextView duration = (TextView) view.findViewById(R.id.time);
        LinearLayout llParent = (LinearLayout) view.findViewById(R.id.llVideo);
        // Columns are looked up by name, so the cursor must project TITLE, DATA, DURATION and
        // DATE_ADDED, and also _ID and the bucket columns used in onClick.
        String trackTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        String trackData = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        Long trackTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));


        titleView.setText(trackTitle);

        // The cursor position stored as a tag is how onClick finds the row again, since the views
        // are recycled across rows.
        overflowButton.setTag(cursor.getPosition());
        llParent.setTag(cursor.getPosition());
        overflowButton.setOnClickListener(this);
        llParent.setOnClickListener(this);
        // MediaStore duration is in milliseconds. For example, 125000 becomes 125 seconds before
        // formatting.
        duration.setText(AppUtils.formatDuration(trackTime / 1000));
        // Not every row layout has this view, so the date is set only when it is found.
        if (titlePublishedAt != null) {

            titlePublishedAt.setText("Date: " + AppUtils.formatDate(dateAdded));
        }
        TextView videosize = (TextView) view.findViewById(R.id.videosize);
        File file = new File(trackData);
        // File.length gives 0 for a missing file, which shows "0 KB". For 3,500,000 bytes this
        // gives 3417 KB, which is above 1024 and is shown as 3 MB because of integer division.
        // Exactly 1024 KB stays "1024 KB".
        int fileSizeInKB = (int) (file.length() / 1024);

        if (fileSizeInKB > 1024) {
            int fileSizeInMB = fileSizeInKB / 1024;
            videosize.setText(fileSizeInMB + " MB");
        } else {
            videosize.setText(fileSizeInKB + " KB");
        }
        thumbnailLoader.showCover(trackData, ((ImageView) view.findViewById(R.id.thumbnail)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Runs for every inflated row, so scrolling that creates new rows also creates new ad
        // objects.
        loadInterstitial(context);
        showAd();
        // Inflated without a parent, so the row's root layout parameters from XML are not applied.
        return inflater.inflate(layoutResId, null);
    }


    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.menuButton) {
            final Integer position = (Integer) v.getTag();

            final Cursor c = getCursor();
            // Moves the adapter's shared cursor to the tapped row before reading it.
            c.moveToPosition(position);
            String id = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));
            String trackTitle = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
            String trackData = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
            long trackTime = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
            long dateAdded = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            String bucketId = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String bucketName = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

            // Fields are filled by role, not by name: path holds the _ID, url the bucket name,
            // thumbnail the bucket id and mimeType the file path. Code reading EXTRA_TRACK must
            // use the same mapping.
            Video video = new Video();
            video.setPath(id);
            video.setUrl(bucketName);
            video.setThumbnail(bucketId);
            video.setSubtitle(AppUtils.formatDuration(trackTime / 1000));
            video.setMimeType(trackData);
            // The album is a fixed value and does not come from the cursor.
            video.setAlbum("xxvideo");
            video.setDescription(AppUtils.formatDate(dateAdded));
            video.setTitle(trackTitle);

            // Passed as Serializable, so Video must implement that interface. The context is the
            // activity given to the constructor, not the bind-time context.
            context.startActivity(new Intent(context, MenuActivity.class).putExtra("EXTRA_TRACK", (Serializable) video).putExtra("EXTRA_IS_FAVORITE", false));
        } else if (v.getId() == R.id.llVideo) {
            Integer position = (Integer) v.getTag();
            // getItem moves the cursor to the position and returns that same cursor, so the
            // fragment reads the tapped row.
            itemListener.processMediaStoreCursor(context, (Cursor) getItem(position), position, true);
            showAdIfReady();
        }
    }
}
