/*
 * Robolectric tests of ReportServicesActivity, whose grid entries depend on the role and flags
 * stored in the session, and of the screen each tap starts. session writes key-value pairs through
 * SessionManager; openGrid builds a fresh activity and returns the adapter's item ids in order;
 * tap finds an id's current position and clicks it. Session values written earlier in a test
 * remain, so later session calls change only the keys they name.
 * logoutAsksTheHomeScreenForTheMenuConfigAndCloses also starts MainActivity to check that logout
 * reaches the home fragment.
 */
package com.jaltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import androidx.appcompat.widget.Toolbar;

import com.jaltevik.activity.MainActivity;
import com.jaltevik.activity.MainProfileActivity;
import com.jaltevik.activity.PolicyActivity;
import com.jaltevik.activity.ProfileActivity;
import com.jaltevik.activity.ReportActivity;
import com.jaltevik.activity.ReportServicesActivity;
import com.jaltevik.activity.UserListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ReportServicesTest {
    private ReportServicesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private void session(String... keyValues) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) session.put(keyValues[i], keyValues[i + 1]);
    }

    private List<Long> openGrid() {
        // The grid is built from the session when the activity is created, so each session change
        // needs a new openGrid.
        activity = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        return openIds();
    }

    private Intent tap(long id) {
        GridView grid = activity.findViewById(R.id.gridviewtabmore);
        // The position comes from the current id list, so a tap follows an id wherever the role
        // and flags have placed it.
        int position = openIds().indexOf(id);
        grid.performItemClick(null, position, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    private List<Long> openIds() {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gridviewtabmore)).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(adapter.getItemId(i));
        return ids;
    }

    @Test
    public void entriesFollowTheRoleAndFlags() {
        session("role", "SDealer", "credit", "true", "mdealer_list", "true", "dmr", "true");
        List<Long> ids = openGrid();
        // For SDealer with credit, mdealer_list and dmr on, these fifteen ids lead the grid, and
        // id 20, which logout's test taps, comes last.
        assertEquals(List.of(101L, 102L, 103L, 107L, 0L, 25L, 1001L, 2L, 3L, 9L, 10L, 11L, 12L, 7L, 8L), ids.subList(0, 15));
        assertEquals(20L, (long) ids.get(ids.size() - 1));
        // With only credit on, the entry at position 1 is titled "Credit".
        assertEquals("Credit", ((model.MenuItem) ((GridView) activity.findViewById(R.id.gridviewtabmore)).getAdapter().getItem(1)).getTitle());

        session("role", "MDealer", "debit", "true", "dealer_list", "true", "mdealer_list", "true");
        ids = openGrid();
        assertEquals(List.of(101L, 102L, 104L, 107L, 0L), ids.subList(0, 5));
        // Credit is still true from the first call, so with debit also on the same entry reads
        // "Credit / Debit".
        assertEquals("Credit / Debit", ((model.MenuItem) ((GridView) activity.findViewById(R.id.gridviewtabmore)).getAdapter().getItem(1)).getTitle());

        session("role", "Dealer", "credit", "false", "vendor_list", "true");
        // A Dealer with credit off and vendor_list on starts with 101, 105, 107 and 0.
        assertEquals(List.of(101L, 105L, 107L, 0L), openGrid().subList(0, 4));

        // dmr is set to false because the earlier SDealer call left it true.
        session("role", "Retailer", "dmr", "false", "kyc", "true", "payment_request", "true");
        assertEquals(List.of(0L, 25L, 1001L, 1L, 2L, 6L, 9L, 11L, 7L, 4L), openGrid().subList(0, 10));
    }

    @Test
    public void tapsOpenTheMappedScreensWithTheirExtras() {
        session("role", "SDealer", "mdealer_list", "true", "profile", "true", "profile_verified", "true");
        openGrid();
        // Id 0 opens the report screen; 103 opens the user list filtered to MDealer users.
        assertEquals(ReportActivity.class.getName(), tap(0).getComponent().getClassName());
        Intent users = tap(103);
        assertEquals(UserListActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("MDealer", users.getStringExtra("user_type"));
        Intent terms = tap(21);
        assertEquals(PolicyActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("Terms & Conditions", terms.getStringExtra("title"));
        // The policy URL is built from the same backend.url property that TestBackend.start sets.
        assertEquals(System.getProperty("backend.url") + "/terms-conditions", terms.getStringExtra("url"));
        // Id 14 opens ProfileActivity only while profile_verified is true; the next step shows
        // MainProfileActivity when it is false.
        assertEquals(ProfileActivity.class.getName(), tap(14).getComponent().getClassName());

        session("profile_verified", "false");
        openGrid();
        assertEquals(MainProfileActivity.class.getName(), tap(14).getComponent().getClassName());
    }

    @Test
    public void logoutAsksTheHomeScreenForTheMenuConfigAndCloses() throws Exception {
        TestBackend.signIn("R1001", "tok-r1001", "dev-r1001", "RC1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment must exist before logout, because tap(20) asks it for the menu config.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TestBackend.waitFor(() -> home.bannerSlider.getChildCount() > 0);
        openGrid();
        tap(20);
        // Logout finishes this screen, and the home fragment's partnerName then fills from the
        // menu-config answer.
        assertTrue(activity.isFinishing());
        TestBackend.waitFor(() -> !home.partnerName.isEmpty());
        assertEquals("Retailer Partner", home.partnerName);
    }

    @Test
    public void backAndTheToolbarArrowClose() {
        openGrid();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        openGrid();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Services", toolbar.getTitle());
        // The navigation arrow is an ImageButton child of the toolbar, so clicking every
        // ImageButton child presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
