/*
 * Robolectric tests of SplashActivity against the local MakerServer. The first test starts offline
 * and checks that nothing loads. It then restores the saved network and sends a connectivity
 * broadcast, which fills AppConfig's splash and developer lists and saves the response. The second
 * test walks the screen in order: permission request, two app grids, the like and rate toggles,
 * the rate link falling back to the web page, skip and back navigation, and finally a denied
 * permission. The third test points the app at a path the server lacks and waits for the sections
 * to hide.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MainActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.ExitActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SkipActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SplashActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends SplashBase {
  @Test
  public void connectivityBroadcastLoadsTheListsAndKeepsTheResponse() {
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Keeps the current network so it can be put back after going offline.
    NetworkInfo network = manager.getActiveNetworkInfo();
    offline();
    Robolectric.buildActivity(SplashActivity.class).setup();
    // Gives any fetch time to run; the list must still be empty because the app saw no network.
    TestHost.idle(500);
    assertEquals(0, AppConfig.splashAppList.size());

    shadowOf(manager).setActiveNetworkInfo(network);
    // Only this broadcast, sent once the network is back, leads to the fetch being waited on
    // below.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // The served data gives 14 splash apps and 6 developer apps.
    TestHost.waitFor("both lists", () -> AppConfig.splashAppList.size() == 14 && AppConfig.devAppList.size() == 6);
    assertEquals("Radio", AppConfig.devAppList.get(5).getAppName());
    assertEquals(STORE, AppConfig.acLink);
    // The server swaps its own address into served JSON, so links and icon URLs start with
    // server.url().
    assertEquals(server.url() + "privacy.html", AppConfig.privacyLink);
    assertTrue(AppConfig.getPreference(app, "splash_json").contains("Wallpapers"));
    assertEquals(server.url() + "images/icon2.png", AppConfig.splashAppList.get(13).getIconUrl());
  }

  @Test
  public void splashScreen() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
    // Both storage permissions are asked for in one request, read first, then write.
    assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        List.of(asked.requestedPermissions));
    RecyclerView first = splash.findViewById(R.id.ad_inter_recycle_view);
    RecyclerView second = splash.findViewById(R.id.ad_inter_recycle_view1);
    TestHost.waitFor("apps", () -> second.getAdapter() != null && second.getAdapter().getItemCount() == 14);
    assertEquals("Photo Frames", name(first, 0));
    assertEquals("Wallpapers", name(second, 0));
    // The second grid starts at "Wallpapers" and ends at "Photo Frames", the first grid's first
    // item.
    assertEquals("Photo Frames", name(second, 13));
    splash.onAppListLoaded(null, true); // a failed developer list leaves the shown lists
    // The ad section stays on screen after the failed call.
    assertTrue(splash.findViewById(R.id.adspart).isShown());

    View ad1 = splash.findViewById(R.id.rl_ad1), ad3 = splash.findViewById(R.id.rl_ad3);
    TextView like = splash.findViewById(R.id.tv_likeus), rate = splash.findViewById(R.id.tv_rateus);
    int normal = splash.getResources().getColor(R.color.normalcolor);
    int selected = splash.getResources().getColor(R.color.selectedcolor);
    // The first click on like shows rl_ad3, hides rl_ad1 and marks the text selected; the second
    // click hides rl_ad3 again and restores the normal colour.
    splash.findViewById(R.id.likeus).performClick();
    assertEquals(View.VISIBLE, ad3.getVisibility());
    assertEquals(View.GONE, ad1.getVisibility());
    assertEquals(selected, like.getCurrentTextColor());
    splash.findViewById(R.id.likeus).performClick();
    assertEquals(View.GONE, ad3.getVisibility());
    assertEquals(normal, like.getCurrentTextColor());

    splash.findViewById(R.id.rateus).performClick();
    assertEquals(selected, rate.getCurrentTextColor());
    // Rate first tries the store link for the app's own package.
    assertEquals("market://details?id=" + pkg, next(splash).getDataString());
    String web = "http://play.google.com/store/apps/details?id=" + pkg;
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    // With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
    // activity resolves; only the web URI is resolvable, so the store link fails and the click
    // falls back to the web page.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
    shadowOf(splash.getApplication()).checkActivities(true);
    splash.findViewById(R.id.rateus).performClick();
    assertEquals(web, next(splash).getDataString());
    // Turned off again so the navigation intents below are not checked for a handler.
    shadowOf(splash.getApplication()).checkActivities(false);

    splash.findViewById(R.id.ll_skip).performClick();
    assertEquals(MainActivity.class.getName(), nextClass(splash));
    splash.onBackPressed();
    // Back on the splash screen opens the exit screen rather than just closing.
    assertEquals(ExitActivity.class.getName(), nextClass(splash));

    // Grant results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; one denial is enough
    // for the toast and for finishing the activity.
    splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, -1});
    assertEquals("My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in "
        + "Applications Settings", ShadowToast.getTextOfLatestToast());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void failedFetchHidesTheSections() {
    // Every list request now hits a path the server does not have and gets a 404.
    AppConfig.setServer(server.url() + "missing/");
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
    // isShown is false when the view or any parent is not visible, so this waits until every
    // section has been hidden.
    TestHost.waitFor("hidden", () -> !splash.findViewById(R.id.adspart).isShown()
        && !splash.findViewById(R.id.likeus).isShown() && !splash.findViewById(R.id.rateus).isShown()
        && !skip.findViewById(R.id.llads).isShown());
  }
}
