package api;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The HTTP client of every backend request, and the UPI order status call.
 */
public class ApiClient {
    public static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ApiClient SERVICE = new ApiClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static ApiClient getService() {
        return SERVICE;
    }

    /**
     * A call posting jsonBody to url; the caller enqueues it.
     */
    public Call getOrderStatus(String url, String jsonBody) {
        return CLIENT.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody)).build());
    }
}
