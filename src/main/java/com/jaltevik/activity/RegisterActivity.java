/*
 * Collects a shop registration form of eight text fields, checks it, posts it to the register
 * endpoint and shows the server's reply in a dialog. onCreate binds the input and error views,
 * attaches one FieldTextWatcher per input, and routes the register and back buttons to onClick.
 * onClick runs seven validators and, if all pass, calls submitRegistration, which shows a blocking
 * progress dialog and hands this activity to RequestManager as the ApiCallback. onServerResponse
 * hides that dialog and picks a result dialog by response type; on success the user moves on to
 * LoginActivity. The error TextViews are shared by the validators and the watchers, and the
 * progress dialog is shared by the submit and response paths.
 */
package com.jaltevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jaltevik.R;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import network.RequestManager;

import session.SessionManager;

import listener.ApiCallback;

import config.AppConstants;
import config.ConnectionUtils;

/**
 * Serves as the click listener for both buttons and as the ApiCallback that receives the
 * registration reply.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ApiCallback {
    public static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Inputs whose trimmed text is both checked by the validators and sent as request parameters.
     */
    public EditText inputShopName, inputName, inputNumber, inputEmail, inputAddress, inputTaluk, inputDistrict, inputPincode;

    /**
     * Each validator writes its message into the matching error view and shows it, or hides that
     * view when the input passes.
     */
    public TextView errorShopName, errorNumber, errorEmail, errorName, errorAddress, errorTaluk, errorDistrict, errorPincode;
    public ImageView logo;
    public TextView logoText;
    public ApiCallback responseListener;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity and used for dialogs; the success handler casts it back to Activity to
     * start LoginActivity and finish this screen.
     */
    public Context context;
    public SessionManager sessionManager;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        new SessionManager(this).applyWindowStyle(getWindow(), getWindow().getDecorView());
        context = RegisterActivity.this;
        // Passed to postRequest, so the result comes back through this activity's
        // onServerResponse.
        responseListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress in onServerResponse removes it once the request has
        // started.
        progressDialog.setCancelable(false);

        // input layout
        coordinatorLayout = findViewById(R.id.coordinator);
        inputShopName = findViewById(R.id.input_shopname);
        inputName = findViewById(R.id.input_name);
        inputNumber = findViewById(R.id.input_number);
        inputEmail = findViewById(R.id.input_email);
        inputAddress = findViewById(R.id.input_address);
        inputTaluk = findViewById(R.id.input_taluk);
        inputDistrict = findViewById(R.id.input_district);
        inputPincode = findViewById(R.id.input_pincode);

        // error layout
        errorShopName = findViewById(R.id.error_shopname);
        errorNumber = findViewById(R.id.error_usernumber);
        errorEmail = findViewById(R.id.error_useremail);
        errorName = findViewById(R.id.error_username);
        errorAddress = findViewById(R.id.error_address);
        errorTaluk = findViewById(R.id.error_taluk);
        errorDistrict = findViewById(R.id.error_district);
        errorPincode = findViewById(R.id.error_pincode);

        //Text watchers
        inputShopName.addTextChangedListener(new FieldTextWatcher(inputShopName));
        inputNumber.addTextChangedListener(new FieldTextWatcher(inputNumber));
        inputEmail.addTextChangedListener(new FieldTextWatcher(inputEmail));
        inputName.addTextChangedListener(new FieldTextWatcher(inputName));
        inputAddress.addTextChangedListener(new FieldTextWatcher(inputAddress));
        inputTaluk.addTextChangedListener(new FieldTextWatcher(inputTaluk));
        inputDistrict.addTextChangedListener(new FieldTextWatcher(inputDistrict));
        inputPincode.addTextChangedListener(new FieldTextWatcher(inputPincode));


        logo = findViewById(R.id.logo);
        logoText = findViewById(R.id.logo_text);
        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        animateLogo();
        animateLogoText();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the toolbar back button and the system back key both
        // just close this screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.back) {
                onBackPressed();
            } else if (view.getId() == R.id.btn_reg) {
                // The && chain stops at the first validator that fails, so only that field's error
                // shows. For example, an empty name with a bad email shows just the name error;
                // the email error appears on the next tap, once the name is filled in.
                if (validateUsername() && validateEmail() && validateNumber() && validateAddress() && validateTaluk() && validateDistrict() && validatePincode()) {
                    submitRegistration();
                }
            }
        } catch (Exception e) {
            // Exceptions from validation or submission are logged here and never reach the click
            // dispatcher.
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //Validations
    private boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorAddress.setText(getString(R.string.err_msg_address));
                errorAddress.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorAddress.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG + " VA");
            Logger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same rule as the address check: at least one non-blank character.
     */
    public final boolean validateTaluk() {
        try {
            if (inputTaluk.getText().toString().trim().length() < 1) {
                errorTaluk.setText(getString(R.string.err_msg_taluk));
                errorTaluk.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorTaluk.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG + " VA");
            Logger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same rule again: a district made only of spaces fails.
     */
    public final boolean validateDistrict() {
        try {
            if (inputDistrict.getText().toString().trim().length() < 1) {
                errorDistrict.setText(getString(R.string.err_msg_district));
                errorDistrict.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorDistrict.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG + " VA");
            Logger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks length only, with a minimum of five characters after trimming and no upper limit or
     * digit check here. "1234" fails and "12345" passes.
     */
    private boolean validatePincode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 5) {
                errorPincode.setText(getString(R.string.err_msg_pin));
                errorPincode.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorPincode.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG + " VPIN");
            Logger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Needs at least one non-blank character; unlike the address check, it returns false from
     * inside the catch.
     */
    private boolean validateUsername() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorName.setText(getString(R.string.err_msg_username));
                errorName.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Uses two messages. An empty field gets err_msg_number, and one to nine characters get
     * err_v_msg_number. Ten or more pass, so "98765" fails the second check and "9876543210"
     * passes. Only the character count is checked, not the content.
     */
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_v_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Empty input and a pattern mismatch show the same err_v_msg_email text.
     */
    private boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                errorEmail.setText(getString(R.string.err_v_msg_email));
                errorEmail.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorEmail.setVisibility(View.GONE);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            return false;
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //Request related
    public final void submitRegistration() {
        try {
            // Offline, nothing is sent and no progress is shown, so onServerResponse is never called
            // for this tap.
            if (ConnectionUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                // The progress dialog is shown before the request is built and can't be cancelled,
                // so the form stays blocked until onServerResponse hides it.
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> param = new HashMap<>();
                param.put(AppConstants.KEY_SHOP_NAME, inputShopName.getText().toString().trim());
                param.put(AppConstants.KEY_NUMBER, inputNumber.getText().toString().trim());
                param.put(AppConstants.KEY_EMAIL, inputEmail.getText().toString().trim());
                param.put(AppConstants.KEY_NAME, inputName.getText().toString().trim());
                param.put(AppConstants.KEY_ADDRESS, inputAddress.getText().toString().trim());
                param.put(AppConstants.KEY_TALUK, inputTaluk.getText().toString().trim());
                param.put(AppConstants.KEY_DISTRICT, inputDistrict.getText().toString().trim());
                // Unlike the other fields, this one uses a literal key instead of an AppConstants
                // key.
                param.put("pincode", inputPincode.getText().toString().trim());
                // The role is a fixed constant, not user input.
                param.put(AppConstants.KEY_ROLE, AppConstants.VALUE_ROLE);
                // The reply comes back through responseListener, which is this activity, in
                // onServerResponse.
                RequestManager.getInstance(getApplicationContext()).postRequest(responseListener, AppConstants.REGISTER_URL, param);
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

    /**
     * Guarded by isShowing, so calling it when the dialog is not up, such as after a failure
     * before showProgress ran, does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The isShowing guard keeps a second tap from calling show on a dialog that is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Called once from onCreate. A failed animation load is logged and swallowed, so the screen
     * still opens without it.
     */
    private void animateLogo() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            logo.startAnimation(animation);
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void animateLogoText() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logoText.startAnimation(animation);
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog before branching, so every reply type unblocks the form. A
     * null type would throw at equals after hideProgress has run, and the catch then logs it
     * without showing any dialog.
     */
    @Override
    public void onServerResponse(String type, String message) {
        try {
            hideProgress();
            // Type names are matched exactly and with case, so "success" in lower case falls
            // through to the last branch.
            if (type.equals("SUCCESS")) {
                new MessageDialog(context, 2)
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(message)
                        .setPositiveButton(context.getResources().getString(R.string.ok))
                        .setPositiveButtonListener(new MessageDialog.ButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the
                                // back stack and clears whatever sits above it. This screen then
                                // finishes, so back from login won't return to the form.
                                dialog.dismissDialog();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        })
                        .show();
            } else if (type.equals("FAILED")) {
                // A failed reply shows the server's message in the variant-1 dialog; ERROR and any
                // unknown type share the variant-3 dialog below.
                new MessageDialog(context, 1)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (type.equals("ERROR")) {
                new MessageDialog(context, 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(context, 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so it reads the activity's input and error fields directly instead
     * of only the view it holds.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View watchedView;

        public FieldTextWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (watchedView.getId()) {
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            errorEmail.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!inputName.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            errorName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().recordException(e);
            }
        }
    }
}
