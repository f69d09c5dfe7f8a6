package ixtevio.callerid.location.gps.xxvideoplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads the names of the folders (buckets) that hold videos, on the loader's worker thread. It loads
 * when forceLoad is called, as VideoCategoryFragment does.
 */
public class CategoryLoader {
    public static Loader<HashSet<String>> create(final Context context) {
        return new AsyncTaskLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                HashSet<String> categories = new HashSet<String>();
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        categories.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                return categories;
            }
        };
    }
}
