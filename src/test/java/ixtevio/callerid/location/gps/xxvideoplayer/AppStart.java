package ixtevio.callerid.location.gps.xxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.MakerServer;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.FirstSplashActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;

/**
 * The start, under Robolectric as the host: mvn -q test -Dtest=AppStart -Dvideos=FOLDER [-Dscreens=N].
 * It serves stubs/server-data from the server stand-in, fills the media store stand-in from the
 * video files in FOLDER, launches the manifest's launcher activity and lets the main looper run the
 * app's own timing, printing the visible texts of each screen it reaches. It clicks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  /** The host's decoder cannot read the files: each plays for this long. */
  private static final int DURATION_MS = 60_000;

  @Test
  public void start() throws Exception {
    MakerServer server = MakerServer.start(new File("stubs/server-data"));
    AppConfig.setServer(server.url());
    TestHost.mediaStore();
    File[] files = new File(System.getProperty("videos", ".")).listFiles(File::isFile);
    files = files == null ? new File[0] : files;
    Arrays.sort(files);
    for (File file : files) {
      TestHost.addVideo(file, DURATION_MS);
    }
    System.out.println("media store: " + files.length + " videos");
    TestHost.app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

    int screens = Integer.getInteger("screens", 2);
    Activity activity = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
    for (int shown = 1; ; shown++) {
      Intent next = null;
      for (int waited = 0; next == null && waited < 10_000; waited += 500) {
        TestHost.idle(500);
        next = shadowOf(TestHost.app()).getNextStartedActivity();
      }
      print(activity);
      if (next == null || shown == screens) {
        break;
      }
      activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
          .asSubclass(Activity.class), next).setup().get();
    }
    server.stop();
  }

  private static void print(Activity activity) {
    System.out.println("== " + activity.getClass().getSimpleName());
    printTexts(activity.getWindow().getDecorView());
  }

  private static void printTexts(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
