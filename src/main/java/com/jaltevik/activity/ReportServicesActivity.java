/*
 * Builds a grid menu of report, account, policy and user-management screens from the session's
 * role and feature flags, and opens the matching screen when an entry is tapped. onCreate styles
 * the window, sets up the toolbar, stores a SessionManager in a field and then calls setupGrid.
 * setupGrid asks buildMenuItems for the entries, puts them in a MenuAdapter and attaches a click
 * listener. The listener dispatches on each entry's numeric id, so the ids chosen in
 * buildMenuItems and the branches in the listener must stay in step. Every session read goes
 * through the static getSession, which returns the field set in onCreate, so that assignment must
 * come before the grid is built.
 */
package com.jaltevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltevik.R;
import com.jaltevik.secure.ForgotMpinActivity;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import adapter.MenuAdapter;

import session.SessionManager;

import model.MenuItem;

import config.AppConstants;

/**
 * The context field holds this same activity, so every cast of context to Activity in the click
 * listener acts on this screen.
 */
public class ReportServicesActivity extends AppCompatActivity {

    /**
     * Tag written to the logger before each exception recorded in setupGrid and buildMenuItems.
     */
    public static final String TAG = "ReportServicesActivity";
    public Context context;
    public Toolbar toolbar;
    public GridView gridView;
    /**
     * Replaced on each setupGrid call; it stays unset when the built list is empty, and in that
     * case no click listener is attached either.
     */
    public MenuAdapter adapter;
    /**
     * Read through getSession. It is null until onCreate assigns it, so a menu build before that
     * point fails inside the try block of buildMenuItems and yields an empty list.
     */
    public SessionManager session;

    public String serviceType = "Recharge";
    public String filter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);

        // A separate SessionManager only applies the window and decor styling; the one the menu
        // reads is created below and kept in the session field.
        SessionManager sessionManager = new SessionManager(ReportServicesActivity.this);
        sessionManager.applyWindowStyle(getWindow(), getWindow().getDecorView());
        context = ReportServicesActivity.this;

        // Must be assigned before setupGrid runs, because buildMenuItems reads every role and
        // feature flag through getSession, which returns this field.
        session = new SessionManager(context);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed, so it takes the same path as the overridden back
        // handling below and simply finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportServicesActivity.this.onBackPressed();
            }
        });


        // The grid must be looked up before setupGrid, which sets its adapter and click listener.
        gridView = findViewById(R.id.gridviewtabmore);
        setupGrid();
    }

    /**
     * Builds the entries, binds them to the grid and attaches the click dispatcher. Any exception
     * is printed, logged and recorded instead of being thrown, so the activity keeps running.
     */
    public final void setupGrid() {
        try {

            // The size check uses one build of the list and the adapter receives a second build,
            // so the session is read twice here. With no role match and every flag off, the list
            // still holds twenty fixed entries, so this test fails only when a build threw before
            // its first add.
            if (buildMenuItems().size() > 0) {
                // The adapter gets its own freshly built list, and the click handler reads the
                // tapped entry from it.
                adapter = new MenuAdapter(context, buildMenuItems(), "");
                gridView.setAdapter(adapter);
                // Dispatches on the tapped entry's id, not its position, because positions shift
                // as role and feature flags add or drop entries. For an SDealer, position 0 holds
                // id 101 (add user). For a user with no dealer role, position 0 holds id 0, which
                // opens ReportActivity.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped position is resolved against the adapter's list, the entries
                        // shown, even if a session flag changed since the grid was built.
                        int menuItemRefNo = adapter.getItem(i).getId();
                        // Ids 0 to 25 cover the common entries, 101 to 107 the dealer entries and
                        // 1001 the transaction search; an id with no branch does nothing on tap.
                        // Most branches play the slide_right entry animation. The user-list,
                        // profile, logout, policy, forgot-PIN and transaction branches use
                        // abc_anim_android_rl instead.
                        if (menuItemRefNo == 0) {
                            Intent iMyAccount = new Intent(context, ReportActivity.class);
                            ((Activity) context).startActivity(iMyAccount);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 1) {
                            Intent iKYC = new Intent(context, KycActivity.class);
                            ((Activity) context).startActivity(iKYC);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 2) {
                            Intent iReports = new Intent(context, HistoryActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 3) {
                            Intent iDMRReports = new Intent(context, DMRHistoryActivity.class);
                            ((Activity) context).startActivity(iDMRReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 6) {
                            Intent iReports = new Intent(context, PaymentRequestActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 7) {
                            Intent iReports = new Intent(context, AccountFillsActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 8) {
                            Intent iReports = new Intent(context, DMRAccountFillsActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 9) {
                            Intent iReports = new Intent(context, FundTransferActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 10) {
                            Intent iReports = new Intent(context, DMRFundTransferActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 11) {
                            Intent iReports = new Intent(context, FundReceivedActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 12) {
                            Intent iReports = new Intent(context, DMRFundReceivedActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 101) {
                            Intent iReports = new Intent(context, CreateUserActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 102) {
                            Intent iReports = new Intent(context, CreditandDebitActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 103) {
                            // The three user-list entries open one screen and differ only in the
                            // USER_TYPE extra: "MDealer", "Dealer" or "Vendor". startActivity is
                            // called on the activity itself here, which is the same object as
                            // context.
                            Intent iReports = new Intent(context, UserListActivity.class);
                            iReports.putExtra(AppConstants.USER_TYPE, "MDealer");
                            startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 104) {
                            Intent iReports = new Intent(context, UserListActivity.class);
                            iReports.putExtra(AppConstants.USER_TYPE, "Dealer");
                            startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 105) {
                            Intent iReports = new Intent(context, UserListActivity.class);
                            iReports.putExtra(AppConstants.USER_TYPE, "Vendor");
                            startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 106) {
                            Intent iReports = new Intent(context, UserPaymentRequestActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 107) {
                            Intent iReports = new Intent(context, DownActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 4) {
                            // Ids 4 and 5 are checked after the dealer ids, but each id has
                            // exactly one branch, so their place in this chain does not change
                            // which screen opens.
                            Intent iMyAccount = new Intent(context, ExpandableSocialListViewActivity.class);
                            ((Activity) context).startActivity(iMyAccount);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 5) {
                            Intent iMyAccount = new Intent(context, BankDetailsActivity.class);
                            ((Activity) context).startActivity(iMyAccount);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 13) {
                            Intent iNotificationsActivity = new Intent(context, NotificationsActivity.class);
                            ((Activity) context).startActivity(iNotificationsActivity);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 14) {
                            // Id 14 decides at tap time, not build time. ProfileActivity opens
                            // only when both the profile-enabled and profile-verified flags equal
                            // "true"; otherwise MainProfileActivity opens. For example, enabled
                            // "true" with verified "false" goes to MainProfileActivity.
                            if (getSession(ReportServicesActivity.this).getProfileEnabled().equals("true") && getSession(ReportServicesActivity.this).getProfileVerified().equals("true")) {
                                Intent iEditProfile = new Intent(context, ProfileActivity.class);
                                startActivity(iEditProfile);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else {
                                Intent iEditProfile = new Intent(context, MainProfileActivity.class);
                                startActivity(iEditProfile);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        } else if (menuItemRefNo == 15) {
                            Intent iReports = new Intent(context, ChangePasswordActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 16) {
                            Intent iReports = new Intent(context, DthTollfreeActivity.class);
                            ((Activity) context).startActivity(iReports);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 17) {
                            Intent iAboutUs = new Intent(context, FeedbackActivity.class);
                            ((Activity) context).startActivity(iAboutUs);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 18) {
                            Intent iAboutUs = new Intent(context, AboutUsActivity.class);
                            ((Activity) context).startActivity(iAboutUs);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 19) {
                            Intent iContactUs = new Intent(context, ContactUsActivity.class);
                            ((Activity) context).startActivity(iContactUs);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (menuItemRefNo == 20) {
                            // Logout acts only when the shared event tracker is set: it reports a
                            // "log" session update and then finishes this screen. With no tracker,
                            // the tap leaves the screen open and does nothing.
                            if (AppConstants.eventTracker != null) {
                                AppConstants.eventTracker.onSessionUpdated(null, null, "log", "");
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        } else if (menuItemRefNo == 21) {
                            // The policy ids open PolicyActivity with a title string and a URL
                            // formed by appending a fixed path to BASE_URL. For id 21 the URL is
                            // BASE_URL followed by "/terms-conditions".
                            Intent iTerms = new Intent(context, PolicyActivity.class);
                            iTerms.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_term));
                            iTerms.putExtra(AppConstants.URL, AppConstants.BASE_URL + "/terms-conditions");
                            ((Activity) context).startActivity(iTerms);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 22) {
                            Intent iPrivacy = new Intent(context, PolicyActivity.class);
                            iPrivacy.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_privacy_policy));
                            iPrivacy.putExtra(AppConstants.URL, AppConstants.BASE_URL + "/privacy-policy");
                            ((Activity) context).startActivity(iPrivacy);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 23) {
                            Intent iRefund = new Intent(context, PolicyActivity.class);
                            iRefund.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_refund_policy));
                            iRefund.putExtra(AppConstants.URL, AppConstants.BASE_URL + "/refund-policy");
                            ((Activity) context).startActivity(iRefund);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 24) {
                            Intent iPayment = new Intent(context, PolicyActivity.class);
                            iPayment.putExtra(AppConstants.TITLE, context.getResources().getString(R.string.title_nav_payment_terms));
                            iPayment.putExtra(AppConstants.URL, AppConstants.BASE_URL + "/payment-terms");
                            ((Activity) context).startActivity(iPayment);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 25) {
                            Intent iPayment = new Intent(context, ForgotMpinActivity.class);
                            ((Activity) context).startActivity(iPayment);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menuItemRefNo == 1001) {
                            Intent iTransactionByDate = new Intent(context, TransactionActivity.class);
                            ((Activity) context).startActivity(iTransactionByDate);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                });
            }
        } catch (Exception ee) {
            // The failure is not rethrown, so the screen stays open; if it happened before
            // setAdapter, the grid shows no entries and taps do nothing.
            ee.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(ee);
        }
    }

    // Dealer roles get user management entries ahead of the common report entries.
    public List<MenuItem> buildMenuItems() {
        // Order of entries: the role block (if any), then the fixed common entries, with
        // feature-gated entries placed among them, and logout always last when the build finishes.
        List<MenuItem> menuItems = new ArrayList<MenuItem>();

        // Every flag check compares with the exact string "true", so a value such as "True" or "1"
        // leaves the entry out. An exception is caught below and the list built so far is
        // returned, so a failure midway yields a partial menu.
        try {

            // The role checks use exact string equality, so at most one of the three dealer blocks
            // runs; any other role value adds none of them.
            if (getSession(this).getUserRole().equals("SDealer")) {
                // Each role block adds add-user first, then credit/debit, then the enabled user
                // lists, then user payment request, with downline history last. SDealer can show
                // the MDealer, Dealer and Vendor lists, MDealer the Dealer and Vendor lists, and
                // Dealer only the Vendor list.
                menuItems.add(new MenuItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "" + "\n", "101"));
                // Entry 102 appears only when credit is enabled; the debit flag only picks its
                // label, CR_DR when debit is also "true" and CR otherwise. Debit "true" with
                // credit "false" adds nothing.
                if (getSession(this).getCreditEnabled().equals("true")) {
                    if (getSession(this).getDebitEnabled().equals("true")) {
                        menuItems.add(new MenuItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        menuItems.add(new MenuItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (getSession(this).getMDealerListEnabled().equals("true"))
                    menuItems.add(new MenuItem(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                if (getSession(this).getDealerListEnabled().equals("true"))
                    menuItems.add(new MenuItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                if (getSession(this).getVendorListEnabled().equals("true"))
                    menuItems.add(new MenuItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                if (getSession(this).getUserPaymentRequestEnabled().equals("true"))
                    menuItems.add(new MenuItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                menuItems.add(new MenuItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // Example: an MDealer with credit "true", debit "false" and every list and payment
            // flag "true" gets 101, 102 labelled CR, 104, 105, 106 and 107, six entries ahead of
            // the common ones.
            if (getSession(this).getUserRole().equals("MDealer")) {
                menuItems.add(new MenuItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "" + "\n", "101"));
                if (getSession(this).getCreditEnabled().equals("true")) {
                    if (getSession(this).getDebitEnabled().equals("true")) {
                        menuItems.add(new MenuItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        menuItems.add(new MenuItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (getSession(this).getDealerListEnabled().equals("true"))
                    menuItems.add(new MenuItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                if (getSession(this).getVendorListEnabled().equals("true"))
                    menuItems.add(new MenuItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                if (getSession(this).getUserPaymentRequestEnabled().equals("true"))
                    menuItems.add(new MenuItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                menuItems.add(new MenuItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // Example: a Dealer with every flag "true" gets 101, 102 labelled CR_DR, 105, 106 and
            // 107, five entries; there is no MDealer or Dealer list.
            if (getSession(this).getUserRole().equals("Dealer")) {
                menuItems.add(new MenuItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "" + "\n", "101"));
                if (getSession(this).getCreditEnabled().equals("true")) {
                    if (getSession(this).getDebitEnabled().equals("true")) {
                        menuItems.add(new MenuItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        menuItems.add(new MenuItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (getSession(this).getVendorListEnabled().equals("true"))
                    menuItems.add(new MenuItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                if (getSession(this).getUserPaymentRequestEnabled().equals("true"))
                    menuItems.add(new MenuItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                menuItems.add(new MenuItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // The common part starts here for every role. It has twenty entries that need no flag.
            // KYC adds one entry, payment request one, and the DMR flag four (ids 3, 10, 12 and
            // 8). So a user with all of these flags "true" sees twenty-six common entries.
            menuItems.add(new MenuItem(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account) + "" + "\n", "0"));
            // Most labels end with a newline. The search entry and the role entries from 102 to
            // 107 have none.
            menuItems.add(new MenuItem(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin) + "" + "\n", "25"));

            menuItems.add(new MenuItem(1001, R.drawable.ic_reporttab, getResources().getString(R.string.title_nav_search), "1001"));
            if (getSession(ReportServicesActivity.this).getKycEnabled().equals("true")) {
                menuItems.add(new MenuItem(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc) + "" + "\n", "1"));
            }
            menuItems.add(new MenuItem(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports) + "" + "\n", "2"));
            // Each DMR entry sits directly after its non-DMR counterpart: DMR history after
            // reports, DMR fund transfer after fund transfer, DMR received after received, and DMR
            // fills after account fills. List order is grid order.
            if (getSession(ReportServicesActivity.this).getDmrEnabled().equals("true")) {
                menuItems.add(new MenuItem(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history) + "" + "\n", "3"));
            }
            if (getSession(this).getPaymentRequestEnabled().equals("true"))
                menuItems.add(new MenuItem(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST) + "" + "\n", "6"));
            menuItems.add(new MenuItem(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer) + "" + "\n", "9"));
            if (getSession(ReportServicesActivity.this).getDmrEnabled().equals("true")) {
                menuItems.add(new MenuItem(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer) + "" + "\n", "10"));
            }
            menuItems.add(new MenuItem(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv) + "" + "\n", "11"));
            if (getSession(ReportServicesActivity.this).getDmrEnabled().equals("true")) {
                menuItems.add(new MenuItem(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv) + "" + "\n", "12"));
            }
            menuItems.add(new MenuItem(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills) + "" + "\n", "7"));
            if (getSession(ReportServicesActivity.this).getDmrEnabled().equals("true")) {
                menuItems.add(new MenuItem(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills) + "" + "\n", "8"));
            }
            // The remaining entries are unconditional and keep this order for every role. Ids do
            // not follow display order; for example, about us (18) comes before feedback (17).
            menuItems.add(new MenuItem(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm) + "" + "\n", "4"));
            menuItems.add(new MenuItem(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank) + "" + "\n", "5"));
            menuItems.add(new MenuItem(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification) + "" + "\n", "13"));
            menuItems.add(new MenuItem(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile) + "" + "\n", "14"));
            menuItems.add(new MenuItem(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password) + "" + "\n", "15"));
            menuItems.add(new MenuItem(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree) + "" + "\n", "16"));
            menuItems.add(new MenuItem(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us) + "" + "\n", "19"));
            menuItems.add(new MenuItem(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term) + "" + "\n", "21"));
            menuItems.add(new MenuItem(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy) + "" + "\n", "22"));
            menuItems.add(new MenuItem(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy) + "" + "\n", "23"));
            menuItems.add(new MenuItem(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us) + "" + "\n", "18"));
            menuItems.add(new MenuItem(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback) + "" + "\n", "17"));


            // Id 20 is the value the click handler checks before reporting to the event tracker
            // and finishing.
            menuItems.add(new MenuItem(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout) + "" + "\n", "20"));


        } catch (Exception e) {
            // Handled as in setupGrid: printed, tagged and recorded without rethrowing. The caller
            // gets the entries added before the failure, or an empty list if none were added.
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }
        // A new list is built on each call, so each call reads the session again and reflects any
        // flag change since the last build.
        return menuItems;
    }

    /**
     * Finishes without calling the superclass, so back navigation here only closes this screen;
     * the toolbar arrow also ends up here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // Lets the grid's click listener reach the activity's session.
    public static SessionManager getSession(ReportServicesActivity activity) {
        return activity.session;
    }
}
