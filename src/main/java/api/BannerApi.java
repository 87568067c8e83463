/*
 * Sends the banner request and updates the shared banner list from the answer before the caller's
 * callback runs. RequestManager calls the data handler on the main thread just before the
 * callback, so the list is already replaced when the callback runs.
 */
package api;

import android.content.Context;

import java.util.Map;

import listener.ApiCallback;
import network.RequestManager;
import model.BannerRepository;

import org.json.JSONArray;

/**
 * The banner request: the answer's data, a list of image URLs, replaces BannerRepository.banners
 * before the callback.
 */
public class BannerApi {
    private final Context context;

    private BannerApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BannerApi getInstance(Context context) {
        return new BannerApi(context);
    }

    public void request(ApiCallback callback, String url, Map<String, String> params) {
        RequestManager.getInstance(context).post(callback, url, params, data -> {
            // If data is missing or is not an array, for example an object, the previous banners
            // stay as they were.
            if (data instanceof JSONArray) {
                JSONArray urls = (JSONArray) data;
                // The list is cleared first so that the new answer replaces the old banners
                // instead of adding to them. optString turns a missing or non-string entry into
                // text.
                BannerRepository.banners.clear();
                for (int i = 0; i < urls.length(); i++) {
                    BannerRepository.banners.add(new BannerRepository.Banner(urls.optString(i)));
                }
            }
        });
    }
}
