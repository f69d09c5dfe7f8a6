package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): a unified native ad; k() gives its
 * wrapped form.
 */
public abstract class l {
  public abstract Object k();
}
