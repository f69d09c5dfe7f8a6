/*
 * Locates cover images stored as PNG files in the app-private "covers" directory and loads them
 * into ImageViews with Picasso. coverFileName turns a video path into a file name, showCover feeds
 * that name into loadCover, and loadCover skips names already in loadedCovers and files that are
 * absent or unreadable. This class never adds entries to loadedCovers; callers fill it through
 * getLoadedCovers.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

public class CoverCache {
  /**
   * Shared by all instances and reset by each constructor call to ARGB_8888 without dithering.
   */
  public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

  private ConcurrentHashMap<String, Object> loadedCovers = new ConcurrentHashMap();
  private File coverDir;
  private Context context;
  private Bitmap placeholder;

  public CoverCache(Context context) {
    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    decodeOptions.inDither = false;
    this.context = context;
    this.placeholder = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.drop_shadow_image, decodeOptions);
    // getDir creates the directory if needed and returns it inside the app's private data.
    this.coverDir = context.getDir("covers", Context.MODE_PRIVATE);
  }

  public static String coverFileName(String path) {
    // String.hashCode can be negative, so names such as "video_-42.png" occur; a null path throws
    // NullPointerException.
    return "video_" + path.hashCode() + ".png";
  }

  public ConcurrentHashMap<String, Object> getLoadedCovers() {
    return this.loadedCovers;
  }

  public void showCover(String path, ImageView view) {
    loadCover(coverFileName(path), view);
  }

  public File getCoverFile(String fileName) {
    return new File(this.coverDir, fileName);
  }

  public void loadCover(String fileName, ImageView view) {
    if (this.loadedCovers.containsKey(fileName)) {
      return;
    }
    File coverFile = getCoverFile(fileName);
    if (coverFile.exists() && coverFile.canRead()) {
      // Picasso loads the file asynchronously; when loading is skipped, the view keeps whatever
      // image it already shows.
      Picasso.with(this.context).load("file:///" + coverFile.getAbsolutePath()).into(view);
    }
  }
}
