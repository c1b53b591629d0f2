/*
 * Sends the app's server calls through one shared Volley queue. Each asynchronous call picks POST
 * or GET, builds its URL from the configured API host, can mark the answer to be read from an
 * endpoint-named "Result" member, then goes through queue, which tags it and adds it to the queue.
 * Only the two photo uploads block, waiting on a RequestFuture for their answer. The singleton's
 * constructor picks the server before this class builds any URL, and the queue and image loader
 * are made lazily under the instance's lock.
 */
package com.ixvavel.IxvavelMobileApp.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.api.WCServerConfig.Endpoints;
import com.ixvavel.IxvavelMobileApp.api.model.request.ActivitiesForRightNowRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.AddCommentForSelectedActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.AddFamilyMemberRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.AddLikeForSelectedActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.CanJoinEmployerProgramRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.CancelActivityValidationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ChangePasswordRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.CheckIfCurrentVersionIsUpToDateRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.CheckRewardAvailabilityForLocationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ConnectToFacebookRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ConnectToFoursquareRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ConnectToTwitterRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.CreateUsernamePasswordRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DeauthorizeFitbitRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DeauthorizePartnerRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DeleteUserPhotoRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DisconnectFromSocialMediaRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DisconnectPartnerRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.DontShowAmbassadorMessageRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.EditCommentTextRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.EditPostRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.FitBitCallbackRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.FollowUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ForgotPasswordRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetAccountSettingsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetActivityByIdRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetActivityStreamRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetAllActivitiesToValidateRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetConnectionsSettingsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetContestDescriptionRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetContestsAndWinnersRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetFollowUsersRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetLikeDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetListOfFriendsForActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetMutualIxvavelMembersRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetNotificationForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetPartnerDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetPlacesForRewardsWithCoordinatesRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetPlacesFromFoursquareV2Request;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRemainingAmountForActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardDescriptionRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardVersionsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardsTagsAndRewardsWithCoordinates;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardsWithCoordinatesRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetSelectedActivityDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetSelectedActivityDetailsV206Request;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetTaggingFriendsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetTopActivitiesForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUserDashboardRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUserDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUserRewardsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUsereGCsByRewardIdRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUsersToFollowRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUsingUserIdAndToken;
import com.ixvavel.IxvavelMobileApp.api.model.request.LinkUnlinkIxvavelApToAnotherMobileAppRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.LogActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.LoginRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.MakeSelectedActivityPostPrivateRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.MarkEgcAsClaimedRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.MarkIxvavelMessagesAsReadRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.MarkTutorialAsCompletedRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.PostOnUserStreamRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.PurchaseRewardRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RegisterConfirmationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RegisterPhoneNumberRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RegisterRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveAllNotificationsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveFamilyMemberRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RemoveNotificationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RequestToBeAnAmbassadorRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.RunkeeperTokenExchangeRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveAccountSettingsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveDeviceMessageServiceCredentialsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveSocialMediaInfoForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SelectActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SendInviteFriendEmailRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ShouldSyncWithDatabaseRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.StravaTokenExchangeRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SuggestRewardRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SyncSqliteWithIxvavelRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.TokenBasedRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UpdateMobileAppRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UpdateUserDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UpdateUserShippingAddressRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UploadNewChildPhotoRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UserOrChildFileUploadRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ValidateActivityByPhotoRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ValidateEmailCodeRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ValidateEmailOrUsernameRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.VerifyPartnerCredentialsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityDetailsCommentResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddCommentForSelectedActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddFamilyMemberV2Response;
import com.ixvavel.IxvavelMobileApp.api.model.response.AddLikeForSelectedActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.AuthorizeResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.CanJoinEmployerProgramResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.CancelActivityValidationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ChangePasswordResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.CheckIfCurrentVersionIsUpToDateResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.CheckRewardAvailabilityForLocationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ConnectToFacebookResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ConnectToFoursquareResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ConnectToTwitterResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ContestResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.DeauthorizePartnerResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.DeleteUserPhotoResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.EditPostResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.FollowUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ForgotPasswordResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetAccountSettingsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivitiesForRightNowResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityAliasDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityByIdResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityStreamPostDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityStreamResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetAllActivitiesToValidateResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetConnectionsSettingsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetContestsAndWinnersResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetFollowUsersResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetId;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetLikeDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetListOfFriendsForActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetMutulaIxvavelMembersResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetNotificationsForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPartnerDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPlacesCategoriesAndPlacesWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPlacesFromFoursquareV2Response;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRemainingAmountForActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardDescriptionV210Response;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardTagsWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardVersionsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardsWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetSocialMediaInformationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetTopActivitiesForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUserDashboardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUserLeaderboardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUserRewardsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUsersToFollowResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetVouchersOrCodesForRewardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.LinkUnlinkIxvavelAppToAnotherMobileAppResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.LogActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.LoginResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MarkSelectedActivityPostAsPrivateResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MarkVoucherOrCodeAsUsedResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MobileUser;
import com.ixvavel.IxvavelMobileApp.api.model.response.PostOnUserStreamResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.PurchaseRewardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RegisterConfirmationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RegisterPhoneNumberResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RegisterResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveAllNotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveFamilyMemberResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RemoveNotificationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ReportPhotoResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RespondToFollowRequestResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveAccountSettingsResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveDeviceMessageServiceCredentialsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveLocationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveSocialMediaInfoForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SelectActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SendInviteFriendEmailResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ShouldSyncWithDatabaseResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.StopFollowingUserOrPartnerResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SucceededMessageResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SuggestRewardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SyncSqliteWithIxvavelDatabaseV34Result;
import com.ixvavel.IxvavelMobileApp.api.model.response.UpdateUserDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.UpdateUserMobileAppVersionResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.UpdateUserShippingAddressResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.UserOrChildFileUploadResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ValidateActivityByPhotoResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ValidateEmailCodeResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ValidateEmailOrUsernameResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.VerifyPartnerCredentialsResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.GsonRequest;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Client of the backend, one method per server call. A call POSTs its request object as JSON (the
 * fields marked @Expose) to the API host plus the endpoint path, or GETs the endpoint path plus a
 * path the caller built, tags the request and answers through the listener on the main thread.
 */
public class WCApiManager {
	/**
	 * Used only by the upload failure log; the asynchronous calls hand their errors to their
	 * listeners.
	 */
	private static final String LOG_TAG = "WCApiManager";

	/** Set when a selectActivity request is sent; the log screen clears it on the answer. */
	public static boolean logPending = false;

	/** JSON member of an upload that carries the photo as Base64 JPEG text. */
	private static final String UPLOAD_FILE_MEMBER = "FileData";
	/**
	 * Bitmap.compress takes a quality from 0 to 100; a higher value keeps more detail but makes
	 * the JPEG, and its Base64 text about four characters per three bytes, larger.
	 */
	private static final int UPLOAD_JPEG_QUALITY = 90;
	/**
	 * LruCache counts each entry as 1 unless sizeOf is overridden, and BitmapCache does not
	 * override it, so the cache holds at most 20 bitmaps whatever their byte size.
	 */
	private static final int IMAGE_CACHE_ENTRIES = 20;

	private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	/**
	 * Created on first use in getRequestQueue and read only through it.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Created on first use in getImageLoader, under the same instance lock as the queue.
	 */
	private ImageLoader mImageLoader;

	public static WCApiManager getInstance() {
		// The first call loads SingletonHolder, whose initialiser runs the private constructor.
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The JVM runs this holder's initialiser once, on first access, so threads calling getInstance
	 * at the same time all get the one instance without a lock here.
	 */
	private static final class SingletonHolder {
		static final WCApiManager INSTANCE = new WCApiManager();
	}

	private WCApiManager() {
		// Runs before any call on this instance, so url always reads the host of the server chosen
		// here; with DEBUG true the production server is turned off.
		WCServerConfig.getInstance().setProductionServer(!WCServerConfig.DEBUG);
	}

	/**
	 * The shared queue, created on first use for the application context.
	 */
	public synchronized RequestQueue getRequestQueue() {
		// The method is synchronized, so two threads asking at once cannot each build a queue;
		// getImageLoader takes the same lock.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(WCApplication.getInstance());
		}
		return mRequestQueue;
	}

	/**
	 * Cancels every request in the queue, whatever its tag.
	 */
	public void cancelRequestQueue() {
		// The filter accepts each request, so untagged ones such as the uploads are cancelled too;
		// Volley delivers no answer for a cancelled request, so its listener is not called.
		getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 * Volley image loader on the shared queue, with a small in-memory bitmap cache.
	 */
	public static ImageLoader getImageLoader() {
		WCApiManager apiManager = getInstance();
		// Locks the same monitor as the synchronized getRequestQueue; Java locks are reentrant, so
		// the nested call inside does not block.
		synchronized (apiManager) {
			if (apiManager.mImageLoader == null) {
				// The loader keeps its bitmaps in BitmapCache and fetches misses through the
				// shared queue.
				apiManager.mImageLoader = new ImageLoader(apiManager.getRequestQueue(), new BitmapCache());
			}
			return apiManager.mImageLoader;
		}
	}

	public void addCommentForSelectedActivity(AddCommentForSelectedActivityRequest request,
			ResponseListener<AddCommentForSelectedActivityResponse> listener, long tag) {
		// Plain post: the whole answer body is parsed as AddCommentForSelectedActivityResponse,
		// with no Result member to unwrap.
		post(Endpoints.ADD_COMMENT_FOR_SELECTED_ACTIVITY, request,
				AddCommentForSelectedActivityResponse.class, listener, tag);
	}

	public void addFamilyMember(AddFamilyMemberRequest request,
			ResponseListener<AddFamilyMemberV2Response> listener, long tag) {
		// Plain post; the answer is parsed whole.
		post(Endpoints.ADD_FAMILY_MEMBER, request, AddFamilyMemberV2Response.class, listener, tag);
	}

	public void addLikeForSelectedActivity(AddLikeForSelectedActivityRequest request,
			ResponseListener<AddLikeForSelectedActivityResponse> listener, long tag) {
		// The like answer is read from the Result member named after this endpoint, not from the
		// top of the body.
		postUnwrapped(Endpoints.ADD_LIKE_FOR_SELECTED_ACTIVITY, request,
				AddLikeForSelectedActivityResponse.class, listener, tag);
	}

	public void canJoinEmployerProgram(CanJoinEmployerProgramRequest request,
			ResponseListener<CanJoinEmployerProgramResponse> listener, long tag) {
		// Plain post, parsed whole as CanJoinEmployerProgramResponse.
		post(Endpoints.CAN_ENJOY_EMPLOYER_PROGRAM, request, CanJoinEmployerProgramResponse.class, listener,
				tag);
	}

	public void cancelActivityValidation(CancelActivityValidationRequest request,
			ResponseListener<CancelActivityValidationResponse> listener, long tag) {
		// Unwrapped: the payload sits in the endpoint-named Result member.
		postUnwrapped(Endpoints.CANCEL_ACTIVITY_VALIDATION, request, CancelActivityValidationResponse.class,
				listener, tag);
	}

	public void changePassword(ChangePasswordRequest request,
			ResponseListener<ChangePasswordResponse> listener, long tag) {
		// Plain post; createUsernameAndPassword parses its answer into the same
		// ChangePasswordResponse type.
		post(Endpoints.CHANGE_PASSWORD, request, ChangePasswordResponse.class, listener, tag);
	}

	public void checkIfCurrentVersionIsUpToDate(CheckIfCurrentVersionIsUpToDateRequest request,
			ResponseListener<CheckIfCurrentVersionIsUpToDateResponse> listener, long tag) {
		// Unwrapped answer, so a reply without the endpoint-named Result member does not fill the
		// response.
		postUnwrapped(Endpoints.CHECK_CURRENT_VERSION_URL, request,
				CheckIfCurrentVersionIsUpToDateResponse.class, listener, tag);
	}

	public void checkRewardAvailabilityForLocation(CheckRewardAvailabilityForLocationRequest request,
			ResponseListener<CheckRewardAvailabilityForLocationResponse> listener, long tag) {
		// Unwrapped through postUnwrapped, keyed by this endpoint's last path segment.
		postUnwrapped(Endpoints.CHECK_REWARD_AVAILABILITY_FOR_LOCATION, request,
				CheckRewardAvailabilityForLocationResponse.class, listener, tag);
	}

	public void connectToFacebook(ConnectToFacebookRequest request,
			ResponseListener<ConnectToFacebookResponse> listener, long tag) {
		// Unwrapped, like the Foursquare and Twitter connects, each with its own endpoint key and
		// response type.
		postUnwrapped(Endpoints.CONNECT_TO_FACEBOOK, request, ConnectToFacebookResponse.class, listener, tag);
	}

	public void connectToFoursquare(ConnectToFoursquareRequest request,
			ResponseListener<ConnectToFoursquareResponse> listener, long tag) {
		// Unwrapped under the key built from the Foursquare endpoint.
		postUnwrapped(Endpoints.CONNECT_TO_FOURSQUARE, request, ConnectToFoursquareResponse.class, listener,
				tag);
	}

	public void connectToTwitter(ConnectToTwitterRequest request,
			ResponseListener<ConnectToTwitterResponse> listener, long tag) {
		// Unwrapped under the key built from the Twitter endpoint.
		postUnwrapped(Endpoints.CONNECT_TO_TWITTER, request, ConnectToTwitterResponse.class, listener, tag);
	}

	public void createUsernameAndPassword(CreateUsernamePasswordRequest request,
			ResponseListener<ChangePasswordResponse> listener, long tag) {
		// Plain post that reuses ChangePasswordResponse, so both password calls are read the same
		// way.
		post(Endpoints.CREATE_USERNAME_AND_PASSWORD, request, ChangePasswordResponse.class, listener, tag);
	}

	public void deauthorizeFitbit(DeauthorizeFitbitRequest request,
			ResponseListener<DeauthorizePartnerResponse> listener, long tag) {
		// Unwrapped into DeauthorizePartnerResponse, the type also read by the partner, social
		// media, Runkeeper and Strava disconnects; only the endpoint, and so the Result key,
		// differs.
		postUnwrapped(Endpoints.DEAUTHORIZE_FITBIT, request, DeauthorizePartnerResponse.class, listener, tag);
	}

	public void deauthorizePartner(DeauthorizePartnerRequest request,
			ResponseListener<DeauthorizePartnerResponse> listener, long tag) {
		// Unwrapped under this endpoint's own key into the shared DeauthorizePartnerResponse.
		postUnwrapped(Endpoints.DEAUTHORIZE_PARTNER, request, DeauthorizePartnerResponse.class, listener,
				tag);
	}

	public void deleteSelectedActivityPost(MakeSelectedActivityPostPrivateRequest request,
			ResponseListener<MarkSelectedActivityPostAsPrivateResponse> listener, long tag) {
		// Takes the same request and response types as makeSelectedActivityPostPrivate; only the
		// endpoint, and with it the Result key, differs.
		postUnwrapped(Endpoints.MARK_SELECTED_ACTIVITY_POST_AS_DELETED, request,
				MarkSelectedActivityPostAsPrivateResponse.class, listener, tag);
	}

	public void deleteUserPhoto(DeleteUserPhotoRequest request,
			ResponseListener<DeleteUserPhotoResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.DELETE_USER_PHOTO, request, DeleteUserPhotoResponse.class, listener, tag);
	}

	public void disconnectFromSocialMedia(DisconnectFromSocialMediaRequest request,
			ResponseListener<DeauthorizePartnerResponse> listener, long tag) {
		// Unwrapped into the shared DeauthorizePartnerResponse.
		postUnwrapped(Endpoints.DISCONNECT_FROM_SOCIAL_MEDIA, request, DeauthorizePartnerResponse.class,
				listener, tag);
	}

	public void disconnectRunkeeper(DisconnectPartnerRequest request,
			ResponseListener<DeauthorizePartnerResponse> listener, long tag) {
		// Same DisconnectPartnerRequest as disconnectStrava; the endpoint alone picks the partner
		// and the Result key.
		postUnwrapped(Endpoints.DISCONNECT_RUNKEEPER, request, DeauthorizePartnerResponse.class, listener,
				tag);
	}

	public void disconnectStrava(DisconnectPartnerRequest request,
			ResponseListener<DeauthorizePartnerResponse> listener, long tag) {
		// Unwrapped under the Strava endpoint's key.
		postUnwrapped(Endpoints.DISCONNECT_STRAVA, request, DeauthorizePartnerResponse.class, listener, tag);
	}

	public void dontShowAmbassadorMessage(DontShowAmbassadorMessageRequest request,
			ResponseListener<SuggestRewardResponse> listener, long tag) {
		// Plain post into SuggestRewardResponse, the type also used by requestToBeAnAmbassador and
		// suggestReward.
		post(Endpoints.DONT_SHOW_AMBASSADOR_MESSAGE, request, SuggestRewardResponse.class, listener, tag);
	}

	public void editCommentText(EditCommentTextRequest request, ResponseListener<EditPostResponse> listener,
			long tag) {
		// Unwrapped into EditPostResponse, shared with editSelectedActivityDescription.
		postUnwrapped(Endpoints.EDIT_COMMENT_TEXT, request, EditPostResponse.class, listener, tag);
	}

	public void editSelectedActivityDescription(EditPostRequest request,
			ResponseListener<EditPostResponse> listener, long tag) {
		// Unwrapped under this endpoint's key into the shared EditPostResponse.
		postUnwrapped(Endpoints.EDIT_SELECTED_ACTIVITY_DESCRIPTION, request, EditPostResponse.class, listener,
				tag);
	}

	public void fitbitAuthorize(TokenBasedRequest request, ResponseListener<AuthorizeResult> listener,
			long tag) {
		// Sends a bare TokenBasedRequest, so only its exposed fields go in the body; the answer is
		// unwrapped.
		postUnwrapped(Endpoints.FITBIT_AUTHORIZE, request, AuthorizeResult.class, listener, tag);
	}

	public void fitbitCallback(FitBitCallbackRequest request,
			ResponseListener<SucceededMessageResponse> listener, long tag) {
		// Unwrapped into SucceededMessageResponse, shared with the Runkeeper and Strava token
		// exchanges.
		postUnwrapped(Endpoints.FITBIT_CALLBACK, request, SucceededMessageResponse.class, listener, tag);
	}

	public void followUser(FollowUserRequest request, ResponseListener<FollowUserResponse> listener,
			long tag) {
		// Unwrapped; stopFollowingUserOrPartner sends the same FollowUserRequest type to another
		// endpoint.
		postUnwrapped(Endpoints.FOLLOW_USER, request, FollowUserResponse.class, listener, tag);
	}

	public void forgotPassword(ForgotPasswordRequest request,
			ResponseListener<ForgotPasswordResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.FORGOT_PASSWORD_URL, request, ForgotPasswordResponse.class, listener, tag);
	}

	public void getAccountSettings(GetAccountSettingsRequest request,
			ResponseListener<GetAccountSettingsResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_ACCOUNT_SETTINGS, request, GetAccountSettingsResponse.class, listener,
				tag);
	}

	/** The tutorial asks the tutorial variant of the endpoint. */
	public void getActivitiesForRightNow(ActivitiesForRightNowRequest request, boolean isTutorial,
			ResponseListener<GetActivitiesForRightNowResponse> listener, long tag) {
		// Both endpoints take the same request and answer type; only the path differs, e.g.
		// isTutorial true picks the tutorial one.
		String endpoint = isTutorial ? Endpoints.ACTIVITIES_FOR_RIGHT_NOW_FOR_TUTORIAL_URL
				: Endpoints.ACTIVITIES_FOR_RIGHT_NOW_URL;
		// Plain post, parsed whole, on whichever endpoint was picked.
		post(endpoint, request, GetActivitiesForRightNowResponse.class, listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void getActivityAliasDetails(String path,
			ResponseListener<GetActivityAliasDetailsResponse> listener, long tag) {
		// The path is added as is: no slash, escaping or query marker is inserted, so the caller
		// writes those; the Result key still comes from the endpoint, not from the path.
		getUnwrapped(Endpoints.GET_ACTIVITY_ALIAS_DETAILS, path, GetActivityAliasDetailsResponse.class,
				listener, tag);
	}

	public void getActivityById(GetActivityByIdRequest request,
			ResponseListener<GetActivityByIdResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_ACTIVITY_BY_ID, request, GetActivityByIdResponse.class, listener, tag);
	}

	public void getActivityStream(GetActivityStreamRequest request,
			ResponseListener<GetActivityStreamResponse> listener, long tag) {
		// Unwrapped into GetActivityStreamResponse, the type markIxvavelMessagesAsRead also reads.
		postUnwrapped(Endpoints.GET_ACTIVITY_STREAM, request, GetActivityStreamResponse.class, listener, tag);
	}

	public void getAllActivitiesToValidate(GetAllActivitiesToValidateRequest request,
			ResponseListener<GetAllActivitiesToValidateResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_ALL_ACTIVITIES_TO_VALIDATE, request, GetAllActivitiesToValidateResponse.class,
				listener, tag);
	}

	public void getConnectionsSettings(GetConnectionsSettingsRequest request,
			ResponseListener<GetConnectionsSettingsResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_CONNECTIONS_SETTINGS, request, GetConnectionsSettingsResponse.class,
				listener, tag);
	}

	public void getContestDescription(GetContestDescriptionRequest request,
			ResponseListener<ContestResponse> listener, long tag) {
		// Plain post into ContestResponse.
		post(Endpoints.GET_CONTEST_DESCRIPTION, request, ContestResponse.class, listener, tag);
	}

	public void getContestsAndWinners(GetContestsAndWinnersRequest request,
			ResponseListener<GetContestsAndWinnersResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_CONTESTS_AND_WINNERS_URL, request, GetContestsAndWinnersResponse.class,
				listener, tag);
	}

	/** GET of the given absolute URL, parsed whole. */
	public void getFacebookId(String url, ResponseListener<GetId> listener, long tag) {
		// The URL is used as given, with no API host in front and no Result unwrapping, unlike the
		// other GET calls.
		queue(new GsonRequest<>(Request.Method.GET, url, GetId.class, listener), tag);
	}

	public void getFollowUsers(GetFollowUsersRequest request,
			ResponseListener<GetFollowUsersResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_FOLLOW_USERS, request, GetFollowUsersResponse.class, listener, tag);
	}

	public void getLikeDetails(GetLikeDetailsRequest request,
			ResponseListener<GetLikeDetailsResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_LIKE_DETAILS, request, GetLikeDetailsResponse.class, listener, tag);
	}

	public void getListOfFriendsForActivity(GetListOfFriendsForActivityRequest request,
			ResponseListener<GetListOfFriendsForActivityResponse> listener, long tag) {
		// Plain post into GetListOfFriendsForActivityResponse, shared with getTaggingFirends.
		post(Endpoints.GET_LIST_OF_FRIENDS_FOR_ACTIVITY, request, GetListOfFriendsForActivityResponse.class,
				listener, tag);
	}

	public void getMutulaIxvavelMembers(GetMutualIxvavelMembersRequest request,
			ResponseListener<GetMutulaIxvavelMembersResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_MUTUAL_IXVAVEL_MEMBERS, request, GetMutulaIxvavelMembersResponse.class, listener,
				tag);
	}

	public void getNotificationsForUser(GetNotificationForUserRequest request,
			ResponseListener<GetNotificationsForUserResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_NOTIFICATIONS_FOR_USER_URL, request, GetNotificationsForUserResponse.class,
				listener, tag);
	}

	public void getPartnerDetails(GetPartnerDetailsRequest request,
			ResponseListener<GetPartnerDetailsResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_PARTNER_DETAILS, request, GetPartnerDetailsResponse.class, listener, tag);
	}

	public void getPlacesForRewardsWithCoordinates(GetPlacesForRewardsWithCoordinatesRequest request,
			ResponseListener<GetPlacesCategoriesAndPlacesWithCoordinatesResponse> listener, long tag) {
		// Unwrapped; the key comes from the endpoint's last path segment, not from the request or
		// response class name.
		postUnwrapped(Endpoints.GET_PLACES_CATEGORIES_AND_PLACES__WITH_COORDINATES_URL, request,
				GetPlacesCategoriesAndPlacesWithCoordinatesResponse.class, listener, tag);
	}

	public void getPlacesFromFoursquareV2(GetPlacesFromFoursquareV2Request request,
			ResponseListener<GetPlacesFromFoursquareV2Response> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_PLACES_FROM_FOURSQUARE_V2_URL, request, GetPlacesFromFoursquareV2Response.class,
				listener, tag);
	}

	public void getRemainingAmountForActivity(GetRemainingAmountForActivityRequest request,
			ResponseListener<GetRemainingAmountForActivityResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_REMAINING_AMOUNT_FOR_ACTIVITY, request,
				GetRemainingAmountForActivityResponse.class, listener, tag);
	}

	public void getRewardDescription(GetRewardDescriptionRequest request,
			ResponseListener<GetRewardDescriptionV210Response> listener, long tag) {
		// Plain post into GetRewardDescriptionV210Response.
		post(Endpoints.GET_REWARD_DESCRIPTION, request, GetRewardDescriptionV210Response.class, listener,
				tag);
	}

	public void getRewardVersions(GetRewardVersionsRequest request,
			ResponseListener<GetRewardVersionsResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_AVAILABLE_REWARD_VERSIONS, request, GetRewardVersionsResponse.class,
				listener, tag);
	}

	public void getRewards(GetRewardsRequest request, ResponseListener<GetRewardsResponse> listener,
			long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_REWARDS_URL, request, GetRewardsResponse.class, listener, tag);
	}

	public void getRewardsTagsAndRewardsWithCoordinates(GetRewardsTagsAndRewardsWithCoordinates request,
			ResponseListener<GetRewardTagsWithCoordinatesResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_REWARD_TAGS_AND_REWARDS_WITH_COORDINATES_URL, request,
				GetRewardTagsWithCoordinatesResponse.class, listener, tag);
	}

	public void getRewardsWithCoordinates(GetRewardsWithCoordinatesRequest request,
			ResponseListener<GetRewardsWithCoordinatesResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_REWARDS_WITH_COORDINATES_URL, request, GetRewardsWithCoordinatesResponse.class,
				listener, tag);
	}

	public void getSelectedActivityCommentsV206(GetSelectedActivityDetailsV206Request request,
			ResponseListener<ActivityDetailsCommentResponse> listener, long tag) {
		// Takes the same V206 request type as getSelectedActivityDetailsV206, but this answer is
		// parsed whole while the details answer is unwrapped.
		post(Endpoints.GET_SELECTED_ACTIVITY_COMMENTS_V206, request, ActivityDetailsCommentResponse.class,
				listener, tag);
	}

	public void getSelectedActivityDetails(GetSelectedActivityDetailsRequest request,
			ResponseListener<GetActivityStreamPostDetailsResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_SELECTED_ACTIVITY_DETAILS, request,
				GetActivityStreamPostDetailsResponse.class, listener, tag);
	}

	public void getSelectedActivityDetailsV206(GetSelectedActivityDetailsV206Request request,
			ResponseListener<ActivityResult> listener, long tag) {
		// Unwrapped into ActivityResult.
		postUnwrapped(Endpoints.GET_SELECTED_ACTIVITY_DETAILS_V206, request, ActivityResult.class, listener,
				tag);
	}

	public void getSocialMediaSettings(GetUsingUserIdAndToken request,
			ResponseListener<GetSocialMediaInformationResponse> listener, long tag) {
		// Sends a GetUsingUserIdAndToken request and unwraps the answer.
		postUnwrapped(Endpoints.GET_SOCIAL_MEDIA_INFORMATION_URL, request,
				GetSocialMediaInformationResponse.class, listener, tag);
	}

	public void getTaggingFirends(GetTaggingFriendsRequest request,
			ResponseListener<GetListOfFriendsForActivityResponse> listener, long tag) {
		// Plain post into the type getListOfFriendsForActivity also reads.
		post(Endpoints.GET_TAGGING_FRIENDS, request, GetListOfFriendsForActivityResponse.class, listener,
				tag);
	}

	public void getTopActivitiesForUser(GetTopActivitiesForUserRequest request,
			ResponseListener<GetTopActivitiesForUserResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_TOP_ACTIVITIES_FOR_USER, request, GetTopActivitiesForUserResponse.class, listener,
				tag);
	}

	public void getUserDashboard(GetUserDashboardRequest request,
			ResponseListener<GetUserDashboardResponse> listener, long tag) {
		// Unwrapped; getUserLeaderboard sends the same request type but reads its answer whole.
		postUnwrapped(Endpoints.GET_USER_DASHBOARD, request, GetUserDashboardResponse.class, listener, tag);
	}

	public void getUserDetails(GetUserDetailsRequest request, ResponseListener<MobileUser> listener,
			long tag) {
		// Unwrapped straight into MobileUser.
		postUnwrapped(Endpoints.GET_USER_DETAILS, request, MobileUser.class, listener, tag);
	}

	public void getUserLeaderboard(GetUserDashboardRequest request,
			ResponseListener<GetUserLeaderboardResponse> listener, long tag) {
		// Plain post with the dashboard request type; the answer is parsed whole.
		post(Endpoints.GET_USER_LEADERBOARD, request, GetUserLeaderboardResponse.class, listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void getUserRewardCodesByRewardId(String path,
			ResponseListener<GetVouchersOrCodesForRewardResponse> listener, long tag) {
		get(Endpoints.GET_USER_REWARD_CODES_BY_REWARD_ID, path, GetVouchersOrCodesForRewardResponse.class,
				listener, tag);
	}

	public void getUserRewards(GetUserRewardsRequest request,
			ResponseListener<GetUserRewardsResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.GET_USER_REWARDS, request, GetUserRewardsResponse.class, listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void getUserVouchersByRewardId(String path,
			ResponseListener<GetVouchersOrCodesForRewardResponse> listener, long tag) {
		get(Endpoints.GET_USER_VOUCHERS_BY_REWARD_ID, path, GetVouchersOrCodesForRewardResponse.class,
				listener, tag);
	}

	public void getUsereGCsByRewardId(GetUsereGCsByRewardIdRequest request,
			ResponseListener<GetVouchersOrCodesForRewardResponse> listener, long tag) {
		// Plain post into GetVouchersOrCodesForRewardResponse, the type the voucher and code GET
		// calls also read.
		post(Endpoints.GET_USER_E_GCS_BY_REWARD_ID, request, GetVouchersOrCodesForRewardResponse.class,
				listener, tag);
	}

	public void getUsersToFollow(GetUsersToFollowRequest request,
			ResponseListener<GetUsersToFollowResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.GET_USERS_TO_FOLLOW, request, GetUsersToFollowResponse.class, listener, tag);
	}

	public void linkIxvavelAppToAnotherMobileApp(LinkUnlinkIxvavelApToAnotherMobileAppRequest request,
			ResponseListener<LinkUnlinkIxvavelAppToAnotherMobileAppResponse> listener, long tag) {
		// Same request and response types as unlinkIxvavelAppFromAnotherMobileApp; only the
		// endpoint differs.
		post(Endpoints.LINK_IXVAVEL_APP_TO_ANOTHER_MOBILE_APP, request,
				LinkUnlinkIxvavelAppToAnotherMobileAppResponse.class, listener, tag);
	}

	public void logActivity(LogActivityRequest request, ResponseListener<LogActivityResponse> listener,
			long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.LOG_ACTIVITY, request, LogActivityResponse.class, listener, tag);
	}

	public void login(LoginRequest request, ResponseListener<LoginResponse> listener, long tag) {
		// Unwrapped; the answer is read from the Result member named after the login endpoint.
		postUnwrapped(Endpoints.LOGIN_URL, request, LoginResponse.class, listener, tag);
	}

	public void makeSelectedActivityPostPrivate(MakeSelectedActivityPostPrivateRequest request,
			ResponseListener<MarkSelectedActivityPostAsPrivateResponse> listener, long tag) {
		// Unwrapped under this endpoint's key, into the type deleteSelectedActivityPost also
		// reads.
		postUnwrapped(Endpoints.MARK_SELECTED_ACTIVITY_POST_AS_PRIVATE, request,
				MarkSelectedActivityPostAsPrivateResponse.class, listener, tag);
	}

	public void markEgcAsClaimed(MarkEgcAsClaimedRequest request,
			ResponseListener<MarkVoucherOrCodeAsUsedResponse> listener, long tag) {
		// Plain post into MarkVoucherOrCodeAsUsedResponse, shared with the GET mark and viewed
		// calls.
		post(Endpoints.MARK_EGC_AS_CLAIMED_URL, request, MarkVoucherOrCodeAsUsedResponse.class, listener,
				tag);
	}

	public void markIxvavelMessagesAsRead(MarkIxvavelMessagesAsReadRequest request,
			ResponseListener<GetActivityStreamResponse> listener, long tag) {
		// Unwrapped into GetActivityStreamResponse.
		postUnwrapped(Endpoints.MARK_IXVAVEL_MESSAGES_AS_READ, request, GetActivityStreamResponse.class,
				listener, tag);
	}

	public void markTurotialAsCompleted(MarkTutorialAsCompletedRequest request,
			ResponseListener<SaveLocationResponse> listener, long tag) {
		// Plain post that reads SaveLocationResponse, the type saveLocation also uses.
		post(Endpoints.MARK_TUTORIAL_AS_COMPLETED, request, SaveLocationResponse.class, listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void markUserRewardCodeAsUsed(String path,
			ResponseListener<MarkVoucherOrCodeAsUsedResponse> listener, long tag) {
		get(Endpoints.MARK_USER_REWARD_CODE_AS_USED, path, MarkVoucherOrCodeAsUsedResponse.class, listener,
				tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void markVoucherAsUsed(String path, ResponseListener<MarkVoucherOrCodeAsUsedResponse> listener,
			long tag) {
		get(Endpoints.MARK_VOUCHER_AS_USED, path, MarkVoucherOrCodeAsUsedResponse.class, listener, tag);
	}

	public void postOnUserStream(PostOnUserStreamRequest request,
			ResponseListener<PostOnUserStreamResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.POST_ON_USER_STREAM, request, PostOnUserStreamResponse.class, listener, tag);
	}

	public void purchaseReward(PurchaseRewardRequest request,
			ResponseListener<PurchaseRewardResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.PURCHASE_REWARD, request, PurchaseRewardResponse.class, listener, tag);
	}

	public void register(RegisterRequest request, ResponseListener<RegisterResponse> listener, long tag) {
		// Unwrapped under the register endpoint's key.
		postUnwrapped(Endpoints.REGISTER_URL, request, RegisterResponse.class, listener, tag);
	}

	public void registerConfirmation(RegisterConfirmationRequest request,
			ResponseListener<RegisterConfirmationResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.REGISTER_PHONE_CONFIRMATION_URL, request, RegisterConfirmationResponse.class,
				listener, tag);
	}

	public void registerPhoneNumber(RegisterPhoneNumberRequest request,
			ResponseListener<RegisterPhoneNumberResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.REGISTER_PHONE_URL, request, RegisterPhoneNumberResponse.class, listener,
				tag);
	}

	public void removeAllNotification(RemoveAllNotificationsRequest request,
			ResponseListener<RemoveAllNotificationResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.REMOVE_ALL_NOTIFICATION_URL, request, RemoveAllNotificationResponse.class, listener,
				tag);
	}

	public void removeFamilyMember(RemoveFamilyMemberRequest request,
			ResponseListener<RemoveFamilyMemberResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.REMOVE_FAMILY_MEMBER, request, RemoveFamilyMemberResponse.class, listener,
				tag);
	}

	public void removeNotification(RemoveNotificationRequest request,
			ResponseListener<RemoveNotificationResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.REMOVE_NOTIFICATION_URL, request, RemoveNotificationResponse.class, listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void reportPhoto(String path, ResponseListener<ReportPhotoResponse> listener, long tag) {
		get(Endpoints.REPORT_PHOTO, path, ReportPhotoResponse.class, listener, tag);
	}

	public void requestToBeAnAmbassador(RequestToBeAnAmbassadorRequest request,
			ResponseListener<SuggestRewardResponse> listener, long tag) {
		// Plain post into the shared SuggestRewardResponse.
		post(Endpoints.REQUEST_TO_BE_AN_AMBASSADOR, request, SuggestRewardResponse.class, listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void respondToFollowRequest(String path, ResponseListener<RespondToFollowRequestResponse> listener,
			long tag) {
		// Unlike the other GET calls with a path, this answer is unwrapped; the key comes from the
		// endpoint, so the appended path does not change it.
		getUnwrapped(Endpoints.RESPOND_TO_FOLLOW_REQUEST, path, RespondToFollowRequestResponse.class,
				listener, tag);
	}

	public void runkeeperTokenExchange(RunkeeperTokenExchangeRequest request,
			ResponseListener<SucceededMessageResponse> listener, long tag) {
		// Unwrapped into the shared SucceededMessageResponse.
		postUnwrapped(Endpoints.RUNKEEPER_TOKEN_EXCHANGE, request, SucceededMessageResponse.class, listener,
				tag);
	}

	public void saveAccountSettings(SaveAccountSettingsRequest request,
			ResponseListener<SaveAccountSettingsResult> listener, long tag) {
		// Unwrapped into SaveAccountSettingsResult.
		postUnwrapped(Endpoints.SAVE_ACCOUNT_SETTINGS, request, SaveAccountSettingsResult.class, listener,
				tag);
	}

	public void saveDeviceMessageServiceCredentials(SaveDeviceMessageServiceCredentialsRequest request,
			ResponseListener<SaveDeviceMessageServiceCredentialsResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.SAVE_DEVICE_MESSAGE_SERVICE_CREDENTIALS_URL, request,
				SaveDeviceMessageServiceCredentialsResponse.class, listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void saveLocation(String path, ResponseListener<SaveLocationResponse> listener, long tag) {
		get(Endpoints.SAVE_LOCATION, path, SaveLocationResponse.class, listener, tag);
	}

	public void saveSocialMediaInfoForUser(SaveSocialMediaInfoForUserRequest request,
			ResponseListener<SaveSocialMediaInfoForUserResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.SAVE_SOCIAL_MEDIA_INFO_FOR_USER, request,
				SaveSocialMediaInfoForUserResponse.class, listener, tag);
	}

	public void selectActivity(SelectActivityRequest request,
			ResponseListener<SelectActivityResponse> listener, long tag) {
		// Set before the request is queued, so it is already true when the answer or an error
		// reaches a listener; nothing in this class clears it.
		logPending = true;
		postUnwrapped(Endpoints.SELECT_ACTIVITY, request, SelectActivityResponse.class, listener, tag);
	}

	public void sendInviteFriendEmail(SendInviteFriendEmailRequest request,
			ResponseListener<SendInviteFriendEmailResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.SEND_INVITE_FRIEND_EMAIL, request, SendInviteFriendEmailResponse.class,
				listener, tag);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void setRewardVoucherOrCodeViewedOn(String path,
			ResponseListener<MarkVoucherOrCodeAsUsedResponse> listener, long tag) {
		get(Endpoints.SET_REWARD_VOUCHER_OR_CODE_VIEWED_ON, path, MarkVoucherOrCodeAsUsedResponse.class,
				listener, tag);
	}

	public void shouldSyncWithDatabase(ShouldSyncWithDatabaseRequest request,
			ResponseListener<ShouldSyncWithDatabaseResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.SHOULD_SYNC_WITH_DATABASE_URL, request, ShouldSyncWithDatabaseResponse.class, listener,
				tag);
	}

	public void stopFollowingUserOrPartner(FollowUserRequest request,
			ResponseListener<StopFollowingUserOrPartnerResponse> listener, long tag) {
		// Reuses FollowUserRequest; the answer is unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.STOP_FOLLOWING_USER_OR_PARTNER, request,
				StopFollowingUserOrPartnerResponse.class, listener, tag);
	}

	public void stravaTokenExchange(StravaTokenExchangeRequest request,
			ResponseListener<SucceededMessageResponse> listener, long tag) {
		// Unwrapped into the shared SucceededMessageResponse.
		postUnwrapped(Endpoints.STRAVA_TOKEN_EXCHANGE_REQUEST, request, SucceededMessageResponse.class,
				listener, tag);
	}

	public void suggestReward(SuggestRewardRequest request, ResponseListener<SuggestRewardResponse> listener,
			long tag) {
		// Plain post, parsed whole.
		post(Endpoints.SUGGEST_REWARD, request, SuggestRewardResponse.class, listener, tag);
	}

	public void syncSqliteWithIxvavelDatabase(SyncSqliteWithIxvavelRequest request,
			ResponseListener<SyncSqliteWithIxvavelDatabaseV34Result> listener, long tag) {
		// Unwrapped into SyncSqliteWithIxvavelDatabaseV34Result.
		postUnwrapped(Endpoints.SYNC_SQLITE_URL, request, SyncSqliteWithIxvavelDatabaseV34Result.class,
				listener, tag);
	}

	public void unlinkIxvavelAppFromAnotherMobileApp(LinkUnlinkIxvavelApToAnotherMobileAppRequest request,
			ResponseListener<LinkUnlinkIxvavelAppToAnotherMobileAppResponse> listener, long tag) {
		// Plain post; the endpoint alone tells it apart from the link call.
		post(Endpoints.UNLINK_IXVAVEL_APP_FROM_ANOTHER_MOBILE_APP, request,
				LinkUnlinkIxvavelAppToAnotherMobileAppResponse.class, listener, tag);
	}

	public void updateUserDetails(UpdateUserDetailsRequest request,
			ResponseListener<UpdateUserDetailsResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.UPDATE_USER_DETAILS, request, UpdateUserDetailsResponse.class, listener, tag);
	}

	public void updateUserMobileAppVersion(UpdateMobileAppRequest request,
			ResponseListener<UpdateUserMobileAppVersionResponse> listener, long tag) {
		// Plain post, parsed whole.
		post(Endpoints.UPDATE_MOBILE_APP_URL, request, UpdateUserMobileAppVersionResponse.class, listener,
				tag);
	}

	public void updateUserShippingAddress(UpdateUserShippingAddressRequest request,
			ResponseListener<UpdateUserShippingAddressResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.UPDATE_USER_SHIPPING_ADDRESS, request,
				UpdateUserShippingAddressResponse.class, listener, tag);
	}

	/**
	 * Blocking upload; call it off the main thread. Sends the request's JSON with the photo as
	 * Base64 JPEG text in its "FileData" member (see upload). Returns null on any failure.
	 * The context is not used.
	 */
	public UserOrChildFileUploadResponse uploadNewChildPhoto(UploadNewChildPhotoRequest request,
			Bitmap bitmap, Context context) {
		// Differs from uploadPhotoBitmap only in endpoint and request type; both answers are read
		// as UserOrChildFileUploadResponse.
		return upload(Endpoints.UPLOAD_NEW_CHILD_PHOTO, request, bitmap);
	}

	/**
	 * Blocking upload; call it off the main thread. Sends the request's JSON with the photo as
	 * Base64 JPEG text in its "FileData" member (see upload). Returns null on any failure.
	 * The context is not used.
	 */
	public UserOrChildFileUploadResponse uploadPhotoBitmap(UserOrChildFileUploadRequest request,
			Bitmap bitmap, Context context) {
		// Runs on the caller's thread and blocks it for up to the upload timeout.
		return upload(Endpoints.REGISTER_FILE_UPLOAD_URL, request, bitmap);
	}

	/** GET of the endpoint path followed by the caller's path. */
	public void validateActivityByFriend(String path,
			ResponseListener<ValidateActivityByPhotoResponse> listener, long tag) {
		get(Endpoints.VALIDATE_ACTIVITY_BY_FRIEND, path, ValidateActivityByPhotoResponse.class, listener,
				tag);
	}

	public void validateActivityByPhoto(ValidateActivityByPhotoRequest request,
			ResponseListener<ValidateActivityByPhotoResponse> listener, long tag) {
		// Plain post; validateActivityByFriend reads the same response type over GET.
		post(Endpoints.VALIDATE_ACTIVITY_BY_PHOTO, request, ValidateActivityByPhotoResponse.class, listener,
				tag);
	}

	public void validateEmailOrSpecialCode(ValidateEmailCodeRequest request,
			ResponseListener<ValidateEmailCodeResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.VALIDATE_EMAIL_URL, request, ValidateEmailCodeResponse.class, listener, tag);
	}

	public void validateEmailOrUsername(ValidateEmailOrUsernameRequest request,
			ResponseListener<ValidateEmailOrUsernameResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.VALIDATE_EMAIL_OR_USERNAME, request, ValidateEmailOrUsernameResponse.class,
				listener, tag);
	}

	public void verifyPartnerCredentials(VerifyPartnerCredentialsRequest request,
			ResponseListener<VerifyPartnerCredentialsResponse> listener, long tag) {
		// Unwrapped under this endpoint's key.
		postUnwrapped(Endpoints.VERIFY_PARTNER_CREDENTIALS, request, VerifyPartnerCredentialsResponse.class,
				listener, tag);
	}

	private <T> void post(String endpoint, Object request, Class<T> clazz, ResponseListener<T> listener,
			long tag) {
		// The answer is parsed whole into clazz; no Result member is looked for.
		queue(postRequest(endpoint, request, clazz, listener), tag);
	}

	/**
	 * As post, for a response class that is the payload inside {"<Endpoint>Result": payload}.
	 */
	private <T> void postUnwrapped(String endpoint, Object request, Class<T> clazz,
			ResponseListener<T> listener, long tag) {
		// The Result key is set on the request before it is queued, so it is in place when Volley
		// parses the answer on its network thread.
		queue(unwrapped(postRequest(endpoint, request, clazz, listener), endpoint), tag);
	}

	private <T> void get(String endpoint, String path, Class<T> clazz, ResponseListener<T> listener,
			long tag) {
		// The URL is API host, then endpoint, then path, joined with no separator added; the
		// answer is parsed whole.
		queue(new GsonRequest<>(Request.Method.GET, url(endpoint) + path, clazz, listener), tag);
	}

	/**
	 * As get, for a response class that is the payload inside {"<Endpoint>Result": payload}.
	 */
	private <T> void getUnwrapped(String endpoint, String path, Class<T> clazz, ResponseListener<T> listener,
			long tag) {
		GsonRequest<T> gsonRequest = new GsonRequest<>(Request.Method.GET, url(endpoint) + path, clazz, listener);
		// Unwrapped before queuing, for the same reason as in postUnwrapped.
		queue(unwrapped(gsonRequest, endpoint), tag);
	}

	private String url(String endpoint) {
		// Plain string joining: no slash is inserted, so the host and endpoint constants must
		// already line up.
		return WCServerConfig.getInstance().getApiHost() + endpoint;
	}

	private JsonObject toJson(Object request) {
		// Gson turns a null request into JsonNull, and getAsJsonObject then throws, so each POST
		// needs a non-null request object.
		return mGson.toJsonTree(request).getAsJsonObject();
	}

	private <T> GsonRequest<T> postRequest(String endpoint, Object request, Class<T> clazz,
			ResponseListener<T> listener) {
		// The JsonObject is the body; the GET calls build GsonRequest without one.
		return new GsonRequest<>(Request.Method.POST, url(endpoint), toJson(request), clazz, listener);
	}

	/**
	 * The server wraps each answer as {"<last part of the endpoint path>Result": payload}.
	 */
	private static <T> GsonRequest<T> unwrapped(GsonRequest<T> gsonRequest, String endpoint) {
		// For an endpoint "Svc/DoThing", lastIndexOf gives 3 and the key becomes "DoThingResult";
		// with no slash, lastIndexOf gives -1, so the whole endpoint is used, e.g. "DoThing" gives
		// "DoThingResult".
		gsonRequest.setSerializedClassName(endpoint.substring(endpoint.lastIndexOf('/') + 1) + "Result");
		return gsonRequest;
	}

	private void queue(GsonRequest<?> gsonRequest, long tag) {
		// The long is boxed to a Long, which is the tag Volley keeps on the request.
		gsonRequest.setTag(tag);
		// Uses getRequestQueue rather than the field, so the queue exists even on the first call.
		getRequestQueue().add(gsonRequest);
	}

	/**
	 * Blocking POST of the request's JSON with one more member, UPLOAD_FILE_MEMBER, holding the
	 * photo as JPEG bytes in Base64 (no line breaks). The answer is unwrapped like postUnwrapped.
	 * Returns null on an error answer, a timeout or an interrupt.
	 */
	private UserOrChildFileUploadResponse upload(String endpoint, Object request, Bitmap bitmap) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The bitmap must not be null; compress writes the JPEG bytes into the in-memory stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_JPEG_QUALITY, jpeg);
		JsonObject body = toJson(request);
		// addProperty replaces any exposed field already named FileData, so the photo always wins.
		body.addProperty(UPLOAD_FILE_MEMBER, Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));

		// RequestFuture implements Volley's response and error listeners; the ResponseListener
		// below just forwards both to it.
		final RequestFuture<UserOrChildFileUploadResponse> future = RequestFuture.newFuture();
		// Unwrapped with this upload endpoint's key, as postUnwrapped would.
		GsonRequest<UserOrChildFileUploadResponse> gsonRequest = unwrapped(new GsonRequest<>(
				Request.Method.POST, url(endpoint), body, UserOrChildFileUploadResponse.class,
				new ResponseListener<UserOrChildFileUploadResponse>() {
					@Override
					public void onResponse(UserOrChildFileUploadResponse response) {
						future.onResponse(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						future.onErrorResponse(error);
					}
				}), endpoint);
		// Links the future to the request so that cancelling the future also cancels the Volley
		// request.
		future.setRequest(gsonRequest);
		// Added directly rather than through queue, so the upload has no tag and only
		// cancelRequestQueue reaches it; a cancelled upload never answers, so get ends by timeout
		// and returns null.
		getRequestQueue().add(gsonRequest);
		try {
			// Waits at most DEFAULT_TIMEOUT milliseconds; blocking on the thread that delivers the
			// answer would only end by that timeout.
			return future.get(WCServerConfig.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that wait cleared, so the caller's thread can still see
			// it was interrupted.
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException | TimeoutException e) {
			// ExecutionException carries the VolleyError that reached onErrorResponse; a timeout
			// means no answer came in time.
			Log.e(LOG_TAG, "Upload to " + endpoint + " failed", e);
			return null;
		}
	}

	/**
	 * Memory cache for the shared ImageLoader, holding up to IMAGE_CACHE_ENTRIES bitmaps by count;
	 * the least recently used one is dropped first.
	 */
	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		BitmapCache() {
			super(IMAGE_CACHE_ENTRIES);
		}

		@Override
		public Bitmap getBitmap(String url) {
			// The key is whatever cache key ImageLoader passes; null means a miss, and the loader
			// then fetches the image through the queue.
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			// Storing a bitmap may evict the least recently used entry once the cache holds its
			// limit.
			put(url, bitmap);
		}
	}
}
