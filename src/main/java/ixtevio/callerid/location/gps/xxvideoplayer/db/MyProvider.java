package ixtevio.callerid.location.gps.xxvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

// SKELETON: issue 4 fills this in.
public class MyProvider extends ContentProvider {
    public static final String AUTHORITY = "ixtevio.callerid.location.gps.xxvideoplayer.provider";
    public static final Uri CONTENT_URI_PLAYLISTS = Uri.parse("content://" + AUTHORITY + "/playlists");
    public static final Uri CONTENT_URI_TRACKS = Uri.parse("content://" + AUTHORITY + "/tracks");
    public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/history");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("TODO");
    }
}
