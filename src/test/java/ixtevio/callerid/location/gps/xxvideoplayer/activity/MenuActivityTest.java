/*
 * Opens MenuActivity for track "1" with the favourite, playlist and from-player extras, clicks
 * each action button, and checks which screen it starts and what it passes on. started clicks a
 * button, asserts the class of the next started activity and returns its intent for further
 * checks. The menu field holds the screen the helpers act on, so it must be set before started is
 * called.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.assertSameFields;
import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.player_video.VideoPlayerActivity_marwella;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
  private MenuActivity menu;

  /**
   * favorite and fromPlayer go into EXTRA_IS_FAVORITE and EXTRA_IS_FROM_PLAYER; the playlist name
   * is always A.
   */
  private MenuActivity open(boolean favorite, boolean fromPlayer) {
    return Robolectric.buildActivity(MenuActivity.class, new Intent(TestHost.app(), MenuActivity.class)
        .putExtra("EXTRA_TRACK", (Serializable) video("1")).putExtra("EXTRA_IS_FAVORITE", favorite)
        .putExtra("EXTRA_PLAYLIST_NAME", "A").putExtra("EXTRA_IS_FROM_PLAYER", fromPlayer)).setup().get();
  }

  private Intent started(int button, Class<? extends Activity> screen) {
    menu.findViewById(button).performClick();
    Intent intent = shadowOf(menu).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return intent;
  }

  @Test
  public void actionsStartTheirScreens() {
    // With mainVideoViewer on, Play opens VideoPlayerActivity_marwella with the track in
    // EXTRA_VIDEOS.
    BaseActivity.mainVideoViewer = true;
    menu = open(true, false);
    ArrayList<Video> played = started(R.id.play, VideoPlayerActivity_marwella.class)
        .getParcelableArrayListExtra("EXTRA_VIDEOS");
    assertEquals("1", played.get(0).getPath());
    assertSameFields(video("1"), started(R.id.addToPlaylist, MoveToPlaylistActivity.class)
        .getParcelableExtra("EXTRA_TRACK"));
    Intent move = started(R.id.moveToPlaylist, MoveToOtherPlaylistActivity.class);
    assertSameFields(video("1"), move.getParcelableExtra("EXTRA_TRACK"));
    // An OK result from the move screen sends the ACTION_UPDATE_MAIN_FAVORITE broadcast, which
    // must be the first broadcast of this test.
    shadowOf(menu).receiveResult(move, Activity.RESULT_OK, null);
    assertEquals("ACTION_UPDATE_MAIN_FAVORITE",
        shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    Video folder = started(R.id.showFolder, CategoryActivity.class).getParcelableExtra("EXTRA_TRACK");
    // The folder entry takes the track's url, Folder1, as both its path and its title.
    assertEquals("Folder1 Folder1", folder.getPath() + " " + folder.getTitle());
    // By the end of these actions the menu has finished itself.
    assertTrue(menu.isFinishing());

    menu = open(false, true);
    // Opened from the player and not as a favourite, the menu hides Move and Play.
    assertEquals(View.GONE, menu.findViewById(R.id.moveToPlaylist).getVisibility());
    assertEquals(View.GONE, menu.findViewById(R.id.play).getVisibility());
  }
}
