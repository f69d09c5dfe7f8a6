/*
 * Tests for the app's own interstitial ad, PublisherInterstitial, and for NativeAdViewHolder,
 * using the server, app, next and nextClass members inherited from SplashBase. The ad list sits in
 * the static PublisherInterstitial.ads. SkipActivity fills it from the server, and request
 * replaces it directly. The tests read load state through fresh instances, so that state is not
 * tied to one instance. A listener records each callback as a string, so the order and count of
 * events can be asserted.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAdViewHolder;
import com.google.android.gms.ads.formats.c;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.ExitActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SkipActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SplashActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.AdData;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads.PublisherInterstitial;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends SplashBase {
  @Test
  public void splashBackShowsTheOwnInterstitial() {
    // Running SkipActivity fetches the two-entry ad list, and the storage permissions let the
    // splash screen proceed.
    ActivityController<SkipActivity> skip = Robolectric.buildActivity(SkipActivity.class).setup();
    TestHost.waitFor("ads list", () -> PublisherInterstitial.ads.size() == 2);
    skip.pause().stop().destroy();
    shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Back on the splash opens ExitActivity and starts loading an interstitial, which is shown as
    // soon as it has loaded.
    splash.onBackPressed();
    assertEquals(ExitActivity.class.getName(), nextClass(splash));
    assertTrue(new PublisherInterstitial().isLoading());
    TestHost.waitFor("ad shown", () -> new PublisherInterstitial().isLoaded());
    Intent shown = next(splash);
    assertEquals(PublisherInterstitial.class.getName(), shown.getComponent().getClassName());
    // A second back opens the exit screen again, but no further ad follows within 500 ms.
    splash.onBackPressed();
    assertEquals(ExitActivity.class.getName(), nextClass(splash));
    TestHost.idle(500);
    assertNull(next(splash));

    // Builds the shown ad from the intent that started it; it must display the first listed ad's
    // name, its description after a space, and both images.
    PublisherInterstitial ad = Robolectric.buildActivity(PublisherInterstitial.class, shown).setup().get();
    String name = ((TextView) ad.findViewById(R.id.txtAdsAppName)).getText().toString();
    AdData data = PublisherInterstitial.ads.get(0);
    assertTrue(name.startsWith(data.getAppName()));
    assertEquals(" " + data.getDescription(), ((TextView) ad.findViewById(R.id.txtAdsDescription)).getText().toString());
    for (int id : new int[] {R.id.ivAdsBanner, R.id.ivAdsIcon}) {
      assertNotNull(((BitmapDrawable) ((ImageView) ad.findViewById(id)).getDrawable()).getBitmap());
    }
    View policy = ad.findViewById(R.id.txtAdsPolicy);
    // Tapping info shows the policy text, which is still visible at 1.8 s and hidden by 2.1 s.
    ad.findViewById(R.id.ivAdsInfo).performClick();
    TestHost.idle(1800);
    assertEquals(View.VISIBLE, policy.getVisibility());
    TestHost.idle(300);
    assertEquals(View.GONE, policy.getVisibility());
    // Install opens the ad's app link; close finishes the activity and clears the loaded state.
    ad.findViewById(R.id.txtAdsInstall).performClick();
    assertEquals(data.getAppLink(), next(ad).getDataString());
    ad.findViewById(R.id.ivAdsClose).performClick();
    assertTrue(ad.isFinishing());
    assertFalse(new PublisherInterstitial().isLoaded());
  }

  /**
   * Builds an ad with a fixed link and description, so only its name, banner and icon differ
   * between cases.
   */
  private static AdData ad(String name, String banner, String icon) {
    AdData ad = new AdData();
    ad.setAppName(name);
    ad.setAppLink("market://details?id=ad");
    ad.setDescription("An ad");
    ad.setBannerLink(banner);
    ad.setIconLink(icon);
    return ad;
  }

  /**
   * Replaces the static ad list with the given ads and requests one; the listener appends
   * "loaded", "closed" or the error text to events.
   */
  private PublisherInterstitial request(List<String> events, AdData... ads) {
    PublisherInterstitial.ads = new ArrayList<>(List.of(ads));
    PublisherInterstitial interstitial = new PublisherInterstitial(app);
    interstitial.setAdListener(new PublisherInterstitial.AdListener() {
      @Override
      public void onAdLoaded() {
        events.add("loaded");
      }

      @Override
      public void onAdError(String error) {
        events.add(error);
      }

      @Override
      public void onAdClosed() {
        events.add("closed");
      }
    });
    interstitial.requestAd();
    return interstitial;
  }

  @Test
  public void adIsReadyOnlyWithBothImagesAndTexts() {
    String image = server.url() + "images/icon1.png", missing = server.url() + "images/none.png";
    List<String> events = new ArrayList<>();
    // With an empty list the error arrives at once, before any waiting.
    request(events);
    assertEquals(List.of("No Ads Found"), events);

    PublisherInterstitial full = request(events, ad("Ad", image, image));
    TestHost.waitFor("loaded", () -> events.contains("loaded"));
    assertTrue(full.isLoaded());
    assertFalse(full.isLoading());
    // An ad with an empty name keeps loading and reports nothing, so the count stays at two
    // events.
    PublisherInterstitial nameless = request(events, ad("", image, image));
    TestHost.idle(1000);
    assertTrue(nameless.isLoading());
    assertFalse(nameless.isLoaded());
    assertEquals(2, events.size());
    // A banner that fails and an icon that fails give different error texts.
    request(events, ad("Ad", missing, image));
    TestHost.waitFor("banner error", () -> events.contains("Can't load ad try again"));
    request(events, ad("Ad", image, missing));
    TestHost.waitFor("icon error", () -> events.contains("Can't load ad1 try again"));

    // Without a listener, requestAd does not start loading.
    PublisherInterstitial withoutListener = new PublisherInterstitial(app);
    withoutListener.requestAd();
    assertFalse(withoutListener.isLoading());
    // Offline, a request does not load and adds no event; the four events are No Ads, loaded and
    // the two image errors.
    offline();
    assertFalse(request(events, ad("Ad", image, image)).isLoading());
    assertEquals(4, events.size());
    Robolectric.buildActivity(PublisherInterstitial.class).setup().destroy(); // the shown ad tells its loader
    assertEquals("closed", events.get(4));
  }

  @Test
  public void nativeAdHolderIsStoredOncePerContainerView() {
    // The test expects the holder stored for a container to be the first one, even after a second
    // holder is set up on the same view.
    View container = new View(app);
    c nativeAd = new c() {
      @Override
      public Object a() {
        return null;
      }
    };
    NativeAdViewHolder first = new NativeAdViewHolder(container);
    first.setNativeAd(nativeAd);
    assertSame(first, NativeAdViewHolder.a.get(container));
    new NativeAdViewHolder(container).setNativeAd(nativeAd);
    assertSame(first, NativeAdViewHolder.a.get(container));
  }
}
