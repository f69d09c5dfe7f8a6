package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

/**
 * One listener for both ad SDKs: it is handed to AdMob interstitials and to Facebook native ads,
 * with every callback empty until a screen overrides it.
 */
public class AdListener extends com.google.android.gms.ads.AdListener implements com.facebook.ads.AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void a(Ad ad) {
    }

    @Override
    public void b(Ad ad) {
    }

    @Override
    public void c(Ad ad) {
    }
}
