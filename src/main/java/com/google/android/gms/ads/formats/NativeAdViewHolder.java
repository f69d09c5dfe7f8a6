/*
 * Ties one container view to a holder and forwards a native ad object to a remote delegate. Both
 * public setNativeAd overloads unwrap their argument and pass it to the private overload. That
 * overload registers the holder in the shared static map before calling the delegate.
 */
package com.google.android.gms.ads.formats;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.ads.avi;
import com.google.android.gms.internal.ads.ms;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class NativeAdViewHolder {
    /**
     * Shared across all holders; weak keys let an entry drop out once its view is collected.
     */
    public static WeakHashMap<View, NativeAdViewHolder> a = new WeakHashMap<>();
    private avi nativeAdDelegate;
    private WeakReference<View> containerView;

    public NativeAdViewHolder(View view) {
        this.containerView = new WeakReference<>(view);
    }

    private final void setNativeAd(com.google.android.gms.a.a_2 nativeAd) {
        // A view that is missing or already collected ends the call before the map or the delegate
        // is touched.
        View view = this.containerView != null ? this.containerView.get() : null;
        if (view == null) {
            ms.e("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
        } else {
            // The first holder registered for a view stays; a later holder for the same view is
            // not stored.
            if (!a.containsKey(view)) {
                a.put(view, this);
            }

            if (this.nativeAdDelegate != null) {
                try {
                    this.nativeAdDelegate.a(nativeAd);
                } catch (RemoteException e) {
                    ms.b("Unable to call setNativeAd on delegate", e);
                }

            }
        }
    }

    public final void setNativeAd(c ad) {
        this.setNativeAd((com.google.android.gms.a.a_2) ad.a());
    }

    public final void setNativeAd(l ad) {
        this.setNativeAd((com.google.android.gms.a.a_2) ad.k());
    }
}
