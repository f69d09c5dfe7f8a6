package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here): the interstitial listener.
 */
public interface InterstitialAdListener extends AdListener {
  void d(Ad ad);

  void e(Ad ad);
}
