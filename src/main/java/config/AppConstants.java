/*
 * Holds the constants shared by the screens and the request classes. The backend URLs are all
 * built from BASE_URL when the class loads. The session keys match SessionManager's stored field
 * names. The service codes are compared exactly against the session's service list. The two
 * listener fields are the only mutable state.
 */
package config;

import listener.EventTracker;

/**
 * Backend addresses, request keys, intent extras and service codes shared by the screens.
 */
public class AppConstants {
    /**
     * These are compile-time switches that this class only declares.
     */
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_LOG = false;

    // The backend's address is a setting: -Dbackend.url=http://host:port, loopback by default.
    public static final String BASE_URL = System.getProperty("backend.url", "http://127.0.0.1:8080");
    public static final String REGISTER_URL = BASE_URL + "/api/register";
    public static final String URL_CREATE_ORDER = BASE_URL + "/api/upi/create-order";
    public static final String MENU_URL = BASE_URL + "/api/menu";
    public static final String BALANCE_URL = BASE_URL + "/api/balance";
    public static final String BANNER_URL = BASE_URL + "/api/banners";
    // TransactionApi posts to BASE_URL + "/api/" + this request type.
    public static final String REQUEST_TYPE = "home";
    /**
     * Joined in order, URL_PREFIX, DYNAMIC_PAGE and URL_SUFFIX give BASE_URL + "/pages/Loan.html".
     */
    public static final String URL_PREFIX = BASE_URL + "/pages/";
    public static final String DYNAMIC_PAGE = "Loan";
    public static final String URL_SUFFIX = ".html";
    public static final String PAYMENT_LINK_TEMPLATE = BASE_URL + "/pay?token=TEXT";

    // The home screen registers itself here; the reports grid's logout tile reaches it through it.
    public static EventTracker eventTracker;
    // Nothing sets it; the home screen checks it for null.
    public static EventTracker DEFAULT_LISTENER;

    /**
     * These values have to stay equal to the literal keys that SessionManager reads, because
     * resetCredentials writes with these and getUserId reads "user_id".
     */
    public static final String USER_ID_KEY = "user_id";
    public static final String USER_TYPE_KEY = "user_type";
    public static final String TOKEN_KEY = "token";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String USER_CODE_KEY = "user_code";
    public static final String CLIENT_TYPE_KEY = "client_type";
    public static final String CLIENT_TYPE_VALUE = "android";
    public static final String DEFAULT_AUTH_KEY = "0";
    public static final String DEFAULT_AUTH_VALUE = "";

    /**
     * PARAM_USER_ID and USER_ID_KEY hold the same text. A request parameter and a session key can
     * share one name without being linked.
     */
    public static final String PARAM_USER_ID = "user_id";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_SOURCE = "source";
    public static final String SOURCE_VALUE = "app";
    public static final String TEZ_GATEWAY_KEY = "tazupi";
    /**
     * The two prefixes differ only in the trailing space of CURRENCY_PREFIX.
     */
    public static final String AMOUNT_PREFIX = "\u20B9";
    public static final String CURRENCY_PREFIX = "\u20B9 ";
    public static final String STATUS_CHECK_MESSAGE = "Checking the payment status…";
    public static final String PROGRESS_MESSAGE = "Please wait…";

    /**
     * These are the form field names of a profile or registration request. VALUE_ROLE is the fixed
     * role sent with them.
     */
    public static final String KEY_SHOP_NAME = "shop_name";
    public static final String KEY_NUMBER = "mobile";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NAME = "name";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_TALUK = "taluk";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_ROLE = "role";
    public static final String VALUE_ROLE = "Retailer";

    /**
     * EXTRA_TITLE and TITLE hold the same string, as do EXTRA_URL and URL, so either constant
     * reads the same intent extra.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SERVICE_TYPE = "service_type";
    public static final String EXTRA_SCREEN_CODE = "screen_code";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_ACTION = "action";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String USER_TYPE = "user_type";

    /**
     * The service codes are uppercase with no separators. hasService matches exactly, so "Mobile"
     * would not match a stored "MOBILE".
     */
    public static final String MOBILE_SERVICE = "MOBILE";
    public static final String DTH_SERVICE = "DTH";
    public static final String POSTPAID_SERVICE = "POSTPAID";
    public static final String BROADBAND_SERVICE = "BROADBAND";
    public static final String LANDLINE_SERVICE = "LANDLINE";
    public static final String DATACARD_SERVICE = "DATACARD";
    public static final String DTH_CONN_SERVICE = "DTHCONNECTION";
    public static final String ELECTRICITY_SERVICE = "ELECTRICITY";
    public static final String GAS_SERVICE = "GAS";
    public static final String WATER_SERVICE = "WATER";
    public static final String INSURANCE_SERVICE = "INSURANCE";
    public static final String UTILITIES_SERVICE = "UTILITIES";
    /**
     * Utilities has two spellings, and a check has to test both to cover either form the backend
     * sends.
     */
    public static final String UTILITIES_SERVICE_ALT = "UTILITY";
    public static final String WALLET_SERVICE = "WALLET";
    public static final String LOAN_SERVICE = "LOAN";
    public static final String FASTAG_SERVICE = "FASTAG";
    public static final String CABLETV_SERVICE = "CABLETV";
    public static final String CLUBS_SERVICE = "CLUBS";
    public static final String CREDITCARD_SERVICE = "CREDITCARD";
    public static final String EDUCATION_SERVICE = "EDUCATION";
    public static final String HEALTH_INSURANCE_SERVICE = "HEALTHINSURANCE";
    public static final String HOSPITAL_SERVICE = "HOSPITAL";
    public static final String HOUSING_SERVICE = "HOUSING";
    public static final String LIFE_INSURANCE_SERVICE = "LIFEINSURANCE";
    public static final String LPG_GAS_SERVICE = "LPGGAS";
    public static final String MUNICIPAL_SERVICES_SERVICE = "MUNICIPALSERVICES";
    public static final String MUNICIPAL_TAXES_SERVICE = "MUNICIPALTAXES";
    public static final String MUTUAL_FUND_SERVICE = "MUTUALFUND";
    public static final String SUBSCRIPTION_SERVICE = "SUBSCRIPTION";
}
