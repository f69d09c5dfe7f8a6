/*
 * Builds video thumbnails and refreshes app data in the background, in three stages on each
 * handled intent. First it walks every external video in the media store and writes a PNG mini
 * thumbnail into a private "covers" directory for each video that has none. Then it reloads the
 * app's track id and type entries from the provider's tracks table. Last, it empties the history
 * table when it has grown too large. onCreate must run first, since it sets the cache map and
 * directory that createThumbnail reads, and a static flag stops a second intent from running while
 * work is in progress.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.util.CoverCache;
import ixtevio.callerid.location.gps.xxvideoplayer.db.MyProvider;

public class SetupService extends IntentService {
    /**
     * Static, so every instance shares it; onDestroy clears it so a service destroyed mid-run does
     * not leave later intents blocked.
     */
    private static AtomicBoolean running = new AtomicBoolean();
    /**
     * Set to this in onCreate; scanVideos queries the media store through it.
     */
    SetupService service;
    private CoverCache cacheStore;
    /**
     * Keyed by cover file name; a key present here makes createThumbnail skip that video entirely.
     */
    private ConcurrentHashMap<String, Object> thumbCache;
    private File coverDir;
    // Stored for videos that yield no thumbnail, so they are not tried again
    private Object placeholder = new Object();

    public SetupService() {
        super("SetupService");
    }

    /**
     * The name argument is ignored; both constructors give the worker the same name.
     */
    public SetupService(String name) {
        super("SetupService");
    }


    /**
     * Reads only the "_data" column, the file path, of each video; a null cursor or an empty
     * result does nothing.
     */
    private void scanVideos() {
        Cursor cursor = this.service.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"},
                null, null, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                // Each row has its own try, so one unreadable video is printed and the scan moves
                // on to the next row.
                try {
                    createThumbnail(cursor.getString(cursor.getColumnIndex("_data")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Errors are printed rather than
     * thrown, so callers get no signal when a write fails; a file that failed partway is deleted,
     * so a later scan writes it again.
     */
    public static void saveBitmap(Bitmap bitmap, File bitmapFile) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole PNG is encoded into memory before the file is opened.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bitmapData = stream.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(bitmapFile);
            fos.write(bitmapData);
        } catch (Exception e) {
            e.printStackTrace();
            bitmapFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has three outcomes: a name already in thumbCache is skipped and logged as "fail", an
     * existing file is logged as "exist", and otherwise a frame is decoded and saved.
     */
    private void createThumbnail(String videoPath) {

        String thumbName = CoverCache.coverFileName(videoPath);
        if (!thumbCache.containsKey(thumbName)) {
            File file = new File(this.coverDir, thumbName);
            if (!file.exists()) {
                // Decoding runs on the IntentService worker thread, so a slow video delays only
                // this service.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (thumb == null) {
                    // Videos with no frame are remembered in the map rather than on disk, so later
                    // calls skip them without decoding again.
                    thumbCache.put(thumbName, placeholder);
                    return;
                }
                Log.i("initThumb()", "cahce data\n" + file.getAbsolutePath());
                // A saved thumbnail is not added to thumbCache; the file on disk is what stops a
                // second write.
                saveBitmap(thumb, file);
                return;
            }
            Log.i("initThumb()", "exist");
            return;
        }
        Log.i("initThumb()", "fail");
    }

    public void onCreate() {
        super.onCreate();
        this.service = this;
        this.cacheStore = MyApp.getInstance().getCoverCache();
        this.thumbCache = this.cacheStore.getLoadedCovers();
        this.coverDir = getDir("covers", MODE_PRIVATE);
    }

    public void onDestroy() {
        running.set(false);
        super.onDestroy();
    }

    /**
     * Each stage has its own try block, so a failure in one still lets the later stages run and
     * the flag still gets reset.
     */
    protected void onHandleIntent(Intent intent) {
        if (!running.get()) {
            running.set(true);
            try {
                scanVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Cursor trackCursor = getContentResolver().query(MyProvider.CONTENT_URI_TRACKS,
                        new String[]{"track_id", "type"}, null, null, null);
                MyApp app = MyApp.getInstance();
                // Cleared only after the query returns, so a query that throws keeps the old list,
                // while a failure inside the loop leaves it partly filled.
                app.clearVideos();
                if ((trackCursor != null) && (trackCursor.moveToFirst())) {
                    do {
                        String trackId = trackCursor.getString(trackCursor.getColumnIndex("track_id"));
                        String type = trackCursor.getString(trackCursor.getColumnIndex("type"));
                        // One entry per row, in cursor order; duplicate ids are passed on as they
                        // come.
                        app.addEntry(trackId, type);
                    } while (trackCursor.moveToNext());
                }
                if (trackCursor != null) {
                    trackCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Clears the history once it holds more than 100 entries
                ContentResolver cr = getContentResolver();
                String[] projection = {"_id"};
                Cursor cursor = cr.query(MyProvider.HISTORY_URI, projection, null, null, null);
                if (cursor != null && cursor.getCount() > 100) {
                    // A null selection deletes every row rather than trimming; for example, 101
                    // rows become 0, while exactly 100 rows are kept.
                    cr.delete(MyProvider.HISTORY_URI, null, null);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            running.set(false);
        }

    }

}
