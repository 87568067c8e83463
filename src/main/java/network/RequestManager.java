package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltevik.R;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import api.ApiClient;
import listener.ApiCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to the backend and hands its answer {"statuscode", "status", "data"} to the
 * callback on the main thread as (statuscode, status). A failed connection or an unreadable
 * answer comes back as ("ERROR", the server error text).
 */
public class RequestManager {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RequestManager getInstance(Context context) {
        return new RequestManager(context);
    }

    public void postRequest(ApiCallback callback, String url, Map<String, String> params) {
        post(callback, url, params, null);
    }

    /**
     * As postRequest; dataHandler, if any, gets the answer's "data" on the main thread just before
     * the callback.
     */
    public void post(ApiCallback callback, String url, Map<String, String> params, Consumer<Object> dataHandler) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        ApiClient.CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, "ERROR", context.getString(R.string.server), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    JSONObject answer = new JSONObject(body.string());
                    deliver(callback, dataHandler, answer.getString("statuscode"), String.valueOf(answer.opt("status")), answer.opt("data"));
                } catch (IOException | JSONException e) {
                    deliver(callback, null, "ERROR", context.getString(R.string.server), null);
                }
            }
        });
    }

    private void deliver(ApiCallback callback, Consumer<Object> dataHandler, String result, String message, Object data) {
        mainHandler.post(() -> {
            if (dataHandler != null && data != null) dataHandler.accept(data);
            callback.onServerResponse(result, message);
        });
    }
}
