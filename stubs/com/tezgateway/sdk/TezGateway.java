package com.tezgateway.sdk;

import android.app.Activity;

import com.tezgateway.sdk.interfaces.TezPaymentCallback;
import com.tezgateway.sdk.models.PaymentData;

/**
 * Stand-in for the UPI gateway SDK. No UPI app or payment network can be had here, so every
 * payment it starts ends unpaid: the callback's onPaymentFailed, on the activity's main thread.
 */
public class TezGateway {
    public static void startPayment(Activity activity, String key, String orderId, PaymentData data, TezPaymentCallback callback) {
        activity.runOnUiThread(() -> callback.onPaymentFailed(orderId,
                "The payment of " + data.amount + " for order " + orderId + " was not completed."));
    }
}
