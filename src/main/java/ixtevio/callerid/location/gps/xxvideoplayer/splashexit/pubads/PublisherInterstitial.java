/*
 * Shows one ad from the static ads list as a full-screen interstitial. A loader object built with
 * a Context shuffles the list, downloads the chosen ad's banner and icon with Glide, and calls
 * onAdLoaded once all text fields and both bitmaps are present. showAd then starts this class as
 * an activity; that system-created object reads the ad from the same static fields. All ad state
 * is static and shared, and reset clears it on error, back, close and destroy. The expected order
 * is setAdListener, fill ads, requestAd, wait for onAdLoaded, then showAd.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PublisherInterstitial extends AppCompatActivity {

    /**
     * Only onAdClosed has a body; a subclass overriding it without calling super skips that clear,
     * though onDestroy has already reset the state.
     */
    public static class AdListener {
        public void onAdLoaded() {

        }

        public void onAdError(String errorMessage) {

        }

        public void onAdClosed() {
            PublisherInterstitial.clear();
        }

    }

    /**
     * Filled by the caller; requestAd shuffles it in place, so its order changes on every request.
     */
    public static ArrayList<AdData> ads = new ArrayList<>();

    private Context context;
    /**
     * Static so the activity object started by showAd can read what the loader object fetched; an
     * empty string means not yet loaded to checkReady.
     */
    private static String appName = "",description = "", appLink = "";
    private static Bitmap bannerBitmap, iconBitmap;
    private static boolean isShowing, isReady, isLoading;
    private AdListener listener;

    private ImageView closeView, iconView, infoView,bannerView;
    private TextView policyView,descriptionView,appNameView;
    private boolean policyVisible;
    private static CountDownTimer countDownTimer;
    /**
     * The most recent object built with the Context constructor; onDestroy reaches the listener
     * through it.
     */
    private static PublisherInterstitial instance;
    private boolean useAltLayout = false;


    /**
     * Used when the system creates the activity; context and listener stay null in that object.
     */
    public PublisherInterstitial() {

    }

    public PublisherInterstitial(Context context) {
        this.context = context;
        instance = this;
        // Building a new loader discards any ad another object had loaded, since all of that state
        // is static.
        reset();
    }

    /**
     * Runs asynchronously; success stores the bitmap and rechecks readiness, while failure resets
     * everything and reports an error.
     */
    private void loadBanner(String link) {
        if (context == null)
            return;

        Glide.with(context).load(link)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        bannerBitmap = bitmap;
                        checkReady();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        reportError("Can't load ad try again");
                    }
                });
    }

    /**
     * Both downloads start before the text fields are set, so this first checkReady usually fails
     * and readiness comes from whichever image callback finishes last. The leading space keeps
     * description non-empty even when the server's desc is "", so it always passes the empty
     * check.
     */
    private void loadAd(AdData adData) {
        try {
            loadBanner(adData.getBannerLink());
            loadIcon(adData.getIconLink());

            appName = adData.getAppName();
            description = " " + adData.getDescription();
            appLink = adData.getAppLink();
            checkReady();
        } catch (Exception e) {
            // A null exception message becomes the text "null".
            reportError("" + e.getMessage());
        }
    }

    private void loadIcon(String link) {
        if (context == null)
            return;

        Glide.with(context).load(link).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                iconBitmap = bitmap;
                checkReady();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                reportError("Can't load ad1 try again");
            }
        });

    }

    /**
     * Reset runs before the listener is told, so a listener that calls isLoaded sees false.
     */
    private void reportError(String msg) {
        reset();
        if (listener != null) {
            listener.onAdError(msg);
        }
    }

    static void clear() {
        reset();
    }

    /**
     * The isReady guard makes onAdLoaded fire at most once between two resets.
     */
    private void checkReady() {
        if (isReady)
            return;

        Log.e("error",this+" "+appName +" "+description+" "+appLink+" "+bannerBitmap+" "+iconBitmap);
        // All five pieces are required; if the icon has arrived but the banner has not, this
        // returns and the banner's callback tries again.
        if (appName.equalsIgnoreCase("") || description.equalsIgnoreCase("") ||
                appLink.equalsIgnoreCase("") || bannerBitmap == null
                || iconBitmap == null) {
            isReady = false;
            return;
        }

        isReady = true;
        isLoading = false;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * The ads list and the listener are left untouched.
     */
    private static void reset() {
        appName = "";
        description = "";
        appLink = "";
        bannerBitmap = null;
        iconBitmap = null;
        isShowing = false;
        isReady = false;
        isLoading = false;
    }

    /**
     * getActiveNetworkInfo returns null when there is no network, which counts as offline.
     */
    public Boolean isOnline(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * isReady is not consulted here, so checking isLoaded first is up to the caller; otherwise the
     * screen shows whatever the static fields hold.
     */
    public void showAd() {
        if (context == null)
            return;

        Intent intent = new Intent(context, PublisherInterstitial.class);
        context.startActivity(intent);
        // While this is set, requestAd refuses to load until a reset clears it.
        isShowing = true;
    }

    /**
     * The first three checks only log and return without calling the listener, so in those cases
     * the caller receives no callback at all.
     */
    public void requestAd() {
        String msg;

        if (!isOnline(context)) {
            isReady = false;
            msg = "Check your internet connection.";
            Log.v("PubAdInterstitial", msg);
            return;
        }

        if (listener == null) {
            isReady = false;
            msg = "First you have to set PubAdListener.";
            Log.v("PubAdInterstitial", msg);
            return;
        }

        if (isShowing) {
            isReady = false;
            msg = "Can't load while showing ad.";
            Log.v("PubAdInterstitial", msg);
            return;
        }

        if (ads != null && ads.size() > 0) {
            // Shuffling in place and then taking index 0 selects a random ad.
            Collections.shuffle(ads);
            isLoading = true;
            try {
                if (ads.get(0) != null) {
                    loadAd(ads.get(0));
                } else {
                    reportError("No Ads Found");
                }
            } catch (Exception e) {
                reportError("" + e.getMessage());
            }
        } else if (ads == null || ads.size() <= 0) {
            // A null or empty list is reported through onAdError.
            reportError("No Ads Found");
        }
    }

    public boolean isLoaded() {
        return isReady;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBackPressed() {
        // Shared state is cleared before the activity closes; onDestroy clears it again and
        // notifies the listener.
        reset();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // nextInt(100) % 2 splits roughly evenly: an even value selects the first layout and sets
        // useAltLayout.
        if((new Random().nextInt(100))%2 == 0) {
            setContentView(R.layout.publisher_interstitial1);
            useAltLayout = true;
        }
        else {
            setContentView(R.layout.publisher_interstitial2);
            useAltLayout = false;
            ((TextView)findViewById(R.id.txtAdsCount)).setText("("+ (500000+(new Random().nextInt(500000 + 1))) +")");

            // The star image is chosen by a separate coin flip.
            if((new Random().nextInt(100))%2 == 0)
                ((ImageView)findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_4);
            else
                ((ImageView)findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_5);
        }

        iconView = (ImageView) findViewById(R.id.ivAdsIcon);
        bannerView = (ImageView) findViewById(R.id.ivAdsBanner);

        closeView = (ImageView) findViewById(R.id.ivAdsClose);
        infoView = (ImageView) findViewById(R.id.ivAdsInfo);
        policyView = (TextView) findViewById(R.id.txtAdsPolicy);

        appNameView = (TextView) findViewById(R.id.txtAdsAppName);
        descriptionView = (TextView) findViewById(R.id.txtAdsDescription);

        if(useAltLayout)
            appNameView.setText(appName+" ("+(new Random().nextInt(100))+"0K)");
        else
            appNameView.setText(appName);
        descriptionView.setText(description);
        // The bitmaps come from the static fields set by the loader object; a null bitmap leaves
        // the view empty.
        bannerView.setImageBitmap(bannerBitmap);
        iconView.setImageBitmap(iconBitmap);

        // Hides the policy link again two seconds after it was shown
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The flag check lets a timer that fires after a manual hide do nothing.
                if(policyVisible) {
                    policyVisible = false;
                    policyView.setVisibility(View.GONE);
                }
            }
        };

        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the policy cancels any pending timer, and showing it starts the
                // two-second timer again.
                if(policyView.getVisibility() == View.VISIBLE) {
                    policyVisible = false;
                    policyView.setVisibility(View.GONE);
                    countDownTimer.cancel();
                }
                else {
                    policyView.setVisibility(View.VISIBLE);
                    policyVisible = true;
                    countDownTimer.start();
                }
            }
        });

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy-info.example/"));
                startActivity(intent);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared state is cleared here, then onDestroy notifies the listener.
                clear();
                finish();
            }
        });

        findViewById(R.id.txtAdsInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // appLink comes straight from the server response; when no installed app can
                    // open it, the toast below is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(PublisherInterstitial.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset runs before the listener is told, so isShowing is false and the listener can
        // request the next ad at once.
        reset();
        // The system-created instance shown here has no listener; the loader's is told.
        if (instance != null && instance.listener != null)
            instance.listener.onAdClosed();
    }
}
