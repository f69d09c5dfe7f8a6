package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.loader;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.activity.ExitActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.global.AppConfig;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;

/**
 * Fetches one of the maker's app lists and hands it back to the screen, which must implement
 * AppListListener.
 */
public class AppListLoader {

    public interface AppListListener {
        /**
         * appItems is null on any failure; flag is the one given to loadAppList.
         */
        void onAppListLoaded(ArrayList<AppItem> appItems, boolean flag);
    }

    /**
     * The main list's response is kept for the offline path of the screen that asked: "exit_json"
     * for the exit screen, "splash_json" for the others (whose flag marks the alternate list,
     * which is not kept).
     */
    public void loadAppList(final Context context, String url, final boolean flag) {
        final AppListListener listener = (AppListListener) context;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<AppItem> items = null;
                        try {
                            JSONObject object = new JSONObject(response);
                            if (!TextUtils.isEmpty(object.optString("ac_link"))) {
                                AppConfig.acLink = object.optString("ac_link");
                            }
                            if (!TextUtils.isEmpty(object.optString("privacy_link"))) {
                                AppConfig.privacyLink = object.optString("privacy_link");
                            }
                            items = parseAppItems(object.getJSONArray("data"));
                            if (items != null && context instanceof ExitActivity) {
                                AppConfig.saveToPreferences(context, "exit_json", response);
                            } else if (items != null && !flag) {
                                AppConfig.saveToPreferences(context, "splash_json", response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onAppListLoaded(items, flag);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onAppListLoaded(null, flag);
                    }
                });
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * All or nothing: an entry without name, link or icon makes the result null.
     */
    public ArrayList<AppItem> parseAppItems(JSONArray array) {
        ArrayList<AppItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                AppItem item = new AppItem();
                item.setAppName(object.getString("name"));
                item.setAppLink(object.getString("link"));
                item.setIconUrl(object.getString("icon"));
                items.add(item);
            }
        } catch (JSONException e) {
            return null;
        }
        return items;
    }
}
