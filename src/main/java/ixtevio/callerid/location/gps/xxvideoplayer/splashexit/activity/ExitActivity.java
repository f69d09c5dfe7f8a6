/*
 * Runs the app's exit screen. onCreate builds a fullscreen four-column grid of suggested apps,
 * wires the yes, no and home buttons of a hidden exit panel, starts loading an interstitial ad
 * and, if no rating is recorded, posts a rate prompt after 1500 ms. A back press slides the panel
 * up. Yes shows the ad if it has loaded, and otherwise a thank-you dialog with up to four shuffled
 * apps whose final button goes to the home screen and ends the process. loadSuggestions fills the
 * grid from AppConfig.moreApps and a fresh AppListLoader result when online, or from cached JSON
 * when offline.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.adapter.SplashAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.adapter.ThankYouAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.NetworkChangeReceiver;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.loader.AppListLoader;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.smilerating.SmileRating;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit screen: a grid of suggested apps, a slide-up exit panel with yes/no/home buttons, and a
 * one-time rating prompt. It implements AppListListener so the loader hands its results back
 * through onAppListLoaded.
 */
public class ExitActivity extends AppCompatActivity implements AppListLoader.AppListListener {


    // Ad References
    InterstitialAd interstitialAd;


    // XML Objects
    TextView noButton, homeButton, yesButton;
    RelativeLayout exitDialog;
    LinearLayout privacyPolicyButton;
    RecyclerView suggestionList;

    BroadcastReceiver networkReceiver;

    // ArrayList
    public static ArrayList<AppItem> suggestions = new ArrayList<>();

    /**
     * Created in onCreate; loadExitData and loadExitJson dereference it, so they must not run
     * before onCreate.
     */
    AppListLoader suggestionLoader;

    /**
     * Sets AppConfig.isRated before showing, so onCreate will not schedule another prompt in this
     * process. The dialog is not cancelable, so the back key cannot close it; only the close icon
     * or a successful or failed rate tap dismisses it.
     */
    private void showRateDialog(final Context context) {
        AppConfig.isRated = true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dailog);
        dialog.setCancelable(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivCloseRate);
        TextView tvRate = (TextView) dialog.findViewById(R.id.tv_rateNow);
        final SmileRating smileRating = (SmileRating) dialog.findViewById(R.id.ratingView);
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                String visibleTitle;
                // Maps smiley index 0..4 to a label and -1 to "None"; any other value returns
                // without logging. For example, smiley 3 logs "Good".
                switch (smiley) {
                    case 4:
                        visibleTitle = "Great";
                        break;
                    case 3:
                        visibleTitle = "Good";
                        break;
                    case 2:
                        visibleTitle = "Okay";
                        break;
                    case 1:
                        visibleTitle = "Bad";
                        break;
                    case 0:
                        visibleTitle = "Terrible";
                        break;
                    case -1:
                        visibleTitle = "None";
                        break;
                    default:
                        return;
                }
                Log.i(" ", visibleTitle);
            }
        });

        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                Log.i("", "Rated as: " + level + " - " + reselected);
            }
        });

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 means no smiley has been selected yet
                if (smileRating.getSelectedSmile() == -1) {
                    Toast.makeText(ExitActivity.this, "Please Select Rating.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The market: URI targets this app's own package page. If no activity can
                        // handle it, startActivity throws, the catch shows a toast, and finally
                        // dismisses the dialog on both paths.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                    } catch (Exception e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    } finally {
                        dialog.dismiss();
                    }
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSuggestions(ArrayList<AppItem> suggestionsList) {
        // Builds a new adapter on every call, replacing whatever list the grid showed before.
        SplashAdapter suggestionsAdapter = new SplashAdapter(ExitActivity.this, suggestionsList);
        suggestionList.setAdapter(suggestionsAdapter);
    }

    private void showThankYouDialog(final Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thankyou);
        dialog.setCancelable(false);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.thankyou_recycle_view);
        recyclerView.setHasFixedSize(true);
        // A frozen layout stops layout and scroll updates, so the four-column grid stays fixed
        // once filled.
        recyclerView.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ExitActivity.this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        suggestions.clear();
        // Shuffles the shared AppConfig.moreApps in place, so the main grid's source list is
        // reordered too. Then it copies only indexes 0..3: with 10 apps, four random ones are
        // shown; with 2 apps, both are shown; with none, the adapter gets an empty list.
        Collections.shuffle(AppConfig.moreApps);
        if (AppConfig.moreApps.size() > 0) {
            for (int i = 0; i < AppConfig.moreApps.size(); i++) {
                if (i < 4) {
                    suggestions.add(AppConfig.moreApps.get(i));
                }
            }
            Log.e("SIZE", "" + suggestions.size());
        }
        ThankYouAdapter thankYouAdapter = new ThankYouAdapter(context, suggestions);
        recyclerView.setAdapter(thankYouAdapter);
        ImageView ivFinal = (ImageView) dialog.findViewById(R.id.iv_finaldone);
        ivFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the launcher, finishes this activity and then terminates the
                // process with System.exit(0).
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /*
     * This function requests the list of suggested apps from
     * AppConfig.appListUrl.
     */
    private void loadExitData(boolean showData) {
        // The loader answers through onAppListLoaded and passes the same showData flag back.
        suggestionLoader.loadAppList(ExitActivity.this, AppConfig.appListUrl, showData);
    }

    /*
     * This function loads the interstitial ad which is shown after pressing the
     * exit button in exit dialog.
     */
    private void loadInterstitialAd(final Context context) {
        // Builds a fresh ad object on each call. Only the c override adds behaviour: after
        // super.c() it opens the thank-you dialog. A failed load only calls super, so isLoaded
        // stays false and showExitAd falls back to the dialog directly.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void f() {
                super.f();
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void d() {
                super.d();
            }

            @Override
            public void c() {
                super.c();
                ExitActivity.this.showThankYouDialog(ExitActivity.this);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void a() {
                super.a();
            }
        });
    }

    private void loadExitJson() {
        // The offline path reads JSON cached under "exit_json", expected to be an object with a
        // "data" array. An empty string or an empty array leaves the grid as it was, and malformed
        // JSON is only printed.
        String jsonString = AppConfig.getPreference(ExitActivity.this, "exit_json");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> apps = suggestionLoader.parseAppItems(jsonArray);
                    showSuggestions(apps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAdRequest() {
        // Guards against being called before loadInterstitialAd has created the ad.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showExitAd() {
        // When the ad is shown, the thank-you dialog comes later through the listener's c method;
        // otherwise it opens at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showThankYouDialog(ExitActivity.this);
        }
    }

    @Override
    public void onAppListLoaded(ArrayList<AppItem> suggestionsList, boolean showData) {
        // When showData is false the result is ignored. A null list becomes an empty one, so
        // AppConfig.moreApps is never set to null and later size() calls do not throw.
        if (showData) {
            if (suggestionsList == null) {
                suggestionsList = new ArrayList<AppItem>();
            }
            AppConfig.moreApps = suggestionsList;
            showSuggestions(AppConfig.moreApps);
        }
    }

    public void loadSuggestions() {
        // When online, any list already held is shown at once and then refreshed from the network;
        // the refresh replaces AppConfig.moreApps and redraws the grid. When offline, only the
        // cached JSON is used.
        if (AppConfig.isNetworkAvailable(ExitActivity.this)) {
            if (AppConfig.moreApps.size() > 0) {
                showSuggestions(AppConfig.moreApps);
            }
            loadExitData(true);
        } else {
            loadExitJson();
        }
    }

    @Override
    public void onBackPressed() {
        // Acts only while the panel is hidden. A second back press while it is visible does
        // nothing, so back never finishes this activity.
        if (exitDialog.getVisibility() == View.GONE) {
            exitDialog.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide);
            exitDialog.setAnimation(animation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        suggestionLoader = new AppListLoader();

        // The ad must be created before loadAdRequest, which skips the request when interstitialAd
        // is null.
        loadInterstitialAd(ExitActivity.this);
        loadAdRequest();
        suggestionList = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        suggestionList.setHasFixedSize(true);
        suggestionList.setLayoutFrozen(true);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(ExitActivity.this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        suggestionList.setLayoutManager(gridLayoutManager);

        privacyPolicyButton = (LinearLayout) findViewById(R.id.ll_privacypolicy);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AppConfig.privacyLink in whatever app handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(AppConfig.privacyLink)));
                startActivity(browserIntent);

            }
        });


        noButton = (TextView) findViewById(R.id.btnNo);
        yesButton = (TextView) findViewById(R.id.btnYes);
        homeButton = (TextView) findViewById(R.id.btnHome);
        exitDialog = (RelativeLayout) findViewById(R.id.exit_dialog);
        exitDialog.setSelected(true);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen, then relaunches the app's own launch activity with
                // CLEAR_TOP so that activities above it in the task are removed.
                finish();
                Intent startMain = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitAd();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel with the slide-down animation only if it is showing, which pairs
                // with the slide-up in onBackPressed.
                if (exitDialog.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide_down);
                    exitDialog.setAnimation(animation);
                    exitDialog.setVisibility(View.GONE);

                }
            }
        });

        // Both the in-process flag and the stored "isRate" preference must be false. The prompt is
        // posted on a main-thread Handler 1500 ms after creation.
        if (!AppConfig.isRated && !AppConfig.getBooleanPref(this, "isRate")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showRateDialog(ExitActivity.this);
                }
            }, 1500);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver instance created by the latest onResume, so each resume and
        // pause pair balances.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on every resume and listens for connectivity broadcasts until the
        // next onPause.
        networkReceiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
