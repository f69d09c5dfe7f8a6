/*
 * Tests adding track 1 to a playlist through MoveToPlaylistActivity and naming a new playlist
 * through MakePlaylistActivity. open starts a screen with the track as a Parcelable extra and
 * waits until its playlist list has rows. pick clicks a row, then waits for the screen to finish
 * and checks the toast. newPlaylist clicks the new button and answers the started screen with a
 * name. MoveToOtherPlaylistActivityTest reuses these helpers.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.tracks;
import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;

@RunWith(RobolectricTestRunner.class)
public class MoveToPlaylistActivityTest {
  private final Context ctx = TestHost.app();

  /**
   * Generic over the screen class so both playlist screens can use it. The wait needs at least one
   * playlist in the database, or it fails after 10 s.
   */
  static <T extends Activity> T open(Class<T> screen) {
    T activity = Robolectric.buildActivity(screen, new Intent(TestHost.app(), screen)
        .putExtra("EXTRA_TRACK", (Parcelable) video("1"))).setup().get();
    TestHost.waitFor("playlists", () -> list(activity).getCount() > 0);
    return activity;
  }

  static ListView list(Activity activity) {
    return activity.findViewById(R.id.grid);
  }

  static void pick(Activity activity, int position, String toast) {
    shadowOf(list(activity)).performItemClick(position);
    TestHost.waitFor("picked", activity::isFinishing);
    // The toast starts with the track's title, t1, followed by the given text.
    assertEquals("t1 " + toast, ShadowToast.getTextOfLatestToast());
  }

  /** The new-playlist button's screen, answered with the given name; returns the screen's intent. */
  static Intent newPlaylist(Activity activity, String name) {
    activity.findViewById(R.id.newButton).performClick();
    Intent make = shadowOf(activity).getNextStartedActivity();
    // The answer comes straight back as the screen's activity result; MakePlaylistActivity itself
    // never runs here.
    shadowOf(activity).receiveResult(make, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
    return make;
  }

  @Test
  public void addsToThePickedPlaylistOnce() {
    PlaylistDatabase.createPlaylist(ctx, "A");
    MoveToPlaylistActivity activity = open(MoveToPlaylistActivity.class);
    // Position 0 is the only playlist, A.
    pick(activity, 0, ctx.getString(R.string.added_in_favorite));
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    activity = open(MoveToPlaylistActivity.class);
    // Pressing OK with nothing picked finishes the screen with the cannot-add toast, and the track
    // stays once, under A.
    activity.findViewById(R.id.ok).performClick();
    TestHost.waitFor("refused for none", activity::isFinishing);
    assertEquals("t1 " + ctx.getString(R.string.cannot_add_into_favorite), ShadowToast.getTextOfLatestToast());
    assertEquals("[1:A]", tracks(ctx, "position_video").toString());

    MoveToPlaylistActivity shown = open(MoveToPlaylistActivity.class);
    newPlaylist(shown, "B");
    // B joins A, giving 2 rows.
    TestHost.waitFor("new playlist listed", () -> list(shown).getCount() == 2);
    // The same name a second time fails, and the failure shows only as a toast, so the test waits
    // for it.
    newPlaylist(shown, "B");
    TestHost.waitFor("create failed", () -> ctx.getString(R.string.playlist_created_fail)
        .equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void makePlaylistReturnsTheTypedName() {
    PlaylistDatabase.createPlaylist(ctx, "A");
    Intent make = newPlaylist(open(MoveToPlaylistActivity.class), "B");
    assertEquals(MakePlaylistActivity.class.getName(), make.getComponent().getClassName());
    MakePlaylistActivity activity = Robolectric.buildActivity(MakePlaylistActivity.class, make).setup().get();
    activity.findViewById(R.id.create).performClick();
    // An empty name gives the empty_field toast and keeps the screen open.
    assertEquals(ctx.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    ((EditText) activity.findViewById(R.id.playlist)).setText("Road");
    activity.findViewById(R.id.create).performClick();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The typed name comes back in EXTRA_ALBUM_TITLE, the same extra that newPlaylist sends to the
    // list screens.
    assertEquals("Road", shadowOf(activity).getResultIntent().getStringExtra("EXTRA_ALBUM_TITLE"));
  }
}
