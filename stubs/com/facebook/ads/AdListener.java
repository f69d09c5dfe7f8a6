package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here). Only onError is ever called:
 * the stand-in never loads an ad.
 */
public interface AdListener {
  void onError(Ad ad, AdError adError);

  void a(Ad ad);

  void b(Ad ad);

  void c(Ad ad);
}
