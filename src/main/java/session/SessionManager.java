/*
 * Reads and writes the account's values in one private preferences file, with each value stored as
 * a string under a field name. TransactionApi writes the backend's home data field by field
 * through put, and the getters read those same names back. resetCredentials writes the three login
 * values together. buildUrl and applyWindowStyle use the backend address and the app's colours.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.jaltevik.R;

import config.AppConstants;

/**
 * The signed-in account and the values the backend sent for it, kept in SharedPreferences.
 * Keys are the field names of the backend's home data; a missing value reads as "".
 */
public class SessionManager {
    /**
     * Every SessionManager instance opens this same file, so a value written through one instance
     * can be read through any other.
     */
    public static final String PREFS_NAME = "session";
    private final Context context;
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as "", so callers cannot tell a missing field from an
     * empty one.
     */
    private String get(String key) {
        return prefs.getString(key, "");
    }

    /**
     * commit writes to storage before it returns, so a SUCCESS callback that runs right after
     * TransactionApi stores the fields reads the new values. It blocks the calling thread while it
     * writes.
     */
    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * These getters return the stored text unchanged. Flags such as the Enabled values are not
     * turned into booleans here, so callers compare the strings themselves.
     */
    public String getUserId() {
        return get("user_id");
    }

    public String getUserType() {
        return get("user_type");
    }

    public String getToken() {
        return get("token");
    }

    public String getDeviceId() {
        return get("device_id");
    }

    public String getUserCode() {
        return get("user_code");
    }

    /**
     * user_identifier and token_value are keys separate from user_id and token, and
     * resetCredentials does not change them.
     */
    public String getUserIdentifier() {
        return get("user_identifier");
    }

    public String getTokenValue() {
        return get("token_value");
    }

    public String getUserRole() {
        return get("role");
    }

    /**
     * The marquee text, the last recharge values and the target values are whatever the backend
     * last sent under these names.
     */
    public String getMarqueeText() {
        return get("marquee");
    }

    public String getLastRechargeProvider() {
        return get("last_recharge_provider");
    }

    public String getLastRechargeMobile() {
        return get("last_recharge_mobile");
    }

    public String getLastRechargeAmount() {
        return get("last_recharge_amount");
    }

    public String getLastRechargeTime() {
        return get("last_recharge_time");
    }

    public String getLastRechargeStatus() {
        return get("last_recharge_status");
    }

    public String getSaleTarget() {
        return get("sale_target");
    }

    public String getRemainingTarget() {
        return get("remaining_target");
    }

    /**
     * The switches below are keyed by lowercase field names. These are separate from the uppercase
     * service codes that hasService checks.
     */
    public String getProfileEnabled() {
        return get("profile");
    }

    public String getProfileVerified() {
        return get("profile_verified");
    }

    public String getUpiEnabled() {
        return get("upi");
    }

    public String getDmrEnabled() {
        return get("dmr");
    }

    public String getKycEnabled() {
        return get("kyc");
    }

    public String getCreditEnabled() {
        return get("credit");
    }

    public String getDebitEnabled() {
        return get("debit");
    }

    public String getMDealerListEnabled() {
        return get("mdealer_list");
    }

    public String getDealerListEnabled() {
        return get("dealer_list");
    }

    public String getVendorListEnabled() {
        return get("vendor_list");
    }

    public String getUserPaymentRequestEnabled() {
        return get("user_payment_request");
    }

    public String getPaymentRequestEnabled() {
        return get("payment_request");
    }

    public String getMobileEnabled() {
        return get("mobile");
    }

    public String getDthEnabled() {
        return get("dth");
    }

    public String getPostpaidEnabled() {
        return get("postpaid");
    }

    public String getElectricityEnabled() {
        return get("electricity");
    }

    public String getGasEnabled() {
        return get("gas");
    }

    public String getWaterEnabled() {
        return get("water");
    }

    public String getDthConnEnabled() {
        return get("dth_conn");
    }

    public String getBroadbandEnabled() {
        return get("broadband");
    }

    public String getLandlineEnabled() {
        return get("landline");
    }

    public String getInsuranceEnabled() {
        return get("insurance");
    }

    public String getLoanEnabled() {
        return get("loan");
    }

    public String getFastagEnabled() {
        return get("fastag");
    }

    public String getCableTvEnabled() {
        return get("cable_tv");
    }

    public String getClubsEnabled() {
        return get("clubs");
    }

    public String getCreditCardEnabled() {
        return get("credit_card");
    }

    public String getEducationEnabled() {
        return get("education");
    }

    public String getHealthInsuranceEnabled() {
        return get("health_insurance");
    }

    public String getHospitalEnabled() {
        return get("hospital");
    }

    public String getHousingEnabled() {
        return get("housing");
    }

    public String getLifeInsuranceEnabled() {
        return get("life_insurance");
    }

    public String getLpgGasEnabled() {
        return get("lpg_gas");
    }

    public String getMunicipalServicesEnabled() {
        return get("municipal_services");
    }

    public String getMunicipalTaxesEnabled() {
        return get("municipal_taxes");
    }

    public String getMutualFundEnabled() {
        return get("mutual_fund");
    }

    public String getSubscriptionEnabled() {
        return get("subscription");
    }

    /**
     * The services are stored comma-separated, as the backend sends them.
     */
    public boolean hasService(String service) {
        // Commas are added to both sides so that only whole entries match. With "MOBILE,DTH"
        // stored, "DTH" finds ",DTH," and matches, while "TH" looks for ",TH," and does not.
        return ("," + get("services") + ",").contains("," + service + ",");
    }

    /**
     * All three values go into one edit, so they are written together. The AppConstants keys equal
     * the literals that the getters read.
     */
    public void resetCredentials(String userId, String token, String userCode) {
        prefs.edit().putString(AppConstants.USER_ID_KEY, userId).putString(AppConstants.TOKEN_KEY, token)
                .putString(AppConstants.USER_CODE_KEY, userCode).commit();
    }

    /**
     * A path the backend returned, made absolute against the backend's address.
     */
    public String buildUrl(String path) {
        // The path is appended as it is, so it needs a leading "/". "/img/a.png" becomes BASE_URL
        // + "/img/a.png", but "img" would be joined straight onto the port.
        return AppConstants.BASE_URL + path;
    }

    public void applyWindowStyle(Window window, View decorView) {
        // This flag lets the window draw the status bar background itself. The colour set on the
        // next line takes effect because of it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }
}
