package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here): the AdChoices badge, empty.
 */
public class AdChoicesView extends FrameLayout {
  public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
    super(context);
  }
}
