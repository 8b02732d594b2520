/*
 * Holds the app's shared constants: request codes, order-status and navigation strings, intent,
 * preference and API keys, date patterns, font asset paths and HTTP status codes. Most are grouped
 * in nested interfaces, whose fields are implicitly public static final. A few top-level fields
 * are mutable statics (ORDER_TYPE, isAccepted, SELECTED_ORDER_POSITION, CART_COUNT,
 * SELECTED_MODE_FOR_IMAGE_UPLOAD, NUMBER_OF_COLUMNS, LAST_CLICK_TIME_STAMP), so they act as
 * process-wide shared state. The two static methods pick an activity class by reflection and fall
 * back to the imported one. Several constants share a value, so they address the same key or code.
 */
package com.dorvito.fanclaundry.constants;

import com.dorvito.fanclaundry.activities.AuthenticationActivity;
import com.dorvito.fanclaundry.activities.CommonActivity;

public class GlobalConstants {

    /**
     * Has the same value as REQUEST_INTENT_CODE and REQUEST_CODE.CAMERA, and MY_GALLERY_REQUEST
     * equals REQUEST_CODE.GALLERY, so a result carrying 101 or 100 cannot tell these constants
     * apart by code alone.
     */
    public static final int MY_CAMERA_REQUEST = 101;
    public static final int MY_GALLERY_REQUEST = 100;
    public static final int REQUEST_INTENT_CODE = 101;
    public static final String VERIFY = "VERIFY";
    public static final String REJECTED = "REJECTED";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String PENDING = "PENDING";
    public static final String COMPLETED = "COMPLETED";
    public static final String CANCELLED = "CANCELLED";
    public static final String PROCESSING = "PROCESSING";
    public static final String PROFILE_DETAILS = "PROFILE_DETAILS";
    public static final String LOGIN_DATA = "login_data";
    public static final long CALL_DELAY_TIME_FOR_CART_COUNT_API = 5000L;
    /**
     * Mutable statics start here: ORDER_TYPE is null until assigned, and any write changes the
     * value for every reader in the process.
     */
    public static String ORDER_TYPE;
    public static boolean isAccepted = false;
    /**
     * Starts at -1, which is outside any list index, until a position is stored.
     */
    public static int SELECTED_ORDER_POSITION = -1;
    public static int CART_COUNT = 0;
    /**
     * OTP_VERIFICATION_FRAGMENT has the same text as FRAGMENT.OTP_VERIFICATION_FRAGMENT, so the
     * two compare equal.
     */
    public static final String LOGIN_FRAGMENT = "Login";
    public static final String SIGN_UP_FRAGMENT = "Sign Up";
    public static final String FORGOT_PASSWORD_FRAGMENT = "Forgot password";
    public static final String OTP_VERIFICATION_FRAGMENT = "Verify email";
    public static final String CALL_FRAG = "CALL_FRAG";
    /**
     * Unlike the status values above, these multi-word ones contain spaces, e.g. "LINEN PICKED
     * UP", so matching needs that exact spacing.
     */
    public static final String LINEN_PICKED_UP = "LINEN PICKED UP";
    public static final String READY_FOR_WASH = "READY FOR WASH";
    public static final String WASHING = "WASHING";
    public static final String WASHED = "WASHED";
    public static final String REACHED_TO_PICKUP_LINEN = "REACHED TO PICKUP LINEN";
    public static final String OUT_FOR_DELIVERY = "OUT FOR DELIVERY";
    public static final String LINEN_REACHED_TO_SHOP = "LINEN REACHED TO SHOP";
    public static final String REACHED_TO_DELIVER_LINEN = "REACHED TO DELIVER LINEN";
    public static final String READY_FOR_DELIVERY = "READY FOR DELIVERY";
    /**
     * An unassigned int static defaults to 0.
     */
    public static int SELECTED_MODE_FOR_IMAGE_UPLOAD;
    public static int NUMBER_OF_COLUMNS = 2;
    public static final String PICKUP = "PICKUP";
    public static final String DELIVERY = "DELIVERY";
    public static final String CREATE_ORDER_DATE = "CREATE_ORDER_DATE";
    public static final String CREATE_ORDER_TIME = "CREATE_ORDER_TIME";
    public static final String SEND_DATA = "SEND_DATA";
    public static final String SEND_DATA_ONE = "SEND_DATA_ONE";
    public static final String SEND_DATA_TWO = "SEND_DATA_TWO";
    public static final String CREATE_PICKUP_ADDRESS = "CREATE_PICKUP_ADDRESS";
    public static final String CREATE_DELIVERY_ADDRESS = "CREATE_DELIVERY_ADDRESS";
    /**
     * ORDER_TIME and ORDER_DATE repeat the values of CREATE_ORDER_TIME and CREATE_ORDER_DATE, so
     * either name reads or writes the same key.
     */
    public static final String ORDER_TIME = "CREATE_ORDER_TIME";
    public static final String ORDER_DATE = "CREATE_ORDER_DATE";
    public static final String HOME_ADDRESS = "HOME_ADDRESS";
    public static final long DELAY_TIME = 2000;
    public static final long VIEW_PAGER_DELAY_TIME = 3000;
    public static final long VIEW_PAGER_DELAY_PERIOD = 6000;

    /**
     * MessageTitle is lower-case "message" and differs from MESSAGE_TITLE below, so the two are
     * separate keys.
     */
    public static final String MessageTitle = "message";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String CANCEL = "Cancel";
    public static final String ALL_SERVICES_DATA = "all_services_data";
    public static final String ADD_CART_DATA = "ADD_CART_DATA";
    /**
     * USERID and USER_ROLE are both "USER", while USER is lowercase "user" and is a different key.
     */
    public static final String USERID = "USER";

    public static final String MESSAGE_TITLE = "MESSAGE_TITLE";
    public static final String USER = "user";
    public static final String AGENT = "AGENT";
    public static final String USER_ROLE = "USER";

    public static final int READ_PHONE_STATE = 123;

    /**
     * Shared mutable timestamp that starts at 0.
     */
    public static long LAST_CLICK_TIME_STAMP = 0;
    public static final long NAVI_DRAWER_DELAY_TIME = 320;

    /**
     * Class.forName tries the AuthenticationActivity under the .user.activities package. If that
     * class is not on the classpath, the ClassNotFoundException is caught and the imported
     * com.dorvito.fanclaundry.activities class is returned, so the method never returns null.
     */
    public static Class<?> getAuthActivity() {
        try {
            return Class.forName("com.dorvito.fanclaundry.user.activities.AuthenticationActivity");
        } catch (ClassNotFoundException e) {
            return AuthenticationActivity.class;
        }
    }

    /**
     * Same lookup for CommonActivity: it returns the .user.activities class when present,
     * otherwise the imported one.
     */
    public static Class<?> getCommonActivity() {
        try {
            return Class.forName("com.dorvito.fanclaundry.user.activities.CommonActivity");
        } catch (ClassNotFoundException e) {
            return CommonActivity.class;
        }
    }

    /**
     * SKIP_CLICK is an int while the delays above are long, so mixing them in arithmetic widens it
     * to long.
     */
    public interface TIME_DELAY {
        int SKIP_CLICK = 500;
    }

    /**
     * Preference file names and keys; MyApplication stores the device ID under DEVICE_ID in
     * PERMANENT_SHARED_PREF.
     */
    public interface SHARED_PREF_KEYS {
        String TERMS_AND_CONDITIONS_KEY = "TERMS_AND_CONDITIONS_TEXT";
        String PRIVACY_POLICY_KEY = "PRIVACY_POLICY_TEXT";
        String SETTINGS_RESPONSE_KEY = "SETTINGS_RESPONSE";
        String CURRENCY_SYMBOL = "currency symbol";

        String DEVICE_ID = "DEVICE_ID";
        String SHARED_PREF = "SHARED_PREF_V1";

        String PERMANENT_SHARED_PREF = "PERMANENT_SHARED_PREF";

        String SOCIAL_MEDIA_PLATFORM = "SOCIAL_MEDIA_PLATFORM";
        String SOCIAL_MEDIA = "SOCIAL_MEDIA";
        String token = "token";
        String PREVIOUS_EMAIL_ID = "PREVIOUS_EMAIL_ID";
        String EMAIL_ID = "EMAIL_ID";
        String RECENT_ADDRESS_LIST = "Recent Address List";
        String COUNT_DATA = "COUNT_DATA";
        String REMEMBER_ME = "REMEMBER_ME";
        String USER_DETAILS ="USER_DETAILS";
    }

    public interface SHARED_PREF_PROFILE_DATA_KEY {
        String ID = "ID";
        String  FIRST_NAME= "FIRST_NAME";
        String LAST_NAME="LAST_NAME";
        String PROFILE_PICTURE="PROFILE_PICTURE";
    }

    /**
     * Tags that tell dialogs apart. PERMISSION's value is "LOCATION", not "PERMISSION", so code
     * comparing against it sees that text.
     */
    public interface DIALOG_KEY {
        String EXIT = "EXIT";
        String PERMISSION_SETTING = "PERMISSION_SETTING";
        String GPS = "GPS";
        String ERROR = "ERROR";
        String ERROR_AND_FINISH = "ERROR_AND_FINISH";
        String PERMISSION = "LOCATION";
        String GPS_FOR_NEXT_POINT_DATA = "GPS_FOR_NEXT_POINT_DATA";
        String GPS_FOR_SHOW_NEXT_BUTTON = "GPS_FOR_SHOW_NEXT_BUTTON";
        String GPS_FOR_ATTENDACE = "GPS_FOR_ATTENDACE";
        String GPS_FOR_TRACKING = "GPS_FOR_TRACKING";
        /**
         * Has the same value as INTENT_KEY.COMPLETE_TRIP.
         */
        String COMPLETE_TRIP = "COMPLETE_TRIP";
        String TO_COMPLETE_TRIP = "TO_COMPLETE_TRIP";
        String GPS_FOR_API = "GPS_FOR_API";
        String GPS_FOR_SERVICE = "GPS_FOR_SERVICE";

    }

    /**
     * Lower-case tags, distinct from the upper-case DIALOG_KEY values.
     */
    public interface DIALOG_CLASS_KEYS {
        String CANCEL_ORDER_DIALOG_KEY = "cancel_order_key";
        String CART_UPDATE_DIALOG_KEY = "cart_update_dialog_key";
        String ADD_QUANTITY_DIALOG_KEY = "add_quantity_dialog_key";
    }

    /**
     * TERM_AND_CONDITION is "TERMS_AND_CONDITIONS", while
     * SHARED_PREF_KEYS.TERMS_AND_CONDITIONS_KEY adds "_TEXT", so the two never collide.
     */
    public interface LEGAL {
        String TERM_AND_CONDITION = "TERMS_AND_CONDITIONS";
        String PRIVACY_POLICY = "PRIVACY_POLICY";
        String CANCEL_POLICY = "CANCEL_POLICY";
    }

    /**
     * Tags for API calls. CONFIGURATION_API_KEY is lower-case, and String equality is
     * case-sensitive, so comparisons must use that exact case.
     */
    public interface API_KEY {
        String IMAGE_UPLOAD = "IMAGE_UPLOAD";
        String CHANGE_EMAIL = "CHANGE_EMAIL";
        String UPDATE_USER_DETAILS = "UPDATE_USER_DETAILS";
        String LIVE_ORDER_API_KEY = "LIVE_ORDER_API_KEY";
        String UPDATE_ORDER_API_KEY = "UPDATE_ORDER_API_KEY";
        String PROOF_IMAGE_KEY = "_PROOF_IMAGE";
        String LICENSE_IMAGE_KEY = "_LICENSE_IMAGE";
        String USER_IMAGE_KEY = "USER_IMAGE_KEY";
        String ACCEPT_REJECT_ORDER_API_KEY = "ACCEPT_REJECT_ORDER_API_KEY";
       String CONFIGURATION_API_KEY = "configuration_api_key";
        String UPDATE_PICKUP_ORDER_API_KEY = "UPDATE_PICKUP_ORDER_API_KEY";
        String GET_UPCOMING_ORDER_LIST_KEY = "GET_UPCOMING_ORDER_LIST_KEY";
        String GET_BOOKING_LIST_KEY = "_GET_BOOKING_LIST_KEY";
    }

    /**
     * Drawer item labels; MY_ORDERS equals FRAGMENT.ORDER and PAY equals FRAGMENT.PAYMENT, so
     * these pairs compare equal.
     */
    public interface NAVIGATION_DRAWER_TYPE {
        String LOGOUT = "Logout";
        String MY_ORDERS = "My Orders";
        String LIVE_ORDERS = "Live task";
        String MANAGE_SHIFT = "Manage Shift";
        String HOME = "Home";
        String MY_PROFILE = "My Profile";
        String CONTACT_US = "Contact Us";
        String SETTING = "Settings";
        String REFERRAL = "Referral";
        String PAY = "Pay";
        String PAYMENT = "Payment";
    }

    public interface FIREBASE_NOTIFICATION_KEYS {
        String CHANNEL_NAME ="MyShuleuser";
        String CHANNEL_DESCRIPTION = "Notification Channel Description";
    }

    public interface BROADCAST_ACTIONS {
        String LOGOUT_CAST = "LOGOUT_CAST";
    }

    public interface FRAGMENT_INTENT_DATA {
        String FRAGMENT_KEY = "Fragment Key";
        String FRAGMENT_TAG = "FragmentTag";
        String FRAGMENT_DATA = "Fragment Data";
        String TITLE = "Title";
        String HIDE_BACK_BUTTON = "HIDE_BACK_BUTTON";
        String MESSAGE = "MESSAGE";
    }


    /**
     * PAYMENT here is "Pay", while NAVIGATION_DRAWER_TYPE.PAYMENT is "Payment", so those two
     * differ.
     */
    public interface FRAGMENT {
        String BOOKING = "Booking";
        String BOOKING_SEE_ITEMS = "See items";
        String CART_FRAGMENT = "Cart";
        String CATEGORY = "Formals";
        String POLICY_TAG = "Privacy Policy";
        String TERM_TAG = "Terms & Conditions";
        String PROMO_CODE_FRAGMENT = "Promo code";
        String CONFIRM_ORDER = "Order ID";
        String ORDER = "My Orders";
        String PICKUP_SCHEDULE = "Pickup schedule";
        String OTP_VERIFICATION_FRAGMENT = "Verify email";
        String PAYMENT = "Pay";
        String SUMMARY = "Summary";
        String Edit_PROFILE = "Edit profile";
        String CHANGE_PASSWORD = "Change password";
        String CHANGE_EMAIL = "Change email";
        String DELIVERY_LOCATION = "Delivery location";
        String ADD_ADDRESS = "Address";
        String CANCEL_POLICY = "Cancellation policy";
        String ORDER_DETAILS = "Order Details";
        String ORDER_COLLECTED_DETAILS = "Order Collected Details";
        String FEEDBACK = "Feedback";
    }

    public interface FILE {
        int IMAGE_DESIRED_SIZE = 1000;
        int IMAGE_SIZE = 1000000;
    }

    /**
     * Each code in this group is distinct, so a result handler can branch on the code alone within
     * the group.
     */
    public interface REQUEST_CODE {
        int GALLERY = 100;
        int CAMERA = 101;
        int CHATTING = 102;
        int LOCATION = 103;
        int PICKUP_ADDRESS = 104;
        int DELIVERY_ADDRESS =105;
    }

    /**
     * Patterns in java.text.SimpleDateFormat letters: HH is the 24-hour clock, hh the 12-hour one,
     * and a or aa the AM/PM marker. For example, 14:05 formats as "14:05" with HH_MM and as "02:05
     * PM" with HH_MM_A in an English locale.
     */
    public interface DATE_TIME_FORMAT {
        String YYYY_MM_DD = "yyyy-MM-dd";
        String DD_MM_YY = "dd/MM/yy";
        String YYYY_MM_DD_HH_MM_A = "yyyy-MM-dd hh:mm a";
        String HH_MM = "HH:mm";
        String HH_MM_A = "hh:mm aa";
        /**
         * Has no separator and uses the 12-hour clock, so 14:05 gives "0205".
         */
        String HH_MM_MILLIS = "hhmm";
        String hh_MM = "hh:mm";
        String MONTH_DATE_YEAR = "MMMM dd, yyyy HH:mm";
        String MON_DATE_YEAR = "MMM dd, yyyy";
        String MON_DATE_YEAR_TIME = "MMM dd, yyyy hh:mm aa";
        String MON_DATE_YEAR_BRACES_TIME = "MMM dd, yyyy(hh:mm aa)";
        String MON_DATE = "MMM, dd";
        String DD = "dd";
        String MMM = "MMM";
        String MONDAY_DATE_YEAR = "MMMM dd, yyyy";
        String MONTH_DATE_YEAR_HOUR_MINUTE_AM = "MMMM dd, yyyy hh:mm aa";
        String DAY_MONTH_DATE = "EEEE, MMMM dd";
        /**
         * The quoted 'T' and 'Z' are literal characters, so the pattern writes no zone offset; the
         * text is in UTC only if the formatter's time zone is set to UTC.
         */
        String MONGO_DB_UTC = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
    }

    /**
     * Keys for pickup and delivery address fields. All values are lower-case except the two charge
     * keys, and the SUB_LOCALITY keys hold "pickup_landmark" and "delivery_landmark".
     */
    public interface ADDRESS_TYPE {
        String PICK_UP_DELIVERY_CHARGES = "PICK_UP_DELIVERY_CHARGES";
        String DELIVERY_DELIVERY_CHARGES = "DELIVERY_DELIVERY_CHARGES";
        String PICK_UP_FORMATTED_ADDRESS = "pickup_formatted_address";
        String DELIVERY_FORMATTED_ADDRESS = "delivery_formatted_address";
        String PICK_UP_SUB_LOCALITY = "pickup_landmark";
        String PICK_UP_POSTAL_CODE = "pickup_postal_code";
        String DELIVERY_SUB_LOCALITY = "delivery_landmark";
        String DELIVERY_POSTAL_CODE = "delivery_postal_code";
        String PICK_UP_LOCALITY = "pickup_locality";
        String DELIVERY_LOCALITY = "delivery_locality";
        String PICK_UP_COUNTRY = "pickup_country";
        String DELIVERY_COUNTRY = "delivery_country";
        String PICK_UP_LATITUDE = "pick_up_lat";
        String PICK_UP_LONGITUDE = "pick_up_long";
        String DELIVERY_LATITUDE = "delivery_lat";
        String DELIVERY_LONGITUDE = "delivery_long";
    }
    /**
     * PROOFIMAGEVIEW and REJECT are both 0, so a switch cannot list both as cases and a comparison
     * cannot tell them apart.
     */
    public interface VIEW_ID {
        int PROOFIMAGEVIEW = 0;
        int LICENCEIMAGEVIEW = 111111;
        int ACCEPT = 1;
        int REJECT = 0;
        int ADDRESS = 1414;
        int CONTACT_NO = 1212;
        int EMAIL_ADDRESS = 1313;
        int WEBSITE_ADDRESS = 1515;
        int ADDRESS_HINT = 1616;
        int RETRY = 1234567;
        int PICKUP_ADDRESS=2;
        int DELIVERY_ADDRESS=3;
        int CURRENT_LOCATION=4;
    }

    /**
     * HTTP status codes: 200 OK, 201 Created, 401 Unauthorized, 403 Forbidden, 404 Not Found.
     */
    public interface API_RESPONSE_CODE {
        int API_SUCCESS_CODE = 200;
        int API_POST_SUCCESS_CODE = 201;
        int API_UNAUTHORIZED_CODE = 401;
        int API_BLOCKED_CODE = 403;
        int API_NOT_FOUND_COD = 404;
    }



    /**
     * Font paths; FONT_REGULAR is the one MyApplication passes to TypefaceUtil.overrideFont at
     * startup.
     */
    public interface FONT_LOCATION {
        String FONT_LIGHT = "fonts/montserrat_light.ttf";
        String FONT_REGULAR = "fonts/montserrat_regular.ttf";
        String FONT_MEDIUM = "fonts/montserrat_medium.ttf";
        String FONT_HEAVY = "fonts/montserrat_heavy.ttf";
        String FONT_BOLD = "fonts/montserrat_bold.ttf";
    }

    /**
     * MESSAGE has the same value as FRAGMENT_INTENT_DATA.MESSAGE, so the two compare equal.
     */
    public interface INTENT_KEY {
        String MESSAGE = "MESSAGE";
        String TRIP_ID = "TRIP_ID";
        String FEEDBACK_DATA = "FEEDBACK_DATA";
        String FEEDBACK_FOR = "FEEDBACK_FOR";
        String GSON_ROUTE_LIST = "GSON_ROUTE_LIST";
        String GSON_CONTACT_LIST = "GSON_CONTACT_LIST";
        String GSON_CHILD_STATUS_DATA = "GSON_CHILD_STATUS_DATA";
        String COMPLETE_TRIP = "COMPLETE_TRIP";
        String GSON_CHAT_ITEM = "GSON_CHAT_ITEM";
        String GSON_POINT_DATA = "GSON_POINT_DATA";
        String GSON_DATA = "GSON_DATA";
        String PHONE = "PHONE";
        String COUNTRY_CODE = "COUNTRY_CODE";
        String SUMMARY_TYPE = "SUMMARY_TYPE";
    }
}
