package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.app.Activity;

// SKELETON: issue 4 fills this in.
public class MenuActivity extends Activity {
}
