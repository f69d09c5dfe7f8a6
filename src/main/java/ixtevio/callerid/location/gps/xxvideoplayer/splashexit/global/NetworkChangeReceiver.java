package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.ExitActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SkipActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.SplashActivity;

/**
 * Registered by each screen while it is in front; every connectivity broadcast runs that screen's
 * load method, which itself picks the online or the offline path.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Context screen;

    public NetworkChangeReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (screen instanceof SplashActivity) {
            ((SplashActivity) screen).loadAds();
        } else if (screen instanceof SkipActivity) {
            ((SkipActivity) screen).loadData();
        } else if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).loadSuggestions();
        }
    }
}
