package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.a.a_2;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): the native ad view delegate.
 */
public interface avi {
  void a(a_2 nativeAd) throws RemoteException;
}
