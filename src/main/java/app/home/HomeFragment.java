/*
 * Runs the home screen of a recharge and bill-payment client: a tile grid, a pop-up grid of bill
 * categories, a banner slider, a marquee and a last-recharge summary, all filled from
 * SessionManager values. Each network call checks connectivity first and hands this fragment over
 * as the ApiCallback, whose onServerResponse branches on the result string to refresh views, open
 * login or OTP screens, load banners or store configuration fields. Tiles carry numeric ids that
 * the click listeners map to activities and service-type extras. Most paths into loadHomeData show
 * a loading overlay and block touch, and onServerResponse clears both for every result.
 */
package app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.views.BannerSlider;

import com.jaltevik.R;
import com.jaltevik.activity.DMRHistoryActivity;
import com.jaltevik.activity.DyanmicActivity;
import com.jaltevik.activity.HistoryActivity;
import com.jaltevik.activity.LoginActivity;
import com.jaltevik.activity.OTPActivity;
import com.jaltevik.activity.OperatorsActivity;
import com.jaltevik.activity.ReportServicesActivity;
import com.jaltevik.activity.ScanPayActivity;
import com.jaltevik.clare.clareactivity.ClareMoneyActivity;
import com.jaltevik.ekodmr.eko.MoneyActivity;
import com.jaltevik.ekosettlement.act.EkoSettlementActivity;
import com.jaltevik.ipaydmr.activity.MoneyIPayActivity;
import com.jaltevik.settlement.act.SettlementActivity;
import com.jaltevik.usingupi.activity.UsingMobRobUPIActivity;
import com.jaltevik.usingupi.activity.UsingTazUPIActivity;
import com.jaltevik.usingupi.activity.UsingUPICashFreeActivity;

import logging.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bannerslider.banners.BannerItem;
import bannerslider.banners.ResourceBannerItem;
import bannerslider.banners.UrlBannerItem;

import bannerslider.listeners.BannerClickListener;

import api.BalanceApi;
import api.BannerApi;
import api.TransactionApi;
import api.MenuApi;

import adapter.MenuAdapter;

import org.json.JSONObject;

import session.SessionManager;

import listener.ApiCallback;
import listener.EventTracker;

import model.MenuItem;
import model.ServiceResponse;
import model.BannerRepository;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

import dialog.MessageDialog;

import config.AppConstants;
import config.AppHelper;
import config.ConnectionUtils;

/**
 * Serves as its own ApiCallback and EventTracker: onCreate stores this instance in apiCallback,
 * homeListener and AppConstants.eventTracker, and every request below passes apiCallback, so
 * onServerResponse and onSessionUpdated, its two interface methods, are where results and session
 * events are handled.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ApiCallback, EventTracker {
    /**
     * Passed to Logger.log before each recordException in the catch blocks, so logged failures can
     * be traced to this screen.
     */
    public static final String TAG = "HomeFragment";
    /**
     * Created in onCreate and read by nearly every method; the enabled flags, marquee, targets and
     * last-recharge values it returns are plain strings compared against exact literals such as
     * "true", "null" and "FAILED".
     */
    public SessionManager userPrefs;
    public AppHelper appHelper;
    public ProgressDialog progressDialog;
    /**
     * Points at this fragment once onCreate has run; loadHomeData, fetchMenuConfig, refreshBalance
     * and fetchBanners all pass it to their API classes.
     */
    public ApiCallback apiCallback;
    public EventTracker homeListener;
    /**
     * Copied from AppConstants.DEFAULT_LISTENER in onCreate; only the SUCCESS branch of
     * onServerResponse notifies it, and a null value just skips that step.
     */
    public EventTracker parentListener;
    /**
     * Found in onCreateView and given banners only by loadBanners, so nothing is set on it by this
     * class until that method runs.
     */
    public BannerSlider bannerSlider;
    /**
     * Replaced on every showBbpsDialog call; it is kept in a field but only used to create that
     * one dialog.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * onActivityResult compares its requestCode parameter against this field and ignores every
     * result carrying another code.
     */
    public int requestCode = 10923;
    /**
     * Holds the raw message of the most recent "100" result, even when that message is null or
     * "[]"; it starts as "0" until such a result arrives.
     */
    public String responseJson = "0";
    /**
     * These ten strings stay empty until a "100" result whose JSON statuscode is SUCCESS; each is
     * then read from the snake-case key of the same meaning, for example secretKeyTimestamp from
     * "secret_key_timestamp".
     */
    public String environment = "";
    public String product = "";
    public String secretKeyTimestamp = "";
    public String secretKey = "";
    public String developerKey = "";
    public String initiatorId = "";
    public String callbackUrl = "";
    public String userCode = "";
    public String initiatorLogoUrl = "";
    public String partnerName = "";
    /**
     * Inflated in onCreateView; every callback that shows or hides the loading overlay looks the
     * overlay up through this view, so those callbacks depend on onCreateView having run.
     */
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    public TextView marqueeText;
    /**
     * Found in onCreateView; the five recharge views are filled there and refreshed after each
     * SUCCESS result, while the two target views are set only in onCreateView.
     */
    public TextView rechargeProvider, rechargeMobile, rechargeAmount, rechargeTime, rechargeStatus, saleTarget, remainingTarget;
    public TextView textBox;
    /**
     * menuGrid is the tile grid on the screen; dialogGrid belongs to the most recent BBPS dialog
     * and is replaced each time one opens.
     */
    public GridView menuGrid, dialogGrid;
    /**
     * The click listeners fetch item ids from these adapters by position, so each adapter is
     * replaced together with its listener whenever its grid is rebuilt.
     */
    public MenuAdapter menuAdapter, dialogAdapter;

    /**
     * onServerResponse calls this for every result, including ones not started by refreshBalance;
     * the isShowing guard makes the dismiss a no-op when nothing is on screen.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The guard keeps a second refreshBalance call, made while the first request is still pending,
     * from calling show on a dialog that is already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Requests home data for the signed-in user, sending user id, user type, token, device id and
     * the client type; user id and type are also passed as separate arguments. onServerResponse,
     * the callback handed over here, redraws the grid, marquee and last recharge when the result
     * is SUCCESS.
     */
    private void loadHomeData() {
        try {
            // Offline, no request is made, so nothing would remove the overlay that callers such
            // as onClick and onActivityResult raised; the else branch therefore lowers it and
            // restores touch before warning.
            if (ConnectionUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.USER_ID_KEY, userPrefs.getUserId());
                params.put(AppConstants.USER_TYPE_KEY, userPrefs.getUserType());
                params.put(AppConstants.TOKEN_KEY, userPrefs.getToken());
                params.put(AppConstants.DEVICE_ID_KEY, userPrefs.getDeviceId());
                // CLIENT_TYPE_VALUE goes into every request map in this class, next to the
                // user-specific values.
                params.put(AppConstants.CLIENT_TYPE_KEY, AppConstants.CLIENT_TYPE_VALUE);
                TransactionApi.getInstance(getActivity()).request(apiCallback, userPrefs.getUserId(), userPrefs.getUserType(), true, AppConstants.REQUEST_TYPE, params);
            } else {
                // Hide the animation bg
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                // enable the touch
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // This dialog is the only offline feedback; no retry is scheduled, so the user has
                // to trigger the reload again, for instance with the refresh button.
                new MessageDialog(getActivity(), 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Failures are logged with TAG, recorded and printed; the user sees no message from
            // this block.
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Opens a dialog grid of the BBPS services enabled in userPrefs. Each buildBbpsItems call
     * rebuilds the list from the current flags. A tap resolves its id from the adapter's list.
     */
    public void showBbpsDialog() {
        try {

            // Inflated with a null parent because the AlertDialog attaches the view itself; layout
            // parameters on the layout's root element are therefore not applied by this inflate.
            View bbpsDialog = View.inflate(getContext(), R.layout.dialog_bbps, null);
            buildBbpsItems();
            // Init GridView
            dialogGrid = bbpsDialog.findViewById(R.id.gridviewtabbbps);
            // requireContext throws IllegalStateException when the fragment is not attached; the
            // catch below then logs it and no dialog appears.
            dialogBuilder = new AlertDialog.Builder(requireContext())
                    .setView(bbpsDialog);
            // Created before the adapter is set so the item listener can capture this dialog and
            // dismiss it on a tap.
            AlertDialog dialog = dialogBuilder.create();

            // With every BBPS flag off the list is empty, so no adapter or listener is set, yet
            // the dialog is still shown, with an empty grid.
            if (buildBbpsItems().size() > 0) {
                dialogAdapter = new MenuAdapter(getActivity(), buildBbpsItems(), "");
                dialogGrid.setAdapter(dialogAdapter);
                // This listener runs later, on a tap, outside the try block that surrounds its
                // registration.
                dialogGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog closes before navigation starts, so coming back from the
                        // opened screen shows the home grid rather than the pop-up.
                        dialog.dismiss();
                        // dialogAdapter is a field, so this reads whichever adapter was assigned
                        // last; each showBbpsDialog call assigns a new adapter together with a new
                        // listener.
                        int itemId = dialogAdapter.getItem(position).getId();
                        // Postpaid
                        if (itemId == 3) {
                            // OperatorsActivity learns what to show only through these two extras,
                            // a localised title and a service-type constant; the branches below
                            // repeat the same pattern with other pairs.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.POSTPAID_SERVICE);
                            getActivity().startActivity(intent);
                            // overridePendingTransition applies to the transition just requested,
                            // so it has to come straight after startActivity.
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Broadband
                        else if (itemId == 4) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.BROADBAND_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Landline
                        else if (itemId == 5) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LANDLINE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Datacard
                        else if (itemId == 6) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.DATACARD_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // DTH connection HOME
                        else if (itemId == 7) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.DTH_CONN_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Electricity
                        else if (itemId == 8) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.ELECTRICITY_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Gas HOME
                        else if (itemId == 9) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.GAS_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Water HOME
                        else if (itemId == 10) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.WATER_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Insurance HOME
                        else if (itemId == 11) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.INSURANCE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Utilities HOME
                        else if (itemId == 18) {
                            // This dialog sends UTILITIES_SERVICE for id 18, while the id 18
                            // branch of the main grid sends UTILITIES_SERVICE_ALT.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.UTILITIES_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // Wallet HOME
                        else if (itemId == 26) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.WALLET_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // Loan HOME
                        else if (itemId == 27) {
                            // For ids 27 to 41 the id here equals the one buildBbpsItems assigns
                            // to the matching flag, so the two lists change together; for example
                            // id 27 is added when getLoanEnabled is "true" and opens LOAN_SERVICE
                            // here.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LOAN_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // FASTAG HOME
                        else if (itemId == 28) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.FASTAG_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // CABLETV
                        else if (itemId == 29) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.CABLETV_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // CLUBS
                        else if (itemId == 30) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.CLUBS_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // CREDITCARD HOME
                        else if (itemId == 31) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.CREDITCARD_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // EDUCATION HOME
                        else if (itemId == 32) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.EDUCATION_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // HEALTH INSURANCE HOME
                        else if (itemId == 33) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.HEALTH_INSURANCE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // HOSPITAL HOME
                        else if (itemId == 34) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.HOSPITAL_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // HOUSING HOME
                        else if (itemId == 35) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.HOUSING_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // LIFE INSURANCE HOME
                        else if (itemId == 36) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LIFE_INSURANCE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // LPG GAS HOME
                        else if (itemId == 37) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LPG_GAS_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // MUNICIPAL SERVICE
                        else if (itemId == 38) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.MUNICIPAL_SERVICES_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // TAXES
                        else if (itemId == 39) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.MUNICIPAL_TAXES_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // MUTUAL FUND
                        else if (itemId == 40) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.MUTUAL_FUND_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // SUBSCRIPTION FEES
                        else if (itemId == 41) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.SUBSCRIPTION_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                    }
                });
            }
            // Shown whether or not the list had items.
            dialog.show();

        } catch (Exception e) {
            // Only failures while building or showing the dialog land here; a failure inside the
            // tap listener happens later and is outside this block.
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }

    }


    /**
     * Handles EventTracker notifications. A null session or response acts as a signal rather than
     * data: only the tab string "log" then fetches the menu config. A non-null pair instead raises
     * the overlay, blocks touch and reloads home data. A null tabString in the first branch throws
     * and is logged by the catch.
     */
    @Override
    public void onSessionUpdated(SessionManager session, ServiceResponse serviceResponse, String tabString, String clickString) {
        try {
            if (session == null || serviceResponse == null) {
                // Compared with equals, so the match is exact and case-sensitive; the "1" sent
                // from onServerResponse matches nothing and leads to no request.
                if (tabString.equals("log")) {
                    fetchMenuConfig();
                }
            } else {
                // The overlay and touch block go up before the request so tiles cannot be tapped
                // while data loads; onServerResponse removes both whatever the result.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                // disable the touch
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // If the device is offline, loadHomeData lowers the overlay just raised and shows
                // the network warning instead.
                loadHomeData();
            }
            /************************************************************
             Initialize ImageLoader
             ******************************************************/
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Runs on every call, whichever branch was taken. The isInited check makes later
            // calls skip initialisation; onCreate performs the same check.
            if (!imageLoader.isInited()) {
                // createDefault builds a standard configuration from the activity; if getActivity
                // returns null here the catch logs the failure and the loader stays uninitialised.
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getActivity());
                imageLoader.init(configuration);
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }
    }


    /**
     * Requests the menu configuration for the user code from MENU_URL. Unlike loadHomeData it
     * raises no overlay or progress dialog, so the screen stays usable while it runs. Its only
     * caller in this class is onSessionUpdated with the "log" tab.
     */
    public void fetchMenuConfig() {
        try {
            if (ConnectionUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.USER_CODE_KEY, userPrefs.getUserCode());
                params.put(AppConstants.CLIENT_TYPE_KEY, AppConstants.CLIENT_TYPE_VALUE);
                MenuApi.getInstance(getActivity()).request(apiCallback, AppConstants.MENU_URL, params);
            } else {

                new MessageDialog(getActivity(), 3)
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
     * Rebuilds the tile grid from the current flags; onCreateView calls it once and
     * onServerResponse again after each SUCCESS, so flags updated before a SUCCESS result appear
     * then. An empty list hides the view R.id.tab instead of showing an empty grid.
     */
    public final void setupMenuGrid() {
        try {
            // get menu items and setup the grid
            if (buildMenuItems().size() > 0) {
                menuAdapter = new MenuAdapter(getActivity(), buildMenuItems(), "");
                menuGrid.setAdapter(menuAdapter);

                // A fresh listener is attached on each rebuild so it reads ids from the adapter
                // created just above.
                menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Looks the id up by position in the adapter's list, the tiles shown.
                        int itemId = menuAdapter.getItem(position).getId();

                        // Mobile
                        if (itemId == 1) {
                            // Example: with UPI on, only the tezupi service present and only the
                            // mobile flag set, the list is [51, 1500, 1, 1000]; tapping position 2
                            // yields id 1 and lands here.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.MOBILE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // DTH
                        else if (itemId == 2) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.DTH_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Postpaid
                        else if (itemId == 3) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.POSTPAID_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Broadband
                        else if (itemId == 4) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.BROADBAND_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Landline
                        else if (itemId == 5) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LANDLINE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Datacard
                        else if (itemId == 6) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.DATACARD_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // DTH connection HOME
                        else if (itemId == 7) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.DTH_CONN_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Electricity
                        else if (itemId == 8) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.ELECTRICITY_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Gas HOME
                        else if (itemId == 9) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.GAS_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Water HOME
                        else if (itemId == 10) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.WATER_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Insurance HOME
                        else if (itemId == 11) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.INSURANCE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (itemId == 12) {
                            // Ids 12 and 52 only show a coming-soon toast and open no screen.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                        // Money transfer (IPay)
                        else if (itemId == 13) {
                            // Ids 13, 14 and 15 open their transfer screens with no extras, so
                            // those activities get no title or service type from here.
                            Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Money transfer (Eko)
                        else if (itemId == 14) {
                            Intent intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // clare
                        else if (itemId == 15) {
                            Intent intent = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // Utilities HOME
                        else if (itemId == 18) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.UTILITIES_SERVICE_ALT);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (itemId == 25) {
                            // Id 25 opens DyanmicActivity instead of OperatorsActivity, with a
                            // fixed screen code and DYNAMIC_PAGE used as both the action and the
                            // title.
                            Intent intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.WALLET_SERVICE);
                            intent.putExtra(AppConstants.EXTRA_SCREEN_CODE, "GLF");
                            // The URL is plain concatenation of URL_PREFIX, the user identifier,
                            // DYNAMIC_PAGE and URL_SUFFIX in that order, with no encoding, so any
                            // characters in the identifier pass through unchanged.
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.URL_PREFIX + userPrefs.getUserIdentifier() + AppConstants.DYNAMIC_PAGE + AppConstants.URL_SUFFIX);
                            intent.putExtra(AppConstants.EXTRA_ACTION, AppConstants.DYNAMIC_PAGE);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.DYNAMIC_PAGE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // WALLET
                        else if (itemId == 26) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.WALLET_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Loan HOME
                        else if (itemId == 27) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LOAN_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // FASTAG HOME
                        else if (itemId == 28) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.FASTAG_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // CABLETV
                        else if (itemId == 29) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.CABLETV_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // CLUBS
                        else if (itemId == 30) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.CLUBS_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // CREDITCARD HOME
                        else if (itemId == 31) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.CREDITCARD_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // EDUCATION HOME
                        else if (itemId == 32) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.EDUCATION_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // HEALTH INSURANCE HOME
                        else if (itemId == 33) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.HEALTH_INSURANCE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // HOSPITAL HOME
                        else if (itemId == 34) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.HOSPITAL_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // HOUSING HOME
                        else if (itemId == 35) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.HOUSING_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // LIFE INSURANCE HOME
                        else if (itemId == 36) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LIFE_INSURANCE_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // LPG GAS HOME
                        else if (itemId == 37) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.LPG_GAS_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // MUNICIPAL SERVICE
                        else if (itemId == 38) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.MUNICIPAL_SERVICES_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // TAXES
                        else if (itemId == 39) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.MUNICIPAL_TAXES_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // MUTUAL FUND
                        else if (itemId == 40) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.MUTUAL_FUND_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // SUBSCRIPTION FEES
                        else if (itemId == 41) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.SUBSCRIPTION_SERVICE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // TAZPAY UPI
                        else if (itemId == 51) {
                            // buildMenuItems adds id 51 only when getUpiEnabled is "true" and
                            // hasService("tezupi") holds; id 510 below needs the same flag
                            // together with "mrobo".
                            Intent intent = new Intent(getActivity(), UsingTazUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        // MobRob UPI
                        else if (itemId == 510) {
                            Intent intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Cashfree UPI
                        else if (itemId == 511) {
                            Intent intent = new Intent(getActivity(), UsingUPICashFreeActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        else if (itemId == 52) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                        // Settlement
                        else if (itemId == 53) {
                            // Ids 53 and 56 open two different settlement screens, both without
                            // extras.
                            Intent intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        // Scan and pay
                        else if (itemId == 55) {

                            Intent intent = new Intent(getActivity(), ScanPayActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 1500) {
                            // Id 1500 opens the BBPS pop-up on this screen rather than a new
                            // activity; buildMenuItems adds it without checking any flag.
                            showBbpsDialog();
                        } else if (itemId == 56) {

                            Intent intent = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (itemId == 1000) {
                            // Id 1000, the tile buildMenuItems adds last, sends a balance request
                            // behind a progress dialog instead of navigating.
                            refreshBalance();
                        } else if (itemId == 1001) {
                            // Ids 1001 and 1002 open the two history screens with the usual slide
                            // transition.
                            Intent intent = new Intent(getActivity(), HistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 1002) {
                            Intent intent = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 1003) {
                            // String.replace swaps every occurrence of the literal TEXT in the
                            // template for the token value, and a null token makes replace throw;
                            // Uri.parse does no checking, so the link is exactly what the
                            // substitution yields.
                            Uri uri = Uri.parse(AppConstants.PAYMENT_LINK_TEMPLATE.replace("TEXT", userPrefs.getTokenValue()));
                            // ACTION_VIEW lets the system choose a handler for the link; this
                            // branch calls the fragment's own startActivity and adds no transition
                            // animation.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }

                    }
                });
            } else {
                // Reached when buildMenuItems returns an empty list, for example when its first
                // flag check throws before any tile is added.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }

    }

    /**
     * Asks BALANCE_URL for the balance using the user code. The progress dialog is non-cancelable
     * and stays up until onServerResponse hides it, whatever the result; offline, no dialog is
     * shown and the network warning appears instead.
     */
    public final void refreshBalance() {
        try {
            if (ConnectionUtils.ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.USER_CODE_KEY, userPrefs.getUserCode());
                params.put(AppConstants.CLIENT_TYPE_KEY, AppConstants.CLIENT_TYPE_VALUE);
                BalanceApi.getInstance(getActivity()).request(apiCallback, AppConstants.BALANCE_URL, params);
            } else {
                new MessageDialog(getActivity(), 3)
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
     * Builds the BBPS category list from fifteen flags in a fixed order, adding a tile only when
     * its flag equals "true" exactly, so "TRUE" or "1" counts as off. Example: with only the loan
     * and credit card flags set the list is [27, 31] and the dialog shows two tiles. A null flag
     * makes equals throw; the catch logs it and the tiles added so far are returned.
     */
    public List<MenuItem> buildBbpsItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        try {


            if (userPrefs.getLoanEnabled().equals("true")) {
                // The fourth argument repeats the id as text; every tile built here keeps the two
                // equal.
                menuItems.add(new MenuItem(27, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "27"));
            }

            if (userPrefs.getFastagEnabled().equals("true")) {
                menuItems.add(new MenuItem(28, R.drawable.ic_fastags, getResources().getString(R.string.fastag_HOME), "28"));
            }

            if (userPrefs.getCableTvEnabled().equals("true")) {
                menuItems.add(new MenuItem(29, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME), "29"));
            }

            if (userPrefs.getClubsEnabled().equals("true")) {
                menuItems.add(new MenuItem(30, R.drawable.ic_club, getResources().getString(R.string.clubsandassociations_HOME), "30"));
            }

            if (userPrefs.getCreditCardEnabled().equals("true")) {
                menuItems.add(new MenuItem(31, R.drawable.ic_crdr, getResources().getString(R.string.creditcard_HOME), "31"));
            }

            if (userPrefs.getEducationEnabled().equals("true")) {
                menuItems.add(new MenuItem(32, R.drawable.ic_edufees, getResources().getString(R.string.educationfees_HOME), "32"));
            }

            if (userPrefs.getHealthInsuranceEnabled().equals("true")) {
                menuItems.add(new MenuItem(33, R.drawable.ic_healthinsurance, getResources().getString(R.string.healthinsurance_HOME), "33"));
            }

            if (userPrefs.getHospitalEnabled().equals("true")) {
                menuItems.add(new MenuItem(34, R.drawable.ic_hospital, getResources().getString(R.string.hospital_HOME), "34"));
            }

            if (userPrefs.getHousingEnabled().equals("true")) {
                menuItems.add(new MenuItem(35, R.drawable.ic_housing, getResources().getString(R.string.housingsociety_HOME), "35"));
            }

            if (userPrefs.getLifeInsuranceEnabled().equals("true")) {
                menuItems.add(new MenuItem(36, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME), "36"));
            }

            if (userPrefs.getLpgGasEnabled().equals("true")) {
                menuItems.add(new MenuItem(37, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME), "37"));
            }

            if (userPrefs.getMunicipalServicesEnabled().equals("true")) {
                menuItems.add(new MenuItem(38, R.drawable.ic_municipalservices, getResources().getString(R.string.municipalservices_HOME), "38"));
            }

            if (userPrefs.getMunicipalTaxesEnabled().equals("true")) {
                menuItems.add(new MenuItem(39, R.drawable.ic_municipaltaxes, getResources().getString(R.string.municipaltaxes_HOME), "39"));
            }

            if (userPrefs.getMutualFundEnabled().equals("true")) {
                menuItems.add(new MenuItem(40, R.drawable.ic_mutualfund, getResources().getString(R.string.mutualfund_HOME), "40"));
            }

            if (userPrefs.getSubscriptionEnabled().equals("true")) {
                menuItems.add(new MenuItem(41, R.drawable.ic_subfees, getResources().getString(R.string.subscriptionfees_HOME), "41"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }
        return menuItems;
    }

    /**
     * Reacts only to results whose code equals the stored requestCode; the "result" extra is
     * merely logged, and the real effect is the reload at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The parameter shadows the field of the same name, so this.requestCode is needed to
            // compare against the stored value.
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // The "result" extra is only written to the log, and only when DEBUG_LOG is
                    // set.
                    String result = data.getStringExtra("result");
                    if (AppConstants.DEBUG_LOG)
                        Log.e(TAG, result.toString());

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On RESULT_CANCELED the data intent may be null, so it is checked before the
                    // extra is read.
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            result.equalsIgnoreCase("");
                        }
                    }
                }

                // Show the animation bg
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                // disable the touch
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Every matching result, OK, canceled or any other code, ends here in a full
                // home-data reload behind the overlay raised just above.
                loadHomeData();
            }

        } catch (Exception e) {
            // If anything above throws after the overlay went up, this lowers it and restores
            // touch so the screen does not stay locked.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            // enable the touch
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Handles the two buttons registered at the end of onCreateView; clicks from any other view
     * fall through both checks and do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.fab_report) {
                // The report button only opens the report screen with the usual slide transition.
                Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (viewId == R.id.refresh_fab) {
                // Show the animation bg
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                // disable the touch
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The refresh button performs the same overlay-plus-reload sequence as
                // onSessionUpdated and onActivityResult.
                loadHomeData();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fragments are recreated through this no-argument constructor, so all state is set up in
     * onCreate and onCreateView rather than passed in here.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard from opening when this window
        // gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // userPrefs has to exist before onCreateView, which reads flags, marquee, targets and
        // last-recharge values from it.
        userPrefs = new SessionManager(getActivity());
        appHelper = new AppHelper(getActivity());
        // apiCallback and homeListener both point at this same instance.
        apiCallback = this;
        homeListener = this;
        // This is a static field. Each new HomeFragment replaces the previous one here, so readers
        // of eventTracker reach only the most recently created instance.
        AppConstants.eventTracker = this;
        // Copied once here; a later change to DEFAULT_LISTENER is not seen by this fragment.
        parentListener = AppConstants.DEFAULT_LISTENER;
        // Non-cancelable, so the back key and outside taps do not close it; only hideProgress
        // does, after a server response.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        /************************************************************
         Initialize ImageLoader
         ******************************************************/
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared singleton, so the guard leaves any existing configuration in
        // place instead of initialising again.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getActivity());
            imageLoader.init(configuration);
        }

    }

    /**
     * Builds the screen from stored values and starts the banner request; home data itself is not
     * requested here, only later when the refresh button, an activity result or a session event
     * calls loadHomeData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        // Hide the animation bg
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueeText = rootView.findViewById(R.id.marqueetext);
        // Starting at full parent width lets the text lay out across the whole row before the
        // posted task below pins its size.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Text of one character or less, empty included, becomes a single space; longer text is
        // parsed as HTML, so tags in it format the marquee instead of appearing literally.
        if (userPrefs.getMarqueeText().length() > 1) {
            marqueeText.setText(Html.fromHtml(userPrefs.getMarqueeText()));
        } else {
            marqueeText.setText(" ");
        }
        // A single-line TextView runs its marquee only while it is selected or focused, so
        // setSelected(true) is what starts the scroll.
        marqueeText.setSingleLine(true);
        marqueeText.setSelected(true);

        //only after the initial layout is finished.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                // Runs once the view has been measured and replaces its params with the measured
                // width and height in pixels, so later text changes cannot widen or shrink it.
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(
                        marqueeText.getWidth(),
                        marqueeText.getHeight()));
            }
        });

        // The slider is assigned before fetchBanners so loadBanners has a view to fill whenever an
        // "899" result reaches onServerResponse.
        bannerSlider = rootView.findViewById(R.id.banner_slider1);
        fetchBanners();
        textBox = rootView.findViewById(R.id.textbox);
        menuGrid = rootView.findViewById(R.id.gridviewtab);
        // menuGrid is assigned on the line above because setupMenuGrid sets its adapter; in the
        // other order the call would throw and only be logged.
        setupMenuGrid();
        // textBox always shows the recharge_paybills string; nothing else in this class changes
        // it.
        textBox.setText(getString(R.string.recharge_paybills));
        saleTarget = rootView.findViewById(R.id.saletarget);
        remainingTarget = rootView.findViewById(R.id.remainingtarget);
        // Targets are set only here; the SUCCESS branch of onServerResponse does not touch them.
        saleTarget.setText(userPrefs.getSaleTarget());
        remainingTarget.setText(userPrefs.getRemainingTarget());
        /*****************************************************
         Last Recharge
         ******************************************************/

        try {
            // These lookups sit inside the try so that a bad stored time only affects the time
            // view; fields set before the failure stay filled.
            rechargeProvider = rootView.findViewById(R.id.recharge_provider);
            rechargeProvider.setText(userPrefs.getLastRechargeProvider());
            rechargeMobile = rootView.findViewById(R.id.recharge_mn);
            rechargeMobile.setText(userPrefs.getLastRechargeMobile());
            rechargeAmount = rootView.findViewById(R.id.recharge_amount);
            // The amount is appended to CURRENCY_PREFIX as text, so a stored "50" shows as the
            // prefix followed by 50 and an empty value shows the prefix alone.
            rechargeAmount.setText(AppConstants.CURRENCY_PREFIX + userPrefs.getLastRechargeAmount());
            rechargeTime = rootView.findViewById(R.id.recharge_time);
            rechargeStatus = rootView.findViewById(R.id.recharge_status);

            // A stored literal "null" and an empty string both mean no time, and either one clears
            // the view.
            if (!userPrefs.getLastRechargeTime().equals("null") && userPrefs.getLastRechargeTime().length() > 0) {
                // The input pattern has no zone, so the time is read in the device's default zone;
                // parse reads from the start and ignores trailing text, so a value with fractional
                // seconds after ss still parses.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // StringToDate...//
                Date oldDate = fmt.parse(userPrefs.getLastRechargeTime());
                // DateToString...//
                DateFormat dateFormat = new SimpleDateFormat("EE dd MMMM yyyy hh:mm:aa");
                // The output pattern gives short weekday, day, full month name, year, then 12-hour
                // hours and minutes with the am/pm marker after a colon, in the default locale.
                String newDateStr = dateFormat.format(oldDate);
                rechargeTime.setText(newDateStr);
            } else {
                rechargeTime.setText("");
            }

            // Only the exact text "FAILED" turns the status red; every other value, empty
            // included, uses the fixed hex color.
            if (userPrefs.getLastRechargeStatus().equals("FAILED")) {
                rechargeStatus.setTextColor(Color.RED);
                rechargeStatus.setText(userPrefs.getLastRechargeStatus());
            } else {
                rechargeStatus.setTextColor(Color.parseColor("#259b24"));
                rechargeStatus.setText(userPrefs.getLastRechargeStatus());
            }

        } catch (Exception e) {
            // A time that fails to parse falls back to its stored raw text, so the view still
            // shows the value.
            rechargeTime.setText(userPrefs.getLastRechargeTime());
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }

        // The buttons are wired last, once every view their handlers touch has been found.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);
        return rootView;
    }

    /**
     * Builds the main tiles in insertion order, which is also the grid order: optional UPI tiles,
     * the BBPS tile, enabled recharge and bill tiles, then id 1000. A throwing flag check ends the
     * loop early and the catch returns the tiles added up to that point.
     */
    public List<MenuItem> buildMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        try {
            // Each UPI tile needs both the shared UPI flag and its own service name, so turning on
            // the flag alone adds nothing.
            if (userPrefs.getUpiEnabled().equals("true") && userPrefs.hasService("tezupi")){
                menuItems.add(new MenuItem(51, R.drawable.ic_rupees, getResources().getString(R.string.title_nav_money),"51"));
            }

            if (userPrefs.getUpiEnabled().equals("true") && userPrefs.hasService("mrobo")){
                menuItems.add(new MenuItem(510, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo),"510"));
            }

            // Added without a flag, so the BBPS pop-up can always be opened; its contents are
            // filtered by buildBbpsItems when it opens.
            menuItems.add(new MenuItem(1500, R.drawable.bbps, getResources().getString(R.string.BBPS_HOME),"1500"));


            // Each recharge and bill tile from here on is added only when its flag equals "true"
            // exactly.
            if (userPrefs.getMobileEnabled().equals("true")) {
                menuItems.add(new MenuItem(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME),"1"));
            }

            if (userPrefs.getDthEnabled().equals("true")) {
                menuItems.add(new MenuItem(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME),"2"));
            }

            if (userPrefs.getPostpaidEnabled().equals("true")) {
                menuItems.add(new MenuItem(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME),"3"));
            }

            if (userPrefs.getElectricityEnabled().equals("true")) {
                menuItems.add(new MenuItem(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME),"8"));
            }

            if (userPrefs.getGasEnabled().equals("true")) {
                menuItems.add(new MenuItem(9, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME),"9"));
            }

            if (userPrefs.getWaterEnabled().equals("true")) {
                menuItems.add(new MenuItem(10, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME),"10"));
            }

            // Grid order follows these statements, not the ids: 7 comes after 10, and 4 and 5 come
            // after 7.
            if (userPrefs.getDthConnEnabled().equals("true")) {
                menuItems.add(new MenuItem(7, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME),"7"));
            }

            if (userPrefs.getBroadbandEnabled().equals("true")) {
                menuItems.add(new MenuItem(4, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME),"4"));
            }

            if (userPrefs.getLandlineEnabled().equals("true")) {
                menuItems.add(new MenuItem(5, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME),"5"));
            }

            if (userPrefs.getInsuranceEnabled().equals("true")) {
                menuItems.add(new MenuItem(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME),"11"));
            }

            // Added unconditionally as the final tile, so a list built without exceptions always
            // holds at least ids 1500 and 1000.
            menuItems.add(new MenuItem(1000, R.drawable.question, getResources().getString(R.string.Call_Me),"1000"));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
        }

        return menuItems;
    }

    /**
     * Requests banner data for the user code from BANNER_URL without raising the overlay; the
     * slider itself is filled by loadBanners when onServerResponse receives "899".
     */
    public void fetchBanners() {
        try {
            if (ConnectionUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.USER_CODE_KEY, userPrefs.getUserCode());
                params.put(AppConstants.CLIENT_TYPE_KEY, AppConstants.CLIENT_TYPE_VALUE);
                BannerApi.getInstance(getActivity()).request(apiCallback, AppConstants.BANNER_URL, params);
            } else {

                new MessageDialog(getActivity(), 3)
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
     * Fills the slider from the static BannerRepository.banners list, one URL item per entry in
     * list order.
     */
    public final void loadBanners() {
        try {

            List<BannerItem> remoteBanners = new ArrayList<>();
            if (BannerRepository.banners.size() > 0 && BannerRepository.banners != null) {
                for (int i = 0; i < BannerRepository.banners.size(); i++) {
                    // replaceAll takes a regex, here a single space, so only spaces are encoded:
                    // an image URL ending "a b.png" becomes "a%20b.png" while other characters
                    // pass unchanged.
                    remoteBanners.add(new UrlBannerItem(BannerRepository.banners.get(i).getImageUrl().replaceAll(" ", "%20")));
                }

            } else {
                // The logo resource stands in when the repository list is empty, so the slider
                // always gets at least one item.
                remoteBanners.add(new ResourceBannerItem(R.drawable.logo));
            }

            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onBannerClicked(int i) {
                    // banner clicks are ignored
                }

            });
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives a result string and message. It first lowers the overlay, restores touch and hides
     * the progress dialog whatever the result, then branches on the exact string; unknown values
     * fall to a generic server-error dialog. A null result makes equals throw, and the catch
     * lowers the overlay again and logs.
     */
    @Override
    public void onServerResponse(String result, String message) {
        try {
            // Hide the animation bg
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            // enable the touch
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Because this runs for every result, a home-data result arriving during a balance
            // request also closes the balance dialog.
            hideProgress();

            // SUCCESS redraws the grid, marquee and last-recharge views from the preferences as
            // they stand at this moment.
            if (result.equals("SUCCESS")) {
                setupMenuGrid();
                // Unlike onCreateView there is no length check here, so empty marquee text stays
                // empty instead of becoming a space.
                marqueeText.setText(Html.fromHtml(userPrefs.getMarqueeText()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);

                /*****************************************************
                 Last Recharge
                 ******************************************************/

                rechargeProvider.setText(userPrefs.getLastRechargeProvider());
                rechargeMobile.setText(userPrefs.getLastRechargeMobile());
                rechargeAmount.setText(AppConstants.CURRENCY_PREFIX + userPrefs.getLastRechargeAmount());
                try {
                    // Same parsing, color and raw-text fallback rules as the last-recharge block
                    // in onCreateView.
                    if (!userPrefs.getLastRechargeTime().equals("null") && userPrefs.getLastRechargeTime().length() > 0) {
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        // StringToDate...//
                        Date oldDate = fmt.parse(userPrefs.getLastRechargeTime());
                        // DateToString...//
                        DateFormat dateFormat = new SimpleDateFormat("EE dd MMMM yyyy hh:mm:aa");
                        String newDateStr = dateFormat.format(oldDate);

                        rechargeTime.setText(newDateStr);
                    } else {
                        rechargeTime.setText("");
                    }

                    if (userPrefs.getLastRechargeStatus().equals("FAILED")) {
                        rechargeStatus.setTextColor(Color.RED);
                        rechargeStatus.setText(userPrefs.getLastRechargeStatus());
                    } else {
                        rechargeStatus.setTextColor(Color.parseColor("#259b24"));
                        rechargeStatus.setText(userPrefs.getLastRechargeStatus());
                    }

                } catch (Exception e) {
                    rechargeTime.setText(userPrefs.getLastRechargeTime());
                    Logger.getInstance().log(TAG);
                    Logger.getInstance().recordException(e);
                    e.printStackTrace();
                }


                // A null response with tab "1" makes a HomeFragment listener skip both the reload
                // and the menu fetch in onSessionUpdated. This notification therefore cannot start
                // another home-data request there, though it can still initialise the image
                // loader.
                if (parentListener != null) {
                    parentListener.onSessionUpdated(userPrefs, null, "1", "2");
                }
            } else if (result.equals("LOGINOTP")) {
                // Hide the animation bg
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                // enable the touch
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // The OTP screen starts before this activity finishes, and the transition is set
                // after finish so it covers the switch.
                startActivity(new Intent(getActivity(), OTPActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (result.equals("899")) {
                // Result "899" only redraws the banner slider from the repository list.
                loadBanners();
            } else if (result.equals("CALL")) {

                // The dialog title is the result string itself, CALL, with the server message as
                // its body.
                new MessageDialog(getActivity(), 2)
                        .setTitle(result)
                        .setMessage(message)
                        .show();

            } else if (result.equals("LOGOUT")) {

                // Credentials are reset to the default auth constants before the login screen
                // opens and this activity finishes.
                userPrefs.resetCredentials(AppConstants.DEFAULT_AUTH_KEY, AppConstants.DEFAULT_AUTH_VALUE, AppConstants.DEFAULT_AUTH_VALUE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                // Concatenating with "" turns a null message into the text "null" instead of
                // throwing.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            } else if (result.equals("100")) {

                try {
                    // The message is stored before any check, so even a value rejected below
                    // replaces the previous responseJson.
                    responseJson = message;

                    // Null, the text "null", empty and "[]" all skip parsing and leave the
                    // configuration fields as they were.
                    if (message != null && !message.equals("null") && !responseJson.equals("") && !responseJson.equals("[]")) {

                        // A message that is not a JSON object makes the constructor throw
                        // JSONException; the inner catch only prints it, with no dialog and no
                        // Logger record.
                        JSONObject mainjson = new JSONObject(responseJson);
                        // response code
                        String statuscode = mainjson.getString("statuscode");
                        // response message
                        String msg = mainjson.getString("status");
                        // getString throws when a key is absent, and status is read before this
                        // check, so both statuscode and status must be present even on success;
                        // only SUCCESS fills the fields.
                        if (statuscode.equals("SUCCESS")) {

                            // Fields are assigned in this order; if a later key is absent,
                            // getString throws midway and earlier fields keep their new values
                            // while later ones keep their old ones.
                            environment = mainjson.getString("environment");
                            product = mainjson.getString("product");
                            secretKeyTimestamp = mainjson.getString("secret_key_timestamp");
                            secretKey = mainjson.getString("secret_key");
                            developerKey = mainjson.getString("developer_key");
                            initiatorId = mainjson.getString("initiator_id");
                            callbackUrl = mainjson.getString("callback_url");
                            userCode = mainjson.getString("user_code");
                            initiatorLogoUrl = mainjson.getString("initiator_logo_url");
                            partnerName = mainjson.getString("partner_name");
                        } else {
                            // Any other statuscode shows the status text as a short toast and
                            // leaves the fields untouched.
                            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (result.equals("101")) {
                // Result "101" shows the server's own message in the warning dialog.
                new MessageDialog(getActivity(), 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (result.equals("MOVE")) {
                // MOVE shows the message as a success dialog, then reloads home data without
                // raising the overlay again.
                new MessageDialog(getActivity(), 2)
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .show();

                loadHomeData();
            } else if (result.equals("FAILED")) {
                // Hide the animation bg
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                // enable the touch
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // FAILED opens the login screen without resetting credentials, unlike LOGOUT.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (result.equals("ERROR")) {
                // Hide the animation bg
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                // enable the touch
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // ERROR shows the server's message in the warning dialog.
                new MessageDialog(getActivity(), 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else {
                // Hide the animation bg
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                // enable the touch
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Unknown results show the generic server string and discard the message.
                new MessageDialog(getActivity(), 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();

            }
        } catch (Exception e) {
            // Hide the animation bg
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            // enable the touch
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Reached when a branch throws, for example on a null result; the overlay is lowered
            // first so the window stays usable.
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();

        }
    }
}
