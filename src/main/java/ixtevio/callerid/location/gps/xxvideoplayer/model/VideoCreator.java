package ixtevio.callerid.location.gps.xxvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Video from the fields Video.writeToParcel wrote.
 */
class VideoCreator implements Parcelable.Creator<Video> {

  @Override
  public Video createFromParcel(Parcel parcel) {
    return new Video(parcel);
  }

  @Override
  public Video[] newArray(int size) {
    return new Video[size];
  }
}
