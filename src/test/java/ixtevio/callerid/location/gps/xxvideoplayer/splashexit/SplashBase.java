/*
 * Base class for the splash and exit tests; JUnit makes a new instance per test, so the fields are
 * rebuilt each time while the static AppConfig and PublisherInterstitial state is not. startHost
 * therefore resets that shared state before every test, and stopHost frees the port afterwards.
 * The helpers read back what the Robolectric shadows recorded, namely started intents and the text
 * shown in grid rows.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.PublisherInterstitial;

import host.MakerServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/** For each test: the stand-in server, the device's sticky connectivity broadcast, fresh shared lists. */
public abstract class SplashBase {
  /**
   * The search link that the "more" links open and that a load stores in AppConfig.acLink.
   */
  protected static final String STORE = "market://search?q=pub:Maker";
  protected MakerServer server;
  protected Context app = TestHost.app();
  protected String pkg = app.getPackageName();

  @Before
  public void startHost() throws Exception {
    server = MakerServer.start(new File("stubs/server-data"));
    AppConfig.setServer(server.url());
    // These lists are static and outlive a test, so without clearing them one test's loaded apps
    // would change another's counts.
    for (List<AppItem> l : List.of(AppConfig.appItems, AppConfig.moreAppItems, AppConfig.list1Items,
        AppConfig.list2Items, AppConfig.list3Items, AppConfig.splashAppList, AppConfig.devAppList,
        AppConfig.moreApps)) {
      l.clear();
    }
    AppConfig.acLink = AppConfig.privacyLink = "";
    AppConfig.isRated = false;
    PublisherInterstitial.ads = new ArrayList<>();
    // A sticky broadcast is kept and handed to receivers that register later, so an activity built
    // afterwards still sees a connectivity change at registration.
    app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @After
  public void stopHost() {
    server.stop();
  }

  protected void offline() {
    // A null active network makes getActiveNetworkInfo return null, which the tests use to mean
    // offline.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  protected static Intent next(Activity a) {
    // Returns and removes the oldest intent not yet read, or null when none was started, as
    // SplashStartTest checks.
    return shadowOf(a).getNextStartedActivity();
  }

  protected static String nextClass(Activity a) {
    return next(a).getComponent().getClassName();
  }

  /** The app names a skip grid shows, in order. */
  protected static List<String> names(ViewGroup grid) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < grid.getChildCount(); i++) {
      // Reads only attached child rows, each expected to hold a txtName TextView.
      names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
    }
    return names;
  }

  /** The app name a splash/exit grid shows at a position. */
  @SuppressWarnings("unchecked")
  protected static String name(RecyclerView grid, int position) {
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
    // Creating and binding a fresh holder reads any position, even one not laid out; view type 0
    // is assumed for every row.
    RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
    adapter.bindViewHolder(holder, position);
    return ((TextView) holder.itemView.findViewById(R.id.appname)).getText().toString();
  }
}
