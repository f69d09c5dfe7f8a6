/*
 * Static helpers shared by activities: size, duration and date formatting, preference reads and
 * writes, and launching video playback. playVideo either starts the in-app player with a one-item
 * list or goes through openFile. openFile checks the file, then builds a view intent with
 * createOpenFileIntent and asks canHandleIntent whether any activity can take it before starting
 * it. saveVideoAsync hands a Video to SaveVideoTask on a new background thread.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.player_video.VideoPlayerActivity_marwella;

public class AppUtils {

  private static Intent createOpenFileIntent(Context context, File file) {
    Uri uri = Uri.fromFile(file);
    Intent newIntent = new Intent();
    newIntent.setAction("android.intent.action.VIEW");
    // The MIME type is guessed from the file name's extension; when it cannot be determined the
    // type is null.
    newIntent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));
    return newIntent;
  }

  public static String formatFileSize(long size) {
    if (size < 1024) {
      return size + " B";
    } else {
      // unit is the power of 1024 the size reaches. For example, 1536 bytes gives
      // log(1536)/log(1024) ≈ 1.06, so unit 1, letter K, and 1536/1024 prints as "1.5 KB".
      int unit = (int) (Math.log(size) / Math.log(1024d));

      // The letters cover units 1 to 6; the largest long is below 1024^7, so charAt stays in
      // range.
      String unitsStr = "" + "KMGTPE".charAt(unit - 1);
      return String.format("%.1f %sB", size / Math.pow(1024, unit), unitsStr);
    }
  }

  public static String boldText(Context context, int resId) {
    return "<b>" + context.getString(resId) + "</b>";
  }

  @SuppressLint({"WrongConstant"})
  public static void restartApp(Activity activity) {
    Context context = activity.getBaseContext();
    PackageManager pm = activity.getBaseContext().getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
    // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing instance of the launcher
    // activity in the task, so that instance comes back to the front.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }

  public static void putActivityInt(Activity activity, String key, int value) {
    // Activity-level preferences are a separate file per activity class, so getActivityInt must be
    // called from the same activity to read the value back.
    activity.getPreferences(Context.MODE_PRIVATE).edit().putInt(key, value).commit();
  }

  public static void playVideo(Activity activity, Video video, boolean isLast) {
    if (BaseActivity.mainVideoViewer) {
      ArrayList<Video> videos = new ArrayList<>();
      // The tag is set on the caller's Video object itself, so it stays changed after this call.
      video.setTag("600_300");
      videos.add(video);
      // The player receives a single-item list starting at index 0, with EXTRA_FROM_LAST_VIEW set
      // to true.
      Intent intent = new Intent(activity, VideoPlayerActivity_marwella.class);
      intent.putParcelableArrayListExtra("EXTRA_VIDEOS", videos);
      intent.putExtra("EXTRA_POSITION", 0);
      intent.putExtra("EXTRA_FROM_LAST_VIEW", true);
      activity.startActivity(intent);
    } else {
      openFile(activity, video.getMimeType());
    }
  }

  public static void openFile(Context context, String path) {
    // Checks run in order: empty path, missing file, unreadable file, then no app able to handle
    // the intent. Each failure shows one short toast, and a successful launch returns without one.
    if (TextUtils.isEmpty(path)) {
      Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
      return;
    }

    File file = new File(path);

    // 0 is only an initial value; every branch below either returns or assigns a real string
    // resource before the toast.
    int message = 0;

    if (!file.exists()) {
      message = R.string.msg_file_not_found;
    } else if (!file.canRead()) {
      message = R.string.msg_cannot_open_file;
    } else {
      Intent openFileIntent = createOpenFileIntent(context, file);

      if (canHandleIntent(context, openFileIntent)) {
        context.startActivity(openFileIntent);
        return;
      }

      message = R.string.msg_no_app_to_launch_file;
    }

    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static void putPrefInt(Context context, String key, int value) {
    // Writes to the app-wide default preferences, which getPrefInt and MyApp read; commit blocks
    // until the write finishes.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
  }

  public static void saveVideoAsync(Context context, Video video) {
    if (video != null) {
      // Each call starts its own unpooled thread, so concurrent saves have no guaranteed order; a
      // null video is silently ignored.
      new Thread(new SaveVideoTask(context, video)).start();
    }
  }

  public static boolean canHandleIntent(Context context, Intent mainIntent) {
    // True when at least one installed activity matches the intent.
    return context.getPackageManager().queryIntentActivities(mainIntent, 0).size() > 0;
  }

  public static int getActivityInt(Activity activity, String key, int defaultValue) {
    return activity.getPreferences(Context.MODE_PRIVATE).getInt(key, defaultValue);
  }

  public static int getPrefInt(Context context, String key, int defaultValue) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
  }

  public static String formatDuration(long totalSeconds) {
    StringBuilder sb = new StringBuilder();

    int total = (int) totalSeconds;
    // 3725 seconds gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 5, formatted as
    // "1:02:05"; 65 seconds omits the hour part and gives "01:05".
    int hours = total / 3600;
    int minutes = (total - hours * 3600) / 60;
    int seconds = total - hours * 3600 - minutes * 60;

    if (hours > 0) {
      sb.append(String.valueOf(hours));
      sb.append(":");
    }

    sb.append((minutes < 10 ? "0" + minutes : minutes + "")).append(":");
    sb.append((seconds < 10 ? "0" + seconds : seconds + ""));

    return sb.toString();
  }

  public static String formatDate(long timestamp) {
    // The timestamp is in seconds, so it is scaled to milliseconds. Because the formatter is fixed
    // to UTC, 86400 gives "1970-01-02" whatever the device time zone is.
    Date date = new Date(timestamp * 1000L);
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    return formatter.format(date);
  }
}
