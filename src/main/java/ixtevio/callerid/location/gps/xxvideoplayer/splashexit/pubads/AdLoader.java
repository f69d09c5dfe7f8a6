/*
 * Fetches the ad list for a package name over HTTP with Volley and turns the response's "data"
 * array into AdData objects. The raw response is also cached in preferences under "ads_json".
 * Results go back by casting the given Context to AdsCallback, so that context must implement the
 * interface. Every failure path, whether a network error, a false status, bad JSON or a setup
 * exception, hands null to the callback rather than throwing to the caller.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLoader {

    public interface AdsCallback {
        void onAdsReceived(ArrayList<AdData> ads);
    }

    /**
     * Not set by any constructor; each delivery path below assigns it from the context just before
     * calling it.
     */
    AdsCallback callback;

    /**
     * Parsing is all or nothing: if any element is not an object or lacks one of the five string
     * keys, the exception discards entries already parsed and null is returned. An empty array
     * gives an empty list, not null.
     */
    public ArrayList<AdData> parseAds(JSONArray dataArray) {
        ArrayList<AdData> ads = new ArrayList<>();

        try {
            for (int i = 0; i < dataArray.length(); i++) {
                AdData ad = new AdData();

                ad.setAppName(dataArray.getJSONObject(i).getString("application_name"));
                ad.setAppLink(dataArray.getJSONObject(i).getString("application_link"));
                ad.setIconLink(dataArray.getJSONObject(i).getString("icon_link"));
                // The server sends a banner path relative to the image base, so a banner of
                // "a.png" is stored as imageBaseUrl + "a.png".
                ad.setBannerLink(AppConfig.imageBaseUrl + dataArray.getJSONObject(i).getString("banner"));
                ad.setDescription(dataArray.getJSONObject(i).getString("desc"));

                ads.add(ad);
            }
        } catch (Exception e) {
            ads = null;
        }

        return ads;
    }

    public void fetchAds(final Context context,String packageName) {
        try {
            // A fresh request queue is created on each call and stopped once it has answered.
            final RequestQueue requestQueue = Volley.newRequestQueue(context);
            // No separator is inserted between apiBaseUrl and packageName, so the base value must
            // end with one; only the package name and key are joined by "/".
            String url = AppConfig.apiBaseUrl +packageName+"/" + AppConfig.apiKey;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Stopping first means the per-call queue shuts down whichever branch
                            // follows, including the exception path.
                            requestQueue.stop();
                            try {
                                Log.e("reponseads", jsonObject.toString());
                                if (jsonObject != null) {
                                    // The response is cached before the status check, so a
                                    // response with status false is saved as well.
                                    AppConfig.saveToPreferences(context, "ads_json", jsonObject.toString());

                                    if (jsonObject.getBoolean("status")) {
                                        // org.json throws when "data" is missing or not an array;
                                        // that lands in the catch below and reports null.
                                        JSONArray dataArray = jsonObject.getJSONArray("data");
                                        if (dataArray != null) {
                                            callback = (AdsCallback) context;
                                            // parseAds may itself return null for a malformed
                                            // entry, or an empty list for an empty array, so the
                                            // callback must handle both.
                                            callback.onAdsReceived(parseAds(dataArray));
                                        } else {
                                            callback = (AdsCallback) context;
                                            callback.onAdsReceived(null);
                                        }
                                    } else {
                                        callback = (AdsCallback) context;
                                        callback.onAdsReceived(null);
                                    }

                                } else {
                                    callback = (AdsCallback) context;
                                    callback.onAdsReceived(null);
                                }
                            } catch (Exception e) {
                                // An exception thrown by onAdsReceived itself is also caught here,
                                // so the callback can then run a second time, now with null.
                                e.printStackTrace();
                                callback = (AdsCallback) context;
                                callback.onAdsReceived(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Any network or HTTP failure stops the queue and reports null, the
                            // same as a bad response.
                            requestQueue.stop();
                            callback = (AdsCallback) context;
                            callback.onAdsReceived(null);
                        }
                    });

            requestQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            callback = (AdsCallback) context;
            callback.onAdsReceived(null);
        }
    }

}
