/*
 * Checks the manifest launcher entry, the timing of its hand-off, and the first skip grid it leads
 * to.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.FirstSplashActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SkipActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's ad request gets "no fill", and 2 s later the skip screen shows the served apps. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest extends SplashBase {
  @Test
  public void launcherReachesSkipScreenWithServedApps() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
    assertEquals(FirstSplashActivity.class.getName(), launch.getComponent().getClassName());
    FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class, launch).setup().get();
    // No intent at 1.9 s but one by 2.1 s brackets the delay of about 2 s before the skip screen
    // starts.
    TestHost.idle(1900);
    assertNull(next(splash));
    TestHost.idle(200);
    Intent skipIntent = next(splash);
    assertEquals(SkipActivity.class.getName(), skipIntent.getComponent().getClassName());

    // Builds the skip screen from the very intent the splash started.
    SkipActivity skip = Robolectric.buildActivity(SkipActivity.class, skipIntent).setup().get();
    ViewGroup grid = skip.findViewById(R.id.rvAppList);
    TestHost.waitFor("served apps", () -> grid.getChildCount() > 0);
    // The first grid shows served items 0 to 5.
    assertEquals(List.of("Photo Frames", "Music Box", "Voice Recorder", "Flashlight", "QR Scanner",
        "Unit Converter"), names(grid));
  }
}
