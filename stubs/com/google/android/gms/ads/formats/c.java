package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): a native ad; a() gives its wrapped
 * form.
 */
public abstract class c {
  public abstract Object a();
}
