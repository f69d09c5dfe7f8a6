/*
 * Lists every media-store video in one of eight orders chosen by an integer passed to newInstance.
 * onCreate stores the integer before the base class starts, and createCursorLoader turns it into
 * the ORDER BY text of an unfiltered query.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class SortedVideoFragment extends VideoFragment {
    private int sortOrder;

    public static SortedVideoFragment newInstance(int sortOrder) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_ID", sortOrder);

        SortedVideoFragment videosFragment = new SortedVideoFragment();
        videosFragment.setArguments(args);

        return videosFragment;
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args) {
        String orderBySQL;
        // Values pair up by column: 0/1 title ascending/descending, 2/3 date added newest/oldest
        // first, 4/5 duration shortest/longest first, 6/7 size smallest/largest first. The Audio
        // and Video column constants resolve to the same column names, so mixing them gives the
        // same order.
        switch (sortOrder) {
            case 0:
                orderBySQL = MediaStore.Audio.AudioColumns.TITLE + " ASC";
                break;
            case 1:
                orderBySQL = MediaStore.Video.VideoColumns.TITLE  + " DESC";
                break;
            case 2:
                orderBySQL = MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC";
                break;
            case 3:
                orderBySQL = MediaStore.Video.VideoColumns.DATE_ADDED  + " ASC";
                break;
            case 4:
                orderBySQL = MediaStore.Audio.AudioColumns.DURATION + " ASC";
                break;
            case 5:
                orderBySQL = MediaStore.Video.VideoColumns.DURATION  + " DESC";
                break;
            case 6:
                orderBySQL = MediaStore.Audio.AudioColumns.SIZE  + " ASC";
                break;
            case 7:
                orderBySQL = MediaStore.Video.VideoColumns.SIZE  + " DESC";
                break;
            default:
                // Any other value sends no sort order, leaving the provider's default order.
                orderBySQL = null;
        }
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                orderBySQL);
    }

    @Override
    public void onCreate(Bundle save) {

        sortOrder = getArguments().getInt("EXTRA_ID", 0);
        super.onCreate(save);
    }
}
