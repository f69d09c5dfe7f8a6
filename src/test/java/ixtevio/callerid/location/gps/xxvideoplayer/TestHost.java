package ixtevio.callerid.location.gps.xxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.MediaStoreProvider;

/**
 * What the device does for the tests: the media store, playable files, and the main looper's
 * time while the app's own threads (loaders, Volley, worker threads) finish.
 */
public final class TestHost {
  private TestHost() {
  }

  public static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Runs the main looper's clock forward by ms, in small steps, letting other threads work. */
  public static void idle(long ms) {
    for (long t = 0; t < ms; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Idles the main looper until the condition holds; fails after 10 s of real time. */
  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      idle(50);
    }
  }

  /** Registers the media store stand-in for this test. */
  public static void mediaStore() {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
  }

  /**
   * Makes a real file of the given size in dir, adds it to the media store and makes it playable
   * for the given duration.
   */
  public static File addVideo(File dir, String fileName, int sizeBytes, int durationMs) throws IOException {
    dir.mkdirs();
    File file = new File(dir, fileName);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[sizeBytes]);
    }
    addVideo(file, durationMs);
    return file;
  }

  /** Adds an existing file to the media store and makes it playable for the given duration. */
  public static void addVideo(File file, int durationMs) {
    MediaStoreProvider.addVideoFile(app(), file, durationMs, 640, 360);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
        new ShadowMediaPlayer.MediaInfo(durationMs, 0));
  }
}
