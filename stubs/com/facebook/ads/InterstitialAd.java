package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here). a() requests an ad, which
 * always answers "no fill" through onError, later on the main looper; b() (loaded) stays false and
 * c() (show) shows nothing.
 */
public class InterstitialAd implements Ad {
  private InterstitialAdListener listener;

  public InterstitialAd(Context context, String placementId) {
  }

  public void setAdListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  public void a() {
    AdError.answerNoFill(listener, this);
  }

  public boolean b() {
    return false;
  }

  public boolean c() {
    return false;
  }
}
