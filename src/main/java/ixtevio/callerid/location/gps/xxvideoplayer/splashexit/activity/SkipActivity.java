/*
 * Shows a full-screen skip screen that lists promoted apps in up to three horizontal grids and
 * runs two kinds of interstitial ads. onCreate builds the ad objects and the views. loadData picks
 * a source: when a network is available it fetches ads and app lists through the loaders, whose
 * callbacks onAdsReceived and onAppListLoaded store results in shared static state on AppConfig
 * and PublisherInterstitial. When offline, it parses JSON cached in preferences instead.
 * populateAppLists splits one app list across the grids, and the grids' click handlers read back
 * from those same static lists. A network receiver is registered for each resumed period.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.adapter.SkipAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.loader.AppListLoader;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.NetworkChangeReceiver;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.horizontalgridview.GridItemView;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.horizontalgridview.TwoWayGridView;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.AdData;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.AdLoader;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.PublisherInterstitial;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.token.RegistrationIntentService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkipActivity extends AppCompatActivity implements
		AppListLoader.AppListListener, AdLoader.AdsCallback {
	SkipAdapter firstAdapter, thirdAdapter;
	TextView skipView, moreView, moreView1;
	NetworkChangeReceiver networkReceiver;
	/**
	 * list11Layout and appGridList11 show the second chunk of apps, while list2Layout and
	 * appGridList2 show the third chunk.
	 */
	LinearLayout adsLayout, list1Layout, list2Layout, list11Layout;
	TwoWayGridView appGridList1, appGridList2, appGridList11;
	AppListLoader appListLoader;
	InterstitialAd interstitialAd;
	private AdLoader adsLoader;
	private PublisherInterstitial publisherInterstitial;

	/**
	 * Only builds and configures the ad object; requestInterstitialAd must run afterwards to start
	 * loading it.
	 */
	private void loadInterstitialAd(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getResources().getString(
				R.string.admob_inter));
		// Every callback just delegates to super, so display is driven only by showInterstitialAd.
		interstitialAd.setAdListener(new ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});
	}

	/**
	 * Clears and refills the three static lists in place, so the grid click handlers, which index
	 * those lists, stay aligned with the adapters made here. Items 0–5 go to list1, 6–11 to list2,
	 * and the rest to list3. For example, 14 items split into 6, 6 and 2.
	 */
	private void populateAppLists(ArrayList<AppItem> appItems) {
		AppConfig.list1Items.clear();
		AppConfig.list2Items.clear();
		AppConfig.list3Items.clear();

		if (appItems.size() > 0) {
			for (int i = 0; i < appItems.size(); i++) {
				ArrayList<AppItem> destItems;

                if (i < 6) destItems = AppConfig.list1Items;
                else if (i >= 6 && i < 12) destItems = AppConfig.list2Items;
                else destItems = AppConfig.list3Items;

				destItems.add(appItems.get(i));
			}
		}

		// Each section is hidden when its chunk is empty. With 8 items, the third section is
		// hidden.
		if (AppConfig.list1Items.size() > 0) {
			list1Layout.setVisibility(View.VISIBLE);
			appGridList1.setVisibility(View.VISIBLE);
			firstAdapter = new SkipAdapter(this,
					AppConfig.list1Items, false, false);
			appGridList1.setAdapter(firstAdapter);
		} else {
			list1Layout.setVisibility(View.GONE);
		}

		if (AppConfig.list2Items.size() > 0) {
			list11Layout.setVisibility(View.VISIBLE);
			appGridList11.setVisibility(View.VISIBLE);
			firstAdapter = new SkipAdapter(this,
					AppConfig.list2Items, false, false);
			appGridList11.setAdapter(firstAdapter);
		} else {
			list11Layout.setVisibility(View.GONE);
		}

		if (AppConfig.list3Items.size() > 0) {
			list2Layout.setVisibility(View.VISIBLE);
			appGridList2.setVisibility(View.VISIBLE);
			// Unlike the first two adapters, the third chunk's adapter gets true as its third
			// argument.
			thirdAdapter = new SkipAdapter(this,
					AppConfig.list3Items, true, false);
			appGridList2.setAdapter(thirdAdapter);
		} else {
			list2Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The flag is passed back to onAppListLoaded so it knows whether the result is the main list
	 * or the alternate list.
	 */
	private void fetchAppList(boolean isAltJson) {
		if (isAltJson)
			appListLoader.loadAppList(this,
					AppConfig.appListUrlAlt, true);
		else
			appListLoader.loadAppList(this,
					AppConfig.appListUrl, false);
	}

	private void fetchAds() {
		adsLoader.fetchAds(this, AppConfig.adsUrl);
	}

	/**
	 * The service starts only while the boolean preference "token" is false.
	 */
	private void startRegistrationIfNeeded() {
		if (!AppConfig.getBooleanPref(this,"token")) {
			Intent i = new Intent(this, RegistrationIntentService.class);
			startService(i);
		}
	}

	/**
	 * Offline path for the app lists: it rebuilds the grids from cached JSON. Nothing happens when
	 * the cache is empty.
	 */
	private void loadSplashData() {
		String jsonString = AppConfig.getPreference(this,
				"splash_json");

		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject object = new JSONObject(jsonString);

				// org.json's optString returns an empty string for a missing key, so each link is
				// replaced only when the cache holds a non-empty value.
				if (object.optString("ac_link") != null
						&& !TextUtils.isEmpty(object.optString("ac_link")))
					AppConfig.acLink = object.optString("ac_link");

				if (object.optString("privacy_link") != null
						&& !TextUtils.isEmpty(object.optString("privacy_link")))
					AppConfig.privacyLink = object.optString("privacy_link");

				// getJSONArray throws when "data" is missing; the links copied above are then
				// kept, and the exception is only printed.
				JSONArray array = object.getJSONArray("data");
				// An empty array leaves the grids and adsLayout as they were. A parse result that
				// is null or empty hides the whole ads section.
				if (array.length() != 0) {
					ArrayList<AppItem> appItems = appListLoader.parseAppItems(array);
					if (appItems == null)
						adsLayout.setVisibility(View.GONE);
					else if (appItems.size() > 0) {
						populateAppLists(appItems);
					} else {
						adsLayout.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offline path for ads, reading the preference "ads_json".
	 */
	private void loadAdsJson() {
		String jsonString = AppConfig.getPreference(this, "ads_json");

		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject object = new JSONObject(jsonString);

				// A missing "status" throws and is caught below. When status is false or the data
				// array is empty, PublisherInterstitial.ads keeps its previous value.
				boolean status = object.getBoolean("status");

				if (status) {
					JSONArray array = object.getJSONArray("data");
					if (array.length() != 0) {
						ArrayList<AdData> ads = adsLoader.parseAds(array);

						// A null parse result is replaced with an empty list, so
						// PublisherInterstitial.ads is not left null on this path.
						if (ads == null)
							PublisherInterstitial.ads = new ArrayList<AdData>();
						else
							PublisherInterstitial.ads = ads;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestInterstitialAd() {
		if (interstitialAd != null) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	private void showInterstitialAd() {
		// Shows nothing when the ad has not finished loading yet, so a fast tap on skip leaves
		// without an ad.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * The listener shows the ad as soon as it loads; nothing else here triggers showAd.
	 */
	private void setupPublisherInterstitial() {
		publisherInterstitial = new PublisherInterstitial(SkipActivity.this);
		publisherInterstitial
				.setAdListener(new PublisherInterstitial.AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						Log.e("adload finish", " ");
						publisherInterstitial.showAd();
					}

					@Override
					public void onAdError(String error) {
						super.onAdError(error);
						Log.e("error", " " + error);
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}
				});
	}

	/**
	 * Callback for fetchAds. Null and empty results both become a fresh empty list, so the static
	 * list is never set to null here.
	 */
	@Override
	public void onAdsReceived(ArrayList<AdData> ads) {
		Log.e("adsss", " " + ads);

		if (ads == null) {
			PublisherInterstitial.ads = new ArrayList<AdData>();
		}
		else if (ads.size() > 0)
		{
			PublisherInterstitial.ads = ads;
		}
		else
		{
			PublisherInterstitial.ads = new ArrayList<AdData>();
		}
	}

	@Override
	public void onAppListLoaded(ArrayList<AppItem> appItems, boolean isAltJson) {
		// A null or empty result from either request hides the whole ads section.
		if (appItems == null || appItems.size() <= 0) {
			adsLayout.setVisibility(View.GONE);
		} else {
			// The alternate list is only stored for other screens; it does not populate the grids
			// here.
			if (isAltJson) {
				if (appItems == null) {
					AppConfig.moreAppItems = new ArrayList<AppItem>();
				} else {
					AppConfig.moreAppItems = appItems;
				}
			} else {
				if (appItems == null) {
					AppConfig.appItems = new ArrayList<AppItem>();
				} else {
					AppConfig.appItems = appItems;
					// The section is made visible again only on a non-empty main list, which
					// undoes an earlier hide.
					adsLayout.setVisibility(View.VISIBLE);
				}
				populateAppLists(AppConfig.appItems);
			}
		}
	}

	/**
	 * Public entry point; it is not called from this class.
	 */
	public void loadData() {
		if (AppConfig.isNetworkAvailable(this)) {
			fetchAds();
			startRegistrationIfNeeded();

			// Cached main-list items are shown at once, and the fetch that follows replaces them
			// when its callback arrives.
			if (AppConfig.appItems.size() > 0) {
				populateAppLists(AppConfig.appItems);
			}
			fetchAppList(false);

			// The alternate list is fetched only while nothing is cached for it, so it is
			// requested at most once per process while non-empty.
			if (AppConfig.moreAppItems.size() <= 0) {
				fetchAppList(true);
			}
		} else {
			loadAdsJson();
			loadSplashData();
		}
	}

	/**
	 * The back press is consumed with no action, so the user leaves this screen only through the
	 * skip view or the app links.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_skip);

		adsLoader = new AdLoader();
		// Both ad objects are created before any views are looked up, and the AdMob interstitial
		// starts loading right away so it may be ready by the time skip is tapped.
		setupPublisherInterstitial();
		loadInterstitialAd(this);
		requestInterstitialAd();

		appListLoader = new AppListLoader();

		adsLayout = (LinearLayout) findViewById(R.id.llads);
		list1Layout = (LinearLayout) findViewById(R.id.llList1);
		list2Layout = (LinearLayout) findViewById(R.id.llList2);
		list11Layout = (LinearLayout) findViewById(R.id.llList11);
		appGridList1 = (TwoWayGridView) findViewById(R.id.rvAppList);
		appGridList11 = (TwoWayGridView) findViewById(R.id.rvAppList11);
		appGridList2 = (TwoWayGridView) findViewById(R.id.rvAppList1);

		skipView = (TextView) findViewById(R.id.tvSkip);
		skipView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SplashActivity is started first, and the interstitial then opens over it. This
				// activity is not finished, so it stays on the back stack.
				Intent i = new Intent(SkipActivity.this,
						SplashActivity.class);
				startActivity(i);
				showInterstitialAd();
			}
		});

		moreView = (TextView) findViewById(R.id.tvMore);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses AppConfig.acLink as stored at tap time, which may have been updated by
				// loadSplashData. A missing handler for the URI shows a toast instead of crashing.
				Uri uri = Uri.parse(AppConfig.acLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException e) {
					Toast.makeText(SkipActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		moreView1 = (TextView) findViewById(R.id.tvMore1);
		moreView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(AppConfig.acLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException e) {
					Toast.makeText(SkipActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// The position indexes AppConfig.list1Items, the same list this grid's adapter was built
		// on.
		appGridList1.setOnItemClickListener(new GridItemView.OnItemClickListener() {
			@Override
			public void onItemClick(GridItemView<?> parent, View view, int position,
									long id) {
				try {
					startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(AppConfig.list1Items
											.get(position).getAppLink())));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							SkipActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		appGridList11.setOnItemClickListener(new GridItemView.OnItemClickListener() {
			@Override
			public void onItemClick(GridItemView<?> parent, View view, int position,
									long id) {
				try {
					startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(AppConfig.list2Items
											.get(position).getAppLink())));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							SkipActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// This grid shows the third chunk, so the position maps into list3Items.
		appGridList2.setOnItemClickListener(new GridItemView.OnItemClickListener() {
			@Override
			public void onItemClick(GridItemView<?> parent, View view, int position,
									long id) {
				try {
					startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(AppConfig.list3Items
											.get(position).getAppLink())));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							SkipActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; each pause removes the receiver created by the
		// latest resume.
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is created on every resume, so the one unregistered in onPause is always
		// the current instance.
		networkReceiver = new NetworkChangeReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
