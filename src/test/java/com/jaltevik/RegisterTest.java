/*
 * Robolectric tests of RegisterActivity: its field checks, its submit request to the local
 * backend, and the ways it closes. setUp starts the backend and builds a resumed activity for each
 * test. type sets one field and fill writes valid values into all of them. errorsAfterSubmit taps
 * Register and joins the texts of the visible error views, each followed by ";", so a result with
 * a single entry shows that exactly one field failed.
 */
package com.jaltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltevik.activity.LoginActivity;
import com.jaltevik.activity.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import network.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // A fresh activity per test keeps error views and field texts from carrying over between
        // tests.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The mobile number is a parameter because the duplicate check registers one number twice
     * while the other tests pick their own.
     */
    private void fill(String mobile) {
        type(R.id.input_shopname, "Corner Store");
        type(R.id.input_name, "Asha");
        type(R.id.input_email, "asha@example.com");
        type(R.id.input_number, mobile);
        type(R.id.input_address, "12 Main Road");
        type(R.id.input_taluk, "Hosur");
        type(R.id.input_district, "Krishnagiri");
        type(R.id.input_pincode, "635109");
    }

    /** The ids of the error views that show, after a tap on Register. */
    private String errorsAfterSubmit() {
        activity.findViewById(R.id.btn_reg).performClick();
        StringBuilder shown = new StringBuilder();
        // The views are read in form order; the shop name has no error view in this list.
        for (int id : new int[]{R.id.error_username, R.id.error_useremail, R.id.error_usernumber, R.id.error_address,
                R.id.error_taluk, R.id.error_district, R.id.error_pincode}) {
            TextView error = activity.findViewById(id);
            // An empty result means no error view is visible.
            if (error.getVisibility() == View.VISIBLE) shown.append(error.getText()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void onlyTheFirstFailingFieldShowsItsMessage() {
        // On an empty form only the name message shows, although the later fields are empty too.
        assertEquals("Enter your name;", errorsAfterSubmit());
        type(R.id.input_name, "Asha");
        type(R.id.input_email, "asha@");
        assertEquals("Enter a valid email address;", errorsAfterSubmit());
        type(R.id.input_email, "asha@example.com");
        // Nine digits are refused and the ten-digit number on the next step passes.
        type(R.id.input_number, "981112223");
        assertEquals("Enter a valid mobile number;", errorsAfterSubmit());
        type(R.id.input_number, "9811122233");
        assertEquals("Enter your address;", errorsAfterSubmit());
        // fill resets every field to a valid value, so the four-digit pincode is the only failure;
        // fill's six-digit pincode passes.
        fill("9811122233");
        type(R.id.input_pincode, "1234");
        assertEquals("Enter a valid pincode;", errorsAfterSubmit());
    }

    @Test
    public void typingRechecksAndClearingHidesTheError() {
        TextView error = activity.findViewById(R.id.error_useremail);
        type(R.id.input_email, "asha@");
        assertEquals(View.VISIBLE, error.getVisibility());
        // Clearing a field hides its error instead of showing an empty-field message.
        type(R.id.input_email, "");
        assertEquals(View.GONE, error.getVisibility());
        type(R.id.input_number, "98");
        assertEquals("Enter a valid mobile number", ((TextView) activity.findViewById(R.id.error_usernumber)).getText().toString());
        // The address is checked on submit only.
        type(R.id.input_address, "x");
        assertEquals(View.GONE, activity.findViewById(R.id.error_address).getVisibility());
    }

    @Test
    public void registeringStoresTheRetailerAndOkOpensLogin() throws Exception {
        // A unique number leads to a success dialog whose text repeats the name and number sent.
        fill("9811122233");
        activity.findViewById(R.id.btn_reg).performClick();
        assertEquals("Success: Asha is registered as a Retailer with the mobile number 9811122233.",
                TestBackend.nextDialog(null));
        // pressOk clicks the positive button and idles the looper, and only then is login started
        // and the form finished.
        TestBackend.pressOk();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The same mobile again is refused.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill("9811122233");
        activity.findViewById(R.id.btn_reg).performClick();
        assertEquals("Oops!: The mobile number 9811122233 is already registered.",
                TestBackend.nextDialog(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void offlineShowsTheNetworkDialogAndSendsNothing() {
        // With no network the form shows the dialog right away and never opens its progress
        // dialog.
        TestBackend.goOffline();
        fill("9811144455");
        activity.findViewById(R.id.btn_reg).performClick();
        assertEquals("Oops!: " + activity.getString(R.string.network_conn), TestBackend.dialogText());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void aRefusedConnectionReachesTheScreenAsAnError() throws Exception {
        Map<String, String> params = new HashMap<>();
        // freePort closes its socket before returning, so nothing listens on that port; the
        // refused connection reaches the activity's callback like any other error.
        RequestManager.getInstance(activity).postRequest(activity, "http://127.0.0.1:" + TestBackend.freePort() + "/api/register", params);
        assertEquals("Oops!: " + activity.getString(R.string.server), TestBackend.nextDialog(null));
    }

    @Test
    public void backClosesAndTheLogoAnimates() {
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        // Built with create() only, so the check reads the animations that onCreate attached to
        // the logo and its text.
        RegisterActivity opening = Robolectric.buildActivity(RegisterActivity.class).create().get();
        assertNotNull(opening.findViewById(R.id.logo).getAnimation());
        assertNotNull(opening.findViewById(R.id.logo_text).getAnimation());
        // The system back key closes the screen just as the back view does.
        opening.onBackPressed();
        activity = opening;
        assertTrue(activity.isFinishing());
    }
}
