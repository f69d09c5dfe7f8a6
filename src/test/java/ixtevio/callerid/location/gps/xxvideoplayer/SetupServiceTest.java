/*
 * Runs SetupService directly and checks what one run leaves behind. A video whose frame the
 * decoder gives gets a cover file, and one whose frame it does not give is remembered as a miss.
 * Favourite entries stay only for videos still in a playlist, and the history is trimmed. frame
 * feeds the shadow decoder, runService hands the intent service one intent on the test thread, and
 * thumb reads a row's thumbnail from the library list.
 */
package ixtevio.callerid.location.gps.xxvideoplayer;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.service.SetupService;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;

@RunWith(RobolectricTestRunner.class)
public class SetupServiceTest {
  /** What the device's decoder knows of a 64x48, 4 s video: its frame at the middle. */
  static void frame(String path) {
    int[] keys = {18, 19, 9}; // METADATA_KEY_VIDEO_WIDTH, _HEIGHT, METADATA_KEY_DURATION
    String[] values = {"64", "48", "4000"};
    for (int i = 0; i < 3; i++) ShadowMediaMetadataRetriever.addMetadata(path, keys[i], values[i]);
    // 2000000 microseconds is half of the 4000 ms duration; no frame is registered for any other
    // time.
    ShadowMediaMetadataRetriever.addFrame(path, 2000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
  }

  static void runService(Context app) {
    // handleIntent runs the service's work on the calling thread, so the work is done when this
    // returns.
    Robolectric.buildIntentService(SetupService.class, new Intent(app, SetupService.class)).create().handleIntent();
  }

  static Drawable thumb(AbsListView grid, int row) {
    return ((ImageView) grid.getChildAt(row).findViewById(R.id.thumbnail)).getDrawable();
  }

  @Test
  public void coversFavouritesAndHistoryTrim() throws Exception {
    TestHost.mediaStore();
    Context app = TestHost.app();
    File dir = new File(app.getCacheDir(), "Movies");
    String a = TestHost.addVideo(dir, "alpha.mp4", 10, 4000).getPath();
    String b = TestHost.addVideo(dir, "bravo.mp4", 10, 4000).getPath();
    frame(a);
    Video fav = new Video();
    fav.setPath("42");
    fav.setAlbum("xxvideo");
    Video stale = new Video();
    stale.setPath("7");
    // fav goes into playlist Best, while stale is only added to MyApp's entries; after the run,
    // only fav is still contained.
    PlaylistDatabase.addToPlaylist(app, fav, "Best");
    MyApp.getInstance().addEntry("7", "xxvideo");
    // 100 saves of fav fill the history, and the first run keeps all 100.
    for (int i = 0; i < 100; i++) PlaylistDatabase.saveVideo(app, fav);

    runService(app);
    File covers = app.getDir("covers", 0);
    assertTrue(new File(covers, CoverCache.coverFileName(a)).exists());
    // bravo.mp4 has no frame registered, so no cover file is written, yet its cover name still
    // appears among the loaded covers.
    assertFalse(new File(covers, CoverCache.coverFileName(b)).exists());
    assertTrue(MyApp.getInstance().getCoverCache().getLoadedCovers().containsKey(CoverCache.coverFileName(b)));
    assertTrue(MyApp.getInstance().containsVideo(fav));
    assertFalse(MyApp.getInstance().containsVideo(stale));
    assertEquals(100, LibraryTest.history());

    frame(b); // a video that gave no frame is not tried again
    PlaylistDatabase.saveVideo(app, fav);
    runService(app);
    assertFalse(new File(covers, CoverCache.coverFileName(b)).exists());
    // After one more save the history holds 101 entries, and the second run leaves 0.
    assertEquals(0, LibraryTest.history());

    AbsListView grid = LibraryTest.list(LibraryTest.start());
    // Row 0 (alpha) shows its 64-pixel cover once loaded, while row 1 (bravo) keeps a 96-pixel
    // image.
    TestHost.waitFor("cover", () -> thumb(grid, 0) != null && thumb(grid, 0).getIntrinsicWidth() == 64);
    assertEquals(96, thumb(grid, 1).getIntrinsicWidth()); // drop_shadow_image
  }
}
