/*
 * Shows one of four lists of people, picked by the intent's LIST_TYPE extra: the likers of an
 * activity, the accounts followed, the followers, or pending follow requests. onCreate reads the
 * extras and sends one request through WCApiManager. The response listener builds one of three
 * adapters, attaches it to mListView and sends item taps to a profile screen; on searchable lists
 * it also adds a TextWatcher that drives the adapter's filter. Follow labels and accept/reject
 * buttons on rows call back into the activity, and successful replies update the row, the stored
 * followingNumber and WCProfileActivity's static mUserDetails. Every error handler uses the same
 * triage, and its authentication and no-connection branches cancel the whole request queue before
 * showing a dialog.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.managers.BitmapManager;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.FollowUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetFollowUsersRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetLikeDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.FollowUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetFollowUsersResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetLikeDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RespondToFollowRequestResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.StopFollowingUserOrPartnerResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Methods;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses showProgressDialog, dismissProgressDialog, the alert helpers and REQUEST_TAG_GENERATOR,
 * which it inherits rather than declares.
 */
public class WCUserListActivity extends BaseMenuActivity {
	
	/**
	 * When true, respondToFollowRequest leaves WCProfileActivity.mUserDetails untouched and only
	 * changes this screen's list.
	 */
	private boolean mFromNotification;
	/**
	 * Compared with the signed-in user's id in unfollowUser to decide whether an unfollowed row is
	 * removed or only relabelled.
	 */
	private String mViewedUserId;
	private CustomListView mListView;
	/**
	 * Holds one of the ListType values, or 0 when the extra carries no int; unfollowUser reads it
	 * alongside mViewedUserId.
	 */
	private int mListType;
	private EditText mSearchEditText;
	
	/**
	 * Each tag takes the next value of the shared counter once, when the class is initialised, so
	 * the three are distinct from each other and from other tags drawn from the same counter.
	 */
	private static final long REQUEST_TAG_LIKE_DETAILS 		= ++REQUEST_TAG_GENERATOR;
	private static final long REQUEST_TAG_FOLLOW_USERS 		= ++REQUEST_TAG_GENERATOR;
	private static final long REQUEST_TAG_FOLLOW_REQUEST 	= ++REQUEST_TAG_GENERATOR;
	
	/**
	 * Assigned only when getFollowUsers gets a non-empty reply for request type 1 or 2; followUser
	 * and unfollowUser read their rows from it by position.
	 */
	private FollowListAdapter mFollowListAdapter;
	/**
	 * Assigned only for request type 3 with a non-empty reply; respondToFollowRequest removes
	 * accepted or rejected rows through it.
	 */
	private RequstsListAdapter mRequstsListAdapter;
	
	public static final String LIST_TYPE = "listType";
	public static final String ACTIVITY_ID = "activityId";
	public static final String VIEWED_USER_ID = "viewedUserId";
	/**
	 * Carries a partner's id in place of VIEWED_USER_ID; both are forwarded unchanged to
	 * getFollowUsers.
	 */
	public static final String VIEWED_PARTENR_ID = "viewedPartnerId";
	public static final String FROM_NOTIFICATION = "fromNotification";
	public static final String FROM_PUSH_NOTIFICATION = "fromPushNotification";
	
	/**
	 * Read by onBackPressed to decide whether WCHomeActivity is started on the way out.
	 */
	private boolean mFromPushNotification;
	
	/**
	 * Values that LIST_TYPE may carry; any other value reaches the default branch in onCreate.
	 */
	public static class ListType {
		public static final int LIKE_DETAILS_LIST = 1;
		public static final int FOLLOWING_LIST = 2;
		public static final int FOLLOWERS_LIST = 3;
		public static final int REQUESTS_LIST = 4;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_list);
		
		// Placeholder title; each recognised list type replaces it in the switch below, so it only
		// stays when no list is loaded.
		setTitle("Friends");
		
		// Initialize toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routes the toolbar's up arrow through onBackPressed so it gets the same
					// push-notification handling as the hardware back key.
					onBackPressed();
			    }
			});
			
			// Show up home indicator
			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
		}
		
		Intent intent = getIntent();

		String activityId = null;
		String viewedUserId = null;
		String viewedPartnerId = null;
		
		// Both views are looked up before any request is sent because the response listeners use
		// these fields.
		mListView = (CustomListView) findViewById(R.id.activity_user_list);
		mSearchEditText = (EditText) findViewById(R.id.search_list_layout_edit);
		
		// When this extra is absent (a partner's followers), mViewedUserId stays null.
		if (intent.hasExtra(VIEWED_USER_ID)) {
			viewedUserId = intent.getStringExtra(VIEWED_USER_ID);
			mViewedUserId = viewedUserId;
		}
		if (intent.hasExtra(VIEWED_PARTENR_ID)) {
			viewedPartnerId = intent.getStringExtra(VIEWED_PARTENR_ID);
		}
		
		// Without the extra the field keeps its default false, the same as getBooleanExtra's
		// fallback.
		if (intent.hasExtra(FROM_NOTIFICATION)) {
			mFromNotification = intent.getBooleanExtra(FROM_NOTIFICATION, false);
		}
		if (intent.hasExtra(FROM_PUSH_NOTIFICATION)) {
			mFromPushNotification = intent.getBooleanExtra(FROM_PUSH_NOTIFICATION, false);
		}
		
		// With no LIST_TYPE extra nothing is requested and no dialog is shown, so the screen stays
		// blank under the "Friends" title.
		if (intent.hasExtra(LIST_TYPE)) {
			
			// A missing or non-int value reads as 0, which matches no ListType constant and shows
			// the generic alert.
			mListType = intent.getIntExtra(LIST_TYPE, 0);
			
			// The server request type is one less than the list type
			switch (mListType) {
				case ListType.LIKE_DETAILS_LIST:
					// A like list without ACTIVITY_ID sends no request and keeps the placeholder
					// title.
					if (intent.hasExtra(ACTIVITY_ID)) {
						activityId = intent.getStringExtra(ACTIVITY_ID);
						setTitle("Likes");
						getLikeDetails(activityId);
					}
					break;
					
				case ListType.FOLLOWING_LIST:
					setTitle("Following");
					// For example FOLLOWING_LIST (2) sends request type 1 together with whichever
					// viewed user or partner id arrived in the intent.
					getFollowUsers(1, viewedUserId, viewedPartnerId);
					break;
					
				case ListType.FOLLOWERS_LIST:
					setTitle("Followers");
					getFollowUsers(2, viewedUserId, viewedPartnerId);
					break;
					
				case ListType.REQUESTS_LIST:
					setTitle("Requests");
					getFollowUsers(3, viewedUserId, viewedPartnerId);
					break;
					
				default:
					showAlertDialog();
					break;
			}
		}
	}
	
	/**
	 * Loads the users who liked one activity and, once the reply arrives, fills the list with a
	 * searchable UserListAdapter.
	 */
	private void getLikeDetails(String activityId) {
		
		showProgressDialog();
		
		// Timezone and token come from stored preferences and go to the server as they are,
		// including null when never stored.
		String timeZone = WCPreferencesManager.getInstance().get("timezone", null);
		
		GetLikeDetailsRequest getLikeDetailsRequest = new GetLikeDetailsRequest(
				WCPreferencesManager.getInstance().get("token", null),
				activityId,
				timeZone,
				System.currentTimeMillis());
		
		WCApiManager.getInstance().getLikeDetails(getLikeDetailsRequest,
				new ResponseListener<GetLikeDetailsResponse>() {
					
					@Override
					public void onErrorResponse(VolleyError error) {	
						
						// The progress dialog is closed first so that each branch below ends with
						// only its own alert on screen. An authentication failure is detected by
						// an HTTP 401 or by the error message containing the
						// KServerErrorNoAuthentication string; networkResponse is null when no
						// HTTP reply arrived, hence its check.
						dismissProgressDialog();
						
						// Handle authentication error
						if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || 
								(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
							
							// Cancel all other requests and handle authentication error
							WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
								@Override
								public boolean apply(Request<?> request) {
									// Returning true for every request makes cancelAll drop
									// everything queued, not just this screen's tagged requests.
									return true;
								}
							});
							showAlertDialogTokenFailed();
							
						} else {
							// getClass().equals matches only NoConnectionError itself, so any
							// subclass falls through to the generic alert.
							if(error.getClass().equals(NoConnectionError.class)){
								
								// Cancel all other requests and hadle connection error
								WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
									@Override
									public boolean apply(Request<?> request) {
										return true;
									}
								});
								showAlertDialogNoConnection();
							} else {
								showAlertDialog();
							}
						}
					}
					
					@Override
					public void onResponse(GetLikeDetailsResponse response) {
						
						// Logs the whole reply as pretty-printed JSON at info level under the
						// "WCApplication" tag.
						Log.i("WCApplication", new GsonBuilder()
						.setPrettyPrinting().create().toJson(response).toString());
						
						TextView resultsMessage = (TextView) findViewById(R.id.activity_user_list_results_message);
						
						// A null reply or an empty result list shows the no-records message and
						// leaves the list without an adapter.
						if (response != null && !response.getGetLikeDetailsResult().isEmpty()) {
						
							resultsMessage.setVisibility(View.GONE);
							
							final UserListAdapter userListAdapter = 
									new UserListAdapter(WCUserListActivity.this,
											R.layout.activity_user_list_item,
											response.getGetLikeDetailsResult());
							
							mListView.setAdapter(userListAdapter);
							// The watcher filters this adapter; a new watcher is attached each
							// time a reply is processed.
							mSearchEditText.addTextChangedListener(addTextWatcher(userListAdapter));
							mListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											
											// getItem reads the filtered list, so the tapped
											// position maps to the row the user actually sees
											// after a search. Partner rows open the merchant
											// profile with the row's id as partnerId.
											if (userListAdapter.getItem(position).getIsPartner()) {
												startActivity(new Intent(WCUserListActivity.this,
														WCMerchantProfileActivity.class).
														putExtra("partnerId", userListAdapter.getItem(position).getUserId()));
											} else {
												startActivity(new Intent(WCUserListActivity.this,
														WCProfileActivity.class).
														putExtra("userId", userListAdapter.getItem(position).getUserId()));
											}
										}
									});
						} else {
							resultsMessage.setVisibility(View.VISIBLE);
							resultsMessage.setText("No records to show at the moment.");
						}
						
						// Runs after both branches, so the progress dialog closes whether or not
						// rows were shown.
						dismissProgressDialog();
					}
		}, REQUEST_TAG_LIKE_DETAILS);
	}
	
	/**
	 * Returns a watcher that feeds the search text into the given adapter's Filter.
	 */
	private TextWatcher addTextWatcher(final ArrayAdapter adapter) {
		
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Filters once the text is longer than two characters, or whenever characters were
				// deleted (count < before). For example typing "a" and "ab" does nothing, "abc"
				// filters on "abc", deleting back to "ab" filters on "ab", and clearing to ""
				// filters on "", which every prefix check accepts, so the full list returns.
				if (s.length() > 2 || count < before) {
					adapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}};
			
			return textWatcher;
	}
	
	/**
	 * Loads following (1), followers (2) or pending requests (3) for the viewed user or partner,
	 * then builds the matching adapter. The requestType parameter also decides the row layout and
	 * the click behaviour.
	 */
	private void getFollowUsers(final int requestType, final String viewedUserId, final String viewedPartnerId) {
		
		showProgressDialog();
		
		// The signed-in user's id is sent alongside the viewed ids; the viewed ids may be null
		// when their extras were absent.
		String userId = WCPreferencesManager.getInstance().get(
				"userId", null);
		String timezone = WCPreferencesManager.getInstance().get(
				"timezone", null);
		
		GetFollowUsersRequest getFollowUsersRequest = new GetFollowUsersRequest(
				WCPreferencesManager.getInstance().get("token", null),
				userId,
				viewedUserId,
				viewedPartnerId,
				requestType,
				timezone,
				System.currentTimeMillis());
		
		WCApiManager.getInstance().getFollowUsers(getFollowUsersRequest,
				new ResponseListener<GetFollowUsersResponse>() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
						// Same triage as getLikeDetails: authentication failure or no connection
						// clears the whole queue before its dialog.
						dismissProgressDialog();
						
						// Handle authentication error
						if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || 
								(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
							
							// Cancel all other requests and handle authentication error
							WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
								@Override
								public boolean apply(Request<?> request) {
									return true;
								}
							});
							showAlertDialogTokenFailed();
							
						} else {
							if(error.getClass().equals(NoConnectionError.class)){
								
								// Cancel all other requests and hadle connection error
								WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
									@Override
									public boolean apply(Request<?> request) {
										return true;
									}
								});
								showAlertDialogNoConnection();
							} else {
								showAlertDialog();
							}
						}
					}
					
					@Override
					public void onResponse(GetFollowUsersResponse response) {
						
						Log.i("WCApplication", new GsonBuilder()
						.setPrettyPrinting().create().toJson(response).toString());
						
						TextView resultsMessage = (TextView) findViewById(R.id.activity_user_list_results_message);
						
						// A null reply or an empty getFollowUsers list shows the no-records
						// message instead of building an adapter.
						if (response != null && !response.getFollowUsers().isEmpty()) {
						
							resultsMessage.setVisibility(View.GONE);
							
							LinearLayout searchLayout = (LinearLayout) findViewById(R.id.activity_user_search_layout);
							
							// Request type 3 lists pending follow requests
							if (requestType == 3) {
								
								// Pending requests get no search bar and no TextWatcher, since
								// RequstsListAdapter has no filter.
								searchLayout.setVisibility(View.GONE);
								
								mRequstsListAdapter =
										new RequstsListAdapter(WCUserListActivity.this, 
											R.layout.activity_user_list_item, 
											response.getFollowUsers());
								
								mListView.setAdapter(mRequstsListAdapter);
								
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												// Request rows always open WCProfileActivity,
												// passing the requester's id as userId.
												startActivity(new Intent(WCUserListActivity.this,
														WCProfileActivity.class).
														putExtra("userId", mRequstsListAdapter.getItem(position).getUserId()));
											}
										});
								
							} else {
								
								// Made visible explicitly so the search bar shows for the
								// following and followers lists.
								searchLayout.setVisibility(View.VISIBLE);
								
								mFollowListAdapter =
										new FollowListAdapter(WCUserListActivity.this, 
											R.layout.activity_user_list_item, 
											response.getFollowUsers());
								
								mListView.setAdapter(mFollowListAdapter);
								mSearchEditText.addTextChangedListener(addTextWatcher(mFollowListAdapter));
								
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												// Partner rows open the merchant profile with the
												// row's id as partnerId; other rows open the user
												// profile.
												if (mFollowListAdapter.getItem(position).isPartner()) {
													startActivity(new Intent(WCUserListActivity.this,
															WCMerchantProfileActivity.class).
															putExtra("partnerId", mFollowListAdapter.getItem(position).getUserId()));
												} else {
													startActivity(new Intent(WCUserListActivity.this,
															WCProfileActivity.class).
															putExtra("userId", mFollowListAdapter.getItem(position).getUserId()));
												}
											}
										});
							}
							
						} else {
							resultsMessage.setVisibility(View.VISIBLE);
							resultsMessage.setText("No records to show at the moment.");
						}
						
						dismissProgressDialog();
					}
		}, REQUEST_TAG_FOLLOW_USERS);
	}
	
	/**
	 * Sets the row's follow label and tap action from followStatus: null, 2 or 3 show "Follow" and
	 * tap into followUser; 0 shows "Pending" and 1 shows "Following", and both tap into
	 * unfollowUser; any other value hides the label. The status captured here goes to both calls
	 * as the initial status used to adjust the following count.
	 */
	private void setFollowStatuxTextView(final TextView follow,
			final String userId,
			final String userName,
			final boolean isPartner,
			final int position,
			final Integer followStatus) {
		
		// Recycled rows may have been hidden earlier, for instance as the signed-in user's own
		// row, so visibility is restored before the status is checked.
		follow.setVisibility(View.VISIBLE);
		// The null test comes first because comparing the Integer with an int unboxes it.
		if (followStatus == null || followStatus == 2 || followStatus == 3) {
			follow.setText("Follow");
			follow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					followUser(userId, follow, userName, isPartner, position, followStatus);									
				}
			});
			
		} else if (followStatus == 0) {
			follow.setText("Pending");
			follow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					unfollowUser(userId, follow, userName, isPartner, position, followStatus);									
				}
			});
			
		} else if (followStatus == 1) {
			follow.setText("Following");
			follow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					unfollowUser(userId, follow, userName, isPartner, position, followStatus);									
				}
			});
			
		} else {
			// This branch hides the label; it is made visible above for the other branches.
			follow.setVisibility(View.GONE);
		}
	}
		
	/**
	 * Sends a follow request for one row and, on success, applies the server's new status and
	 * profile fields to that row and to the stored following count.
	 */
	private void followUser(String followedUserId, final TextView followTextView, final String userName, final boolean isPartner, final int position, final Integer initialFollowStatus) {
		
		showProgressDialog();
		
		String userId = WCPreferencesManager.getInstance().get(
				"userId", null);
		
		// The followed id goes into exactly one of the two id slots: for a partner the user slot
		// is null and the partner slot holds the id; for a user it is the other way round.
		FollowUserRequest followUserRequest = new FollowUserRequest(
				userId,
				isPartner? null : followedUserId,
				isPartner? followedUserId : null,
				WCPreferencesManager.getInstance().get("token", null),
				System.currentTimeMillis());
		
		WCApiManager.getInstance().followUser(followUserRequest,
				new ResponseListener<FollowUserResponse>() {
					
					@Override
					public void onErrorResponse(VolleyError error) {

						// Same triage as getLikeDetails, with the whole queue cancelled on
						// authentication or connection failure.
						dismissProgressDialog();
						
						// Handle authentication error
						if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || 
								(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
							
							// Cancel all other requests and handle authentication error
							WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
								@Override
								public boolean apply(Request<?> request) {
									return true;
								}
							});
							showAlertDialogTokenFailed();
							
						} else {
							if(error.getClass().equals(NoConnectionError.class)){
								
								// Cancel all other requests and hadle connection error
								WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
									@Override
									public boolean apply(Request<?> request) {
										return true;
									}
								});
								showAlertDialogNoConnection();
							} else {
								showAlertDialog();
							}
						}
					}
					
					@Override
					public void onResponse(FollowUserResponse response) {
						
						Log.i("WCApplication", new GsonBuilder()
						.setPrettyPrinting().create().toJson(response).toString());
						
						// A null reply only closes the progress dialog.
						if (response != null) {
							
							if (response.isSucceeded()) {
								
								// Methods.incrementDecrementFollowers gives the change in the
								// following count from the old and new status. The same change is
								// applied to the profile's static details (null when no profile
								// was opened, e.g. from a partner's followers) and to the stored
								// followingNumber so the two stay in step.
								if (WCProfileActivity.mUserDetails != null) {
									WCProfileActivity.mUserDetails.setFollowingNo(
											WCProfileActivity.mUserDetails.getFollowingNo() + Methods.incrementDecrementFollowers(initialFollowStatus, response.getCurrentStatus()));
								}
								
								// The stored count defaults to 0 when never set, and the same
								// delta as above is added to it.
								WCPreferencesManager.getInstance().set("followingNumber",
										WCPreferencesManager.getInstance().get("followingNumber", 0) +
										Methods.incrementDecrementFollowers(initialFollowStatus, response.getCurrentStatus()));
								
								// Update list item
								mFollowListAdapter.getItem(position).setFollowStatus(response.getCurrentStatus());
								// position is the row's index in the filtered list when the label
								// was bound, and the row is overwritten with the server's status,
								// partner flag, photo, id and display name.
								mFollowListAdapter.getItem(position).setIsPartner(response.getIsPartnerUser());
								mFollowListAdapter.getItem(position).setPhoto(response.getPhoto());
								mFollowListAdapter.getItem(position).setUserId(response.getUserId());
								mFollowListAdapter.getItem(position).setUserName(response.getDisplayName());
								// The redraw rebinds the label through setFollowStatuxTextView, so
								// it switches, for example, from "Follow" to "Pending" or
								// "Following".
								mFollowListAdapter.notifyDataSetChanged();
								
								// The server's message is shown on success and on failure alike.
								showAlertDialog(response.getMessage());
							} else {
								showAlertDialog(response.getMessage());
							}
						}
						
						dismissProgressDialog();
					}
		}, REQUEST_TAG_FOLLOW_USERS);
	}
	
	/**
	 * Asks for confirmation and, on "Yes", calls stopFollowingUserOrPartner for one row; "No" only
	 * closes the dialog.
	 */
	private void unfollowUser(final String followedUserId, final TextView followTextView, final String userName, final boolean isPartner, final int position, final Integer initialFollowStatus) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Reached only from the 0 and 1 branches of setFollowStatuxTextView, so the Integer is
		// never null here: status 0 asks about cancelling the pending request, status 1 names the
		// user being unfollowed.
		builder.setMessage((initialFollowStatus == 0) ? "Would you like to cancel the request?" : "Would you like to stop following " + userName + "?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					showProgressDialog();
					
					// Declared final because the response listener compares it with mViewedUserId.
					final String userId = WCPreferencesManager.getInstance().get(
							"userId", null);
					
					// Built exactly like the follow request, with the id in the user or the
					// partner slot according to isPartner.
					FollowUserRequest followUserRequest = new FollowUserRequest(
							userId,
							isPartner? null : followedUserId,
							isPartner? followedUserId : null,
							WCPreferencesManager.getInstance().get("token", null),
							System.currentTimeMillis());
					
					WCApiManager.getInstance().stopFollowingUserOrPartner(followUserRequest,
							new ResponseListener<StopFollowingUserOrPartnerResponse>() {
								
								@Override
								public void onErrorResponse(VolleyError error) {

									// Same triage as getLikeDetails, with the whole queue
									// cancelled on authentication or connection failure.
									dismissProgressDialog();
									
									// Handle authentication error
									if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || 
											(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
										
										// Cancel all other requests and handle authentication error
										WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
											@Override
											public boolean apply(Request<?> request) {
												return true;
											}
										});
										showAlertDialogTokenFailed();
										
									} else {
										if(error.getClass().equals(NoConnectionError.class)){
											
											// Cancel all other requests and hadle connection error
											WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
												@Override
												public boolean apply(Request<?> request) {
													return true;
												}
											});
											showAlertDialogNoConnection();
										} else {
											showAlertDialog();
										}
									}
								}
								
								@Override
								public void onResponse(StopFollowingUserOrPartnerResponse response) {
									
									Log.i("WCApplication", new GsonBuilder()
									.setPrettyPrinting().create().toJson(response).toString());
									
									if (response != null) {
										
										if (response.getSucceeded()) {
											
											// The following count moves by the same delta as in
											// followUser, both in the profile's static details and
											// in the stored followingNumber.
											if (WCProfileActivity.mUserDetails != null) {
												WCProfileActivity.mUserDetails.setFollowingNo(
														WCProfileActivity.mUserDetails.getFollowingNo() + Methods.incrementDecrementFollowers(initialFollowStatus, response.getCurrentStatus()));
											}
											
											WCPreferencesManager.getInstance().set("followingNumber",
													WCPreferencesManager.getInstance().get("followingNumber", 0) +
													Methods.incrementDecrementFollowers(initialFollowStatus, response.getCurrentStatus()));
											
											// Only when the signed-in user is looking at their own
											// following list does the unfollowed row disappear; in
											// every other list the row stays and its label
											// changes.
											if (userId.equals(mViewedUserId) && mListType == ListType.FOLLOWING_LIST) {
												
												// The overridden remove drops the row from the
												// adapter's storage and from both the unfiltered and
												// the filtered list.
												mFollowListAdapter.remove(mFollowListAdapter.getItem(position));
											
												// The screen closes once no entries are left in the
												// unfiltered list; a search left without entries says so.
												if (mFollowListAdapter.getCountOriginal() < 1) {
													// With no entries left in the unfiltered list the
													// screen closes; when entries remain but the current
													// search now shows none, the no-records message
													// appears instead.
													finish();
												} else if (mFollowListAdapter.getCount() < 1) {
													TextView resultsMessage = (TextView) findViewById(R.id.activity_user_list_results_message);
													resultsMessage.setVisibility(View.VISIBLE);
													resultsMessage.setText("No records found.");
												}
												
											} else {
												
												// Update list item
												mFollowListAdapter.getItem(position).setFollowStatus(response.getCurrentStatus());
												mFollowListAdapter.getItem(position).setIsPartner(response.getIsPartnerUser());
												mFollowListAdapter.getItem(position).setPhoto(response.getPhoto());
												mFollowListAdapter.getItem(position).setUserId(response.getUserId());
												mFollowListAdapter.getItem(position).setUserName(response.getDisplayName());
											}
											// Redraws after either removing the row or relabelling
											// it.
											mFollowListAdapter.notifyDataSetChanged();
										} else {
											// Only a failed reply shows a message; a successful
											// unfollow updates the list without an alert.
											showAlertDialog(response.getMessage());
										}
									}
									
									dismissProgressDialog();
								}
					}, REQUEST_TAG_FOLLOW_USERS);
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Accepts or rejects one pending follow request; a success removes its row or closes the
	 * screen when none remain.
	 */
	private void respondToFollowRequest(final String followerUserId, final boolean acceptRequest, final int position) {
		
		showProgressDialog();
		
		String token = WCPreferencesManager.getInstance().get("token", null);
		String userId = WCPreferencesManager.getInstance().get("userId", null);
		
		// The request is a slash-separated path rather than a request object. For example token
		// "t", user "u", follower "f" and acceptance give "/t/u/f/true/" followed by the current
		// time in milliseconds.
		String respondToFollo = "/" + token +
				"/" + userId +
				"/" + followerUserId +
				"/" + acceptRequest +
				"/" + System.currentTimeMillis();
		
		WCApiManager.getInstance().respondToFollowRequest(respondToFollo,
				new ResponseListener<RespondToFollowRequestResponse>() {
					
					@Override
					public void onErrorResponse(VolleyError error) {

						// Same triage as getLikeDetails, with the whole queue cancelled on
						// authentication or connection failure.
						dismissProgressDialog();
						
						// Handle authentication error
						if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || 
								(error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
							
							// Cancel all other requests and handle authentication error
							WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
								@Override
								public boolean apply(Request<?> request) {
									return true;
								}
							});
							showAlertDialogTokenFailed();
							
						} else {
							if(error.getClass().equals(NoConnectionError.class)){
								
								// Cancel all other requests and hadle connection error
								WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
									@Override
									public boolean apply(Request<?> request) {
										return true;
									}
								});
								showAlertDialogNoConnection();
							} else {
								showAlertDialog();
							}
						}
					}
					
					@Override
					public void onResponse(RespondToFollowRequestResponse response) {
						
						Log.i("WCApplication", new GsonBuilder()
						.setPrettyPrinting().create().toJson(response).toString());
						
						// Only a successful reply changes anything; a null or failed one just
						// closes the progress dialog.
						if (response != null && response.isSucceeded()) {
							// Outside the notification flow the profile's follower total is
							// replaced by the server's figure.
							if (!mFromNotification) {
								WCProfileActivity.mUserDetails.setFollowersNo(response.getTotalFollowers());
							}
							// While the server still reports pending requests the row is removed
							// and the profile's count drops by one, for example from 3 to 2. At
							// zero the count is set to 0 and the screen closes.
							if (response.getTotalRequests() > 0) {
								mRequstsListAdapter.remove(mRequstsListAdapter.getItem(position));
								mRequstsListAdapter.notifyDataSetChanged();
								if (!mFromNotification) {
									WCProfileActivity.mUserDetails.setRequestsNo(
											WCProfileActivity.mUserDetails.getRequestsNo() - 1);
								}
							} else {
								if (!mFromNotification) {
									WCProfileActivity.mUserDetails.setRequestsNo(0);
								}
								finish();
							}
						}
						
						dismissProgressDialog();
					}
		}, REQUEST_TAG_FOLLOW_REQUEST);
	}
	 
	/**
	 * Holds two lists: originalData is what searches run against and filteredData is what
	 * getCount, getItem and getView show. Both start as the list passed in, and each filter pass
	 * replaces only filteredData.
	 */
	public class UserListAdapter extends ArrayAdapter<GetLikeDetailsResponse.UserLikeResponse> implements Filterable {
		
		private List<GetLikeDetailsResponse.UserLikeResponse> originalData = null;
		private List<GetLikeDetailsResponse.UserLikeResponse> filteredData = null;
		private ItemFilter mFilter = new ItemFilter();
	 
		public UserListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		
		public UserListAdapter(Context context, int resource, List<GetLikeDetailsResponse.UserLikeResponse> items) {
			super(context, resource, items);
			this.filteredData = items;
			this.originalData = items;
		}
		
		@Override
		public int getCount() {
			return filteredData.size();
		}
	 
		@Override
		public GetLikeDetailsResponse.UserLikeResponse getItem(int position) {
			return filteredData.get(position);
		}
	 
		@Override
		public long getItemId(int position) {
			// Row ids are just positions in the filtered list, so they change when a search
			// changes.
			return position;
		}
		
		public class ViewHolder {
			public TextView userId;
			public ImageView userPhoto;
			public TextView userName;
		}
	 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// New rows are inflated once and their child views cached in a ViewHolder kept as the
			// view's tag; recycled rows reuse the cached views.
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(getContext()).inflate(R.layout.activity_user_list_item, null);
				
				holder.userId = (TextView) v.findViewById(R.id.activity_user_list_id);
				holder.userPhoto = (ImageView) v.findViewById(R.id.activity_user_list_photo);
				holder.userName = (TextView) v.findViewById(R.id.activity_user_list_name);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			final GetLikeDetailsResponse.UserLikeResponse p = getItem(position);
			
			if (p != null) {
				
				if (holder.userId != null) {
					holder.userId.setText(p.getUserId());
				}
				
				if (holder.userName != null) {
					// The signed-in user's own entry reads "You" in grey instead of a name.
					String currentUserId = WCPreferencesManager.getInstance().get("userId", null);
					if (!p.getUserId().equals(currentUserId)) {
						// Shows "first last" when a first name is present and falls back to the
						// user name otherwise; for example first "Ana" and last "Ruiz" give "Ana
						// Ruiz".
						holder.userName.setText(!Util.isNullOrEmpty(p.getFirstName())
								? p.getFirstName() + " " + p.getLastName()
								: p.getUserName());
						holder.userName.setTextColor(getResources().getColor(R.color.KColorBlack));
					} else {
						holder.userName.setText("You");
						holder.userName.setTextColor(getResources().getColor(R.color.KColorGrayListText));
					}
				}
				
				if (holder.userPhoto != null) {
					// Clearing the image first keeps a recycled row from showing the previous
					// person's photo while the new one loads.
					holder.userPhoto.setImageBitmap(null);
					final ViewHolder finalHolder = holder;
					BitmapManager.getInstance().getBitmapAsync(p.getUserPhoto(),
							new BitmapManager.BitmapLoadListener() {
								
								@Override
								public void onBitmapLoaded(Bitmap bitmap) {
									finalHolder.userPhoto.setImageBitmap(bitmap);
								}
								
								@Override
								public void onBitmapLoadError(Throwable throwable) {
									// A failed load shows the placeholder photo.
									finalHolder.userPhoto.setImageResource(R.drawable.no_user_photo);
								}
							});
				}
			}
			return v;
		}
		
		@Override
		public Filter getFilter() {
			return mFilter;
		}
		
		/**
		 * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
		 * only publishResults touches views.
		 */
		private class ItemFilter extends Filter {
			
			@Override
		    protected FilterResults performFiltering(CharSequence constraint) {
				
				 // Matching is a case-insensitive prefix test against the lowercased search text.
				 String filterString = constraint.toString().toLowerCase();
				 
		    	 FilterResults results = new FilterResults();
		    	 
		    	 final List<GetLikeDetailsResponse.UserLikeResponse> list = originalData;
		    	 
		    	 int count = list.size();
		    	 final ArrayList<GetLikeDetailsResponse.UserLikeResponse> nlist = new ArrayList<GetLikeDetailsResponse.UserLikeResponse>(count);
		    	 GetLikeDetailsResponse.UserLikeResponse filterableString;
		    	 
		    	 for (int i = 0; i < count; i++) {
		             filterableString = list.get(i);
		             // Without a first name the user name is tested; with only a first name, that
		             // is tested; with both, either one may match. For example "ru" keeps "Ana
		             // Ruiz" through the last name.
		             if (Util.isNullOrEmpty(filterableString.getFirstName())) {
						if (filterableString.getUserName().toLowerCase().startsWith(filterString)) {
							nlist.add(filterableString);
						}
		             } else {
		            	 if (Util.isNullOrEmpty(filterableString.getLastName())) {
		            		 if (filterableString.getFirstName().toLowerCase().startsWith(filterString)) {
		            			 nlist.add(filterableString);
		            		 }
		            	 } else {
		            		 if (filterableString.getFirstName().toLowerCase().startsWith(filterString) ||
		            				 filterableString.getLastName().toLowerCase().startsWith(filterString)) {
		            			 nlist.add(filterableString);
		            		 }
		            	 }
		             }
		         }
		    	 
		         results.values = nlist;
		         results.count = nlist.size();
		         
		         return results;
			}
	
			@Override
		    protected void publishResults(CharSequence constraint, FilterResults results) {
		       // originalData stays whole, so each new search starts again from every entry rather
		       // than from the previous result.
		       filteredData = (ArrayList<GetLikeDetailsResponse.UserLikeResponse>) results.values;
		       TextView resultsMessage = (TextView) findViewById(R.id.activity_user_list_results_message);
		       // An empty result shows "No records found." while the list itself becomes empty.
		       if (filteredData == null || filteredData.isEmpty()) {
		    	   resultsMessage.setVisibility(View.VISIBLE);
		    	   resultsMessage.setText("No records found.");
		       } else {
		    	   resultsMessage.setVisibility(View.GONE);
		       }
		       
		    notifyDataSetChanged();
		 }
		}
	}
	
	/**
	 * Same two-list filtering as UserListAdapter, plus a follow label on each row, a count of the
	 * unfiltered entries and a remove that keeps every list in step.
	 */
	public class FollowListAdapter extends ArrayAdapter<GetFollowUsersResponse.FollowUser> implements Filterable {

		private List<GetFollowUsersResponse.FollowUser> originalData = null;
		private List<GetFollowUsersResponse.FollowUser> filteredData = null;
		private ItemFilter mFilter = new ItemFilter();
	 
		public FollowListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		
		public FollowListAdapter(Context context, int resource, List<GetFollowUsersResponse.FollowUser> items) {
			super(context, resource, items);
			this.filteredData = items;
			this.originalData = items;
		}
		
		@Override
		public int getCount() {
			return filteredData.size();
		}
		
		/**
		 * Size of the unfiltered list, which unfollowUser uses to decide whether to close the
		 * screen.
		 */
		public int getCountOriginal() {
			return originalData.size();
		}
	 
		@Override
		public GetFollowUsersResponse.FollowUser getItem(int position) {
			return filteredData.get(position);
		}
	 
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public void remove(GetFollowUsersResponse.FollowUser object) {
			// Removes the entry from ArrayAdapter's own storage and from both lists, so getCount
			// and getCountOriginal both drop even after a search has split them; removing from a
			// list that no longer holds the entry leaves it unchanged.
			super.remove(object);
			originalData.remove(object);
			filteredData.remove(object);
		}
		
		public class ViewHolder {
			private TextView userId;
			private ImageView userPhoto;
			private TextView userName;
			private TextView follow;
		}
	 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(getContext()).inflate(R.layout.activity_user_list_item, null);
				
				holder.userId = (TextView) v.findViewById(R.id.activity_user_list_id);
				holder.userPhoto = (ImageView) v.findViewById(R.id.activity_user_list_photo);
				holder.userName = (TextView) v.findViewById(R.id.activity_user_list_name);
				holder.follow = (TextView) v.findViewById(R.id.activity_user_list_follow);
	 
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			final GetFollowUsersResponse.FollowUser p = getItem(position);
			
			if (p != null) {
				// Read once per row so the name and the follow-label checks below compare against
				// the same signed-in id.
				String currentUserId = WCPreferencesManager.getInstance().get("userId", null);
				
				if (holder.userId != null) {
					holder.userId.setText(p.getUserId());
				}
				
				if (holder.userName != null) {
					if (holder.userName != null) {
						if (!p.getUserId().equals(currentUserId)) {
							holder.userName.setText(p.getUserName());
							holder.userName.setTextColor(getResources().getColor(R.color.KColorBlack));
						} else {
							holder.userName.setText("You");
							holder.userName.setTextColor(getResources().getColor(R.color.KColorGrayListText));
						}
					}
					
					// The follow label is hidden and unbound on the signed-in user's own row.
					if (holder.follow != null && p.getUserId().equals(currentUserId)) {
						holder.follow.setVisibility(View.GONE);
						holder.follow.setOnClickListener(null);
					}
					// Other users' rows get their label and tap action from the row's current
					// status and its position in the filtered list.
					if (holder.follow != null && !p.getUserId().equals(currentUserId)) {
						setFollowStatuxTextView(holder.follow, p.getUserId(), p.getUserName(), p.isPartner(), position, p.getFollowStatus());																		
					}
					
					if (holder.userPhoto != null) {
						// Cleared before the async load so a recycled row does not keep the
						// previous photo.
						holder.userPhoto.setImageBitmap(null);
						final ViewHolder finalHolder = holder;
						BitmapManager.getInstance().getBitmapAsync(p.getPhoto(),
								new BitmapManager.BitmapLoadListener() {
									
									@Override
									public void onBitmapLoaded(Bitmap bitmap) {
										finalHolder.userPhoto.setImageBitmap(bitmap);
									}
									
									@Override
									public void onBitmapLoadError(Throwable throwable) {
										finalHolder.userPhoto.setImageResource(R.drawable.no_user_photo);
									}
								});
					}
				}
			}
	 
			return v;
		}
		
		@Override
		public Filter getFilter() {
			return mFilter;
		}
		
		private class ItemFilter extends Filter {
			
			@Override
		    protected FilterResults performFiltering(CharSequence constraint) {
				
				 String filterString = constraint.toString().toLowerCase();
				 
		    	 FilterResults results = new FilterResults();
		    	 
		    	 final List<GetFollowUsersResponse.FollowUser> list = originalData;
		    	 
		    	 int count = list.size();
		    	 final ArrayList<GetFollowUsersResponse.FollowUser> nlist = new ArrayList<GetFollowUsersResponse.FollowUser>(count);
		    	 
		    	 GetFollowUsersResponse.FollowUser filterableString;
		    	 
		    	 for (int i = 0; i < count; i++) {
		             filterableString = list.get(i);
		             // The user name is split on single spaces; a one-word name is tested as a
		             // whole, otherwise the first two words are tested and later words are
		             // ignored. For example "ma" keeps "Ana Maria Ruiz" but "ru" does not. Entries
		             // with a null or empty user name are never kept.
		             if (!Util.isNullOrEmpty(filterableString.getUserName())) {
			             String[] splitName = filterableString.getUserName().split(" ");
			             if (splitName.length == 1 ) {
			            	 if (splitName[0].toLowerCase().startsWith(filterString)) {
			            		 nlist.add(filterableString);
			            	 }
			             } else {
			            	 if (splitName[0].toLowerCase().startsWith(filterString) ||
			            			 splitName[1].toLowerCase().startsWith(filterString)) {
			            		 nlist.add(filterableString);
			            	 }
			            }
		             } else {
		            	if (!Util.isNullOrEmpty(filterableString.getUserName())) {
							if (filterableString.getUserName().toLowerCase().startsWith(filterString)) {
								nlist.add(filterableString);
							}
		            	}
		             }
		         }	    	 
		         results.values = nlist;
		         results.count = nlist.size();
		         
		         return results;
			}
	
			@Override
		    protected void publishResults(CharSequence constraint, FilterResults results) {
		       // As in UserListAdapter, only filteredData is replaced, and an empty result shows
		       // the no-records message.
		       filteredData = (ArrayList<GetFollowUsersResponse.FollowUser>) results.values;
		       TextView resultsMessage = (TextView) findViewById(R.id.activity_user_list_results_message);
		       if (filteredData == null || filteredData.isEmpty()) {
		    	   resultsMessage.setVisibility(View.VISIBLE);
		    	   resultsMessage.setText("No records found.");
		       } else {
		    	   resultsMessage.setVisibility(View.GONE);
		       }
		       
		    notifyDataSetChanged();
		 }
		}
	}
	
	/**
	 * Shows pending follow requests with accept and reject buttons; it has no filter, and its two
	 * lists stay the same list.
	 */
	public class RequstsListAdapter extends ArrayAdapter<GetFollowUsersResponse.FollowUser> {

		private List<GetFollowUsersResponse.FollowUser> originalData = null;
		private List<GetFollowUsersResponse.FollowUser> filteredData = null;
	 
		public RequstsListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		
		public RequstsListAdapter(Context context, int resource, List<GetFollowUsersResponse.FollowUser> items) {
			super(context, resource, items);
			this.filteredData = items;
			this.originalData = items;
		}
		
		@Override
		public int getCount() {
			return filteredData.size();
		}
	 
		@Override
		public GetFollowUsersResponse.FollowUser getItem(int position) {
			return filteredData.get(position);
		}
	 
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			public TextView userId;
			public ImageView userPhoto;
			public TextView userName;
			public ImageView requestAccept;
			public ImageView requestReject;
		}
	 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			if (v == null) {
				holder = new ViewHolder();
				// Uses the request row layout, whose view ids differ from the follow list's.
				v = LayoutInflater.from(getContext()).inflate(R.layout.activity_user_request_list_item, null);
				
				holder.userId = (TextView) v.findViewById(R.id.activity_user_request_id);
				holder.userPhoto = (ImageView) v.findViewById(R.id.activity_user_request_photo);
				holder.userName = (TextView) v.findViewById(R.id.activity_user_requst_name);
				holder.requestAccept = (ImageView) v.findViewById(R.id.activity_user_request_accept);
				holder.requestReject = (ImageView) v.findViewById(R.id.activity_user_request_reject);
	 
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			final GetFollowUsersResponse.FollowUser p = getItem(position);
			
			if (p != null) {
				// Read once per row; the signed-in user's own entry reads "You" in grey.
				String currentUserId = WCPreferencesManager.getInstance().get("userId", null);
				
				if (holder.userId != null) {
					holder.userId.setText(p.getUserId());
				}
				
				if (holder.userName != null) {
					if (holder.userName != null) {
						if (!p.getUserId().equals(currentUserId)) {
							holder.userName.setText(p.getUserName());
							holder.userName.setTextColor(getResources().getColor(R.color.KColorBlack));
						} else {
							holder.userName.setText("You");
							holder.userName.setTextColor(getResources().getColor(R.color.KColorGrayListText));
						}
					}
					if (holder.userPhoto != null) {
						holder.userPhoto.setImageBitmap(null);
						final ViewHolder finalHolder = holder;
						BitmapManager.getInstance().getBitmapAsync(p.getPhoto(),
								new BitmapManager.BitmapLoadListener() {
									
									@Override
									public void onBitmapLoaded(Bitmap bitmap) {
										finalHolder.userPhoto.setImageBitmap(bitmap);
									}
									
									@Override
									public void onBitmapLoadError(Throwable throwable) {
										finalHolder.userPhoto.setImageResource(R.drawable.no_user_photo);
									}
								});
					}
					
					if (holder.requestAccept != null && holder.requestReject != null) {
						
						// One listener serves both buttons and tells them apart by the clicked
						// view's id. It captures this row's entry and position, so the answer goes
						// to the right follower and removes the right row.
						View.OnClickListener clickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.activity_user_request_accept:
									respondToFollowRequest(p.getUserId(), true, position);													
									break;

								case R.id.activity_user_request_reject:
									respondToFollowRequest(p.getUserId(), false, position);
									break;

								default:
									break;
								}
							}
						};
						
						holder.requestAccept.setOnClickListener(clickListener);
						holder.requestReject.setOnClickListener(clickListener);
					}
				}
			}
			// Stores the holder on the view again; it is the same holder that was set or read
			// above.
			v.setTag(holder);
			return v;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// When opened from a push notification, WCHomeActivity is started before the normal back
		// handling finishes this screen, so leaving it lands on the home screen.
		if (mFromPushNotification) {
			startActivity(new Intent(this, WCHomeActivity.class));
		} 
		super.onBackPressed();
	}
}
