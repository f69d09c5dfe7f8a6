/*
 * Runs the video library screens under Robolectric against a media store that TestHost fills with
 * four videos before each test. The tests start MainActivity and wait through TestHost until the
 * video fragment's grid has rows. They then drive the spinner, the drawer and row clicks. The
 * checks cover titles read from the adapter's cursors, saved spinner preferences, started intents,
 * toasts and the history provider's row count.
 */
package ixtevio.callerid.location.gps.xxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.CategoryActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MainActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MenuActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.db.MyProvider;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.player_video.VideoPlayerActivity_marwella;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
  /**
   * This is the folder the four videos go into; the expected file paths are built from it.
   */
  File movies;

  @Before
  public void setUp() throws Exception {
    TestHost.mediaStore();
    movies = new File(TestHost.app().getCacheDir(), "Movies");
    // name, size, duration, date added: each order differs
    add("alpha", 1 << 20, 5000, 300);
    // 1025 << 10 is 1,049,600 bytes, just over 1 << 20 = 1,048,576, which is why the rows show
    // alpha as 1024 KB and bravo as 1 MB.
    add("bravo", 1025 << 10, 65000, 100);
    add("charlie", 2048, 20000, 400);
    add("delta", 1024, 90000, 200);
  }

  void add(String name, int size, int ms, long date) throws Exception {
    TestHost.addVideo(movies, name + ".mp4", size, ms);
    ContentValues v = new ContentValues();
    // addVideo takes no date, so date_added is set afterwards with an update matched on the title.
    v.put("date_added", date);
    TestHost.app().getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v, "title = ?",
        new String[]{name});
  }

  static AbsListView list(MainActivity a) {
    return list(a, R.id.mainLayout);
  }

  /** The list of the video fragment shown in the container, once it has rows. */
  static AbsListView list(FragmentActivity a, int container) {
    Fragment f = a.getSupportFragmentManager().findFragmentById(container);
    AbsListView grid = f.getView().findViewById(R.id.grid);
    // The grid fills after the loader returns, so the wait covers both the adapter count and the
    // laid-out children.
    TestHost.waitFor("rows", () -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);
    return grid;
  }

  static List<String> titles(AbsListView grid) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      // This relies on column 2 of each row's cursor holding the title.
      titles.add(((Cursor) grid.getAdapter().getItem(i)).getString(2));
    }
    return titles;
  }

  static MainActivity start() {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    TestHost.idle(300);
    return a;
  }

  static String text(android.view.View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void allVideosInEachSortOrderWithSizeDurationDate() {
    // Derived from the data in setUp: name ascending and descending, date descending, date
    // ascending, duration ascending, duration descending, size ascending, and size descending.
    String[] orders = {"alpha bravo charlie delta", "delta charlie bravo alpha", "charlie alpha delta bravo",
        "bravo delta alpha charlie", "alpha charlie bravo delta", "delta bravo charlie alpha",
        "delta charlie alpha bravo", "bravo alpha charlie delta"};
    MainActivity a = start();
    Spinner spinner = a.findViewById(R.id.spinner);
    String[] entries = a.getResources().getStringArray(R.array.entries_sort);
    assertEquals(8, spinner.getCount());
    AbsListView grid = list(a);
    // Durations show as mm:ss, so 65000 ms becomes 01:05. A size of 2048 bytes becomes 2 KB.
    String[] rows = {"alpha 00:05 1024 KB", "bravo 01:05 1 MB", "charlie 00:20 2 KB", "delta 01:30 1 KB"};
    for (int i = 0; i < 4; i++) {
      android.view.View row = grid.getAdapter().getView(i, null, grid);
      assertEquals(rows[i], text(row, R.id.title) + " " + text(row, R.id.time) + " " + text(row, R.id.videosize));
      // All the date_added values lie within 400 seconds of the epoch, so every row shows the same
      // day.
      assertEquals("Date: 1970-01-01", text(row, R.id.titlePublishedAt));
    }
    for (int i = 0; i < 8; i++) {
      assertEquals(entries[i], spinner.getItemAtPosition(i));
      spinner.setSelection(i);
      TestHost.idle(300);
      assertEquals(orders[i], String.join(" ", titles(list(a))));
      assertEquals(i, AppUtils.getPrefInt(a, "SPINNER_POSITION_SORT", -1));
    }
    // A fresh activity reads the saved position 7 and restores that order.
    MainActivity b = start();
    assertEquals(7, ((Spinner) b.findViewById(R.id.spinner)).getSelectedItemPosition());
    assertEquals(orders[7], String.join(" ", titles(list(b))));
  }

  @Test
  public void foldersFromCategoryLoaderAndCategoryActivity() throws Exception {
    // A fifth video is added in a second folder, so there are two folders to choose from.
    TestHost.addVideo(new File(TestHost.app().getCacheDir(), "Camera"), "echo.mp4", 10, 1000);
    MainActivity a = start();
    ((RecyclerView) a.findViewById(R.id.fragment_drawer)).getChildAt(1).performClick();
    TestHost.idle(300);
    Spinner spinner = a.findViewById(R.id.spinner);
    // The spinner shows "All" followed by one entry per folder. The folder order is not fixed,
    // hence the set comparison and the computed Camera index.
    TestHost.waitFor("folders", () -> spinner.getCount() == 3);
    assertEquals("All", spinner.getItemAtPosition(0));
    assertEquals(new HashSet<>(Arrays.asList("Movies", "Camera")),
        new HashSet<>(Arrays.asList(spinner.getItemAtPosition(1), spinner.getItemAtPosition(2))));
    // "All" lists all five videos across both folders.
    assertEquals(5, titles(list(a)).size());
    int camera = spinner.getItemAtPosition(1).equals("Camera") ? 1 : 2;
    spinner.setSelection(camera);
    TestHost.idle(300);
    assertEquals("echo", String.join(" ", titles(list(a))));
    assertEquals(camera, AppUtils.getPrefInt(a, "SPINNER_POSITION_CATEGORIES", -1));
    // 3 - camera picks the other folder: 1 becomes 2, and 2 becomes 1.
    spinner.setSelection(3 - camera);
    TestHost.idle(300);
    assertEquals("alpha bravo charlie delta", String.join(" ", titles(list(a))));

    Video folder = new Video(); // as the track menu hands it on
    folder.setPath("Camera");
    folder.setTitle("Camera");
    // The cast selects the Parcelable overload of putExtra, which the activity reads back.
    CategoryActivity c = Robolectric.buildActivity(CategoryActivity.class, new Intent(a, CategoryActivity.class)
        .putExtra("EXTRA_TRACK", (Parcelable) folder)).setup().get();
    assertEquals("Camera", text(c.getWindow().getDecorView(), R.id.title));
    assertEquals("echo", String.join(" ", titles(list(c, R.id.main))));
    // Tapping the title image finishes the activity.
    c.findViewById(R.id.titleImage).performClick();
    assertTrue(c.isFinishing());
  }

  /**
   * Each opening of a video adds one row here.
   */
  public static int history() {
    Cursor c = TestHost.app().getContentResolver().query(MyProvider.HISTORY_URI, null, null, null, null);
    return c.getCount();
  }

  @Test
  public void openingAVideoInPlayerOrViewerAndRowMenu() throws Exception {
    MainActivity a = start(); // the in-app player is on by default
    AbsListView grid = list(a);
    // Child 1 is bravo in the default order, hence EXTRA_POSITION 1.
    grid.getChildAt(1).performClick();
    Intent play = shadowOf(a).getNextStartedActivity();
    assertEquals(VideoPlayerActivity_marwella.class.getName(), play.getComponent().getClassName());
    ArrayList<Video> videos = play.getParcelableArrayListExtra("EXTRA_VIDEOS");
    assertEquals(4, videos.size());
    assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));
    assertEquals(new File(movies, "bravo.mp4").getPath(), videos.get(1).getMimeType());
    TestHost.waitFor("history", () -> history() == 1);

    grid.getChildAt(0).findViewById(R.id.menuButton).performClick();
    Intent menu = shadowOf(a).getNextStartedActivity();
    assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
    assertEquals("alpha", ((Video) menu.getSerializableExtra("EXTRA_TRACK")).getTitle());

    // Turning off the in-app player makes a row click go through an ACTION_VIEW intent.
    BaseActivity.mainVideoViewer = false;
    grid.getChildAt(0).performClick();
    // No activity resolves the intent yet, so only a toast appears.
    assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    ComponentName viewer = new ComponentName("some.player", "some.player.View");
    shadowOf(a.getPackageManager()).addActivityIfNotPresent(viewer);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addDataScheme("file");
    filter.addDataType("video/*");
    shadowOf(a.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    grid.getChildAt(0).performClick();
    Intent view = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.fromFile(new File(movies, "alpha.mp4")), view.getData());
    new File(movies, "alpha.mp4").delete();
    grid.getChildAt(0).performClick();
    assertEquals("File not found", ShadowToast.getTextOfLatestToast());
    // Four row clicks, including the ones that ended in a toast, leave four history rows.
    TestHost.waitFor("history", () -> history() == 4);
    AppUtils.openFile(a, "");
    // The three toasts are "No app can open this file", "File not found" for the deleted file, and
    // the one for the empty path.
    assertEquals(3, ShadowToast.shownToastCount()); // empty path: not found as well
  }
}
