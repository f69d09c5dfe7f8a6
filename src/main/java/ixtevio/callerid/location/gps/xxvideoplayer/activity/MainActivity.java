/*
 * Hosts the main screen: a toolbar, a navigation drawer and a content container whose fragment
 * follows the drawer index. onCreate starts SetupService, sets up two interstitial ads, shows the
 * All Video list and wires the drawer fragment. Drawer selections arrive through onIndexChanged,
 * which swaps the content fragment, retitles the toolbar and stores the index under
 * PrefKeys.lastOpenedPage. The Facebook interstitial's listener calls showFbInterstitial from its
 * e callback. The publisher interstitial shows itself once loaded, and back presses request it
 * only when none is loaded yet.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.model.PrefKeys;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.FavoritePlaylistFragment;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.IndexListener;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.NavigationDrawerFragment;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.SearchFragment;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.VideoCategoryFragment;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.VideoSortFragment;
import ixtevio.callerid.location.gps.xxvideoplayer.service.SetupService;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.PublisherInterstitial;

public class MainActivity extends AppCompatActivity implements IndexListener {
    private NavigationDrawerFragment drawerFragment;
    private int selectedPosition = 0;
    private Toolbar toolbar;
    /**
     * Read only in onCreate, so a change takes effect only when this activity is next created.
     */
    public static volatile boolean keepScreenOn = false;
    /**
     * Keeps the last chosen content fragment. Index 4 and unknown indices leave it unchanged, so
     * the previous fragment is passed to replaceFragment again.
     */
    Fragment fragment = null;
    private Handler handler = new Handler();
    private PublisherInterstitial publisherInterstitial;
    private InterstitialAd interstitialAd;


    private void loadFbInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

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
                showFbInterstitial();

            }
        });
    }

    /**
     * Only attaches a listener and does not request an ad. Once an ad loads, the listener shows it
     * at once, and requests come from loadPublisherInterstitialIfNeeded.
     */
    private void loadPublisherInterstitial() {
        publisherInterstitial = new PublisherInterstitial(MainActivity.this);
        publisherInterstitial.setAdListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("adload finish", " ");
                publisherInterstitial.showAd();
            }

            @Override
            public void onAdError(String str) {
                super.onAdError(str);
                Log.e("error", " " + str);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    private void loadPublisherInterstitialIfNeeded() {
        // Does nothing before loadPublisherInterstitial has run, and skips the request while an ad
        // is already loaded.
        if (publisherInterstitial != null) {
            if (!publisherInterstitial.isLoaded()) {
                Log.e("adload start", " ");
                publisherInterstitial.requestAd();
            }
        }
    }

    /**
     * Indices 0 to 3 pick a content fragment and title, and index 4 opens SettingsActivity. For
     * example, index 4 stores 4 as the last page, starts settings, calls
     * showFbInterstitialIfLoaded and then re-applies the previous fragment. An index above 4
     * changes nothing but re-saves the old selectedPosition.
     */
    @Override
    public void onIndexChanged(int position) {
        if (position == 0) {
            selectedPosition = position;
            fragment = new VideoSortFragment();
            toolbar.setTitle("All Video");
        } else if (position == 1) {
            selectedPosition = position;
            fragment = new VideoCategoryFragment();
            toolbar.setTitle("Folder");
        } else if (position == 2) {
            selectedPosition = position;
            fragment = new FavoritePlaylistFragment();
            toolbar.setTitle("Favorite");
        } else if (position == 3) {
            selectedPosition = position;
            fragment = new SearchFragment();
            toolbar.setTitle("Search");
        } else if (position == 4) {
            selectedPosition = position;
            startActivity(new Intent(this, SettingsActivity.class));
            showFbInterstitialIfLoaded();
        }
        AppUtils.putPrefInt(this, PrefKeys.lastOpenedPage, selectedPosition);
        Log.i("onClick ", "menu");
        replaceFragment(fragment);
    }

    /**
     * Replaces whatever is in R.id.container through the support fragment manager, and ignores
     * null.
     */
    protected void replaceFragment(Fragment newFragment) {
        if (newFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, newFragment)
                    .commit();
        }
    }

    private void showFbInterstitial() {
        if (interstitialAd != null)
            interstitialAd.a();
    }

    public void showFbInterstitialIfLoaded() {
        if (interstitialAd != null && interstitialAd.b())
            interstitialAd.c();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; the activity ends on the next back press.
        if (drawerFragment.isDrawerOpen()) {
            drawerFragment.closeDrawer();
            return;
        } else {
            // The ad request is made before the activity is left, so the listener may show the ad
            // as this screen closes.
            loadPublisherInterstitialIfNeeded();
            super.onBackPressed();

        }
        // Reached only on the closed-drawer path, after super.onBackPressed.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_topdrawer);
        // Both ad objects must exist before any drawer click or back press uses them. Before that,
        // the null checks in the show and request methods make those calls do nothing.
        loadPublisherInterstitial();
        loadFbInterstitial(this);
        showFbInterstitial();
        startService(new Intent(this, SetupService.class));

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // Safe to dereference only because setSupportActionBar was called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The start page is always All Video. The stored lastOpenedPage is not read here.
        selectedPosition = 0;
        fragment = new VideoSortFragment();
        toolbar.setTitle("All Video");
        replaceFragment(fragment);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This is the framework action bar, separate from the support toolbar installed above, and
        // it is hidden when present.
        ActionBar ab = getActionBar();
        if (ab != null)
            ab.hide();
        FragmentManager fm = getFragmentManager();
        // The drawer is looked up with the framework FragmentManager, not the support one used for
        // content. The layout must therefore declare a NavigationDrawerFragment under
        // R.id.fragment_drawer. onBackPressed depends on this field being set.
        drawerFragment = (NavigationDrawerFragment) fm.findFragmentById(R.id.fragment_drawer);
        drawerFragment.setUp(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);
        drawerFragment.closeDrawer();
    }


}
