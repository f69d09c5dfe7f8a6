/*
 * Video metadata bean that can travel between components either as a Parcelable in intents or
 * through Java serialization. Identity, as used by equals and hashCode, rests on path, mimeType,
 * author and title only; thumbnail, url, album, subtitle, size, description, tag and enabled do
 * not affect it. The Parcel constructor and writeToParcel form a pair that must read and write the
 * same twelve values in the same order.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Video implements Parcelable, Serializable {
  /**
   * Parcelable requires this static CREATOR, which Android uses to rebuild instances from a
   * Parcel.
   */
  public static final Parcelable.Creator<Video> CREATOR = new VideoCreator();
  private boolean enabled = true;
  private String mimeType;
  private String author;
  private String path;
  private String title;
  private String tag = "";
  private String thumbnail;
  private String url;
  private int size;
  private String description;
  private String album;
  private String subtitle = "";

  public Video() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
   * one side only shifts every later value into the wrong field.
   */
  public Video(Parcel parcel) {
    this.path = parcel.readString();
    this.title = parcel.readString();
    this.thumbnail = parcel.readString();
    this.url = parcel.readString();
    this.album = parcel.readString();
    this.subtitle = parcel.readString();
    this.author = parcel.readString();
    this.mimeType = parcel.readString();
    // enabled travels as an int, 1 for true and 0 for false.
    this.enabled = (parcel.readInt() == 1);
    this.size = parcel.readInt();
    this.description = parcel.readString();
    this.tag = parcel.readString();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getPath() {
    return this.path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getDescription() {
    return description;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * Fields are compared null-safely in the order path, mimeType, author, title; two videos with
   * the same path but different titles are not equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (getClass() != o.getClass()) {
      return false;
    }
    Video other = (Video) o;
    if (this.path == null) {
      if (other.path != null) {
        return false;
      }
    } else if (!this.path.equals(other.path)) {
      return false;
    }

    if (this.mimeType == null) {
      if (other.mimeType != null) {
        return false;
      }
    } else if (!this.mimeType.equals(other.mimeType)) {
      return false;
    }
    if (this.author == null) {
      if (other.author != null) {
        return false;
      }
    } else if (!this.author.equals(other.author)) {
      return false;
    }
    if (this.title == null) {
      if (other.title != null) {
        return false;
      }
    } else if (!this.title.equals(other.title)) {
      return false;
    }
    return true;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getAlbum() {
    return this.album;
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public String getDisplayTitle() {
    return title;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setTag(final String tag) {
    this.tag = tag;
  }

  @Override
  public int hashCode() {
    // Same formula as Objects.hash over path, mimeType, author and title, with 0 for null; with
    // all four null the result is 31^4 = 923521. It must stay in step with equals for hash-based
    // collections to work.
    return 31 * (31 * (31 * ((31 * 1) + (this.path == null ? 0 : this.path.hashCode())) + (this.mimeType == null ? 0
      : this.mimeType.hashCode())) + (this.author == null ? 0 : this.author.hashCode())) + (this.title == null ? 0
      : this.title.hashCode());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.path);
    dest.writeString(this.title);
    dest.writeString(this.thumbnail);
    dest.writeString(this.url);
    dest.writeString(this.album);
    dest.writeString(this.subtitle);
    dest.writeString(this.author);
    dest.writeString(this.mimeType);
    dest.writeInt(this.enabled ? 1 : 0);
    dest.writeInt(this.size);
    dest.writeString(this.description);
    // Appending an empty string turns a null tag into the text "null", so a tag read back from the
    // Parcel is never null.
    dest.writeString(this.tag + "");
  }
}
