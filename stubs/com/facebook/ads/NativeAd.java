package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here). c() requests a native ad,
 * which always answers "no fill" through onError, later on the main looper; the ad texts and
 * icon stay null.
 */
public class NativeAd implements Ad {
  private AdListener listener;

  public NativeAd(Context context, String placementId) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void c() {
    AdError.answerNoFill(listener, this);
  }

  public String e() {
    return null;
  }

  public String g() {
    return null;
  }

  public String h() {
    return null;
  }

  public String i() {
    return null;
  }

  public String j() {
    return null;
  }

  public static void a(String icon, ImageView view) {
  }

  public void registerViewForInteraction(View view, List<View> clickableViews) {
  }
}
