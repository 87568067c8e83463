/*
 * Handles the HTTP reply to the order-status check that UsingTazUPIActivity.checkOrderStatus
 * enqueues. The body is read, parsed as JSON, and its statuscode and status fields are shown in a
 * MessageDialog on the UI thread. Read or parse errors are sent to onFailure, which shows a short
 * toast. The dialog is stored in the activity's alertDialog field, so the activity's onDestroy can
 * dismiss it.
 */
package com.jaltevik.usingupi.activity;

import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import dialog.MessageDialog;

import config.AppConstants;

/**
 * OkHttp runs these callbacks on a background thread, so every UI step is posted through
 * runOnUiThread.
 */
public class OrderCallback implements Callback {
    private final UsingTazUPIActivity activity;

    public OrderCallback(UsingTazUPIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Toasts need a Looper, so this one is shown on the UI thread.
        activity.runOnUiThread(() -> Toast.makeText(UsingTazUPIActivity.getContext(activity), "failed......", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // string() reads the whole body and can throw IOException, which the outer catch sends
            // to onFailure.
            String resultString = response.body().string();

            if (AppConstants.DEBUG)
                Log.e("success........", "success" + resultString);

            // A body that is empty, the text "null" or "[]" ends here with no dialog and no toast.
            if (!resultString.isEmpty() && !resultString.equals("null") && !resultString.equals("[]")) {
                try {
                    JSONObject data = new JSONObject(resultString);
                    // A missing field becomes "", which sends showOrderResult to its non-success
                    // branch.
                    String finalStatusCode = data.optString("statuscode", "");
                    String finalMessage = data.optString("status", "");

                    // When the activity is finishing, no dialog is built for it and the result is
                    // only logged.
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(() -> showOrderResult(finalStatusCode, finalMessage));
                    } else {
                        if (AppConstants.DEBUG)
                            Log.e(UsingTazUPIActivity.TAG, "CLOSE");
                    }
                } catch (JSONException e) {
                    e.fillInStackTrace();
                    // A body that is not JSON is a failed check, as a failed call is.
                    onFailure(call, new IOException(e));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(call, e);
        }
    }

    public final void showOrderResult(String status, String message) {
        // Only the exact uppercase "SUCCESS" or "PENDING" gets dialog type 2; anything else,
        // including "" or "success", gets type 3. The raw status is the title either way.
        if (status.equals("SUCCESS") || status.equals("PENDING")) {
            activity.alertDialog = new MessageDialog(UsingTazUPIActivity.getContext(activity), 2);
            activity.alertDialog.setTitle(status).setMessage(message).show();
        } else {
            activity.alertDialog = new MessageDialog(UsingTazUPIActivity.getContext(activity), 3);
            activity.alertDialog.setTitle(status).setMessage(message).show();
        }
    }
}
