/*
 * Holds the app's server settings: which API host to call, the HTTP Basic Authorization header,
 * the relative endpoint paths and three localized error texts. One lazily created instance,
 * reached through getInstance, keeps the production flag and host. setProductionServer fills both
 * and also rewrites the shared static header map, so it must run before getApiHost returns
 * anything but null. Endpoints holds path constants to put after a host, and ErrorMessages reads
 * its strings from app resources the first time that nested class is used.
 */
package com.ixvavel.IxvavelMobileApp.api;

import android.util.Base64;
import android.util.Log;

import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Callers cannot create instances, because the constructor is private; the single instance comes
 * from the nested holder class through getInstance.
 */
public class WCServerConfig {
	/**
	 * Tag used by the Log.i call in setProductionServer.
	 */
	public static final String LOG_TAG = "ServerConfig";
	public static final boolean DEBUG = false;
	public static final int DEFAULT_TIMEOUT = 60000;
	/**
	 * Each built-in host ends with a slash, so a path from Endpoints, which has no leading slash,
	 * can follow it with exactly one separator between them.
	 */
	private static final String API_HOST_LIVE = "https://secure.service.example/";
	private static final String API_HOST_STAGE = "http://stage.service.example:8003/";
	private static final String API_HOST_DEV = "http://dev.service.example:8003/";

	/**
	 * Stays false until setProductionServer assigns it, since the constructor sets nothing.
	 */
	private boolean mProduction;
	/**
	 * Stays null until setProductionServer runs, so getApiHost returns null before that call.
	 */
	private String mApiHost;

	/**
	 * Pair chosen by setProductionServer when it is passed true.
	 */
	private static final String AUTH_USERNAME_PROD = "user_prod";
	private static final String AUTH_PASSWORD_PROD = "pass_prod";

	/**
	 * Pair chosen by setProductionServer when it is passed false.
	 */
	private static final String AUTH_USERNAME_DEV = "user_dev";
	private static final String AUTH_PASSWORD_DEV = "pass_dev";

	/**
	 * Read only by the static initializer. It holds the same text as the production pair, so until
	 * setProductionServer is first called the header carries the production credentials.
	 */
	private static final String AUTH_USERNAME = "user_prod";
	private static final String AUTH_PASSWORD = "pass_prod";

	/**
	 * Filled once by the static initializer below, when the class first loads. It holds the single
	 * Authorization entry. setProductionServer later replaces it with the credentials that match
	 * the chosen server.
	 */
	public final static Map<String, String> AUTENTICATION_HEADERS = new HashMap<String, String>();
	// HTTP Basic authentication header sent with every request
	static {
		// The static block must appear after the map's declaration, because static initializers
		// run in text order and the map would otherwise still be null here. Basic authentication
		// joins user and password with a colon: for "a" and "b" the login is "a:b", which Base64
		// encodes to "YTpi", giving the header value "Basic YTpi".
		String login = AUTH_USERNAME + ":" + AUTH_PASSWORD;
		// NO_WRAP keeps the Base64 text on one line; a line break inside a header value would
		// split the header. getBytes uses the platform default charset.
		String loginEncoded = new String(Base64.encode(login.getBytes(), Base64.NO_WRAP));
		AUTENTICATION_HEADERS.put("Authorization", "Basic " + loginEncoded);
	}

	/**
	 * Sets the flag, host and header together, so calling it again with the other value switches
	 * all three. The flag alone decides the credentials, even when the host comes from the system
	 * property.
	 */
	public void setProductionServer(boolean productionServer) {
		mProduction = productionServer;
		// The system property "api.host" is the setting that points the app at another host.
		mApiHost = System.getProperty("api.host", mProduction ? API_HOST_LIVE : API_HOST_DEV);
		// Builds the same "user:password" form as the static initializer, from the pair that
		// matches the flag.
		String login = mProduction ? AUTH_USERNAME_PROD + ":" + AUTH_PASSWORD_PROD
				: AUTH_USERNAME_DEV + ":" + AUTH_PASSWORD_DEV;
		// put under the same key replaces the earlier value, so the map keeps exactly one entry.
		// The map is static, so every reader of AUTENTICATION_HEADERS sees the new credentials,
		// not only this instance.
		AUTENTICATION_HEADERS.put("Authorization",
				"Basic " + new String(Base64.encode(login.getBytes(), Base64.NO_WRAP)));
		// Logs the chosen host at info level on every call.
		Log.i(LOG_TAG, mApiHost);
	}

	/**
	 * Returns false if setProductionServer has never been called.
	 */
	public boolean isProduction() {
		return mProduction;
	}

	public String getApiHost() {
		return mApiHost;
	}

	/**
	 * The holder idiom defers creating the instance until this first call loads SingletonHolder.
	 * The JVM initializes a class only once and does so thread-safely, so every caller gets the
	 * same object without locking.
	 */
	public static WCServerConfig getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static final class SingletonHolder {
		/**
		 * Created with default field values; nothing is configured until setProductionServer is
		 * called on it.
		 */
		static final WCServerConfig INSTANCE = new WCServerConfig();
	}

	private WCServerConfig() {
	}

	/**
	 * Paths relative to the API host, each formed by putting API_URL before a server method name.
	 * The full request address is the host followed by the path.
	 */
	public static class Endpoints {
		/**
		 * Has no leading slash, so it joins a host that ends in a slash without doubling it.
		 */
		private static final String API_URL = "MobileServiceIxvavel/";

		/**
		 * With the live host, this gives the live host followed by
		 * "MobileServiceIxvavel/RegisterV36".
		 */
		public static final String REGISTER_URL = API_URL + "RegisterV36";
		public static final String REMOVE_FAMILY_MEMBER = API_URL + "RemoveFamilyMember";
		public static final String UPDATE_MOBILE_APP_URL = API_URL + "UpdateUserMobileAppVersion";
		public static final String REGISTER_FILE_UPLOAD_URL = API_URL + "UserOrChildFileUploadV204";
		public static final String VALIDATE_EMAIL_URL = API_URL + "ValidateEmailOrSpecialCode";
		public static final String GET_CONNECTIONS_SETTINGS = API_URL + "GetConnectionsSettingsV211";
		public static final String LOGIN_URL = API_URL + "LoginV211";
		public static final String GET_SOCIAL_MEDIA_INFORMATION_URL = API_URL + "GetSocialMediaInformation";
		public static final String CHECK_CURRENT_VERSION_URL = API_URL + "CheckIfCurrentVersionIsUpToDateV203";
		public static final String SHOULD_SYNC_WITH_DATABASE_URL = API_URL + "ShouldSyncWithDatabase";
		public static final String FORGOT_PASSWORD_URL = API_URL + "SendResetPasswordLinkEmail";
		public static final String SYNC_SQLITE_URL = API_URL + "SyncSqliteWithWellcoinDatabaseV34";
		public static final String GET_ACTIVITIES_V33_URL = API_URL + "GetActivitiesV33";
		public static final String UPDATE_USER_SHIPPING_ADDRESS = API_URL + "UpdateUserShippingAddressV3";
		public static final String FOLLOW_USER = API_URL + "StartFollowingUserOrPartnerV206";
		public static final String STOP_FOLLOWING_USER_OR_PARTNER = API_URL + "StopFollowingUserOrPartnerV206";
		public static final String RESPOND_TO_FOLLOW_REQUEST = API_URL + "RespondToFollowRequest";
		public static final String SAVE_LOCATION = API_URL + "SaveLocation";
		public static final String UPLOAD_NEW_CHILD_PHOTO = API_URL + "UploadNewChildPhoto";

		public static final String MARK_EGC_AS_CLAIMED_URL = API_URL + "MarkEgcAsClaimed";
		public static final String REMOVE_NOTIFICATION_URL = API_URL + "RemoveNotification";
		public static final String REMOVE_ALL_NOTIFICATION_URL = API_URL + "RemoveAllNotification";
		public static final String ACTIVITIES_FOR_RIGHT_NOW_URL = API_URL + "GetActivitiesForRightNow";
		public static final String ACTIVITIES_FOR_RIGHT_NOW_FOR_TUTORIAL_URL = API_URL
				+ "GetActivitiesForRightNowForTutorial";
		public static final String UPDATE_USER_DETAILS = API_URL + "UpdateUserDetailsV203";

		public static final String GET_FOLLOW_USERS = API_URL + "GetFollowUsersV206";
		public static final String GET_USER_REWARDS = API_URL + "GetUserRewardsV211";
		public static final String GET_NOTIFICATIONS_FOR_USER_URL = API_URL + "GetNotificationsForUserV206";
		public static final String GET_REWARD_TAGS_AND_REWARDS_WITH_COORDINATES_URL = API_URL
				+ "GetRewardsTagsAndRewardsWithCoordinates";
		/**
		 * The path sent is "GetMarketplaceByMerchant", whatever the constant's name suggests.
		 */
		public static final String GET_PLACES_CATEGORIES_AND_PLACES__WITH_COORDINATES_URL = API_URL
				+ "GetMarketplaceByMerchant";
		public static final String GET_REWARDS_WITH_COORDINATES_URL = API_URL + "GetRewardsWithCoordinates";
		public static final String GET_USER_VOUCHERS_BY_REWARD_ID = API_URL + "GetUserVouchersByRewardId";

		public static final String GET_USER_E_GCS_BY_REWARD_ID = API_URL + "GetUsereGCsByRewardId";
		public static final String GET_USER_REWARD_CODES_BY_REWARD_ID = API_URL + "GetUserRewardCodesByRewardId";

		public static final String MARK_VOUCHER_AS_USED = API_URL + "MarkVoucherAsUsed";
		public static final String MARK_USER_REWARD_CODE_AS_USED = API_URL + "MarkUserRewardCodeAsUsed";
		public static final String GET_REWARD_DESCRIPTION = API_URL + "GetRewardDescriptionV210";
		public static final String DEAUTHORIZE_PARTNER = API_URL + "DeauthorizePartnerV33";
		public static final String DELETE_USER_PHOTO = API_URL + "DeleteUserPhoto";
		public static final String CHANGE_PASSWORD = API_URL + "ChangePasswordV34";
		public static final String INSTAGRAM_TOKEN_EXCHANGE_URL = API_URL + "InstagramTokenExchange";
		public static final String GET_TOP_ACTIVITIES_FOR_USER = API_URL + "GetTopActivitiesForUser";
		/**
		 * The server method called is "CanJoinEmployerProgram", which is the text that reaches the
		 * server.
		 */
		public static final String CAN_ENJOY_EMPLOYER_PROGRAM = API_URL + "CanJoinEmployerProgram";
		public static final String RUNKEEPER_TOKEN_EXCHANGE = API_URL + "RunKeeperTokenExchange";
		public static final String STRAVA_TOKEN_EXCHANGE_REQUEST = API_URL + "StravaTokenExchange";
		public static final String FITBIT_AUTHORIZE = API_URL + "FitbitAuthorizeV211";
		public static final String FITBIT_CALLBACK = API_URL + "FitBitCallbackV211";
		public static final String GET_USER_LEADERBOARD = API_URL + "GetUserLeaderboard";
		public static final String GET_USER_DASHBOARD = API_URL + "GetUserDashboard";
		public static final String GET_ACTIVITY_STREAM = API_URL + "GetActivityStreamV201";
		public static final String LOG_ACTIVITY = API_URL + "LogActivity";
		public static final String GET_PLACES_FROM_FOURSQUARE_V2_URL = API_URL + "GetPlacesFromFoursquareV37";
		public static final String GET_USER_DETAILS = API_URL + "GetUserDetails";
		public static final String GET_AVAILABLE_REWARD_VERSIONS = API_URL + "GetAvailableRewardVersions_V_2_9";
		public static final String UNLINK_IXVAVEL_APP_FROM_ANOTHER_MOBILE_APP = API_URL
				+ "UnlinkOtherMobileAppFromIxvavelApp";
		public static final String LINK_IXVAVEL_APP_TO_ANOTHER_MOBILE_APP = API_URL
				+ "LinkIxvavelAppToAnotherMobileApp";

		public static final String GET_SELECTED_ACTIVITY_DETAILS_V206 = API_URL + "GetSelectedActivityDetailsV206";
		/**
		 * Despite the V206 suffix in its name, this constant resolves to
		 * "MobileServiceIxvavel/GetCommentsForPost".
		 */
		public static final String GET_SELECTED_ACTIVITY_COMMENTS_V206 = API_URL + "GetCommentsForPost";
		public static final String ADD_COMMENT_FOR_SELECTED_ACTIVITY = API_URL + "AddCommentForSelectedActivityV3";
		public static final String ADD_LIKE_FOR_SELECTED_ACTIVITY = API_URL + "AddLikeForSelectedActivity";
		public static final String GET_LIKE_DETAILS = API_URL + "GetLikeDetails";
		public static final String POST_ON_USER_STREAM = API_URL + "PostOnUserStreamV3";
		public static final String CONNECT_TO_FOURSQUARE = API_URL + "ConnectToFoursquareV33";
		public static final String CONNECT_TO_TWITTER = API_URL + "ConnectToTwitterV33";
		public static final String CONNECT_TO_FACEBOOK = API_URL + "ConnectToFacebookV33";
		public static final String GET_LIST_OF_FRIENDS_FOR_ACTIVITY = API_URL + "GetListOfFriendsForActivity";
		public static final String VERIFY_PARTNER_CREDENTIALS = API_URL + "VerifyPartnerCredentialsV33";
		public static final String DEAUTHORIZE_FITBIT = API_URL + "DeauthorizeFitbitV211";
		public static final String DISCONNECT_RUNKEEPER = API_URL + "DisconnectRunKeeperV33";
		public static final String DISCONNECT_STRAVA = API_URL + "DisconnectStravaV33";
		public static final String DISCONNECT_INSTAGRAM_URL = API_URL + "DisconnectInstagram";

		public static final String DISCONNECT_FROM_SOCIAL_MEDIA = API_URL + "DisconnectFromSocialMediaV33";
		public static final String GET_SELECTED_ACTIVITY_DETAILS = API_URL + "GetSelectedActivityDetails";
		public static final String GET_MUTUAL_IXVAVEL_MEMBERS = API_URL + "GetMutualIxvavelMembers";
		public static final String GET_TAGGING_FRIENDS = API_URL + "GetTaggingFriends";
		public static final String REPORT_PHOTO = API_URL + "ReportPhoto";
		public static final String CHECK_REWARD_AVAILABILITY_FOR_LOCATION = API_URL
				+ "CheckRewardAvailabilityForLocation";
		public static final String EDIT_COMMENT_TEXT = API_URL + "EditCommentText";
		public static final String MARK_TUTORIAL_AS_COMPLETED = API_URL + "MarkTutorialAsCompleted";
		public static final String CHECK_IF_SELECTED_ACTIVITY_IS_DELETED = API_URL + "CheckIfSelectedActivityIsDeleted";
		public static final String GET_ACTIVITY_BY_ID = API_URL + "GetActivityByIdV211";
		public static final String MARK_IXVAVEL_MESSAGES_AS_READ = API_URL + "MarkIxvavelMessageAsReadForUser";
		public static final String EDIT_SELECTED_ACTIVITY_DESCRIPTION = API_URL + "EditSelectedActivityDescription";
		public static final String MARK_SELECTED_ACTIVITY_POST_AS_DELETED = API_URL + "MarkSelectedActivityPostAsDeleted";
		public static final String MARK_SELECTED_ACTIVITY_POST_AS_PRIVATE = API_URL + "MarkSelectedActivityPostAsPrivate";
		public static final String GET_REMAINING_AMOUNT_FOR_ACTIVITY = API_URL + "GetRemainingAmountForActivity";
		/**
		 * The request goes to "GetFindFriendsV206"; the constant name and the server method name
		 * differ.
		 */
		public static final String GET_USERS_TO_FOLLOW = API_URL + "GetFindFriendsV206";
		public static final String DONT_SHOW_AMBASSADOR_MESSAGE = API_URL + "DontShowAmbassadorMessage";
		public static final String ADD_FAMILY_MEMBER = API_URL + "AddFamilyMemberV37";
		public static final String REQUEST_TO_BE_AN_AMBASSADOR = API_URL + "RequestToBeAnAmbassador";
		public static final String GET_ACCOUNT_SETTINGS = API_URL + "GetAccountSettingsV211";
		public static final String SAVE_ACCOUNT_SETTINGS = API_URL + "SaveAccountSettingsV211";
		public static final String REGISTER_PHONE_URL = API_URL + "AddRegistrationPhoneNumber";
		public static final String REGISTER_PHONE_CONFIRMATION_URL = API_URL + "ConfirmRegistrationCode";
		public static final String VALIDATE_ACTIVITY_BY_PHOTO = API_URL + "ValidateActivityByPhoto";
		public static final String SAVE_SOCIAL_MEDIA_INFO_FOR_USER = API_URL + "SaveSocialMediaInfoForUser";
		public static final String GET_REWARDS_URL = API_URL + "GetRewards";
		public static final String GET_ACTIVITY_ALIAS_DETAILS = API_URL + "GetActivityAliasDetails";
		public static final String GET_ALL_ACTIVITIES_TO_VALIDATE = API_URL + "GetAllActivitiesToValidate";
		public static final String CANCEL_ACTIVITY_VALIDATION = API_URL + "CancelActivityValidation";
		public static final String GET_CONTESTS_AND_WINNERS_URL = API_URL + "GetContestsAndRecentWinners";
		public static final String VALIDATE_EMAIL_OR_USERNAME = API_URL + "ValidateEmailOrUsername";
		public static final String VALIDATE_ACTIVITY_BY_FRIEND = API_URL + "ValidateActivityByFriend";
		public static final String GET_CONTEST_DESCRIPTION = API_URL + "GetContestDescription";
		public static final String SEND_INVITE_FRIEND_EMAIL = API_URL + "SendInviteFriendEmail";
		public static final String SELECT_ACTIVITY = API_URL + "SelectActivityV205";
		public static final String CREATE_USERNAME_AND_PASSWORD = API_URL + "CreateUsernamePassword";
		public static final String SUGGEST_REWARD = API_URL + "SuggestReward";
		public static final String SAVE_DEVICE_MESSAGE_SERVICE_CREDENTIALS_URL = API_URL
				+ "SaveDeviceMessageServiceCredentials";
		public static final String PURCHASE_REWARD = API_URL + "PurchaseRewardV6";
		public static final String SET_REWARD_VOUCHER_OR_CODE_VIEWED_ON = API_URL + "SetRewardVoucherOrCodeViewedOn";
		public static final String GET_PARTNER_DETAILS = API_URL + "GetPartnerDetails";
	}

	/**
	 * These constants are set when this nested class is first used, not when WCServerConfig loads.
	 * They read resources through WCApplication.getInstance(), so that instance must be available
	 * by then. As static finals they keep the text of the locale active at that moment.
	 */
	public static class ErrorMessages {
		/**
		 * Fallback message text loaded from the KServerErrorGeneric string resource.
		 */
		public static final String GENERIC_ERROR = WCApplication.getInstance().getString(R.string.KServerErrorGeneric);
		public static final String REQUEST_TIME_OUT = WCApplication.getInstance().getString(
				R.string.KServerErrorRequestTimeOut);
		public static final String NO_INTERNET_CONNECTION = WCApplication.getInstance().getString(
				R.string.KServerErrorNoInternetConnection);
	}

}
