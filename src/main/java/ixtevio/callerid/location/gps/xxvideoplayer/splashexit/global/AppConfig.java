package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;

/**
 * Shared state of the splash, skip and exit screens: the server addresses, the app lists loaded
 * from it and the links it sends, plus the preference helpers those screens use.
 */
public class AppConfig {

    /**
     * The maker's server. Every address below is built from it, so setServer points them all at
     * another host.
     */
    public static String server;
    public static String baseUrl, appListUrl, appListUrlAlt, splashAppsUrl, devAppsUrl, apiBaseUrl,
            imageBaseUrl;
    public static String endpoint = "token";
    public static String appId = "ixtevio.callerid.location.gps.xxvideoplayer";
    /**
     * The ads list lives at apiBaseUrl + adsUrl + "/" + apiKey.
     */
    public static String adsUrl = "ixtevio.callerid.location.gps.xxvideoplayer";
    public static String apiKey = "public";

    /**
     * Links sent with the app lists: the maker's store page and its privacy policy.
     */
    public static String acLink = "", privacyLink = "";
    public static boolean isRated;

    public static ArrayList<AppItem> appItems = new ArrayList<>(), moreAppItems = new ArrayList<>(),
            list1Items = new ArrayList<>(), list2Items = new ArrayList<>(), list3Items = new ArrayList<>(),
            splashAppList = new ArrayList<>(), devAppList = new ArrayList<>(), moreApps = new ArrayList<>();

    static {
        setServer("http://localhost:8080/");
    }

    public static void setServer(String url) {
        server = url.endsWith("/") ? url : url + "/";
        baseUrl = server;
        appListUrl = server + "apps.json";
        splashAppsUrl = appListUrl;
        appListUrlAlt = server + "more_apps.json";
        devAppsUrl = appListUrlAlt;
        apiBaseUrl = server + "ads/";
        imageBaseUrl = server + "images/";
    }

    public static void saveToPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when nothing was saved under the key.
     */
    public static String getPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false when nothing was saved under the key.
     */
    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
