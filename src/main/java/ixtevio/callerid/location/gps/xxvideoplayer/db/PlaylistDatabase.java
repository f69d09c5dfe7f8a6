package ixtevio.callerid.location.gps.xxvideoplayer.db;

import android.content.Context;
import android.database.Cursor;

import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;

// SKELETON: issue 4 fills this in.
public class PlaylistDatabase {
    public static boolean createPlaylist(Context context, String name) {
        throw new UnsupportedOperationException("TODO");
    }

    public static boolean addToPlaylist(Context context, Video track, String playlistName) {
        throw new UnsupportedOperationException("TODO");
    }

    public static boolean moveToPlaylist(Context context, Video track, String playlistName) {
        throw new UnsupportedOperationException("TODO");
    }

    public static boolean renamePlaylist(Context context, String oldName, String newName) {
        throw new UnsupportedOperationException("TODO");
    }

    public static boolean removePlaylist(Context context, String name) {
        throw new UnsupportedOperationException("TODO");
    }

    public static boolean removePlaylistWithItems(Context context, String name) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void saveVideo(Context context, Video video) {
        throw new UnsupportedOperationException("TODO");
    }

    public static Video trackFromCursor(Cursor cursor) {
        throw new UnsupportedOperationException("TODO");
    }
}
