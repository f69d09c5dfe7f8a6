package com.google.android.gms.a;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): the wrapped native ad object that
 * NativeAdViewHolder hands to its delegate.
 */
public interface a_2 {
}
