/*
 * Tests the settings screen and how its saved values reach the static flags on BaseActivity.
 * Helpers find the PreferenceFragment in android.R.id.content, tap a preference by clicking the
 * list row whose adapter item is that preference, and pick an entry in the layout dialog. Another
 * helper closes the screen to see whether it restarted the app at FirstSplashActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The tests cover defaults and saved values read by MyApp.onCreate, each
 * option's effect, the layout summaries for values 0 to 3, which changes restart the app, and the
 * window flags a CategoryActivity gets from two options.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Parcelable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.FirstSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  static final String STORE = "https://market.android.com/details?id=ixtevio.callerid.location.gps.xxvideoplayer";

  static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(TestHost.app());
  }

  static PreferenceFragment fragment(ActivityController<SettingsActivity> c) {
    return (PreferenceFragment) c.get().getFragmentManager().findFragmentById(android.R.id.content);
  }

  /** Taps the row of the preference with this key, as a finger on the settings list does. */
  static void tap(ActivityController<SettingsActivity> c, String key) {
    // Gives the list 50 ms to lay out its rows before they are read.
    TestHost.idle(50);
    ListView list = fragment(c).getView().findViewById(android.R.id.list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Rows are matched by the identity of the Preference object the adapter returns, so the row
      // is found wherever the key sits; a key with no row fails with the key as the message.
      if (list.getAdapter().getItem(i) == fragment(c).findPreference(key)) {
        list.performItemClick(null, i, i);
        return;
      }
    }
    fail(key);
  }

  /** Picks the layout entry at this position in the layout dialog. */
  static void chooseLayout(ActivityController<SettingsActivity> c, int position) {
    tap(c, "layout");
    TestHost.idle(50); // the dialog is drawn before a finger picks an entry
    ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, position, position);
    // Lets the pick reach the preference and BaseActivity before the caller checks them.
    TestHost.idle(50);
  }

  static CharSequence layoutSummary(ActivityController<SettingsActivity> c) {
    return fragment(c).findPreference("layout").getSummary();
  }

  /** Closes the screen and tells whether the app restarted from its launcher screen. */
  static boolean closeRestarts(ActivityController<SettingsActivity> c) {
    // Any restart is started while the screen closes, so it is read after destroy; no started
    // activity means no restart.
    c.pause().stop().destroy();
    Intent next = shadowOf(c.get()).getNextStartedActivity();
    if (next == null) {
      return false;
    }
    assertEquals(FirstSplashActivity.class.getName(), next.getComponent().getClassName());
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    return true;
  }

  @Test
  public void startLoadsSavedSettingsOrDefaults() {
    MyApp app = (MyApp) TestHost.app();
    // MyApp.getInstance returns the same object Robolectric created as the application.
    assertSame(app, MyApp.getInstance());
    assertNotNull(app.getCoverCache());
    // With nothing saved, the defaults are both viewer options on, the sleep and portrait options
    // off, and layout 0.
    assertTrue(BaseActivity.mainVideoViewer && BaseActivity.switchToNextVideo);
    assertFalse(BaseActivity.portraitModeOff || BaseActivity.sleepModeOff);
    assertEquals(0, BaseActivity.layoutMode);

    // Every option is saved as the opposite of its default, and onCreate runs again to reload
    // them; layout is stored as the string "2" and read back as the int 2.
    prefs().edit().putBoolean("main_video_viewer", false).putBoolean("switch_to_next_video", false)
        .putBoolean("portrait_mode_off", true).putBoolean("sleep_mode_off", true).putString("layout", "2").commit();
    app.onCreate();
    assertFalse(BaseActivity.mainVideoViewer || BaseActivity.switchToNextVideo);
    assertTrue(BaseActivity.portraitModeOff && BaseActivity.sleepModeOff);
    assertEquals(2, BaseActivity.layoutMode);
  }

  @Test
  public void screenChangesFlagsSharesAndRates() {
    ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
    assertEquals("List", layoutSummary(c).toString());
    // Entry 3 is Grid 4, so layoutMode becomes 3 and the preference stores "3" as a string.
    chooseLayout(c, 3);
    assertEquals(3, BaseActivity.layoutMode);
    assertEquals("Grid 4", layoutSummary(c).toString());
    assertEquals("3", prefs().getString("layout", null));

    // Each tap flips a switch away from its default, so the two options that were on end up off
    // and the two that were off end up on.
    for (String key : new String[]{"main_video_viewer", "switch_to_next_video", "sleep_mode_off", "portrait_mode_off"}) {
      tap(c, key);
    }
    assertFalse(BaseActivity.mainVideoViewer || BaseActivity.switchToNextVideo);
    assertTrue(BaseActivity.portraitModeOff && BaseActivity.sleepModeOff);
    assertTrue(prefs().getBoolean("sleep_mode_off", false));

    tap(c, "share_app");
    // Share starts a chooser that wraps a plain-text send intent whose text is STORE.
    Intent chooser = shadowOf(c.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", share.getType());
    assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    tap(c, "rate_app");
    Intent rate = shadowOf(c.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals(STORE, rate.getDataString());
    // Home-as-up is shown, and the home item finishes the screen.
    assertNotEquals(0, c.get().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    shadowOf(c.get()).clickMenuItem(android.R.id.home);
    assertTrue(c.get().isFinishing());
    // Layout was changed above, so closing restarts the app.
    assertTrue(closeRestarts(c));
  }

  @Test
  public void layoutSummaryForEachSavedValue() {
    // Saved values 0 to 3 index these summaries. Each is read on a fresh screen, so the summary
    // comes from the saved value.
    String[] entries = {"List", "Grid 2", "Grid 3", "Grid 4"};
    for (int i = 0; i < entries.length; i++) {
      prefs().edit().putString("layout", "" + i).commit();
      assertEquals(entries[i], layoutSummary(Robolectric.buildActivity(SettingsActivity.class).setup()).toString());
    }
  }

  @Test
  public void onlyLayoutSleepAndPortraitChangesRestart() {
    ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
    tap(c, "main_video_viewer");
    tap(c, "switch_to_next_video");
    // Changing only the two viewer options does not restart.
    assertFalse(closeRestarts(c));
    for (String key : new String[]{"layout", "sleep_mode_off", "portrait_mode_off"}) {
      c = Robolectric.buildActivity(SettingsActivity.class).setup();
      if (key.equals("layout")) {
        chooseLayout(c, 1);
      } else {
        tap(c, key);
      }
      // Each of these changes, on its own, restarts on close.
      assertTrue(key, closeRestarts(c));
      // a later visit that changes only the next-video option does not restart again
      c = Robolectric.buildActivity(SettingsActivity.class).setup();
      tap(c, "switch_to_next_video");
      assertFalse(key, closeRestarts(c));
    }
  }

  @Test
  public void baseActivityScreensKeepScreenOnAndLockPortrait() {
    TestHost.mediaStore();
    Video folder = new Video();
    folder.setPath("Movies");
    folder.setTitle("Movies");
    Intent open = new Intent(TestHost.app(), CategoryActivity.class).putExtra("EXTRA_TRACK", (Parcelable) folder);
    CategoryActivity plain = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
    // Before the two options are set, CategoryActivity neither keeps the screen on nor asks for
    // portrait.
    assertEquals(0, plain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, plain.getRequestedOrientation());

    ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
    tap(c, "sleep_mode_off");
    tap(c, "portrait_mode_off");
    // This test only needs the screen closed; whether it restarts is checked in other tests.
    closeRestarts(c);
    CategoryActivity set = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
    assertNotEquals(0, set.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // A CategoryActivity built after both options are on has FLAG_KEEP_SCREEN_ON set and asks for
    // portrait.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, set.getRequestedOrientation());
  }
}
