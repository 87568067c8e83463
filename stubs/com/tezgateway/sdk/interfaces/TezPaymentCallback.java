package com.tezgateway.sdk.interfaces;

/**
 * Stand-in for the UPI gateway SDK's result callback.
 */
public interface TezPaymentCallback {
    void onPaymentSuccess(String transactionId, String utr);

    void onPaymentPending(String orderId);

    void onPaymentFailed(String orderId, String failureReason);
}
