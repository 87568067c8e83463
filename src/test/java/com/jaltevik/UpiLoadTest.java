package com.jaltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltevik.usingupi.activity.OrderCallback;
import com.jaltevik.usingupi.activity.UsingTazUPIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class UpiLoadTest {
    private UsingTazUPIActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
    }

    private void open(String dmr) {
        new SessionManager(RuntimeEnvironment.getApplication()).put("dmr", dmr);
        activity = Robolectric.buildActivity(UsingTazUPIActivity.class).setup().get();
    }

    private void add(String amount) {
        ((EditText) activity.findViewById(R.id.input_amount)).setText(amount);
        activity.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void tabsSwitchTheStyleAndTheOrderType() {
        open("true");
        Button main = activity.findViewById(R.id.main), dmr = activity.findViewById(R.id.dmr);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dmr_view).getVisibility());
        assertEquals(Color.WHITE, main.getCurrentTextColor());
        dmr.performClick();
        assertEquals("dmr", activity.activeTab);
        assertEquals(Color.WHITE, dmr.getCurrentTextColor());
        assertEquals(Color.BLACK, main.getCurrentTextColor());
        main.performClick();
        assertEquals("main", activity.activeTab);
        assertEquals(Color.BLACK, dmr.getCurrentTextColor());

        open("false");
        assertEquals(View.GONE, activity.findViewById(R.id.dmr_view).getVisibility());
    }

    @Test
    public void anEmptyAmountShowsItsErrorAndSendsNothing() {
        open("true");
        add("  ");
        TextView error = activity.findViewById(R.id.errorinputAmount);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter an amount", error.getText().toString());
        assertTrue(activity.findViewById(R.id.input_amount).isFocused());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void addCreatesAnOrderAndTheGatewaysUnpaidAnswerClosesTheScreen() throws Exception {
        open("true");
        activity.findViewById(R.id.dmr).performClick();
        add("150");
        String answer = TestBackend.nextDialog(null);
        assertTrue(answer, answer.matches("Payment Failed: The payment of \u20B9150 for order " + activity.orderId + " was not completed."));
        assertTrue(activity.orderId.startsWith("ORD"));
        assertEquals("/api/upi/order-status", activity.callbackUrl);
        assertEquals("", ((EditText) activity.findViewById(R.id.input_amount)).getText().toString());
        TestBackend.pressOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedOrderOrNoNetworkShowsItsDialog() throws Exception {
        TestBackend.signIn("R9999", "tok", "dev", "RC9999");
        open("false");
        add("100");
        assertEquals("FAILED: Unknown user.", TestBackend.nextDialog(null));
        TestBackend.goOffline();
        add("100");
        assertEquals("Oops!: " + activity.getString(R.string.network_conn), TestBackend.dialogText());
    }

    @Test
    public void backFromTheGatewayShowsTheOrdersStateFromTheServer() throws Exception {
        open("false");
        add("100");
        TestBackend.nextDialog(null);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("Checking the payment status…", ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(() -> TestBackend.dialogText().startsWith("PENDING"));
        assertEquals("PENDING: Order " + activity.orderId + " of \u20B9100 to the main wallet is PENDING.", TestBackend.dialogText());
        // The status call ends, so it holds none of the client's slots for the host.
        TestBackend.waitFor(() -> ApiClient.CLIENT.dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void aRefusedStatusCheckShowsItsToast() throws Exception {
        open("false");
        String url = "http://127.0.0.1:" + TestBackend.freePort() + "/api/upi/order-status";
        ApiClient.getService().getOrderStatus(url, "{\"orderId\":\"ORD1\"}").enqueue(new OrderCallback(activity));
        TestBackend.waitFor(() -> "failed......".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.waitFor(() -> ApiClient.CLIENT.dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void aWorkerThreadTakesAnotherStatusAnswerAfterAnEmptyOne() throws Exception {
        open("false");
        Request request = new Request.Builder().url("http://127.0.0.1/api/upi/order-status").build();
        OrderCallback callback = new OrderCallback(activity);
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                for (int i = 0; i < 2; i++) {
                    callback.onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "[]")).build());
                }
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join(10000);
        assertNull(thrown[0]);
    }
}
