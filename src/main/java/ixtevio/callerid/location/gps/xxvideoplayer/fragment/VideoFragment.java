/*
 * Base fragment listing every video in external media storage in a grid that shows each title.
 * onCreateView finds the grid before calling setupAdapter, which binds an adapter with no cursor
 * yet and restarts a loader with this fragment as the callbacks. Subclasses change the query in
 * createCursorLoader or replace the setup.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.VideoCursorAdapter;

public class VideoFragment extends CursorLoaderFragment {
    /**
     * Static, so one counter is shared by all instances of this class and its subclasses.
     */
    protected static int videoLoaderId = "VideoMedia".hashCode();

    public VideoFragment() {
    }
    private int nextLoaderId() {
        // Returns the current value and then increments it, so every setup starts a loader under a
        // new id.
        return videoLoaderId++;
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        listView = (AbsListView) v.findViewById(R.id.grid);

        setupAdapter();

        return v;
    }

    protected void setupAdapter() {
        adapter = new VideoCursorAdapter(this, getActivity(), R.layout.row_video,
                null,
                new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        listView.setAdapter(adapter);
        getActivity().getLoaderManager().restartLoader(nextLoaderId(), null,
                this);
    }
}
