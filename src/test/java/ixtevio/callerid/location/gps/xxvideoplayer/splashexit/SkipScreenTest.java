/*
 * Robolectric tests of the skip screen, SkipActivity, run against the local MakerServer and the
 * shared lists that SplashBase resets before each test. The first test waits for the asynchronous
 * load to fill the grids and the ad list. It then checks the names in the grids, the registration
 * service the screen starts, and the intent that each click starts. The second test feeds lists of
 * known sizes straight into onAppListLoaded to check how items split over three grids. The third
 * test saves the responses during one online run, cuts the server and the network, and checks that
 * every screen rebuilds from the saved preferences.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.ExitActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SkipActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SplashActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.adapter.SkipAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.PublisherInterstitial;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.token.RegistrationIntentService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkipScreenTest extends SplashBase {
  @Test
  public void skipScreen() {
    SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
    ViewGroup last = skip.findViewById(R.id.rvAppList1);
    // The grids and PublisherInterstitial.ads fill after setup returns, so the test polls on both
    // before it asserts; asserting at once would race the fetch.
    TestHost.waitFor("apps and ads", () -> last.getChildCount() > 0 && PublisherInterstitial.ads.size() == 2);
    // In grid order rvAppList, rvAppList11, rvAppList1 (see the next test), the middle grid holds
    // served items 6 to 11 and rvAppList1 holds the rest, here two.
    assertEquals(List.of("Notes", "Weather Board", "Alarm Clock", "Compass", "Calculator", "File Manager"),
        names(skip.findViewById(R.id.rvAppList11)));
    assertEquals(List.of("Gallery Lock", "Wallpapers"), names(last));
    // getNextStartedService removes the intent it returns, so the screen started registration
    // exactly once by this point.
    assertEquals(RegistrationIntentService.class.getName(),
        shadowOf(skip).getNextStartedService().getComponent().getClassName());

    ((ViewGroup) skip.findViewById(R.id.rvAppList11)).getChildAt(1).performClick();
    // The click went to child 1, "Weather Board" in the list above; next() consumes one intent per
    // click, so the order of the clicks and asserts must match.
    assertEquals("market://details?id=com.maker.weatherboard", next(skip).getDataString());
    skip.findViewById(R.id.tvMore).performClick();
    assertEquals(STORE, next(skip).getDataString());
    skip.findViewById(R.id.tvMore1).performClick();
    assertEquals(STORE, next(skip).getDataString());
    // Skip leads on to the splash screen, not back.
    skip.findViewById(R.id.tvSkip).performClick();
    assertEquals(SplashActivity.class.getName(), nextClass(skip));
    skip.onBackPressed();
    // Back is swallowed here; the activity does not finish.
    assertFalse(skip.isFinishing());

    // A row built straight from AppConfig.list3Items shows the same first item as the third grid,
    // because the load put the grid's items in that shared list; a null convertView makes getView
    // inflate a fresh row.
    View row = new SkipAdapter(skip, AppConfig.list3Items, false, true).getView(0, null, last);
    assertEquals("Gallery Lock", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
  }

  @Test
  public void firstSixNextSixThenTheRest() {
    SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
    // Waiting for the served load first stops it from overwriting the lists this test loads by
    // hand.
    TestHost.waitFor("served list", () -> ((ViewGroup) skip.findViewById(R.id.rvAppList1)).getChildCount() > 0);
    // Each case is {apps given, rows in grid 1, grid 2, grid 3}; for example 13 apps split 6, 6,
    // 1, and the third grid starts at "App 12".
    int[][] cases = {{5, 5, 0, 0}, {12, 6, 6, 0}, {13, 6, 6, 1}};
    for (int[] c : cases) {
      ArrayList<AppItem> apps = new ArrayList<>();
      for (int i = 0; i < c[0]; i++) {
        AppItem app = new AppItem();
        app.setAppName("App " + i);
        apps.add(app);
      }
      skip.onAppListLoaded(apps, false);
      int[] grids = {R.id.rvAppList, R.id.rvAppList11, R.id.rvAppList1};
      int[] sections = {R.id.llList1, R.id.llList11, R.id.llList2};
      for (int g = 0; g < 3; g++) {
        ViewGroup grid = skip.findViewById(grids[g]);
        // A section is visible only when its grid gets items, so with 5 apps the sections llList11
        // and llList2 are hidden.
        assertEquals(c[g + 1] > 0, skip.findViewById(sections[g]).getVisibility() == View.VISIBLE);
        if (c[g + 1] > 0) {
          assertEquals(c[g + 1], grid.getChildCount());
          // Grid g starts at item 6 * g: "App 0", "App 6", "App 12".
          assertEquals("App " + (6 * g), names(grid).get(0));
        }
      }
    }
  }

  @Test
  public void offlineScreensShowTheStoredResponse() {
    // One online run of each screen saves the exit, ads and splash responses to preferences before
    // the network goes.
    Robolectric.buildActivity(SkipActivity.class).setup();
    Robolectric.buildActivity(ExitActivity.class).setup();
    TestHost.waitFor("stored", () -> !AppConfig.getPreference(app, "exit_json").isEmpty()
        && !AppConfig.getPreference(app, "ads_json").isEmpty()
        && AppConfig.getPreference(app, "splash_json").contains("Wallpapers"));
    // With the server stopped and no active network, every list below must come from the saved
    // JSON; clearing the ads and list3Items rules out leftovers from the online run.
    server.stop();
    offline();
    PublisherInterstitial.ads = new ArrayList<>();
    AppConfig.list3Items.clear();

    SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
    assertEquals(List.of("Gallery Lock", "Wallpapers"), names(skip.findViewById(R.id.rvAppList1)));
    assertEquals(2, PublisherInterstitial.ads.size());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals("Wallpapers", name(splash.findViewById(R.id.ad_inter_recycle_view1), 0));
    ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
    RecyclerView suggestions = exit.findViewById(R.id.ad_inter_recycle_view);
    // The exit suggestions show all 14 saved splash apps, starting with the same first item as the
    // splash screen's first grid.
    assertEquals(14, suggestions.getAdapter().getItemCount());
    assertEquals("Photo Frames", name(suggestions, 0));
  }
}
