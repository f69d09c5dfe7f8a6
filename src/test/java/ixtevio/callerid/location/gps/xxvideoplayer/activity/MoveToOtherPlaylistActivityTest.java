/*
 * Checks that MoveToOtherPlaylistActivity moves track 1 from playlist A to the playlist picked in
 * its list, and that a playlist made through its new-playlist button joins the list. It reuses the
 * open, pick, list and newPlaylist helpers of MoveToPlaylistActivityTest.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import static ixtevio.callerid.location.gps.xxvideoplayer.activity.MoveToPlaylistActivityTest.list;
import static ixtevio.callerid.location.gps.xxvideoplayer.activity.MoveToPlaylistActivityTest.newPlaylist;
import static ixtevio.callerid.location.gps.xxvideoplayer.activity.MoveToPlaylistActivityTest.open;
import static ixtevio.callerid.location.gps.xxvideoplayer.activity.MoveToPlaylistActivityTest.pick;
import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.tracks;
import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;

@RunWith(RobolectricTestRunner.class)
public class MoveToOtherPlaylistActivityTest {
  private final Context ctx = TestHost.app();

  @Test
  public void movesToThePickedPlaylist() {
    PlaylistDatabase.createPlaylist(ctx, "A");
    PlaylistDatabase.createPlaylist(ctx, "B");
    PlaylistDatabase.addToPlaylist(ctx, video("1"), "A");
    MoveToOtherPlaylistActivity activity = open(MoveToOtherPlaylistActivity.class);
    // Position 1 is B. The toast names B after the moved text, and the tracks table then holds the
    // track under B only.
    pick(activity, 1, ctx.getString(R.string.moved_to_playlist) + " B");
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals("[1:B]", tracks(ctx, "position_video").toString());

    MoveToOtherPlaylistActivity shown = open(MoveToOtherPlaylistActivity.class);
    newPlaylist(shown, "C");
    // The list is polled until A, B and the new C give three rows.
    TestHost.waitFor("new playlist listed", () -> list(shown).getCount() == 3);
  }
}
