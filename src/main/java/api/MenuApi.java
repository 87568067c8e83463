/*
 * Sends the menu configuration request through RequestManager and passes the answer only to the
 * callback. Each getInstance call builds a new object that holds the application context.
 */
package api;

import android.content.Context;

import java.util.Map;

import listener.ApiCallback;
import network.RequestManager;

/**
 * The menu configuration request.
 */
public class MenuApi {
    private final Context context;

    private MenuApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MenuApi getInstance(Context context) {
        return new MenuApi(context);
    }

    public void request(ApiCallback callback, String url, Map<String, String> params) {
        RequestManager.getInstance(context).postRequest(callback, url, params);
    }
}
