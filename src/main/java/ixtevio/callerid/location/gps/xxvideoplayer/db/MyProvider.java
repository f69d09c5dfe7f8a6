/*
 * Maps each content URI to one SQLite table and passes queries and changes straight through to
 * that table. The UriMatcher turns the URI's path into an index into TABLES, and table() turns
 * that index into the table name, so all five entry points reject an unknown URI in the same way.
 * The database is created by an inline SQLiteOpenHelper the first time it is opened. Failed
 * inserts come back as null instead of an exception.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Playlists, the tracks put into them and the viewing history, kept in SQLite. Each table has one
 * URI; every change notifies that URI.
 */
public class MyProvider extends ContentProvider {
    public static final String AUTHORITY = "ixtevio.callerid.location.gps.xxvideoplayer.provider";
    public static final Uri CONTENT_URI_PLAYLISTS = Uri.parse("content://" + AUTHORITY + "/playlists");
    public static final Uri CONTENT_URI_TRACKS = Uri.parse("content://" + AUTHORITY + "/tracks");
    public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/history");

    /**
     * The video columns that tracks and history share; PlaylistDatabase maps them to Video fields.
     */
    private static final String VIDEO_COLUMNS = "track_id TEXT, track_name TEXT, stream TEXT, type TEXT,"
            + " artwork TEXT, track_duration TEXT, channel_id TEXT, channel_title TEXT, publishedAt TEXT";

    /**
     * The array order is the match code: playlists 0, tracks 1, history 2. table() indexes this
     * array with that code, so the order here and the registered paths must stay in step.
     */
    private static final String[] TABLES = {"playlists", "tracks", "history"};
    /**
     * NO_MATCH is -1, which is what table() rejects for unregistered URIs.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    /**
     * Assigned in onCreate; the database file itself is opened only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "playlists.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE name makes a duplicate insert fail, so insert returns null. It also
                // makes update skip a rename onto an existing name.
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_name TEXT NOT NULL UNIQUE)");
                // Tracks point to their playlist only by its name text, with no foreign key.
                // position_playlist orders a track within its playlist; position_video orders it
                // among all tracks.
                db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + VIDEO_COLUMNS
                        + ", playlist_name TEXT, position_playlist INTEGER, position_video INTEGER)");
                db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + VIDEO_COLUMNS + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection is passed through unchanged, so callers can ask for expressions such as
        // MAX(column).
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For example, the tracks URI gives "vnd.android.cursor.dir/tracks".
        return "vnd.android.cursor.dir/" + table(uri);
    }

    /**
     * Returns null when the row cannot be stored, for example a playlist name that already exists.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, such as a constraint violation; observers
        // are then not notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Leaves a row that would break a constraint (a playlist renamed to a name that exists) as it
     * is, and does not count it.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().updateWithOnConflict(table(uri), values, selection, selectionArgs,
                SQLiteDatabase.CONFLICT_IGNORE);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
