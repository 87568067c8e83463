/*
 * Takes an amount for a chosen tab ("main" or "dmr") and starts a UPI payment for it. createOrder
 * posts the amount, and the reply reaches onServerResponse because the activity is its own
 * ApiCallback. That method stores orderId and callbackUrl, builds a PaymentData from the returned
 * links and passes it to TezGateway.startPayment, whose callbacks show the outcome and close the
 * screen. onActivityResult separately runs checkOrderStatus, whose reply OrderCallback shows. The
 * order fields are shared between these steps, so a status check only has a real order id after an
 * ORDERID reply has arrived.
 */
package com.jaltevik.usingupi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.tezgateway.sdk.TezGateway;
import com.tezgateway.sdk.interfaces.TezPaymentCallback;
import com.tezgateway.sdk.models.PaymentData;
import com.jaltevik.R;

import androidx.appcompat.app.AppCompatActivity;
import base.LogSettings;

import androidx.core.content.ContextCompat;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ApiCallback;

import session.SessionManager;

import dialog.MessageDialog;

import network.RequestManager;

import config.AppConstants;
import config.ConnectionUtils;

import api.ApiClient;

public class UsingTazUPIActivity extends AppCompatActivity implements View.OnClickListener, ApiCallback {

    public static final String TAG = "UsingTazUPIActivity";
    public Button mainTabButton, dmrTabButton;
    public LinearLayout dmrTabLayout;
    public EditText amountInputEditText;
    public TextView amountErrorView;
    /**
     * Holds "main" or "dmr". Only tab clicks in onClick change it, and createOrder sends it as the
     * type parameter.
     */
    public String activeTab = "main";
    /**
     * Set to this in onCreate. It stays null before then, which getContext also returns.
     */
    public Context context;
    public MessageDialog alertDialog;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    /**
     * Set to this in onCreate and passed to RequestManager, so server replies arrive at
     * onServerResponse.
     */
    public ApiCallback responseCallback;

    /**
     * These stay "0" until an ORDERID response overwrites them. Without one, checkOrderStatus
     * posts orderId "0".
     */
    public String orderId = "0";
    public String deepLinkUrl = "0";
    /**
     * The relative status endpoint from the last ORDERID reply. checkOrderStatus passes it through
     * sessionManager.buildUrl.
     */
    public String callbackUrl = "0";
    public String paymentMode = "0";
    public String statusMessage = "";

    static {
        LogSettings.setEnabled(true);
    }

    /**
     * Static so that OrderCallback and the anonymous gateway callbacks can reach the stored
     * context.
     */
    public static Context getContext(UsingTazUPIActivity activity) {
        return activity.context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_tazupi);

        // This activity-bound instance only styles the window. The stored sessionManager below
        // uses the application context instead.
        final SessionManager sessionHelper = new SessionManager(this);
        sessionHelper.applyWindowStyle(this.getWindow(), this.getWindow().getDecorView());

        context = this;
        responseCallback = this;

        // Initialize session and loading progress
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // It cannot be cancelled, so it stays up until onServerResponse calls hideProgress.
        progressDialog.setCancelable(false);

        // Toolbar setup with title and back button
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // Initialize Views
        amountInputEditText = findViewById(R.id.input_amount);
        amountErrorView = findViewById(R.id.errorinputAmount);
        dmrTabLayout = findViewById(R.id.dmr_view);

        // Set tab buttons
        mainTabButton = findViewById(R.id.main);
        dmrTabButton = findViewById(R.id.dmr);

        // Apply default styling
        mainTabButton.setTextColor(Color.WHITE);
        mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

        dmrTabButton.setTextColor(Color.BLACK);
        dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // Show DMR layout only if enabled for the session
        if (sessionManager.getDmrEnabled().equals("true")) {
            dmrTabLayout.setVisibility(View.VISIBLE);
        } else {
            dmrTabLayout.setVisibility(View.GONE);
        }

        // Setup click listeners
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Any exception from a click is logged and swallowed, so the screen stays open.
        try {
            int viewId = view.getId();

            // The two tab buttons swap colours and drawables; the main-tab state matches the
            // default set in onCreate.
            if (viewId == R.id.main) {
                activeTab = "main";

                mainTabButton.setTextColor(Color.WHITE);
                mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

                dmrTabButton.setTextColor(Color.BLACK);
                dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

            } else if (viewId == R.id.dmr) {
                activeTab = "dmr";

                mainTabButton.setTextColor(Color.BLACK);
                mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

                dmrTabButton.setTextColor(Color.WHITE);
                dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

            } else if (viewId == R.id.btn_add) {
                // Only blankness is checked. The trimmed text is sent as it is, e.g. "  50 " is
                // posted as "50".
                if (validateAmount()) {
                    createOrder(activeTab, amountInputEditText.getText().toString().trim());
                }
            }

        } catch (final Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Show progress
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    // Hide progress
    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    // Back button
    public final void onBackClicked(View view) {

        finish();

    }


    // Focus helper
    private void focusAndShowKeyboard(View field) {
        if (field.requestFocus()) {
            // This overrides the always-hidden mode set in onCreate, but only when the field
            // actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Amount Validation
    private boolean validateAmount() {
        try {
            if (amountInputEditText.getText().toString().trim().isEmpty()) {
                amountErrorView.setText(R.string.hint_amt);
                amountErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInputEditText);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }
        // This is reached only after a caught exception, so an error blocks the order.
        return false;
    }

    // Create order with backend
    public final void createOrder(String type, String amount) {
        try {
            // When offline, no request is sent, the progress dialog never appears and an error
            // dialog is shown instead.
            if (ConnectionUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The progress dialog opens before the post; onServerResponse is the only place
                // that hides it.
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.PARAM_USER_ID, sessionManager.getUserId());
                params.put(AppConstants.PARAM_TYPE, type);
                params.put(AppConstants.PARAM_AMOUNT, amount);
                params.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_VALUE);

                RequestManager.getInstance(context).postRequest(
                        responseCallback, AppConstants.URL_CREATE_ORDER, params);

            } else {
                new MessageDialog(context, 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Handle backend response
    @Override
    public void onServerResponse(String requestType, String responseData) {
        try {
            // The progress dialog is hidden first for every request type, so any reply closes it.
            hideProgress();

            // "ORDERID" marks a create-order reply. For other types, "SUCCESS" shows nothing and
            // any other type becomes the title of an error dialog.
            if (requestType.equals("ORDERID")) {
                if (responseData.isEmpty() || responseData.equals("null") || responseData.equals("[]")) {
                    Toast.makeText(context, getString(R.string.something_try), Toast.LENGTH_LONG).show();
                } else {

                    JSONObject json = new JSONObject(responseData);
                    // The default "" replaces the initial "0", so a reply without orderid makes a
                    // later status check post "".
                    orderId = json.optString("orderid", "");
                    deepLinkUrl = json.optString("deeplink", "upi://pay");
                    callbackUrl = json.optString("callback", "");

                    // If data is absent or the text "null", only a toast is shown and no payment
                    // starts.
                    if (!json.has("data") || json.getString("data").equals("null")) {

                        Toast.makeText(context, "data = null", Toast.LENGTH_LONG).show();

                    } else {

                        // getString returns a nested object as its JSON text, so re-parsing works
                        // whether data arrives as an object or as a JSON string.
                        JSONObject data = new JSONObject(json.getString("data"));

                        paymentMode = data.optString("intPermit", "");

                        String bhimLink = data.optString("bhim_link", "");
                        String phonePe = data.optString("phonepe_link", "");
                        String paytm = data.optString("paytm_link", "");
                        String gpay = data.optString("gpay_link", "");
                        String amazonPay = data.optString("amazonpay_link", "");
                        String credPay = data.optString("cred_link", "");
                        String qrImage = data.optString("qr_image", "");


                        // The amount is read from the field here, before the setText("") further
                        // down clears it. Moving that clear earlier would send AMOUNT_PREFIX
                        // alone.
                        PaymentData paymentData = new PaymentData("", bhimLink, phonePe, paytm, gpay, amazonPay, credPay, qrImage, AppConstants.AMOUNT_PREFIX + amountInputEditText.getText().toString().trim());

                        startTezPayment(paymentData);
                    }

                }
            } else {
                if (!requestType.equals("SUCCESS")) {
                    new MessageDialog(context, 3)
                            .setTitle(requestType)
                            .setMessage(responseData)
                            .show();
                }
            }
            // This clears the field on every path that did not throw, including the empty-reply
            // toast.
            amountInputEditText.setText("");

        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public final void startTezPayment(PaymentData paymentData) {
        try {
            // orderId comes from the latest ORDERID reply. Any exception from the gateway call is
            // only printed.
            TezGateway.startPayment(this, AppConstants.TEZ_GATEWAY_KEY, orderId, paymentData, new TezPaymentCallback() {
                @Override
                public void onPaymentSuccess(String transactionId, String utr) {

                    // Each outcome replaces alertDialog so that onDestroy dismisses the latest
                    // one. Its OK button dismisses the dialog and finishes the screen.
                    alertDialog = new MessageDialog(getContext(UsingTazUPIActivity.this), 2);
                    alertDialog.setTitle("SUCCESS").setMessage("UTR "+utr)
                            .setPositiveButton(getContext(UsingTazUPIActivity.this).getResources().getString(R.string.ok))
                            .setPositiveButtonListener(new MessageDialog.ButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                    finish();
                                }
                            }).show();
                }

                @Override
                public void onPaymentPending(String orderId) {

                    alertDialog = new MessageDialog(getContext(UsingTazUPIActivity.this), 1);
                    alertDialog.setTitle("Payment Pending").setMessage(orderId)
                            .setPositiveButton(getContext(UsingTazUPIActivity.this).getResources().getString(R.string.ok))
                            .setPositiveButtonListener(new MessageDialog.ButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                    finish();
                                }
                            }).show();


                }

                @Override
                public void onPaymentFailed(String orderId, String failureReason) {

                    alertDialog = new MessageDialog(getContext(UsingTazUPIActivity.this), 1);
                    alertDialog.setTitle("Payment Failed").setMessage(failureReason)
                            .setPositiveButton(getContext(UsingTazUPIActivity.this).getResources().getString(R.string.ok))
                            .setPositiveButtonListener(new MessageDialog.ButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                    finish();
                                }
                            }).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // When offline, nothing happens here and no status check is made.
            if (ConnectionUtils.ConnectivityChecker.isConnected(context)) {

                Toast.makeText(context, AppConstants.STATUS_CHECK_MESSAGE, Toast.LENGTH_LONG).show();

                if (!isFinishing()) {
                    // The status request is enqueued from a new thread. Its result comes back
                    // through OrderCallback, which posts to the UI thread.
                    new Thread(() -> checkOrderStatus()).start();
                }

            }

        } catch (final Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void checkOrderStatus() {
        try {
            JSONObject jsonObject = new JSONObject();
            // This is the field value, still "0" if no ORDERID reply has set it. For example,
            // orderId "A1" gives the body {"orderId":"A1"}.
            jsonObject.put("orderId", orderId);

            if (AppConstants.DEBUG)
                Log.e("map : ", sessionManager.buildUrl(callbackUrl) + jsonObject.toString());

            Call call = ApiClient.getService().getOrderStatus(sessionManager.buildUrl(callbackUrl), jsonObject.toString());
            call.enqueue(new OrderCallback(UsingTazUPIActivity.this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the last result dialog along with the window; alertDialog is null if no result
        // was ever shown.
        if (alertDialog != null) alertDialog.dismiss();
    }


}
