/*
 * Runs a full-screen splash screen that shows two grids of promoted apps, a native ad and several
 * interstitials before the user moves on to MainActivity, or to ExitActivity on back. onCreate
 * finds the views, sets up the interstitials and asks for storage permissions. When online,
 * loadAds loads the native ad and requests the splash and developer app lists through
 * AppListLoader, whose results come back in onAppListLoaded; offline, it falls back to JSON cached
 * under the splash_json preference. Both paths fill the same two grids, the second in reverse
 * order, and hide the ads part and the like and rate rows when there is nothing to show. AppConfig
 * holds the lists and links that are shared beyond this activity, and a connectivity receiver is
 * registered in onResume and unregistered in onPause, so those two calls must stay paired.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MainActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.adapter.SplashAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.NetworkChangeReceiver;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.loader.AppListLoader;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.PublisherInterstitial;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.token.RegistrationIntentService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements AppListLoader.AppListListener {
    /**
     * Backing list for the second grid only; populateSecondRecycler clears and refills it on every
     * call, so its adapter always sees the latest reversed copy.
     */
    ArrayList<AppItem> items = new ArrayList<>();
    RecyclerView adInterRecyclerView, adInterRecyclerViewSecond;
    LinearLayout nativeAdContainer, nativeAdView, adsPart, likeUsLayout, rateUsLayout, skipLayout, adLayout1, adLayout3;
    ImageView likeUsIcon, rateUsIcon;
    TextView likeUsText, rateUsText;
    /**
     * Replaced by a new instance on every loadNativeAd call, and read by the listener when
     * callback a fires.
     */
    NativeAd nativeAd;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    AppListLoader dataLoader;
    InterstitialAd facebookInterstitial;
    /**
     * Created in setupPublisherInterstitial from onCreate; used on back presses through
     * showPublisherInterstitial.
     */
    private PublisherInterstitial publisherInterstitial;
    NetworkChangeReceiver networkReceiver;

    /**
     * Builds the interstitial with the fb_inter string resource as its id and attaches a listener
     * in which only onError and callback e do anything; the others are left empty.
     */
    private void loadFacebookInterstitial(final Context context) {
        facebookInterstitial = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged under the adserror tag with adError.b(); nothing retries
                // here.
                Log.e("adserror", " " + adError.b());
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {
            }

            @Override
            public void d(Ad ad) {
            }

            @Override
            public void e(Ad ad) {
                // When callback e fires, the listener calls showFacebookInterstitial, which calls
                // a() on this same object.
                showFacebookInterstitial();
            }
        });
    }

    /**
     * The null guard covers calls made before loadFacebookInterstitial has run; onCreate calls
     * this straight after creating the object.
     */
    private void showFacebookInterstitial() {
        if (facebookInterstitial != null) {
            facebookInterstitial.a();
        }
    }

    /**
     * Builds a new SplashAdapter over the list as given and replaces any earlier adapter, so the
     * first grid keeps the caller's order.
     */
    private void populateFirstRecycler(ArrayList<AppItem> items) {
        SplashAdapter adapter = new SplashAdapter(this, items);
        adInterRecyclerView.setAdapter(adapter);
    }

    /**
     * Copies the list into the items field and reverses the copy; for input A, B, C the second
     * grid shows C, B, A while the first still shows A, B, C. Clearing first stops items from
     * building up duplicates, since loadAds and onAppListLoaded can both call this.
     */
    private void populateSecondRecycler(ArrayList<AppItem> items1) {
        items.clear();
        items.addAll(items1);
        Collections.reverse(items);
        SplashAdapter adapter1 = new SplashAdapter(this, items);
        adInterRecyclerViewSecond.setAdapter(adapter1);
    }

    /**
     * Adds the permission to the list only when running on API 23 or later and the permission is
     * not yet granted, and then returns the rationale flag. It returns true when the permission is
     * granted or the device is older, so false means ungranted with no rationale due.
     */
    private boolean collectUngrantedPermission(List<String> permissionList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Receives a label for each permission whose check returned false.
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissions = new ArrayList();
            if (!collectUngrantedPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Read Storage");
            }
            if (!collectUngrantedPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Write Storage");
            }
            // Requests only the missing permissions, under request code 124, and skips the system
            // dialog when both are already granted.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
            }
        }
    }

    /**
     * For code 124, both storage permissions start out as granted and are then overwritten by the
     * returned results. A permission left out of the request because it was already granted
     * therefore still counts as granted.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 124: {

                Map<String, Integer> perms = new HashMap();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Pairs permissions and grantResults index by index. For example, if only READ was
                // requested and denied, the map holds READ denied and WRITE granted, and the
                // activity finishes.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // When both are granted, nothing more happens and the splash screen carries on.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        // A denial of either permission shows the long toast and closes the
                        // activity.
                        finish();
                    }

                }
            }
            break;
            default: {
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Creates the interstitial with the admob_inter ad unit id and a listener from this project's
     * AdListener class; every override calls super first.
     */
    private void loadAdMobInterstitial(Context context) {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        adMobInterstitial.setAdListener(new ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
                // Callback c additionally calls requestAdMobAd, so a new request goes out each
                // time c fires.
                requestAdMobAd();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    /**
     * Each call builds a fresh empty AdRequest; onCreate calls this right after
     * loadAdMobInterstitial because creating the object does not load an ad.
     */
    private void requestAdMobAd() {
        if (adMobInterstitial != null) {
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAdMobInterstitial() {
        if (adMobInterstitial != null) {
            // Shows only when the ad is loaded. Otherwise the skip button just opens MainActivity.
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            }
        }
    }

    /**
     * Starts RegistrationIntentService only while the token boolean preference is false, and
     * rechecks it on every online loadAds call.
     */
    private void startRegistrationService() {
        // Get token
        if (!AppConfig.getBooleanPref(this, "token")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * dataLoader is created in onCreate, so this must run after it. Results come back to this
     * activity's onAppListLoaded.
     */
    private void fetchSplashData(boolean isDeveloper) {
        // isDeveloper both picks the URL and travels to onAppListLoaded, which decides which list
        // receives the result.
        dataLoader.loadAppList(this,isDeveloper ? AppConfig.devAppsUrl : AppConfig.splashAppsUrl,isDeveloper);
    }

    /**
     * Developer lists are only stored and the UI is left untouched. A non-empty splash list is
     * stored in AppConfig and fills both grids. A null or empty splash result hides the ads part and
     * the like and rate rows.
     */
    @Override
    public void onAppListLoaded(ArrayList<AppItem> array, boolean isDevApp) {

        // A non-empty developer list is stored and the method returns at once, so the grids only
        // ever show splash data.
        if (array != null && array.size() > 0) {
            if (isDevApp) {
                AppConfig.devAppList = array != null ? array : new ArrayList<AppItem>();
                return;
            } else if (array != null) {
                // Shows these rows again, since an earlier empty result or cache path may have
                // hidden them.
                adsPart.setVisibility(View.VISIBLE);
                likeUsLayout.setVisibility(View.VISIBLE);
                rateUsLayout.setVisibility(View.VISIBLE);
            } else {
                array = new ArrayList<>();
            }

            // Storing the list lets a later loadAds call show it at once, before the next fetch
            // returns.
            AppConfig.splashAppList = array;
            populateFirstRecycler(AppConfig.splashAppList);
            populateSecondRecycler(AppConfig.splashAppList);
        } else if (!isDevApp) {
            adsPart.setVisibility(View.GONE);
            likeUsLayout.setVisibility(View.GONE);
            rateUsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached JSON, an object with optional ac_link and privacy_link strings and a data
     * array, without touching the network.
     */
    private void loadCachedSplashData() {
        String splashData = AppConfig.getPreference(this,
                "splash_json");
        if (!TextUtils.isEmpty(splashData)) {
            try {
                JSONObject jsonObject = new JSONObject(splashData);
                // Each link overwrites its AppConfig value only when the cached string is
                // non-empty, so an empty field keeps the current value.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // Throws JSONException when data is missing or is not an array; the links set
                // above stay applied when that happens.
                JSONArray json = jsonObject.getJSONArray("data");

                // An empty data array leaves the views exactly as they are.
                if (json.length() == 0) {
                } else {
                    // A null or empty parse result hides the ads part and the like and rate rows.
                    // A non-empty result fills both grids but, unlike onAppListLoaded, is not
                    // stored in AppConfig.
                    ArrayList<AppItem> resultArray = dataLoader.parseAppItems(json);
                    if (resultArray == null) {
                        adsPart.setVisibility(View.GONE);
                        likeUsLayout.setVisibility(View.GONE);
                        rateUsLayout.setVisibility(View.GONE);
                    } else if (resultArray.size() > 0) {
                        populateFirstRecycler(resultArray);
                        populateSecondRecycler(resultArray);
                    } else {
                        adsPart.setVisibility(View.GONE);
                        likeUsLayout.setVisibility(View.GONE);
                        rateUsLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON only prints a stack trace and leaves the screen unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Online, the order is: native ad, token service, any list already kept in AppConfig, then a
     * fresh splash fetch that repaints through onAppListLoaded. The developer list is requested
     * only while AppConfig.devAppList is empty. Offline, only cached data is used.
     */
    public void loadAds() {
        if (AppConfig.isNetworkAvailable(this)) {

            loadNativeAd();
            startRegistrationService();
            // Expects AppConfig.splashAppList to be non-null. For example, if an earlier fetch
            // stored 8 items, they appear at once and are then replaced when the new result
            // arrives.
            if (AppConfig.splashAppList.size() > 0) {
                populateFirstRecycler(AppConfig.splashAppList);
                populateSecondRecycler(AppConfig.splashAppList);

            }
            fetchSplashData(false);
            if (AppConfig.devAppList.size() <= 0) {
                fetchSplashData(true);
            }
        } else {
            loadCachedSplashData();
        }
    }

    /**
     * Opens ExitActivity with request code 1020 and asks for a publisher interstitial. Because
     * super is not called, back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), 1020);
        showPublisherInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // All interstitial setups come before the views are looked up. The Facebook show call runs
        // right after the object is built, and the AdMob request starts straight away.
        setupPublisherInterstitial();
        loadFacebookInterstitial(this);
        showFacebookInterstitial();
        loadAdMobInterstitial(this);
        requestAdMobAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }

        // Must exist before loadAds or fetchSplashData run, since both reach dataLoader.
        dataLoader = new AppListLoader();

        // These lookups only work after setContentView has inflated activity_splash.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        adsPart = (LinearLayout) findViewById(R.id.adspart);
        adLayout1 = (LinearLayout) findViewById(R.id.rl_ad1);
        adLayout3 = (LinearLayout) findViewById(R.id.rl_ad3);
        likeUsLayout = (LinearLayout) findViewById(R.id.likeus);
        likeUsIcon = (ImageView) findViewById(R.id.iv_likeus);
        likeUsText = (TextView) findViewById(R.id.tv_likeus);
        skipLayout = (LinearLayout) findViewById(R.id.ll_skip);
        rateUsLayout = (LinearLayout) findViewById(R.id.rateus);
        rateUsIcon = (ImageView) findViewById(R.id.iv_rateus);
        rateUsText = (TextView) findViewById(R.id.tv_rateus);

        // Opens MainActivity and then shows the AdMob interstitial if one is loaded. This activity
        // is not finished, so going back from MainActivity returns here.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                showAdMobInterstitial();
            }
        });

        // Toggles between adLayout3 and adLayout1. Showing adLayout3 highlights the like icon and
        // text, hiding it resets them, and the rate row is always reset to normal.
        likeUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adLayout3.getVisibility() == View.VISIBLE) {
                    adLayout3.setVisibility(View.GONE);
                    adLayout1.setVisibility(View.VISIBLE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));

                } else {
                    adLayout3.setVisibility(View.VISIBLE);
                    adLayout1.setVisibility(View.GONE);
                    likeUsIcon.setImageResource(R.drawable.ic_like_h);
                    likeUsText.setTextColor(getResources().getColor(R.color.selectedcolor));

                }
                rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));

            }
        });

        // When adLayout3 is visible, this switches back to adLayout1 and resets both rows;
        // otherwise it highlights only the rate row. In either case the store page for this
        // package is opened afterwards.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (adLayout3.getVisibility() == View.VISIBLE) {
                    adLayout3.setVisibility(View.GONE);
                    adLayout1.setVisibility(View.VISIBLE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                } else {
                    rateUsIcon.setImageResource(R.drawable.ic_rateapp_h);
                    rateUsText.setTextColor(getResources().getColor(R.color.selectedcolor));
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                }

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the market scheme first. NO_HISTORY keeps the store screen out of the
                    // back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // Falls back to the web store URL when no app handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Both grids use four-column vertical GridLayoutManagers and are frozen, so they ignore
        // scrolling; the populate methods attach their adapters later.
        adInterRecyclerView = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        adInterRecyclerView.setHasFixedSize(true);
        adInterRecyclerView.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adInterRecyclerView.setLayoutManager(layoutManager);

        adInterRecyclerViewSecond = (RecyclerView) findViewById(R.id.ad_inter_recycle_view1);
        adInterRecyclerViewSecond.setHasFixedSize(true);
        adInterRecyclerViewSecond.setLayoutFrozen(true);
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adInterRecyclerViewSecond.setLayoutManager(layoutManager1);

    }

    /**
     * Creates the native ad from the native_fb string, attaches a listener that builds the ad view
     * when callback a fires, and then calls c() on the ad.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged with the values from adError.a() and adError.b().
                Log.i("jj", "onError:n " + adError.a() + " " + adError.b());
            }

            @Override
            public void a(Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflated without attaching; the old children are removed before the new view is
                // added, so repeated loads replace the previous ad instead of stacking them.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);

                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(nativeAdView);
                ImageView adIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.g());
                nativeAdSocialContext.setText(nativeAd.j());
                nativeAdBody.setText(nativeAd.h());
                nativeAdCallToAction.setText(nativeAd.i());

                // Download and display the ad icon.
                NativeAd.a(nativeAd.e(), adIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // The AdChoices view goes into its own container within the inflated ad_unit
                // layout.
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);

                // Add the Ad Choices icon
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Registers the whole container, but only the title and the call-to-action button
                // are passed as the views to click.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }
        });
        nativeAd.c();
    }

    /**
     * The listener shows the ad as soon as it finishes loading, so each requestAd call works as
     * load-then-show. Errors are only logged.
     */
    private void setupPublisherInterstitial() {
        publisherInterstitial = new PublisherInterstitial(this);
        publisherInterstitial.setAdListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("adload finish", " ");
                publisherInterstitial.showAd();
            }

            @Override
            public void onAdError(String code) {
                super.onAdError(code);
                Log.e("error", " " + code);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });
    }

    private void showPublisherInterstitial() {
        // Skips the request while a load is already under way, so repeated back presses do not
        // stack requests.
        if (publisherInterstitial != null && !publisherInterstitial.isLoading()) {
            Log.e("adload start", " ");
            publisherInterstitial.requestAd();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration from onResume; the two must stay paired so that exactly one
        // receiver is registered while the activity is in the foreground.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver, given this activity, is created on every resume and listens for
        // connectivity changes.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
