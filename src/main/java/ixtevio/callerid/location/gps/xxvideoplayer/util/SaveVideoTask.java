/*
 * Runnable that writes one Video to the playlist database through PlaylistDatabase.saveVideo;
 * AppUtils.saveVideoAsync builds it and runs it on its own thread.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.util;

import android.content.Context;

import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;

class SaveVideoTask implements Runnable {
  final Context context;
  final Video video;

  SaveVideoTask(Context context, Video video) {
    this.context = context;
    this.video = video;
  }

  @Override
  public void run() {
    // Any exception is printed and swallowed, so the background thread ends quietly and callers
    // get no signal of failure.
    try {
      PlaylistDatabase.saveVideo(context, video);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
