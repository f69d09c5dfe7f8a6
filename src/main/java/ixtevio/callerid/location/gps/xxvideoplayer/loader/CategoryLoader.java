package ixtevio.callerid.location.gps.xxvideoplayer.loader;

import android.content.Context;
import android.content.Loader;

import java.util.HashSet;

// SKELETON: issue 3 fills this in.
public class CategoryLoader {
    public static Loader<HashSet<String>> create(Context context) {
        throw new UnsupportedOperationException("TODO");
    }
}
