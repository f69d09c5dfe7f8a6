/*
 * Drives the main screen under Robolectric. setUp registers the media store and adds one
 * 2048-byte, 65000 ms video. Each test then starts the screen through LibraryTest.start and checks
 * it through its views and fragments. The first test clicks every drawer row in a set order and
 * checks the saved last page, the row highlight, the toolbar title and the fragment in the
 * container, then checks how Back treats the drawer. The second test sets BaseActivity.layoutMode
 * before each start and checks whether the videos appear in a list or a grid.
 */
package ixtevio.callerid.location.gps.xxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MainActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.SettingsActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.*;
import ixtevio.callerid.location.gps.xxvideoplayer.model.PrefKeys;
import ixtevio.callerid.location.gps.xxvideoplayer.service.SetupService;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {
  /**
   * Runs before each test, so every test starts with the media store provider registered and
   * alpha.mp4 in it; the layout test depends on this, since it waits for exactly one row.
   */
  @Before
  public void setUp() throws Exception {
    TestHost.mediaStore();
    TestHost.addVideo(new File(TestHost.app().getCacheDir(), "Movies"), "alpha.mp4", 2048, 65000);
  }

  /**
   * Returns whatever fragment the support fragment manager holds in the view with this id, or null
   * if there is none.
   */
  static Object page(MainActivity a, int id) {
    return a.getSupportFragmentManager().findFragmentById(id);
  }

  @Test
  public void drawerSwitchesPagesAndBackLeaves() {
    MainActivity a = LibraryTest.start();
    // Starting the main screen starts SetupService; the shadow records the started service rather
    // than running it.
    assertEquals(SetupService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    RecyclerView list = a.findViewById(R.id.fragment_drawer);
    String[] names = {"All Video", "Folder", "Favorite", "Search", "Setting"};
    Class<?>[] pages = {VideoSortFragment.class, VideoCategoryFragment.class, FavoritePlaylistFragment.class, SearchFragment.class};
    assertEquals(5, list.getChildCount());
    // The order 1, 2, 3, 0, 4 means every page row is clicked while a different page is showing.
    // Setting comes last because it opens another screen, not a page.
    for (int i : new int[]{1, 2, 3, 0, 4}) {
      TextView row = (TextView) list.getChildAt(i);
      assertEquals(names[i], row.getText().toString());
      assertNotNull(row.getCompoundDrawables()[0]);
      row.performClick();
      // Gives the click and the fragment change 300 ms of main-looper time before the checks run.
      TestHost.idle(300);
      // The clicked position is saved under PrefKeys.lastOpenedPage, so this holds for Setting (4)
      // as well.
      assertEquals(i, AppUtils.getPrefInt(a, PrefKeys.lastOpenedPage, -1));
      assertEquals(a.getColor(R.color.selected_gray), ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
      // Setting (4) has no title or fragment to check, so only the four page rows get these
      // checks; names and pages line up by index.
      if (i < 4) {
        assertEquals(names[i], ((Toolbar) a.findViewById(R.id.toolbar_actionbar)).getTitle());
        assertEquals(pages[i], page(a, R.id.container).getClass());
      }
    }
    // The Setting row is checked here, by the activity it started.
    assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    // After Setting is picked, row 0 loses its highlight and its background color is 0.
    assertEquals(0, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());

    DrawerLayout drawer = a.findViewById(R.id.drawer);
    // Opens the drawer without animation, so the test decides when it closes.
    drawer.openDrawer(GravityCompat.START, false);
    // With the drawer open, Back only closes the drawer, and the activity must keep running.
    a.onBackPressed();
    TestHost.waitFor("drawer closed", () -> {
      drawer.computeScroll(); // what drawing a frame does
      return !drawer.isDrawerOpen(GravityCompat.START);
    });
    assertFalse(a.isFinishing());
    // A fresh start with the drawer closed, where Back finishes the activity.
    MainActivity b = LibraryTest.start();
    b.onBackPressed();
    assertTrue(b.isFinishing());
  }

  @Test
  public void layoutModeChoosesListOrGrid() {
    // Mode 0 must give a ListView whose rows carry titlePublishedAt. Each mode m above 0 must give
    // a GridView of m + 1 columns without that view; for example, mode 3 gives 4 columns.
    for (int mode = 0; mode < 4; mode++) {
      BaseActivity.layoutMode = mode;
      MainActivity a = LibraryTest.start();
      // The sorted video fragment sits in mainLayout, and both layouts use the id grid, so the
      // view is read as an AbsListView.
      AbsListView grid = ((SortedVideoFragment) page(a, R.id.mainLayout)).getView().findViewById(R.id.grid);
      // Waits until the single video from setUp is laid out as one row.
      TestHost.waitFor("row", () -> grid.getChildCount() == 1);
      View row = grid.getChildAt(0);
      if (mode == 0) {
        assertTrue(grid instanceof ListView);
        assertNotNull(row.findViewById(R.id.titlePublishedAt));
      } else {
        assertEquals(mode + 1, ((GridView) grid).getNumColumns());
        assertNull(row.findViewById(R.id.titlePublishedAt));
      }
    }
  }
}
