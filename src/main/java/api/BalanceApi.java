/*
 * Sends the balance request through RequestManager, and the answer reaches only the callback.
 * getInstance builds a new object on each call and keeps the application context, so the
 * asynchronous request holds no screen.
 */
package api;

import android.content.Context;

import java.util.Map;

import listener.ApiCallback;
import network.RequestManager;

/**
 * The balance request of the Call Me tile.
 */
public class BalanceApi {
    private final Context context;

    private BalanceApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BalanceApi getInstance(Context context) {
        return new BalanceApi(context);
    }

    public void request(ApiCallback callback, String url, Map<String, String> params) {
        RequestManager.getInstance(context).postRequest(callback, url, params);
    }
}
