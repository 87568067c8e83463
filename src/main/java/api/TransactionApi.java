package api;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

import config.AppConstants;
import listener.ApiCallback;
import network.RequestManager;
import session.SessionManager;

import org.json.JSONObject;

/**
 * The home data request. With store set, each field of the answer's data is saved in the
 * session before the callback, so a SUCCESS handler reads the new values.
 */
public class TransactionApi {
    private final Context context;

    private TransactionApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TransactionApi getInstance(Context context) {
        return new TransactionApi(context);
    }

    public void request(ApiCallback callback, String userId, String userType, boolean store, String requestType, Map<String, String> params) {
        RequestManager.getInstance(context).post(callback, AppConstants.BASE_URL + "/api/" + requestType, params, data -> {
            if (store && data instanceof JSONObject) {
                SessionManager session = new SessionManager(context);
                JSONObject fields = (JSONObject) data;
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    session.put(key, fields.optString(key));
                }
            }
        });
    }
}
