package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here): an error with a code, a()
 * and a message, b().
 */
public class AdError {
  public static final int NO_FILL_ERROR_CODE = 1001;

  private final int code;
  private final String message;

  public AdError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int a() {
    return code;
  }

  public String b() {
    return message;
  }

  /**
   * How every request of this stand-in ends: "no fill" through onError, later on the main looper.
   */
  static void answerNoFill(final AdListener listener, final Ad ad) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onError(ad, new AdError(NO_FILL_ERROR_CODE, "No fill"));
        }
      }
    });
  }
}
