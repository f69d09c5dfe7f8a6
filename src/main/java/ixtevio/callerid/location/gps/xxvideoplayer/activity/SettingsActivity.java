/*
 * Hosts the app's preference screen and copies each changed preference into BaseActivity's static
 * fields, so code running later sees the new values at once. Changes that affect how activities
 * are built, namely the layout mode and the sleep and portrait flags, also raise the static
 * settingsChanged flag. When this activity is destroyed with the flag set, it clears the flag and
 * calls AppUtils.restartApp. The nested fragment inflates R.xml.settings and attaches one listener
 * per preference, plus click handlers that launch share and store intents.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Static so the nested fragment's listeners can set it. onDestroy clears it when it restarts
	 * the app.
	 */
	private static boolean settingsChanged;



	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar bar = getActionBar();
		if (bar != null) {
			// Looks up the platform's action bar title view by resource name. Any exception while
			// styling is swallowed, so the screen still opens with default styling.
			try {
				bar.setDisplayHomeAsUpEnabled(true);
				bar.setDisplayShowTitleEnabled(true);
				TextView actionTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
				bar.setBackgroundDrawable(new ColorDrawable(0xf2f2f2));
				actionTitle.setTextColor(Color.BLACK);
			} catch (Exception e) {
			}
		}

		super.onCreate(savedInstanceState);


		// Replacing android.R.id.content puts the fragment in place of the activity's own content.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is cleared before the restart, so a later destroy does not restart again.
		if (settingsChanged) {
			settingsChanged = false;
			AppUtils.restartApp(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up arrow just closes the screen.
			case android.R.id.home: {
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	public static class SettingsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
			final String[] entries = getResources().getStringArray(R.array.entries_layout);

			final ListPreference lp = (ListPreference) findPreference("layout");

			// The stored layout value is parsed as an integer and used as an index into the
			// entries; for example, a value of "1" shows entries[1]. A non-numeric value, or one
			// past the array's end, throws.
			lp.setSummary(entries[Integer.valueOf(lp.getValue())]);
			lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					Integer layoutMode = Integer.valueOf(newValue.toString());
					// Raised on every change, even when the same mode is picked again.
					settingsChanged = true;
					BaseActivity.layoutMode = layoutMode;
					lp.setSummary(entries[layoutMode]);
					// Returning true lets the preference store the new value.
					return true;
				}
			});

			CheckBoxPreference sleepModeOff = (CheckBoxPreference) findPreference("sleep_mode_off");
			sleepModeOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean sleepModeOff = (boolean) newValue;
					// A restart is requested only when the flag really changes, because
					// BaseActivity.onCreate is where it is applied.
					if (BaseActivity.sleepModeOff != sleepModeOff) {
						SettingsActivity.settingsChanged = true;
					}
					BaseActivity.sleepModeOff = sleepModeOff;
					return true;
				}
			});

			CheckBoxPreference switchToNextVideo = (CheckBoxPreference) findPreference("switch_to_next_video");
			switchToNextVideo
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							boolean nextPlay = (boolean) newValue;

							// No restart is requested; the value is simply stored for code that
							// reads it later.
							BaseActivity.switchToNextVideo = nextPlay;
							return true;
						}
					});

			CheckBoxPreference portraitModeOff = (CheckBoxPreference) findPreference("portrait_mode_off");
			portraitModeOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean portraitModeOff = (boolean) newValue;
					if (BaseActivity.portraitModeOff != portraitModeOff) {
						SettingsActivity.settingsChanged = true;
					}
					BaseActivity.portraitModeOff = portraitModeOff;
					return true;
				}
			});

			CheckBoxPreference mainVideoViewer = (CheckBoxPreference) findPreference("main_video_viewer");
			mainVideoViewer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Takes effect without a restart.
					BaseActivity.mainVideoViewer = (boolean) newValue;
					return true;
				}
			});

			Spannable videoViewerSummary = new SpannableString(getResources().getString(R.string.settings_video_viewer_summary));
			// Colors the whole summary text white.
			videoViewerSummary.setSpan(
					new ForegroundColorSpan(Color.WHITE), 0, videoViewerSummary.length(), 0);
			mainVideoViewer.setSummary(videoViewerSummary);

			Preference shareApp = findPreference("share_app");
			shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");

					//Add data to the intent, the receiving app will decide what to do with it.
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
					// Shares a store link built from this app's package name.
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getPackageName());

					startActivity(Intent.createChooser(shareIntent, getString(R.string.settings_share_app)));
					// Returning false reports the click as not handled by this listener.
					return false;
				}
			});

			Preference rateReview = findPreference("rate_app");
			rateReview.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// Opens the store page for this package in whatever app handles the link.
					Intent rateInt = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + getActivity().getPackageName()));
					startActivity(rateInt);

					return false;
				}
			});
		}
	}
}
