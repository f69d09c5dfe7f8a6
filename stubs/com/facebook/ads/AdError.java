package com.facebook.ads;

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
}
