/*
 * Application subclass that, on process start, stores itself in a static field, builds the shared
 * CoverCache and copies saved preferences into static flags on BaseActivity. It also keeps an
 * in-memory, thread-safe playlist map keyed by video path or id. Android calls attachBaseContext
 * before onCreate, so MultiDex is installed before initSettings runs, and getInstance returns null
 * until onCreate has run. Player volume is not cached: every get and set goes straight to the
 * default SharedPreferences.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.model.PrefKeys;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;

public class MyApp extends Application {
  private static MyApp instance;

  private SharedPreferences getSharedPrefs(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  private CoverCache coverCache;
  /**
   * Maps a path or id to an album or type string. ConcurrentHashMap rejects null keys and values,
   * so addVideo, addEntry and containsVideo throw NullPointerException when given nulls.
   */
  private ConcurrentHashMap<String, String> playlist = new ConcurrentHashMap<>();

  public static MyApp getInstance() {
    return instance;
  }

  private void initSettings() {
    instance = this;

    coverCache = new CoverCache(this);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    BaseActivity.mainVideoViewer = prefs.getBoolean("main_video_viewer", true);
    BaseActivity.switchToNextVideo = prefs.getBoolean("switch_to_next_video", true);
    BaseActivity.portraitModeOff = prefs.getBoolean("portrait_mode_off", false);
    BaseActivity.sleepModeOff = prefs.getBoolean("sleep_mode_off", false);
    // Read through AppUtils.getPrefInt, which uses the same default preferences as the lines
    // around it.
    BaseActivity.extraIndex = AppUtils.getPrefInt(this, PrefKeys.searchOrders, 0);
    // The layout preference is stored as a string, so it is parsed here; a value that is not a
    // whole number makes Integer.valueOf throw during startup.
    BaseActivity.layoutMode = Integer.valueOf(prefs.getString("layout", "0"));
  }

  public CoverCache getCoverCache() {
    return coverCache;
  }

  public void setPlayerVolume(int volume) {
    // commit writes synchronously and blocks the calling thread; getPlayerVolume must use the same
    // key string and returns 100 when nothing was saved.
    getSharedPrefs(this).edit().putInt("player_volum_video", volume).commit();
  }

  public void removeById(String id) {
    // Concatenating with an empty string turns a null id into the key "null" instead of passing
    // null to the map, which would throw.
    playlist.remove("" + id);
  }

  public void addEntry(String id, String type) {
    // putIfAbsent keeps the first type stored for an id; later adds are ignored.
    playlist.putIfAbsent(id, type);
  }

  public void addVideo(Video video) {
    playlist.putIfAbsent(video.getPath(), video.getAlbum());
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs after super.attachBaseContext so the base context exists, and before onCreate so
    // startup code can load classes from secondary dex files.
    MultiDex.install(this);
  }

  public void removeVideo(Video video) {
    playlist.remove(video.getPath());
  }

  public void clearVideos() {
    playlist.clear();
  }

  public boolean containsVideo(Video video) {
    return playlist.containsKey(video.getPath());
  }

  public int getPlayerVolume() {
    return getSharedPrefs(this).getInt("player_volum_video", 100);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    initSettings();
  }

}
