/*
 * Holds, as public string constants, the key strings for stored user, account, social-token,
 * sharing, meal and weight logging, employer, location and sync values. A constant's string value,
 * not its Java name, is the key, so two constants must never share a value. Changing a value
 * leaves anything saved under the old string unreadable through the new one. The class has no
 * state and no methods, and callers use the constants directly.
 */
package com.ixvavel.IxvavelMobileApp.util;

public class SharedPreferencesUtil {

    public static final String SHARED_PREFERENCES_USER_ID = "userId";
    public static final String SHARED_PREFERENCES_USERNAME = "username";
    /**
     * The stored password and the photo key below sit beside the user id and username. The photo
     * key's string starts with storedAccountCredentials, as does the timestamp key at the end of
     * this group, not with the constant's own wording.
     */
    public static final String SHARED_PREFERENCES_PASSWORD = "password";
    public static final String SHARED_PREFERENCES_PHOTO = "storedAccountCredentialsPhoto";
    public static final String SHARED_PREFERENCES_MOBILE_USER = "mobileUser";
    /**
     * The constant is named IS_SIGN_UP but its stored string is "isSignedUp"; search by the string
     * when tracing saved data.
     */
    public static final String SHARED_PREFERENCES_IS_SIGN_UP = "isSignedUp";
    public static final String SHARED_PREFERENCES_STORED_ACCOUNT_CREDENTIALS_TIMESTAMP =
            "storedAccountCredentialsTimestamp";

    public static final String SHARED_PREFERENCES_FACEBOOK_TOKEN = "facebookToken";
    /**
     * This key alone uses lower snake case with a shared_preferences_ prefix, unlike the
     * camel-case strings around it; it must stay exactly as written to match existing entries.
     */
    public static final String SHARED_PREFERENCES_FACEBOOK_IDENTIFIER =
            "shared_preferences_facebook_identifier";
    public static final String SHARED_PREFERENCES_TWITTER_TOKEN = "twitterToken";
    /**
     * The stored string is "forsquareToken" while the sharing key for the same service uses
     * "Foursquare"; each string is matched exactly, so the two must not be unified without moving
     * saved data.
     */
    public static final String SHARED_PREFERENCES_FOURSQUARE_TOKEN = "forsquareToken";
    public static final String SHARED_PREFERENCES_INSTAGRAM_TOKEN = "instagramToken";

    public static final String SHARED_PREFERENCES_IS_FB_REGISTERED = "isFBRegistered";
    public static final String SHARED_PREFERENCES_FOLLOWING_NUMBER = "followingNumber";
    public static final String SHARED_PREFERENCES_IS_GOOGLE_FIT_CONNECTED = "isGoogleFitConnected";
    public static final String SHARED_PREFERENCES_USER_MADE_CLAIM_WITH_PHOTO =
            "userMadeClaimWithPhoto";

    public static final String SHARED_PREFERENCES_IS_KEEP_COPIES_OF_PHOTOS =
            "isKeepCopiesOfPhotos";
    public static final String SHARED_PREFERENCES_IS_PRIVATE = "isPrivate";
    public static final String SHARED_PREFERENCES_IS_DEFAULT_TO_COMMUNITY_VERIFICATION =
            "isDefaultToComunityVerification";

    public static final String SHARED_PREFERENCES_SHARE_WITH_FACEBOOK = "shareWithFacebook";
    public static final String SHARED_PREFERENCES_SHARE_WITH_TWITTER = "shareWithTwitter";
    public static final String SHARED_PREFERENCES_SHARE_WITH_FOURSQUARE = "shareWithFoursquare";

    /**
     * Status-update and purchased-reward sharing use separate keys from the general share flags
     * above, so each can be set per network on its own.
     */
    public static final String SHARED_PREFERENCES_SHARE_STATUS_UPDATE_WITH_FACEBOOK =
            "shareStatusUpdateWithFacebook";
    public static final String SHARED_PREFERENCES_SHARE_STATUS_UPDATE_WITH_TWITTER =
            "shareStatusUpdateWithTwitter";
    public static final String SHARED_PREFERENCES_SHARE_PURCHARED_REWARD_WITH_FACEBOOK =
            "sharePurchasedRewardWithFacebook";
    public static final String SHARED_PREFERENCES_SHARE_PURCHARED_REWARD_WITH_TWITTER =
            "sharePurchasedRewardWithTwitter";

    /**
     * The string reads "lastSyncDateTyme"; keep it byte for byte or older saved values are lost.
     */
    public static final String SHARED_PREFERENCES_LAST_SYNC_DATE_TIME = "lastSyncDateTyme";

    /**
     * One source key per logged item: steps, the four meals and weight. Here and in the has-to-log
     * group the weight entry is spelled "weigh", while the time-recorded and logged-date groups
     * use "weight". A search for one spelling misses the other.
     */
    public static final String SHARED_PREFERENCES_STEPS_SOURCE = "stepsSource";
    public static final String SHARED_PREFERENCES_BREAKFAST_SOURCE = "breakfastSource";
    public static final String SHARED_PREFERENCES_LUNCH_SOURCE = "lunchSource";
    public static final String SHARED_PREFERENCES_DINNER_SOURCE = "dinnerSource";
    public static final String SHARED_PREFERENCES_SNACK_SOURCE = "snackSource";
    public static final String SHARED_PREFERENCES_WEIGH_SOURCE = "weighSource";

    public static final String SHARED_PREFERENCES_STEPS_TIME_RECORDED = "stepsTimeRecorded";
    public static final String SHARED_PREFERENCES_BREAKFAST_TIME_RECORDED =
            "breakfastTimeRecorded";
    public static final String SHARED_PREFERENCES_LUNCH_TIME_RECORDED = "lunchTimeRecorded";
    public static final String SHARED_PREFERENCES_DINNER_TIME_RECORDED = "dinnerTimeRecorded";
    public static final String SHARED_PREFERENCES_SNACK_TIME_RECORDED = "snackTimeRecorded";
    public static final String SHARED_PREFERENCES_WEIGHT_TIME_RECORDED = "weightTimeRecorded";


    public static final String SHARED_PREFERENCES_REMAINING_AMOUNT_STEPS = "remainingAmountSteps";

    /**
     * Steps have both a single logged-date key and a separate "Array" key; these are distinct
     * entries and writing one does not touch the other.
     */
    public static final String SHARED_PREFERENCES_STEPS_LOGGED_DATE = "stepsLoggedDate";
    public static final String SHARED_PREFERENCES_STEPS_LOGGED_DATE_ARRAY = "stepsLoggedDateArray";
    public static final String SHARED_PREFERENCES_BREAKFAST_LOGGED_DATE = "breakfastLoggedDate";
    public static final String SHARED_PREFERENCES_LUNCH_LOGGED_DATE = "lunchLoggedDate";
    public static final String SHARED_PREFERENCES_DINNER_LOGGED_DATE = "dinnerLoggedDate";
    public static final String SHARED_PREFERENCES_SNACK_LOGGED_DATE = "snackLoggedDate";
    public static final String SHARED_PREFERENCES_WEIGHT_LOGGED_DATE = "weightLoggedDate";

    /**
     * Employer and location keys carry a sharedPreferences prefix in the stored string itself,
     * unlike most keys in this class.
     */
    public static final String SHARED_PREFERENCES_EMPLOYER_CODE = "sharedPreferencesEmployerCode";
    public static final String SHARED_PREFERENCES_LOCATION_LATITUDE =
            "sharedPreferencesLocationLatitude";
    public static final String SHARED_PREFERENCES_LOCATION_LONGITUDE =
            "sharedPreferencesLocationLongitude";
    public static final String SHARED_PREFERENCES_LOCATION_TIME = "sharedPreferencesLastLocationTime";

    /**
     * The reward key's string contains "Prefferences" and "Emaployer" and differs in spelling from
     * the activities key's string; both are matched exactly as written.
     */
    public static final String SHARED_PREFERENCES_EMPLOYER_TYPE_OF_REWARD =
            "sharedPrefferencesEmaployerTypeOfReward";
    public static final String SHARED_PREFERENCES_EMPLOYER_TYPE_OF_ACTIVITIES =
            "sharedPrefferencesEmployerTypeOfActivities";

    public static final String SHARED_PREFERENCES_IS_INSTAGRAM_MESSAGE_VIEWED =
            "isInstagramMessageViewed";

    /**
     * Per-item logged flags, then, under a separate prefix, per-item has-to-log flags; a matching
     * pair is two independent keys.
     */
    public static final String SHARED_PREFERENCES_IS_WEIGHT_LOGGED = "isWeightLogged";
    public static final String SHARED_PREFERENCES_IS_LUNCH_LOGGED = "isLunchLogged";
    public static final String SHARED_PREFERENCES_IS_DINNER_LOGGED = "isDinnerLogged";
    public static final String SHARED_PREFERENCES_IS_BREAKFAST_LOGGED = "isBreakfastLogged";
    public static final String SHARED_PREFERENCES_IS_SNACK_LOGGED = "isSnackLogged";

    public static final String SHARED_PREFERENCES_HAS_BREAKFAST_TO_LOG = "hasBreakfastToLog";
    public static final String SHARED_PREFERENCES_HAS_LUNCH_TO_LOG = "hasLunchToLog";
    public static final String SHARED_PREFERENCES_HAS_SNACK_TO_LOG = "hasSnackToLog";
    public static final String SHARED_PREFERENCES_HAS_DINNER_TO_LOG = "hasDinnerToLog";
    public static final String SHARED_PREFERENCES_HAS_WEIGH_TO_LOG = "hasWeighToLog";

    public static final String SHARED_PREFERENCES_TIMEZONE = "timezone";

    public static final String SHARED_PREFERENCES_STEPS_TO_LOG = "stepsToLog";

    public static final String SHARED_PREFERENCES_UPDATE_DIALOG_TIME = "updateDialogTime";

    /**
     * Named only "token", separate from the per-network token keys above.
     */
    public static final String SHARED_PREFERENCES_TOKEN = "token";
}
