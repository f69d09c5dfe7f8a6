/*
 * Base activity that applies display settings held in static volatile fields, which
 * SettingsActivity writes from its preference listeners. Each subclass's onCreate applies the
 * orientation and keep-screen-on flags as they stand at that moment, so a changed value reaches
 * only activities created afterwards.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

public class BaseActivity extends FragmentActivity {

	public static volatile int layoutMode;
	public static volatile boolean switchToNextVideo;
	public volatile static int extraIndex;
	public volatile static boolean mainVideoViewer;

	public static volatile boolean sleepModeOff;
	public static volatile boolean portraitModeOff;


	/**
	 * Swaps the fragment shown in R.id.container; a null fragment leaves the container unchanged.
	 */
	protected void replaceFragment(Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		if (portraitModeOff) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if (sleepModeOff) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.hide();
		}
	}
}
