package ixtevio.callerid.location.gps.xxvideoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;

/**
 * Playlist and history operations over MyProvider. A track row holds a Video in the same columns
 * that BaseVideoFragment.processApiCursor reads back; an empty playlist name means the track is in
 * no playlist and shows only under "All videos".
 */
public class PlaylistDatabase {

    /**
     * False when the playlist cannot be made, for example when the name is taken.
     */
    public static boolean createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        return context.getContentResolver().insert(MyProvider.CONTENT_URI_PLAYLISTS, values) != null;
    }

    /**
     * Adds the track at the end of the playlist and of "All videos". False when the favourites
     * already hold it, in any playlist or under "All videos" only.
     */
    public static boolean addToPlaylist(Context context, Video track, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        Cursor existing = resolver.query(MyProvider.CONTENT_URI_TRACKS, new String[]{"_id"},
                "track_id = ?", new String[]{track.getPath()}, null);
        if (existing == null) {
            return false;
        }
        boolean present = existing.getCount() > 0;
        existing.close();
        if (present) {
            return false;
        }
        ContentValues values = videoValues(track);
        values.put("playlist_name", playlistName);
        values.put("position_playlist", nextPosition(resolver, "position_playlist", "playlist_name = ?",
                new String[]{playlistName}));
        values.put("position_video", nextPosition(resolver, "position_video", null, null));
        return resolver.insert(MyProvider.CONTENT_URI_TRACKS, values) != null;
    }

    /**
     * The track leaves the playlists it was in and goes to the end of the given one.
     */
    public static boolean moveToPlaylist(Context context, Video track, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("position_playlist", nextPosition(resolver, "position_playlist", "playlist_name = ?",
                new String[]{playlistName}));
        return resolver.update(MyProvider.CONTENT_URI_TRACKS, values, "track_id = ?",
                new String[]{track.getPath()}) > 0;
    }

    /**
     * Renames the playlist and the playlist name its tracks carry.
     */
    public static boolean renamePlaylist(Context context, String oldName, String newName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", newName);
        String[] args = {oldName};
        if (resolver.update(MyProvider.CONTENT_URI_PLAYLISTS, values, "playlist_name = ?", args) == 0) {
            return false;
        }
        resolver.update(MyProvider.CONTENT_URI_TRACKS, values, "playlist_name = ?", args);
        return true;
    }

    /**
     * Removes the playlist only; its tracks stay, in no playlist.
     */
    public static boolean removePlaylist(Context context, String name) {
        return removePlaylist(context, name, false);
    }

    /**
     * Removes the playlist and its tracks.
     */
    public static boolean removePlaylistWithItems(Context context, String name) {
        return removePlaylist(context, name, true);
    }

    private static boolean removePlaylist(Context context, String name, boolean withItems) {
        ContentResolver resolver = context.getContentResolver();
        String[] args = {name};
        if (resolver.delete(MyProvider.CONTENT_URI_PLAYLISTS, "playlist_name = ?", args) == 0) {
            return false;
        }
        if (withItems) {
            resolver.delete(MyProvider.CONTENT_URI_TRACKS, "playlist_name = ?", args);
        } else {
            ContentValues values = new ContentValues();
            values.put("playlist_name", "");
            resolver.update(MyProvider.CONTENT_URI_TRACKS, values, "playlist_name = ?", args);
        }
        return true;
    }

    /**
     * Adds the video to the viewing history.
     */
    public static void saveVideo(Context context, Video video) {
        context.getContentResolver().insert(MyProvider.HISTORY_URI, videoValues(video));
    }

    /**
     * The Video that processApiCursor builds from the cursor's current row.
     */
    public static Video trackFromCursor(Cursor cursor) {
        Video video = new Video();
        video.setPath(cursor.getString(cursor.getColumnIndex("track_id")));
        video.setEnabled(true);
        video.setSubtitle(cursor.getString(cursor.getColumnIndex("track_duration")));
        video.setMimeType(cursor.getString(cursor.getColumnIndex("stream")));
        video.setAlbum(cursor.getString(cursor.getColumnIndex("type")));
        video.setAuthor(cursor.getString(cursor.getColumnIndex("artwork")));
        video.setTitle(cursor.getString(cursor.getColumnIndex("track_name")));
        video.setThumbnail(cursor.getString(cursor.getColumnIndex("channel_id")));
        video.setUrl(cursor.getString(cursor.getColumnIndex("channel_title")));
        video.setDescription(cursor.getString(cursor.getColumnIndex("publishedAt")));
        return video;
    }

    /**
     * Stores the order of the given track row ids in the position column, 0 for the first.
     */
    public static void saveOrder(Context context, List<String> trackIds, String column) {
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < trackIds.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(column, i);
            resolver.update(MyProvider.CONTENT_URI_TRACKS, values, "_id = ?", new String[]{trackIds.get(i)});
        }
    }

    private static ContentValues videoValues(Video video) {
        ContentValues values = new ContentValues();
        values.put("track_id", video.getPath());
        values.put("track_duration", video.getSubtitle());
        values.put("stream", video.getMimeType());
        values.put("type", video.getAlbum());
        values.put("artwork", video.getAuthor());
        values.put("track_name", video.getTitle());
        values.put("channel_id", video.getThumbnail());
        values.put("channel_title", video.getUrl());
        values.put("publishedAt", video.getDescription());
        return values;
    }

    /**
     * One past the largest position in the column among the selected rows; 0 when there are none.
     */
    private static int nextPosition(ContentResolver resolver, String column, String selection, String[] args) {
        Cursor cursor = resolver.query(MyProvider.CONTENT_URI_TRACKS, new String[]{"MAX(" + column + ")"},
                selection, args, null);
        int next = 0;
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                next = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
        return next;
    }
}
