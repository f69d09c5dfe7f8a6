/*
 * Pairs a display name with a Drawable icon; both are set once in the constructor and have no
 * setters.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.model;

import android.graphics.drawable.Drawable;

public class NamedIcon {
  private String name;
  private Drawable icon;

  public NamedIcon(String name, Drawable icon) {
    this.name = name;
    this.icon = icon;
  }

  public String getName() {
    return name;
  }

  public Drawable getIcon() {
    return icon;
  }
}
