/*
 * Shows a fullscreen splash while an interstitial ad loads, then moves on to SkipActivity.
 * onCreate creates the ad and requests it, and the listener decides when to leave. Both the b
 * override and onAdFailedToLoad wait 2000 ms, start SkipActivity and finish, but only the b path
 * also tries to show the ad. Back presses do nothing, so the user waits for one of these listener
 * paths.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

public class FirstSplashActivity extends AppCompatActivity {
    /**
     * Created in loadSplashAd; loadAdRequest and showInterstitialAd both check it for null.
     */
    private InterstitialAd interstitialAd;

    private void loadSplashAd(final Context context) {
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
            }

            @Override
            public void b() {
                super.b();
                // Waits 2000 ms, opens SkipActivity, calls showInterstitialAd, then finishes the
                // splash.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstSplashActivity.this, SkipActivity.class);
                        startActivity(intent);
                        showInterstitialAd();
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("rr", "onAdFailedToLoad: " + errorCode);
                // On a failed load, the splash waits the same 2000 ms and moves on without trying
                // to show an ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstSplashActivity.this, SkipActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void a() {
                super.a();
            }
        });

    }

    private void loadAdRequest() {
        // Skips the request if loadSplashAd has not created the ad yet, which is why onCreate
        // calls it first.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Does nothing when the ad is null or not loaded. It never finishes the activity itself; the
     * caller does.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);
        // Loading begins here, and navigation happens only from the listener callbacks, not from
        // onCreate.
        loadSplashAd(this);
        loadAdRequest();

    }

    @Override
    public void onBackPressed() {

    }
}
