/*
 * Robolectric tests drive the launcher's home fragment against the local backend that TestBackend
 * starts, and check what it shows and which screen it opens for each kind of server answer. Each
 * test writes a signed-in session with TestBackend.signIn, then calls launch, which builds
 * MainActivity and runs the main looper until banners arrive. refresh taps the refresh button and
 * waits for the loading indicator to hide, so assertions after it see the home-data answer. The
 * account, token and device id passed to signIn decide which answer the backend gives. Some tests
 * call the fragment's callbacks directly and read each resulting dialog with
 * TestBackend.dialogText.
 */
package com.jaltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevik.activity.LoginActivity;
import com.jaltevik.activity.MainActivity;
import com.jaltevik.activity.OTPActivity;
import com.jaltevik.activity.OperatorsActivity;
import com.jaltevik.activity.ReportServicesActivity;
import com.jaltevik.usingupi.activity.UsingMobRobUPIActivity;
import com.jaltevik.usingupi.activity.UsingTazUPIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.home.HomeFragment;
import bannerslider.views.BannerSlider;
import session.SessionManager;
import model.BannerRepository;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Both fields are set by launch, so every test calls launch before it touches the screen or
     * the fragment.
     */
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        // Only the first call in a JVM starts a server; later calls return at once because
        // backend.url is already set.
        TestBackend.start();
    }

    /** Opens the launcher and waits for the banner answer that the home screen asks for. */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is expected as the one hosted in the activity's content container; the cast
        // throws if another type sits there.
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Banners load asynchronously; waitFor idles the main looper every 20 ms and fails with an
        // AssertionError after 10 seconds.
        TestBackend.waitFor(() -> home.bannerSlider.getChildCount() > 0);
    }

    private void refresh() throws Exception {
        activity.findViewById(R.id.refresh_fab).performClick();
        // The indicator is looked up through the fragment's root view; once it is GONE the
        // home-data answer has been applied.
        TestBackend.waitFor(() -> home.rootView.findViewById(R.id.aviLoadingIndicatorView).getVisibility() == View.GONE);
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView, which makes a wrong id fail
        // loudly.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent tapTile(GridView grid, int position) {
        // Passes a null view and the adapter's own id for that position, the same id a real tap
        // would pass to the click listener.
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        // Takes the intent off the shadow's queue, so each tap needs its own call; the result is
        // null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithTheServersHomeDataAndBanners() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        // The seeded account answers with three banners, so the slider holds three children.
        assertEquals(3, home.bannerSlider.getChildCount());
        refresh();
        assertEquals("Welcome to Retailer: recharge and pay bills in seconds.", text(R.id.marqueetext));
        assertEquals("Airtel", text(R.id.recharge_provider));
        // The amount is shown with the rupee sign and a space before the number.
        assertEquals("\u20B9 199", text(R.id.recharge_amount));
        assertEquals("Tue 01 December 2026 10:15:AM", text(R.id.recharge_time));
        // A successful last recharge is coloured with this green; the R1002 test checks the red
        // used for FAILED.
        assertEquals(Color.parseColor("#259b24"), ((TextView) activity.findViewById(R.id.recharge_status)).getCurrentTextColor());
        GridView grid = activity.findViewById(R.id.gridviewtab);
        // The ids at positions 0 and 1 are the tiles that serviceAndUpiTilesOpenTheirScreens shows
        // opening the two UPI screens.
        assertEquals(51, grid.getAdapter().getItemId(0));
        assertEquals(510, grid.getAdapter().getItemId(1));

        // Cached values fill a new home screen at once, targets included.
        launch();
        // launch waits only for banners and this test does not refresh again, so these target
        // texts can only come from values stored by the earlier refresh.
        assertEquals("Sale target: 50000", text(R.id.saletarget));
        assertEquals("Remaining: 12000", text(R.id.remainingtarget));
    }

    @Test
    public void otherAccountShowsFailedInRedWithoutUpiTiles() throws Exception {
        // R1002 is seeded with a failed last recharge and without the UPI tiles.
        TestBackend.signIn("R1002", "tok-r1002", "dev-r1002", "RC1002");
        launch();
        refresh();
        assertEquals("FAILED", text(R.id.recharge_status));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.recharge_status)).getCurrentTextColor());
        GridView grid = activity.findViewById(R.id.gridviewtab);
        // BBPS, mobile, DTH, electricity, Call Me.
        assertEquals(5, grid.getAdapter().getCount());
        // Without the two UPI tiles, id 1500, which sits at position 2 for R1001, moves to
        // position 0.
        assertEquals(1500, grid.getAdapter().getItemId(0));
    }

    @Test
    public void sliderShowsTheLogoWithoutBanners() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        // Emptying the shared banner list and reloading by hand checks the fallback without
        // waiting for the server.
        BannerRepository.banners.clear();
        home.loadBanners();
        assertEquals(1, home.bannerSlider.getChildCount());
        // getCreatedFromResId shows that the single slide was built from the logo drawable.
        assertEquals(R.drawable.logo, shadowOf(((ImageView) home.bannerSlider.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshBlocksTouchUntilTheAnswer() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        // Clicked without refresh so that the state before the answer can be checked; the looper
        // has not delivered the answer yet.
        activity.findViewById(R.id.refresh_fab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
        // While a request is out, the window ignores touches.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        TestBackend.waitFor(() -> activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility() == View.GONE);
        // The flag is cleared once the answer has been handled, so the screen takes taps again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void refreshSendsANewDeviceToOtp() throws Exception {
        // The device id differs from the seeded one, so the backend answers with the new-device
        // case, which opens the OTP screen and finishes the launcher.
        TestBackend.signIn("R1001", "tok-r1001", "other-device", "RC1001");
        launch();
        refresh();
        assertEquals(OTPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshWithAStaleTokenResetsCredentialsAndOpensLogin() throws Exception {
        // A token the backend does not accept resets the session: the user id falls back to "0"
        // and the token to an empty string.
        TestBackend.signIn("R1001", "old-token", "dev-r1001", "RC1001");
        launch();
        refresh();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(activity);
        assertEquals("0", session.getUserId());
        assertEquals("", session.getToken());
    }

    @Test
    public void refreshForAnUnknownUserOpensLoginKeepingCredentials() throws Exception {
        // An unknown user id also leads to login, but unlike the stale-token case the stored user
        // id stays as it was.
        TestBackend.signIn("R9999", "tok", "dev", "RC1001");
        launch();
        refresh();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("R9999", new SessionManager(activity).getUserId());
    }

    @Test
    public void refreshOfflineShowsTheNetworkDialogAndClearsTheOverlay() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        // goOffline clears the active network, so the refresh sends no request and the dialog and
        // overlay can be checked right after the click.
        TestBackend.goOffline();
        activity.findViewById(R.id.refresh_fab).performClick();
        assertEquals("Oops!: " + activity.getString(R.string.network_conn), TestBackend.dialogText());
        assertEquals(View.GONE, activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void answersWithoutAScreenChangeShowTheirDialogs() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        // Each call shows a new dialog, and dialogText always reads the latest one, so the
        // assertions follow the calls in order.
        home.onServerResponse("ERROR", "Server down");
        assertEquals("Oops!: Server down", TestBackend.dialogText());
        home.onServerResponse("101", "Unknown user code.");
        assertEquals("Oops!: Unknown user code.", TestBackend.dialogText());
        home.onServerResponse("CALL", "We will call you");
        // The CALL code uses its own title instead of Oops!.
        assertEquals("CALL: We will call you", TestBackend.dialogText());
        home.onServerResponse("WHATEVER", "ignored");
        // An unrecognised code drops the server's message and shows the generic server-error
        // string instead.
        assertEquals("Oops!: " + activity.getString(R.string.server), TestBackend.dialogText());
        // MOVE shows success and asks for the home data again.
        home.onServerResponse("MOVE", "Moved");
        assertEquals("Success: Moved", TestBackend.dialogText());
        // launch did not refresh, so the provider text stays empty until the MOVE call's new
        // request is answered.
        TestBackend.waitFor(() -> ((TextView) activity.findViewById(R.id.recharge_provider)).getText().length() > 0);
        assertEquals("Airtel", text(R.id.recharge_provider));
    }

    @Test
    public void menuConfigAnswerSetsThePartnerSettingsOnlyOnSuccess() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        // The request is asynchronous, and partnerName starts empty, so waitFor polls until it is
        // filled.
        home.fetchMenuConfig();
        TestBackend.waitFor(() -> !home.partnerName.isEmpty());
        assertEquals("Retailer Partner", home.partnerName);
        assertEquals("sk-r1001", home.secretKey);
        // Even with code "100", a body whose statuscode is FAILED leaves the stored partner
        // settings as they were.
        home.onServerResponse("100", "{\"statuscode\":\"FAILED\",\"status\":\"no\",\"partner_name\":\"other\"}");
        assertEquals("Retailer Partner", home.partnerName);
    }

    @Test
    public void serviceAndUpiTilesOpenTheirScreens() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        refresh();
        GridView grid = activity.findViewById(R.id.gridviewtab);
        // Position 3 is the mobile tile; its intent names the service both as a display title and
        // as a service_type code.
        Intent mobile = tapTile(grid, 3);
        assertEquals(OperatorsActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("Mobile Recharge", mobile.getStringExtra("title"));
        assertEquals("MOBILE", mobile.getStringExtra("service_type"));
        assertEquals(UsingTazUPIActivity.class.getName(), tapTile(grid, 0).getComponent().getClassName());
        assertEquals(UsingMobRobUPIActivity.class.getName(), tapTile(grid, 1).getComponent().getClassName());
    }

    @Test
    public void bbpsTileShowsTheEnabledBillServices() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        refresh();
        GridView grid = activity.findViewById(R.id.gridviewtab);
        // Position 2 with id 1500 is the BBPS tile for R1001; the tap opens a dialog instead of a
        // new screen.
        grid.performItemClick(null, 2, 1500);
        Dialog bbps = ShadowDialog.getLatestDialog();
        assertTrue(bbps.isShowing());
        GridView services = bbps.findViewById(R.id.gridviewtabbbps);
        // Loan, FASTag, cable TV, credit card and LPG gas are enabled for R1001.
        assertEquals(5, services.getAdapter().getCount());
        // Position 1 with id 28 is the FASTag entry; choosing it dismisses the dialog before
        // opening the operator list.
        services.performItemClick(null, 1, 28);
        assertFalse(bbps.isShowing());
        Intent fastag = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), fastag.getComponent().getClassName());
        assertEquals("FASTAG", fastag.getStringExtra("service_type"));
    }

    @Test
    public void callMeShowsProgressThenTheBalance() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        GridView grid = activity.findViewById(R.id.gridviewtab);
        // Call Me is always the last tile, so its position is taken from the adapter count instead
        // of being fixed.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, 1000);
        assertTrue(home.progressDialog.isShowing());
        // The current latest alert dialog is passed in so that nextDialog waits for a newer one
        // and skips the progress dialog.
        String answer = TestBackend.nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("CALL: Your balance is \u20B92500.00. We will call you shortly.", answer);
        // The progress dialog closes when the balance answer arrives.
        assertFalse(home.progressDialog.isShowing());
    }

    @Test
    public void reportButtonOpensTheGridAndItsResultReloads() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        launch();
        activity.findViewById(R.id.fab_report).performClick();
        assertEquals(ReportServicesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // onActivityResult is called by hand; request code 10923 reloads the home data even when
        // the result is RESULT_CANCELED.
        home.onActivityResult(10923, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
        TestBackend.waitFor(() -> activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility() == View.GONE);
        assertEquals("Airtel", text(R.id.recharge_provider));
        // Any other request code leaves the screen alone, so the indicator stays hidden.
        home.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
    }
}
