/*
 * Lists media-store videos whose title contains a query passed through newInstance, or every video
 * when the query is empty. onCreate stores the query, and onCreateView inflates the grid and calls
 * setupAdapter. setupAdapter binds a title-only adapter and restarts a loader under one fixed id,
 * so a new search replaces the previous search's loader instead of adding another.
 * createCursorLoader reads the stored query, so onCreate must run before the view is built.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.VideoCursorAdapter;

public class SearchVideoFragment extends VideoFragment {
    private String query;
    /**
     * Fixed loader id shared by all search fragments, unlike the counter the base class advances
     * on each setup.
     */
    protected static int searchLoaderId = "SearchMedia".hashCode();

    public static SearchVideoFragment newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);
        SearchVideoFragment fragment = new SearchVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(query)) {
            selection = "title like ?";
            // Wraps the query for LIKE, so "cat" becomes "%cat%" and matches the text anywhere in
            // the title; a % or _ inside the query also acts as a wildcard.
            selectionArgs = new String[]{"%" + query + "%"};
        }

        Log.i("getCursorLoader", query + "");
        Log.i("getCursorLoader", selection + "");
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
                selectionArgs, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        listView = (AbsListView) v.findViewById(R.id.grid);

        setupAdapter();

        return v;
    }

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        Bundle b = getArguments();
        if (b != null) {
            query = b.getString("EXTRA_QUERY");
        }
    }

    @Override
    protected void setupAdapter() {
        adapter = new VideoCursorAdapter(this, getActivity(), R.layout.row_video,
                null,
                new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});

        listView.setAdapter(adapter);
        getActivity().getLoaderManager().restartLoader(searchLoaderId, null,
                this);
    }
}
