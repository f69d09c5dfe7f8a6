/*
 * Lists device videos from the media store, filtered to the one bucket name given to newInstance,
 * except that a name equal to the app's "all" string turns the filter off. Both strings are read
 * in onCreate ahead of the base class, so they are ready when the inherited view setup builds the
 * loader.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

public class BucketVideoFragment extends VideoFragment {
    private String allLabel;
    private String bucketName;

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args) {
        String sel = null;
        String[] selArgs = null;

        // The "all" bucket shows every video without a filter
        if (!allLabel.equals(bucketName)) {
            sel = "bucket_display_name = ?";
            selArgs = new String[]{bucketName};
        }

        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, sel,
                selArgs, null);
    }

    public static BucketVideoFragment newInstance(String bucketName) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", bucketName);

        BucketVideoFragment videosFragment = new BucketVideoFragment();
        videosFragment.setArguments(args);

        return videosFragment;
    }

    @Override
    public void onCreate(Bundle save) {
        // getArguments() is used without a null check, so instances must be created through
        // newInstance.
        bucketName = getArguments().getString("EXTRA_ID");
        allLabel = getString(R.string.all);
        super.onCreate(save);
    }
}
