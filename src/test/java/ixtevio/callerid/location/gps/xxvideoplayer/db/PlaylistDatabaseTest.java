/*
 * Tests PlaylistDatabase against the tracks and playlists that MyProvider serves. It covers
 * creating a playlist once, adding a track once, moving and renaming, removing with or without
 * tracks, and reading a track back from a cursor. video builds a Video whose nine fields all
 * derive from its id. tracks lists rows as "track_id:playlist_name" in a chosen order, so a whole
 * table state is compared as one string. Other test classes reuse video, tracks and
 * assertSameFields.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDatabaseTest {
  private final Context ctx = TestHost.app();

  /**
   * Each field gets its own text from the id; for example, id 1 gives path 1, title t1 and url
   * Folder1, so a field read from the wrong column shows up in assertSameFields.
   */
  public static Video video(String id) {
    Video v = new Video();
    v.setPath(id);
    v.setTitle("t" + id);
    v.setThumbnail("bucket" + id);
    v.setUrl("Folder" + id);
    v.setAlbum("xxvideo");
    v.setSubtitle("00:1" + id);
    v.setAuthor("a" + id);
    v.setMimeType("/sdcard/v" + id + ".mp4");
    v.setDescription("2024-01-0" + id);
    return v;
  }

  /** "track_id:playlist_name" of the tracks in the order of the given column. */
  public static List<String> tracks(Context ctx, String order) {
    List<String> out = new ArrayList<>();
    // With no selection the query returns every track, and order is passed as the sort order.
    Cursor c = ctx.getContentResolver().query(MyProvider.CONTENT_URI_TRACKS, null, null, null, order);
    while (c.moveToNext()) {
      // A track in no playlist prints with an empty name, for example "2:".
      out.add(c.getString(c.getColumnIndex("track_id")) + ":" + c.getString(c.getColumnIndex("playlist_name")));
    }
    c.close();
    return out;
  }

  @Test
  public void createAndAddOnlyOnceAndNotify() {
    // A one-element array lets the anonymous observer set the flag. The observer watches only the
    // playlists URI itself, not its descendants.
    final boolean[] changed = {false};
    ctx.getContentResolver().registerContentObserver(MyProvider.CONTENT_URI_PLAYLISTS, false,
        new ContentObserver(null) {
          @Override
          public void onChange(boolean selfChange) {
            changed[0] = true;
          }
        });
    assertTrue(PlaylistDatabase.createPlaylist(ctx, "A"));
    // A second create with the same name returns false.
    assertFalse(PlaylistDatabase.createPlaylist(ctx, "A"));
    // The change arrives through the content resolver, so the test idles until the observer has
    // run.
    TestHost.waitFor("notified", () -> changed[0]);
    assertTrue(PlaylistDatabase.addToPlaylist(ctx, video("1"), "A"));
    // A track already saved cannot be added again, whether to another playlist or to none; the
    // empty name means no playlist.
    assertFalse(PlaylistDatabase.addToPlaylist(ctx, video("1"), "B"));
    assertFalse(PlaylistDatabase.addToPlaylist(ctx, video("1"), ""));
    assertTrue(PlaylistDatabase.addToPlaylist(ctx, video("2"), ""));
    // Likewise, a track saved with no playlist cannot later be added to A.
    assertFalse(PlaylistDatabase.addToPlaylist(ctx, video("2"), "A"));
    // Ordered by position_video, track 1 comes before track 2, and each appears once.
    assertEquals("[1:A, 2:]", tracks(ctx, "position_video").toString());
  }

  @Test
  public void moveAndRenameTakeTheTrack() {
    PlaylistDatabase.createPlaylist(ctx, "A");
    PlaylistDatabase.createPlaylist(ctx, "B");
    PlaylistDatabase.addToPlaylist(ctx, video("1"), "A");
    PlaylistDatabase.addToPlaylist(ctx, video("2"), "A");
    assertTrue(PlaylistDatabase.moveToPlaylist(ctx, video("1"), "B"));
    assertEquals("[1:B, 2:A]", tracks(ctx, "position_video").toString());
    assertTrue(PlaylistDatabase.renamePlaylist(ctx, "B", "C"));
    // Renaming onto an existing name fails and leaves both names as they were.
    assertFalse(PlaylistDatabase.renamePlaylist(ctx, "C", "A"));
    assertEquals("[1:C, 2:A]", tracks(ctx, "position_video").toString());
    Cursor c = ctx.getContentResolver().query(MyProvider.CONTENT_URI_PLAYLISTS, null, null, null, "playlist_name");
    assertEquals(2, c.getCount());
    // Sorted by name, the last of the two playlists is C, so B no longer exists.
    c.moveToLast();
    assertEquals("C", c.getString(c.getColumnIndex("playlist_name")));
  }

  @Test
  public void removeWithAndWithoutItems() {
    PlaylistDatabase.createPlaylist(ctx, "A");
    PlaylistDatabase.createPlaylist(ctx, "B");
    PlaylistDatabase.addToPlaylist(ctx, video("1"), "A");
    PlaylistDatabase.addToPlaylist(ctx, video("2"), "B");
    // Removing A alone keeps its track with no playlist, while removing B with its items deletes
    // track 2; neither playlist remains.
    assertTrue(PlaylistDatabase.removePlaylist(ctx, "A"));
    assertTrue(PlaylistDatabase.removePlaylistWithItems(ctx, "B"));
    assertEquals("[1:]", tracks(ctx, "position_video").toString());
    assertEquals(0, ctx.getContentResolver().query(MyProvider.CONTENT_URI_PLAYLISTS, null, null, null, null).getCount());
  }

  @Test
  public void trackFromCursorGivesBackTheSavedVideo() {
    Video v = video("7");
    PlaylistDatabase.addToPlaylist(ctx, v, "");
    Cursor c = ctx.getContentResolver().query(MyProvider.CONTENT_URI_TRACKS, null, null, null, null);
    c.moveToFirst();
    // All nine fields survive the round trip through the tracks table.
    assertSameFields(v, PlaylistDatabase.trackFromCursor(c));
  }

  public static void assertSameFields(Video want, Video got) {
    assertEquals(fields(want), fields(got));
  }

  /**
   * Lists the nine getters in a fixed order, so two videos compare field by field, and a mismatch
   * shows which position differs.
   */
  private static List<String> fields(Video v) {
    return java.util.Arrays.asList(v.getPath(), v.getTitle(), v.getThumbnail(), v.getUrl(), v.getAlbum(),
        v.getSubtitle(), v.getAuthor(), v.getMimeType(), v.getDescription());
  }
}
