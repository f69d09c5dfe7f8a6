package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here). Only onAdFailedToLoad is ever called:
 * the stand-in never loads an ad.
 */
public abstract class AdListener {
  public void a() {
  }

  public void b() {
  }

  public void c() {
  }

  public void d() {
  }

  public void e() {
  }

  public void f() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
