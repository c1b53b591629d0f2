/*
 * Runs a marketplace screen with two parts: a header strip that shows a few rewards for the chosen
 * Featured, New or Popular tab, and a scrolling list that switches between reward categories and
 * merchants, with search boxes and spinners that filter it. Both parts prefer the device location.
 * Coordinates are cached in preferences with a timestamp, and when they are missing or older than
 * LOCATION_REFRESH_TIME minutes the screen connects GoogleApiClient, asks for one fix, and falls
 * back to loading without coordinates after five seconds, on permission denial or on connection
 * failure. mPressedTabId and mFromBrowseAll record which load is waiting, so that whichever
 * location outcome comes first can resume it. The list adapter holds either reward pairs or
 * partner rows, and every filter pass reads the current widget state directly.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elravex.android.managers.BitmapManager;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetPlacesForRewardsWithCoordinatesRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardsTagsAndRewardsWithCoordinates;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardsWithCoordinatesRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SuggestRewardRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetIdAndNameRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetListOfFriendsForActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPartnersResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPlacesCategoriesAndPlacesWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardTagsWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardWithCoordinatesResponse.RewardDetails;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardsWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SuggestRewardResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.Regex;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity registers itself as the connection callback, the failure listener and the location
 * listener, so one GoogleApiClient drives every location outcome handled below.
 */
public class WCMarketplaceActivity extends BaseMenuActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

	private View mHeaderView;
	private static final String POPULAR_TAB_TEXT = "Popular";
	private static final String NEW_TAB_TEXT = "New";
	private static final String FEATURED_TAB_TEXT = "Featured";
	private static final String CATEGORY_TAB = "Category";
	private static final String MERCHANT_TAB = "Merchant";
	private View mFooterView;
	private FragmentTabHost mTabHost;
	/**
	 * Each request tag takes the next value of the shared generator when the class initializes, so
	 * the four tags differ and each API call below is queued under its own tag.
	 */
	private static final long REQUEST_TAG_GET_REWARDS = ++REQUEST_TAG_GENERATOR;
	private MarketplaceListAdapter mRewardsListAdapter;
	private LinearLayout mProgressBar;
	/**
	 * Keeps a copy of the rewards from the last category response, in server order, before they
	 * are grouped into pairs for the adapter.
	 */
	private List<RewardDetails> mRewards;
	/**
	 * Spinner items for the category filter, with the "All Categories" entry inserted at index 0;
	 * filterCategories indexes this list by the spinner's selected position, so both must come
	 * from the same list.
	 */
	private List<GetIdAndNameRequest> categories;
	/**
	 * Spinner items for the merchant filter, built the same way as categories; filterPartners
	 * indexes it by the partner spinner's selected position.
	 */
	private List<GetIdAndNameRequest> partners;
	private static final long REQUEST_TAG_GET_REWARD_CATEGORIES = ++REQUEST_TAG_GENERATOR;
	private static final long REQUEST_TAG_GET_REWARD_PARTNERS = ++REQUEST_TAG_GENERATOR;
	private static final long REQUEST_TAG_SUGGEST_REWARD = ++REQUEST_TAG_GENERATOR;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Header tab whose rewards are waiting for a location result; non-null means a strip load is
	 * pending, and each location outcome loads it once and then sets it back to null.
	 */
	private String mPressedTabId;
	/**
	 * Once true, setupGridView stops asking for location and loads the list with whatever
	 * coordinates are stored; nothing in this class sets it back to false.
	 */
	private boolean locationNotFound;

	/**
	 * In minutes: 30 minutes is 1,800,000 ms, and cached coordinates whose timestamp is at least
	 * that old count as stale.
	 */
	private static final int LOCATION_REFRESH_TIME = 30;
	private LocationListener locationListener;

	/**
	 * Request code shared by requestUserPermission and onRequestPermissionsResult; only this code
	 * is handled in either place.
	 */
	private final int REQUEST_PERMISSION_ACCESS_LOCATION = 1;

	/**
	 * Set when setupGridView defers the browse list until a location outcome; that outcome reruns
	 * setupGridView with mSelectedGridTab and then clears this flag.
	 */
	private boolean mFromBrowseAll = false;
	/**
	 * Created in onConnected; onLocationChanged and onConnectionSuspended use it to cancel the
	 * pending timeout.
	 */
	private Handler mHandler;
	private String mSelectedGridTab;

	/**
	 * Timeout fallback posted five seconds after the client connects. If no fix has arrived by
	 * then, it clears the cached coordinates so that the waiting loads send no coordinates, and it
	 * runs the pending header and list loads. It then stops updates and disconnects, so a late fix
	 * cannot trigger the loads a second time.
	 */
	private final Runnable mExpiredRunnable = new Runnable() {

		@Override
		public void run() {
			// Clearing both keys makes the staleness checks see missing coordinates, and makes
			// getRewardCategories and getRewardPartners send null latitude and longitude.
			WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", null);
			WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", null);
			if (!Util.isNullOrEmpty(mPressedTabId)) {
				getExploreRewards(mPressedTabId, null, null);
				mPressedTabId = null;
			}
			if (mFromBrowseAll) {
				// locationNotFound is set before the rerun so that setupGridView goes straight to
				// populateRewardTabs instead of starting another location request.
				locationNotFound = true;
				setupGridView(mSelectedGridTab);
				mFromBrowseAll = false;
			}
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, WCMarketplaceActivity.this);
				mGoogleApiClient.disconnect();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isMenuButtonEnabled = true;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketplace);
		setTitle("Marketplace");

		// The header layout holds the tab host, the category and merchant toggles, the search
		// boxes, the spinners and the strip of rewards; most later view lookups go through
		// mHeaderView.
		mHeaderView = getLayoutInflater().inflate(R.layout.activity_rewards, null);
		mFooterView = getLayoutInflater().inflate(R.layout.activity_marketplace_footer, null);
		// The adapter starts with an empty list, so its constructor gives it fresh originalData
		// and filteredData lists of its own.
		mRewardsListAdapter = new MarketplaceListAdapter(WCMarketplaceActivity.this, R.layout.rewards_list_item, new ArrayList<WCMarketplaceActivity.MarketplaceListAdapter.RewardViewHolder>());

		ListView gridView = (ListView)findViewById(R.id.browse_rewards_browse_all);

		// Header and footer are added before setAdapter, the order that older platform versions of
		// ListView require.
		gridView.addHeaderView(mHeaderView);
		gridView.addFooterView(mFooterView);
		gridView.setAdapter(mRewardsListAdapter);

		final TextView categoryTab = (TextView)mHeaderView.findViewById(R.id.activity_rewards_browse_category_tab);
		final TextView merchantTab = (TextView)mHeaderView.findViewById(R.id.activity_rewards_browse_merchant_tab);
		// This footer progress bar covers the category and merchant list loads; the header has its
		// own bar for the strip of rewards.
		mProgressBar = (LinearLayout)mFooterView.findViewById(R.id.marketplace_progress);

		String employerCode = WCPreferencesManager.getInstance().get("sharedPreferencesEmployerCode", null);
		int employerTypeOfRewards = WCPreferencesManager.getInstance().get("sharedPrefferencesEmaployerTypeOfReward", 0);

		// Hides the Category and Merchant toggle row only when an employer code is stored, the
		// reward-type flags are non-zero, the STANDARD flag is clear and the CUSTOM_EMPLOYER flag
		// is set; in every other case the row stays.
		if (!Util.isNullOrEmpty(employerCode) && employerTypeOfRewards != 0 && 
				!Enums.EmployerTypeOfRewards.isFlagSet(employerTypeOfRewards, Enums.EmployerTypeOfRewards.STANDARD)
				&& Enums.EmployerTypeOfRewards.isFlagSet(employerTypeOfRewards, Enums.EmployerTypeOfRewards.CUSTOM_EMPLOYER)) {
			mHeaderView.findViewById(R.id.rewards_tab_layout).setVisibility(View.GONE);
		}

		// One listener serves both toggles and the footer's request button, and it branches on the
		// clicked view's id.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {

				case R.id.activity_rewards_browse_category_tab:

					// Tapping the toggle that is already selected does nothing, so the list is not
					// cleared and reloaded for no reason.
					if (!categoryTab.isSelected()) {
						categoryTab.setSelected(true);
						merchantTab.setSelected(false);
						// The bold face marks the active toggle and the book face the other; both
						// faces are loaded from assets on every switch.
						categoryTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
						merchantTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
						setupGridView(CATEGORY_TAB);
					}

					break;

				case R.id.activity_rewards_browse_merchant_tab:

					if (!merchantTab.isSelected()) {
						merchantTab.setSelected(true);
						categoryTab.setSelected(false);
						merchantTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
						categoryTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
						setupGridView(MERCHANT_TAB);
					}

					break;

				case R.id.activity_marketplace_make_request:

					openSpeakUpDialog();

					break;

				default:
					break;
				}
			}
		};

		categoryTab.setOnClickListener(clickListener);
		merchantTab.setOnClickListener(clickListener);
		mFooterView.findViewById(R.id.activity_marketplace_make_request).setOnClickListener(clickListener);

		// Category mode starts selected, to match the setupGridView(CATEGORY_TAB) call below.
		categoryTab.setSelected(true);

		// The client must exist before setupGridView and setupRewardsTabVIew run, because either
		// may call onButtonPlacePressed, which connects it.
		setupLocationClient();

		setupGridView(CATEGORY_TAB);
		setupRewardsTabVIew(mHeaderView);		
		// The header spinner stays visible until populateExploreRewards or one of the strip's
		// failure paths hides it.
		ProgressBar progressBar = (ProgressBar)mHeaderView.findViewById(R.id.tab_fragment_progress);
		progressBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Builds the request settings and a new client; onRequestPermissionsResult calls this again,
	 * which replaces mGoogleApiClient with a new, unconnected client before it connects.
	 */
	private void setupLocationClient() {

		// Create the LocationRequest object
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(100000); // 100 seconds, in milliseconds
		mLocationRequest.setFastestInterval(50000); // 50 seconds, in milliseconds
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		buildGoogleApiClient();
	}

	/**
	 * Shows the suggestion dialog on a transparent full-screen theme; the send button follows
	 * whether the trimmed text is non-blank.
	 */
	private void openSpeakUpDialog() {
		final CustomDialog dialog = new CustomDialog(WCMarketplaceActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);

		View dialogLayout = getLayoutInflater().inflate(R.layout.speak_up_layout, null);

		TextView cancelConnectView = (TextView)dialogLayout.findViewById(R.id.speak_up_cancel_button);

		cancelConnectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		final TextView saveTextView = (TextView)dialogLayout.findViewById(R.id.speak_up_make_request_button);
		final EditText editText = (EditText)dialogLayout.findViewById(R.id.speak_up_edit);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Whitespace-only input keeps the send button disabled, because the text is
				// trimmed before the check.
				if (!Util.isNullOrEmpty(s.toString().trim())) {
					saveTextView.setEnabled(true);
				}
				else {
					saveTextView.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		saveTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only when the trimmed text is non-blank and passes
				// Regex.checkIfCommentIsCorrect. If the check fails, an error alert is shown and
				// the dialog stays open. Text that is blank but passes the check falls through
				// both branches and does nothing.
				if (!Util.isNullOrEmpty(editText.getText().toString()) && 
						!Util.isNullOrEmpty(editText.getText().toString().trim()) &&
						Regex.checkIfCommentIsCorrect(editText.getText().toString().trim())) {
					suggestReward(editText.getText().toString().trim(), dialog);
				}
				else if(!Regex.checkIfCommentIsCorrect(editText.getText().toString().trim())){
					showAlertDialog(getString(R.string.KTextCommentError));
				}
			}
		});

		dialog.setContentView(dialogLayout);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible over
		// the activity.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialog.show();
	}

	/**
	 * Sends the suggestion with the stored token, the username and the current time in
	 * milliseconds; the progress dialog shown here is dismissed on every response path.
	 */
	private void suggestReward(String text, final CustomDialog customDialog) {
		showProgressDialog();
		String token = WCPreferencesManager.getInstance().get("token", null);
		String username = WCPreferencesManager.getInstance().get("username", null);
		SuggestRewardRequest suggestRewardRequest = new SuggestRewardRequest(token, username, text, System.currentTimeMillis());

		WCApiManager.getInstance().suggestReward(suggestRewardRequest, new ResponseListener<SuggestRewardResponse>() {

			@Override
			public void onErrorResponse(final VolleyError volleyError) {
				dismissProgressDialog();
				// Every request in this class classifies errors the same way. An HTTP 401, or a
				// message that contains the no-authentication string, cancels every queued
				// request, since the filter returns true for all, and shows the token-failed
				// dialog.
				if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || 
						(volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogTokenFailed();
				}
				else if (volleyError.getClass().equals(NoConnectionError.class)) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogNoConnection();
				}
				else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(SuggestRewardResponse suggestRewardResponse) {
				// Logs the whole response as pretty-printed JSON under the application tag.
				Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(suggestRewardResponse).toString());
				if (suggestRewardResponse != null) {

					// On success, the confirmation's OK button also dismisses the suggestion
					// dialog. On a false result the suggestion dialog stays open so the user can
					// resend.
					if (suggestRewardResponse.isSuggestRewardResult()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(WCMarketplaceActivity.this);
						// Exceptions raised while building or showing the confirmation are printed
						// and not rethrown, so the progress dialog is still dismissed below.
						try {
							builder.setMessage("We have received your suggestion, thank you!")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									customDialog.dismiss();
								}
							})
							.create().show();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						showAlertDialog("Failed to send your suggestion. Please try again later!");
					}
				}
				else {
					showAlertDialog();
				}
				// Runs after every branch, including a null response, so the progress dialog never
				// stays up after a reply.
				dismissProgressDialog();
			}
		}, REQUEST_TAG_SUGGEST_REWARD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		className = getClass();
	}

	/**
	 * Wires the search boxes and then decides whether the list must wait for location. The default
	 * timestamp of 0 makes timeOffset equal the current epoch time, far past 30 minutes, so a
	 * first run always counts as stale. A fix taken 10 minutes ago gives 600,000 ms, which is
	 * under 1,800,000, so the list loads with the cached coordinates.
	 */
	private void setupGridView(String tabId) {
		String latitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLatitude", null);
		String longitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLongitude", null);
		long lastTimeLocationTaken = WCPreferencesManager.getInstance().get("sharedPreferencesLastLocationTime", 0L);
		long timeOffset = new Date().getTime() - lastTimeLocationTaken;

		EditText categorySearch = (EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_category);
		categorySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, final boolean hasFocus) {

				final LinearLayout linearLayoutSearch = (LinearLayout)mHeaderView.findViewById(R.id.activity_marketplace_search_category_layout);

				// The selection change is posted, so it runs on a later pass of the UI thread's
				// queue and not inside the focus callback itself.
				linearLayoutSearch.post(new Runnable() {

					public void run() {
						if(hasFocus)
							linearLayoutSearch.setSelected(true);
						else {
							linearLayoutSearch.setSelected(false);
						}
					}
				});
			}
		});

		EditText merchantSearch = (EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_merchant);
		merchantSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				final LinearLayout linearLayoutSearch = (LinearLayout)mHeaderView.findViewById(R.id.activity_marketplace_search_merchant_layout);

				linearLayoutSearch.post(new Runnable() {

					public void run() {
						if(hasFocus)
							linearLayoutSearch.setSelected(true);
						else {
							linearLayoutSearch.setSelected(false);
						}
					}
				});
			}
		});

		categorySearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// The constraint is ignored; ItemFilter rereads both search boxes and the
				// spinners, so passing null is enough to refilter.
				mRewardsListAdapter.getFilter().filter(null);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		merchantSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				mRewardsListAdapter.getFilter().filter(null);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Location is requested only when the coordinates are missing or stale and no earlier
		// attempt has failed. When the location providers are off, the list loads at once, and any
		// stored coordinates, stale or not, are sent with the request.
		if ((Util.isNullOrEmpty(latitude) || Util.isNullOrEmpty(longitude) || timeOffset >= TimeUnit.MINUTES.toMillis(LOCATION_REFRESH_TIME)) && !locationNotFound) {
			// Records the pending list load so that the location outcome can resume it with the
			// same tab.
			mFromBrowseAll = true;
			mSelectedGridTab = tabId;
			if (isLocationAvailable()) {

				// From API 23 location is a runtime permission, so that path checks the permission
				// before connecting; older versions connect directly.
				if (Build.VERSION.SDK_INT >= 23) {
					requestUserPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACCESS_LOCATION);
				}
				else {

					onButtonPlacePressed();
				}
			}
			else {
				populateRewardTabs(tabId);
			}
		}
		else {

			populateRewardTabs(tabId);
		}
	}

	/**
	 * Has three outcomes. A missing permission with no rationale flag opens the system dialog and
	 * resumes in onRequestPermissionsResult. A missing permission with the rationale flag set
	 * skips location at once. A granted permission connects the client.
	 */
	private void requestUserPermission(String permission, int requestCode) {
		int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

			// The rationale flag is true after an earlier denial that did not choose never asking
			// again; in that case this code loads without location and shows no explanation.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[]{permission},
						requestCode);

				// The result arrives in onRequestPermissionsResult.
			} else {

				// Continue without location.
				WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", null);
				WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", null);
				// Same fallback as the timeout: the pending strip and list loads run without
				// coordinates, and locationNotFound keeps the rerun of setupGridView from asking
				// again.
				if (!Util.isNullOrEmpty(mPressedTabId)) {
					getExploreRewards(mPressedTabId, null, null);
					mPressedTabId = null;
				}
				if (mFromBrowseAll) {
					locationNotFound = true;
					setupGridView(mSelectedGridTab);
					mFromBrowseAll = false;
				}

			}
		}
		else {
			// Permission has already been granted

			switch (requestCode) {
			case REQUEST_PERMISSION_ACCESS_LOCATION:

				onButtonPlacePressed();

				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_ACCESS_LOCATION: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Rebuilds the client before connecting, so the connection uses the client created
				// after the grant.
				setupLocationClient();
				onButtonPlacePressed();

				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

			} else {

				// Permission denied: continue without location.
				WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", null);
				WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", null);
				if (!Util.isNullOrEmpty(mPressedTabId)) {
					getExploreRewards(mPressedTabId, null, null);
					mPressedTabId = null;
				}
				if (mFromBrowseAll) {
					locationNotFound = true;
					setupGridView(mSelectedGridTab);
					mFromBrowseAll = false;
				}
			}
			return;
		}
		}
	}

	/**
	 * Switches the list's mode. It hides the other mode's filter row, empties the search box,
	 * clears the adapter and fetches the new data; this mode's own filter row becomes visible only
	 * when the response has items.
	 */
	private void populateRewardTabs(String tabId) {

		if (tabId.equals(CATEGORY_TAB)) {
			mHeaderView.findViewById(R.id.activity_marketplace_merchant_filters_layout).setVisibility(View.GONE);
			// setText fires the search box's watcher, which refilters; checking first avoids that
			// extra pass when the box is already empty.
			if (!((EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_category)).getText().toString().equals("")) {
				((EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_category)).setText("");
			}
			// The adapter must hold only one kind of item, because ItemFilter picks its branch
			// from the class of the first element; clearing before the fetch keeps reward pairs
			// and partners apart.
			mRewardsListAdapter.clear();
			mRewardsListAdapter.notifyDataSetChanged();
			getRewardCategories();
		}
		else {
			mHeaderView.findViewById(R.id.activity_marketplace_category_filters_layout).setVisibility(View.GONE);
			if (!((EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_merchant)).getText().toString().equals("")) {
				((EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_merchant)).setText("");
			}
			mRewardsListAdapter.clear();
			mRewardsListAdapter.notifyDataSetChanged();
			getRewardPartners();
		}
	}

	/**
	 * Reads a location setting as a string and reports true when it is non-null and non-empty; an
	 * empty providers list, which is what the setting holds when every provider is off, gives
	 * false.
	 */
	public boolean isLocationAvailable() {

		String provider;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			provider = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		}
		else
		{
			provider = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.LOCATION_MODE);
		}

		return provider != null && provider.length() > 0;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Location updates are removed here only when locationListener has been set; other paths
		// remove updates after a fix or a timeout.
		if (locationListener != null) {
			LocationManager lm = (LocationManager)
					getSystemService(Context.LOCATION_SERVICE);
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			locationListener = null;
		}
	}

	@Override
	public void onConnected(Bundle bundle) {

		if (mGoogleApiClient.isConnected()) {
			startLocationUpdates();
			// When a strip load is pending, the old strip is cleared and the spinner shown while
			// the fix is awaited.
			if (!Util.isNullOrEmpty(mPressedTabId)) {
				LinearLayout linearLayout = (LinearLayout)mHeaderView.findViewById(R.id.explore_rewards_list);
				linearLayout.removeAllViews();
				((ProgressBar)mHeaderView.findViewById(R.id.tab_fragment_progress)).setVisibility(View.VISIBLE);
			}
			mHandler = new Handler();
			// A new Handler is made on each connect, and later removeCallbacks calls go through
			// this latest one.
			mHandler.postDelayed(mExpiredRunnable, TimeUnit.SECONDS.toMillis(5));
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {

		// Disconnecting and cancelling the timeout means a suspended connection runs no fallback
		// load.
		mGoogleApiClient.disconnect();
		mHandler.removeCallbacks(mExpiredRunnable);
	}

	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Location mCurrentLocation = location;

		if (mCurrentLocation != null) {
			String latitude = String.valueOf(mCurrentLocation.getLatitude());
			String longitude = String.valueOf(mCurrentLocation.getLongitude());
			WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", latitude);
			WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", longitude);
			WCPreferencesManager.getInstance().set("sharedPreferencesLastLocationTime", new Date().getTime());
			if (!Util.isNullOrEmpty(mPressedTabId)) {
				getExploreRewards(mPressedTabId, latitude, longitude);
				mPressedTabId = null;
			}

			if (mFromBrowseAll) {
				setupGridView(mSelectedGridTab);
				mFromBrowseAll = false;
			}

			// Stops after the first fix; it removes updates, disconnects, and cancels the timeout
			// so the fallback cannot load the same data again.
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
				mGoogleApiClient.disconnect();
				mHandler.removeCallbacks(mExpiredRunnable);
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		WCPreferencesManager.getInstance().set("sharedPreferencesLocationLatitude", null);
		WCPreferencesManager.getInstance().set("sharedPreferencesLocationLongitude", null);
		if (!Util.isNullOrEmpty(mPressedTabId)) {
			getExploreRewards(mPressedTabId, null, null);
			mPressedTabId = null;
		}
		
		
		if (mFromBrowseAll) {
			locationNotFound = true;
			setupGridView(mSelectedGridTab);
			mFromBrowseAll = false;
		}
	}

	private void onButtonPlacePressed() {
		mGoogleApiClient.connect();
	}

	/**
	 * Registers this activity for connection and failure callbacks; no connection starts until
	 * onButtonPlacePressed calls connect.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
	}

	/**
	 * Adds three tabs that all use HomeCategoriesFragment as content. The tab tags "Featured",
	 * "RecentlyAdded" and "Popular" are the section names that getExploreRewards switches on, and
	 * the New tab's tag differs from its label. Child indexes 0, 1 and 2 in the change listener
	 * follow this order of addTab calls.
	 */
	private void setupRewardsTabVIew(View header) {
		mTabHost = (FragmentTabHost)header.findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		mTabHost.addTab(mTabHost.newTabSpec("Featured").setIndicator(createTabView(this, FEATURED_TAB_TEXT)), HomeCategoriesFragment.class,
				null);
		mTabHost.addTab(mTabHost.newTabSpec("RecentlyAdded").setIndicator(createTabView(this, NEW_TAB_TEXT)), HomeCategoriesFragment.class,
				null);
		mTabHost.addTab(mTabHost.newTabSpec("Popular").setIndicator(createTabView(this, POPULAR_TAB_TEXT)), HomeCategoriesFragment.class,
				null);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Bolds the current tab and sets the other two to the book face by widget child
				// index; tags that are neither "Featured" nor "RecentlyAdded" take the else
				// branch.
				TextView textView = (TextView)mTabHost.getCurrentTabView().findViewById(R.id.explore_rewards_featured);
				textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));

				if (tabId.equals(FEATURED_TAB_TEXT)) {

					((TextView)mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.explore_rewards_featured)).setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/CircularStdBook.otf"));
					((TextView)mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.explore_rewards_featured)).setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/CircularStdBook.otf"));
				}
				else if(tabId.equals("RecentlyAdded")) {

					((TextView)mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.explore_rewards_featured)).setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/CircularStdBook.otf"));
					((TextView)mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.explore_rewards_featured)).setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/CircularStdBook.otf"));
				}
				else {
					((TextView)mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.explore_rewards_featured)).setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/CircularStdBook.otf"));
					((TextView)mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.explore_rewards_featured)).setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/CircularStdBook.otf"));
				}

				// Each tab change reloads the strip, which may first wait for location.
				getLocationRewards(tabId);
			}
		});

		// Loads the Featured strip at setup, which is the tab selected at start.
		getLocationRewards(FEATURED_TAB_TEXT);
	}

	/**
	 * Uses the same staleness test as setupGridView but ignores locationNotFound, so every tab
	 * press with stale coordinates tries location again. With providers off, it loads at once
	 * without coordinates and clears mPressedTabId.
	 */
	private void getLocationRewards(String tabId) {
		String latitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLatitude", null);
		String longitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLongitude", null);
		long lastTimeLocationTaken = WCPreferencesManager.getInstance().get("sharedPreferencesLastLocationTime", 0L);
		long timeOffset = new Date().getTime() - lastTimeLocationTaken;

		if (Util.isNullOrEmpty(latitude) || Util.isNullOrEmpty(longitude) || timeOffset >= TimeUnit.MINUTES.toMillis(LOCATION_REFRESH_TIME)) {
			mPressedTabId = tabId;
			if (isLocationAvailable()) {

				if (Build.VERSION.SDK_INT >= 23) {
					requestUserPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACCESS_LOCATION);
				}
				else {

					onButtonPlacePressed();
				}
			}
			else {
				getExploreRewards(mPressedTabId, null, null);
				mPressedTabId = null;
			}
		}
		else {

			getExploreRewards(tabId, latitude, longitude);
		}
	}

	/**
	 * Inflates one tab indicator; only the Featured label starts in the bold face, to match the
	 * tab selected at start.
	 */
	private View createTabView(Context context, String tabText) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null, false);
		TextView tv = (TextView)view.findViewById(R.id.explore_rewards_featured);

		if (tabText.equals(FEATURED_TAB_TEXT)) {
			tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
		}

		tv.setBackgroundResource(R.drawable.tab_buton_selector_background);
		tv.setText(tabText);
		return view;
	}

	/**
	 * Rebuilds the horizontal strip from scratch. Each item shows image, name, formatted worth
	 * and, when non-empty, the partner name, and it opens WCRewardDetailsActivity with the reward
	 * id. The scroll returns to the start, and an empty or null list shows the no-records message
	 * instead.
	 */
	private void populateExploreRewards(List<RewardDetails> mRewards2, ProgressBar progressBar) {
		LinearLayout linearLayout = (LinearLayout)mHeaderView.findViewById(R.id.explore_rewards_list);
		linearLayout.removeAllViews();

		TextView errorMessage = (TextView)mHeaderView.findViewById(R.id.emplore_rewards_no_records_message);

		if (mRewards2 != null && !mRewards2.isEmpty()) {

			errorMessage.setVisibility(View.GONE);

			for (final RewardDetails reward : mRewards2) {

				// Item views are inflated with the application context and not with this activity.
				View exploreRewardsView = LayoutInflater.from(WCApplication.getInstance()).inflate(R.layout.explore_reward_item_layout, null);

				ImageView rewardImage = (ImageView)exploreRewardsView.findViewById(R.id.explore_rewards_image);

				// The image listener's callbacks are all empty, so a failed load leaves the view
				// as it was.
				WCImageLoader.getInstance().getImageLoader().displayImage(reward.getPhoto(), rewardImage, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});

				TextView rewardTitle = (TextView)exploreRewardsView.findViewById(R.id.explore_rewards_title);
				rewardTitle.setText(reward.getName());

				TextView rewardWC = (TextView)exploreRewardsView.findViewById(R.id.explore_rewards_wc);
				rewardWC.setText(reward.getFormattedIxvavelWorth());

				if (reward.getPartnerName() != null && !reward.getPartnerName().equals("")) {
					TextView rewardPartner = (TextView)exploreRewardsView.findViewById(R.id.explore_rewards_partner);
					rewardPartner.setText(reward.getPartnerName());
				}

				linearLayout.addView(exploreRewardsView);

				exploreRewardsView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(WCMarketplaceActivity.this, WCRewardDetailsActivity.class).putExtra("rewardDetailsId",
								reward.getId()));
					}
				});
			}
			((HorizontalScrollView)mHeaderView.findViewById(R.id.explore_rewards_scroll)).scrollTo(0, 0);
		}
		else {
			errorMessage.setText("No records to show at the moment.");
			errorMessage.setVisibility(View.VISIBLE);
		}

		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Fetches page 1 with 3 rows for the section. Featured sorts by CreationDate descending and
	 * sets isFeatured to "true"; Popular sorts by HITS descending; RecentlyAdded sorts by
	 * CreationDate descending; any other name keeps NAME ascending. Latitude and longitude may be
	 * null, in which case the request carries no coordinates.
	 */
	private void getExploreRewards(String sectionName, String currentLatitude, String currentLongitude) {

		LinearLayout linearLayout = (LinearLayout)mHeaderView.findViewById(R.id.explore_rewards_list);
		linearLayout.removeAllViews();

		final ProgressBar progressBar = (ProgressBar)mHeaderView.findViewById(R.id.tab_fragment_progress);
		progressBar.setVisibility(View.VISIBLE);

		String sortCol = "NAME";
		String sortOrder = "ASC";
		String isFeatured = null;
		int page = 1;
		int rows = 3;

		switch (sectionName) {
		case FEATURED_TAB_TEXT:
			sortCol = "CreationDate";
			sortOrder = "desc";
			isFeatured = "true";
			break;
		case POPULAR_TAB_TEXT:
			sortCol = "HITS";
			sortOrder = "desc";
			break;
		case "RecentlyAdded":
			sortCol = "CreationDate";
			sortOrder = "desc";
			break;
		default:
			break;
		}

		GetRewardsWithCoordinatesRequest getRewardsWithCoordinatesRequest = new GetRewardsWithCoordinatesRequest(WCPreferencesManager.getInstance()
				.get("token", null), WCPreferencesManager.getInstance().get("userId", null), WCPreferencesManager
				.getInstance().get("timezone", null), null, null, isFeatured, sortCol, sortOrder, page, rows, null, currentLatitude,
				currentLongitude, System.currentTimeMillis());

		WCApiManager.getInstance().getRewardsWithCoordinates(getRewardsWithCoordinatesRequest, new ResponseListener<GetRewardsWithCoordinatesResponse>() {

			@Override
			public void onErrorResponse(final VolleyError volleyError) {

				// The strip spinner is hidden before the error is classified, so it never stays up
				// after a failure.
				progressBar.setVisibility(View.GONE);

				if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || 
						(volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogTokenFailed();
				}
				else if (volleyError.getClass().equals(NoConnectionError.class)) {

					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogNoConnection();
				}
				else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(GetRewardsWithCoordinatesResponse getRewardsWithCoordinatesResponse) {
				Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getRewardsWithCoordinatesResponse).toString());
				// Has three outcomes. A non-empty list fills the strip. An empty list shows the
				// no-records message. A null response or a null list shows the generic alert and
				// the message.
				if (getRewardsWithCoordinatesResponse != null && getRewardsWithCoordinatesResponse.getRewardList() != null && 
						!getRewardsWithCoordinatesResponse.getRewardList().isEmpty()) {

					populateExploreRewards(getRewardsWithCoordinatesResponse.getRewardList(), progressBar);
				}
				else if (getRewardsWithCoordinatesResponse != null && getRewardsWithCoordinatesResponse.getRewardList() != null) {
					TextView errorMessage = (TextView)mHeaderView.findViewById(R.id.emplore_rewards_no_records_message);
					errorMessage.setText("No records to show at the moment.");
					errorMessage.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				else {
					showAlertDialog();
					TextView errorMessage = (TextView)mHeaderView.findViewById(R.id.emplore_rewards_no_records_message);
					errorMessage.setText("No records to show at the moment.");
					errorMessage.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		}, REQUEST_TAG_GET_REWARDS);
	}

	/**
	 * Fetches every reward and category in one page of up to 10000 rows, sorted by name, with the
	 * stored coordinates. On items it shows the category filter row, pairs the rewards into rows,
	 * and builds the category and sort spinners. Either spinner changing triggers a refilter.
	 */
	private void getRewardCategories() {
		final TextView textView = (TextView)mHeaderView.findViewById(R.id.activity_marketplace_no_records_message);
		textView.setVisibility(View.GONE);

		mProgressBar.setVisibility(View.VISIBLE);

		String latitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLatitude", null);
		String longitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLongitude", null);

		GetRewardsTagsAndRewardsWithCoordinates getRewardCategoriesRequest = new GetRewardsTagsAndRewardsWithCoordinates(WCPreferencesManager.getInstance()
				.get("token", null), WCPreferencesManager.getInstance().get("userId", null), WCPreferencesManager
				.getInstance().get("timezone", null), null, null, null, "NAME",
				"ASC", 1, 10000, null, latitude, longitude, System.currentTimeMillis());

		WCApiManager.getInstance().getRewardsTagsAndRewardsWithCoordinates(getRewardCategoriesRequest, new ResponseListener<GetRewardTagsWithCoordinatesResponse>() {

			@Override
			public void onErrorResponse(final VolleyError volleyError) {

				mProgressBar.setVisibility(View.GONE);

				if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || 
						(volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogTokenFailed();
				}
				else if (volleyError.getClass().equals(NoConnectionError.class)) {

					WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});

					showAlertDialogNoConnection();
				}
				else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(GetRewardTagsWithCoordinatesResponse getRewardTagsWithCoordinatesResponse) {
				Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getRewardTagsWithCoordinatesResponse).toString());
				if (getRewardTagsWithCoordinatesResponse != null) {
					if (getRewardTagsWithCoordinatesResponse.getRewards() != null && !getRewardTagsWithCoordinatesResponse.getRewards().isEmpty()) {
						mHeaderView.findViewById(R.id.activity_marketplace_category_filters_layout).setVisibility(View.VISIBLE);
						mRewards = new ArrayList<RewardDetails>(getRewardTagsWithCoordinatesResponse.getRewards());
						// addAll fills only originalData; rows appear once a filter pass copies
						// them into filteredData.
						mRewardsListAdapter.addAll(getGroupedList(getRewardTagsWithCoordinatesResponse.getRewards()));
						mRewardsListAdapter.notifyDataSetChanged();
						categories = getRewardTagsWithCoordinatesResponse.getRewardCategoryList();
						GetIdAndNameRequest allCategories = new GetIdAndNameRequest("-1", "All Categories");
						// The "-1" id is the no-category entry that filterCategories skips on;
						// inserting it changes the list object taken from the response.
						categories.add(0, allCategories);
						SpinnerAdapter listAdapter = new SpinnerAdapter(WCMarketplaceActivity.this, R.layout.spinner_item_layout, categories);
						Spinner rewardCategoryListView = (Spinner)mHeaderView.findViewById(R.id.browse_reward_categories_dropdown);
						rewardCategoryListView.setAdapter(listAdapter);

						// filterCategories maps this spinner's position back into the same
						// getSortOrderArray result to pick the comparator, so both sides must use
						// that array's order.
						SpinnerAdapter sortOptionAdapter = new SpinnerAdapter(WCMarketplaceActivity.this, R.layout.spinner_item_layout, Enums.MarketplaceSortOrder.getSortOrderArray());
						Spinner rewardSortCategoryListView = (Spinner)mHeaderView.findViewById(R.id.browse_reward_categories_options);
						rewardSortCategoryListView.setAdapter(sortOptionAdapter);
						
						// One listener serves both spinners; any selection change reruns the
						// filter, which reads both spinners and the search box.
						AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								mRewardsListAdapter.getFilter().filter(null);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						};
						
						rewardCategoryListView.setOnItemSelectedListener(onItemSelectedListener);
						rewardSortCategoryListView.setOnItemSelectedListener(onItemSelectedListener);
					}
					else {
						textView.setVisibility(View.VISIBLE);
						textView.setText("No records to show at the moment.");
					}
				}
				else {
					showAlertDialog();
					textView.setVisibility(View.VISIBLE);
					textView.setText("No records to show at the moment.");
				}
				mProgressBar.setVisibility(View.GONE);
			}
		}, REQUEST_TAG_GET_REWARD_CATEGORIES);
	}

	/**
	 * Fetches every merchant in one page of up to 10000 rows, sorted by name, with the stored
	 * coordinates. On items it fills the merchant category spinner and the list, and it makes
	 * partner rows open WCMerchantProfileActivity.
	 */
	private void getRewardPartners() {

		final TextView textView = (TextView)mHeaderView.findViewById(R.id.activity_marketplace_no_records_message);
		textView.setVisibility(View.GONE);

		mProgressBar.setVisibility(View.VISIBLE);

		String latitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLatitude", null);
		String longitude = WCPreferencesManager.getInstance().get("sharedPreferencesLocationLongitude", null);

		int page = 1;
		int rows = 10000;
		String sortCol = "NAME";
		String sortOrd = "ASC";
		GetPlacesForRewardsWithCoordinatesRequest getPlacesForRewardsWithCoordinatesRequest = new GetPlacesForRewardsWithCoordinatesRequest(WCPreferencesManager
				.getInstance().get("token", null), WCPreferencesManager.getInstance().get("userId", null), page, rows,
				sortCol, sortOrd, latitude, longitude, System.currentTimeMillis());

		WCApiManager.getInstance().getPlacesForRewardsWithCoordinates(getPlacesForRewardsWithCoordinatesRequest,
				new ResponseListener<GetPlacesCategoriesAndPlacesWithCoordinatesResponse>() {

					@Override
					public void onErrorResponse(final VolleyError volleyError) {

						mProgressBar.setVisibility(View.GONE);

						if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || 
								(volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
							WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

								@Override
								public boolean apply(Request<?> request) {
									return true;
								}
							});

							showAlertDialogTokenFailed();
						}
						else if (volleyError.getClass().equals(NoConnectionError.class)) {

							WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

								@Override
								public boolean apply(Request<?> request) {
									return true;
								}
							});

							showAlertDialogNoConnection();
						}
						else {
							showAlertDialog();
						}
					}

					@Override
					public void onResponse(GetPlacesCategoriesAndPlacesWithCoordinatesResponse getPlacesForRewardsWithCoordinatesResponse) {
						Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getPlacesForRewardsWithCoordinatesResponse).toString());
						if (getPlacesForRewardsWithCoordinatesResponse != null) {
							if (getPlacesForRewardsWithCoordinatesResponse.getPartners() != null && !getPlacesForRewardsWithCoordinatesResponse.getPartners().isEmpty()) {
								mHeaderView.findViewById(R.id.activity_marketplace_merchant_filters_layout).setVisibility(View.VISIBLE);
								// A null category list is replaced by an empty one, so the "All
								// Categories" entry can still be inserted at index 0.
								if (getPlacesForRewardsWithCoordinatesResponse.getPartnerCategories() != null) {
									partners = getPlacesForRewardsWithCoordinatesResponse.getPartnerCategories();
								}
								else {
									partners = new ArrayList<GetIdAndNameRequest>();
								}
								GetIdAndNameRequest allCategories = new GetIdAndNameRequest("-1", "All Categories");
								partners.add(0, allCategories);
								SpinnerAdapter listAdapter = new SpinnerAdapter(WCMarketplaceActivity.this, android.R.layout.simple_spinner_item, partners);
								Spinner partnerCategoryListView = (Spinner)mHeaderView.findViewById(R.id.browse_reward_partners_dropdown);
								listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								partnerCategoryListView.setAdapter(listAdapter);
								partnerCategoryListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										mRewardsListAdapter.getFilter().filter(null);
									}
									
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});

								if (getPlacesForRewardsWithCoordinatesResponse.getPartners() != null &&
										!getPlacesForRewardsWithCoordinatesResponse.getPartners().isEmpty()) {
									// As with categories, partners go only into originalData until
									// a filter pass publishes them.
									mRewardsListAdapter.addAll(getPlacesForRewardsWithCoordinatesResponse.getPartners());
									mRewardsListAdapter.notifyDataSetChanged();
									ListView rewardPartnersListView = (ListView)findViewById(R.id.browse_rewards_browse_all);
									rewardPartnersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										
										@Override
										public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
											// The list maps the position past the header; header, footer and reward rows are not partners
											Object item = parent.getItemAtPosition(position);
											if (item instanceof GetPartnersResponse) {
												startActivity(new Intent(WCMarketplaceActivity.this, WCMerchantProfileActivity.class)
												.putExtra("partnerId", ((GetPartnersResponse)item).getPartnerId()));
											}
										}
									});
								}
							}
							else {
								textView.setVisibility(View.VISIBLE);
								textView.setText("No records to show at the moment.");
							}
						}
						else {
							showAlertDialog();
							textView.setVisibility(View.VISIBLE);
							textView.setText("No records to show at the moment.");
						}
						mProgressBar.setVisibility(View.GONE);
					}
				}, REQUEST_TAG_GET_REWARD_PARTNERS);
	}

	/**
	 * Splits rewards into rows of two. For five rewards a to e, i=2 closes [a,b], i=4 closes
	 * [c,d], and the last group [e] is added after the loop, giving [[a,b],[c,d],[e]]. A null or
	 * empty input returns one empty group, which publishResults reads as nothing matched.
	 */
	private List<List<RewardDetails>> getGroupedList(List<RewardDetails> rewards) {
		List<List<RewardDetails>> groupedList = new ArrayList<List<RewardDetails>>();
		List<RewardDetails> group = new ArrayList<GetRewardWithCoordinatesResponse.RewardDetails>();
		if (rewards != null) {
			for (int i = 0; i < rewards.size(); i++) {

				if (i != 0 && i % 2 == 0) {
					groupedList.add(group);
					group = new ArrayList<GetRewardWithCoordinatesResponse.RewardDetails>();
				}
				group.add(rewards.get(i));
			}
		}

		groupedList.add(group);
		return groupedList;
	}

	/**
	 * Runs from performFiltering. It flattens the pairs, keeps rewards whose name or partner name
	 * contains the search text ignoring case, then keeps rewards in the selected category, sorts
	 * them, and pairs them again. Sorting comes before pairing, so the rows follow the sorted
	 * order.
	 */
	private List<List<RewardDetails>> filterCategories(List<List<RewardDetails>> originalData) {
		List<GetRewardWithCoordinatesResponse.RewardDetails> list = getUngropedList(originalData);
		String categorySearch = ((EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_category)).getText().toString().toString().trim().toLowerCase();
		// The spinner's position indexes categories directly, which works because the spinner's
		// adapter was built from this same list.
		GetIdAndNameRequest rewardCategory = categories.get(((Spinner)mHeaderView.findViewById(R.id.browse_reward_categories_dropdown)).getSelectedItemPosition());
		int sortPosition = ((Spinner)findViewById(R.id.browse_reward_categories_options)).getSelectedItemPosition();

		// Searches shorter than three characters are ignored: "ab" keeps every reward, while "abc"
		// keeps only names or partner names that contain it.
		if (categorySearch.length() < 3) {
			categorySearch = "";
		}
		
		List<RewardDetails> filteredKeywardList = new ArrayList<RewardDetails>();
		
		for (RewardDetails reward : list) {

			if (Util.isNullOrEmpty(categorySearch) || 
					(!Util.isNullOrEmpty(categorySearch) && reward.getName().trim().toLowerCase().contains(categorySearch)) ||
					(!Util.isNullOrEmpty(categorySearch) && reward.getPartnerName() != null && reward.getPartnerName().trim().toLowerCase().contains(categorySearch))) {
				filteredKeywardList.add(reward);
			}
		}
		
		ArrayList<GetRewardWithCoordinatesResponse.RewardDetails> filteredCategoryList = new ArrayList<RewardDetails>();
		if (! filteredKeywardList.isEmpty()) {
			for (RewardDetails reward : filteredKeywardList) {
				// A selected id of "-1" keeps every reward; any other id must equal the reward's
				// category id exactly.
				if (rewardCategory.getId().equals("-1") || (!rewardCategory.getId().equals("-1") && reward.getRewardCategoryId().equals(rewardCategory.getId()))) {
					filteredCategoryList.add(reward);
				}
			}
		}

		Collections.sort(filteredCategoryList, new GetRewardTagsWithCoordinatesResponse.RewardComparator(Enums.MarketplaceSortOrder.getSortOrderArray().get(sortPosition).getName()));

		return getGroupedList(filteredCategoryList);
	}

	/**
	 * Same keyword rule as filterCategories, with fewer than three characters meaning no filter,
	 * but it matches only partner names and then compares the partner type id with the selected
	 * category; the result is neither sorted nor paired.
	 */
	private ArrayList<GetPartnersResponse> filterPartners(List<GetPartnersResponse> originalData) {

		String merchantSearch = ((EditText)mHeaderView.findViewById(R.id.activity_marketplace_search_merchant)).getText().toString().toString().trim().toLowerCase();
		GetIdAndNameRequest merchantCategory = partners.get(((Spinner)mHeaderView.findViewById(R.id.browse_reward_partners_dropdown)).getSelectedItemPosition());

		if (merchantSearch.length() < 3) {
			merchantSearch = "";
		}
		
		List<GetPartnersResponse> filteredKeywardList = new ArrayList<GetPartnersResponse>();
		
		for (GetPartnersResponse reward : originalData) {

			if (Util.isNullOrEmpty(merchantSearch) || 
					(!Util.isNullOrEmpty(merchantSearch) && reward.getPartnerName().trim().toLowerCase().contains(merchantSearch))) {
				filteredKeywardList.add(reward);
			}
		}
		
		ArrayList<GetPartnersResponse> filteredCategoryList = new ArrayList<GetPartnersResponse>();
		if (! filteredKeywardList.isEmpty()) {
			for (GetPartnersResponse reward : filteredKeywardList) {
				if (merchantCategory.getId().equals("-1") || (!merchantCategory.getId().equals("-1") && reward.getPartnerTypeId().equals(merchantCategory.getId()))) {
					filteredCategoryList.add(reward);
				}
			}
		}

		return filteredCategoryList;
	}

	/**
	 * Raw ArrayAdapter that keeps its own originalData and filteredData. Items are either
	 * two-reward lists or GetPartnersResponse rows, never both at once. getCount, getItem and
	 * getView read filteredData only, while addAll writes originalData, so a filter pass has to
	 * run before new items show.
	 */
	@SuppressWarnings("unchecked")
	public class MarketplaceListAdapter extends ArrayAdapter {

		/**
		 * All items of the current mode; addAll appends here and clear empties it.
		 */
		private List originalData = null;
		/**
		 * The items on screen. publishResults replaces this list, and null means that nothing
		 * matched.
		 */
		private List filteredData = null;
		private ItemFilter mFilter = new ItemFilter();
		public ArrayList<GetListOfFriendsForActivityResponse.User> selectedUsers = new ArrayList<GetListOfFriendsForActivityResponse.User>();

		public MarketplaceListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			filteredData = new ArrayList<RewardViewHolder>();
		}

		/**
		 * A non-empty starting list would be shared by both fields; the activity passes an empty
		 * one, so each field gets its own list.
		 */
		public MarketplaceListAdapter(Context context, int resource, List items) {
			super(context, resource, items);

			if (items.isEmpty()) {
				filteredData = new ArrayList<RewardViewHolder>();
				originalData = new ArrayList<RewardViewHolder>();
			}
			else {
				this.filteredData = items;
				this.originalData = items;
			}
		}

		public boolean isEmpty() {
			return false;
		}

		@Override
		public void addAll(Collection collection) {
			originalData.addAll(collection);
		}

		@Override
		public void clear() {
			super.clear();
			originalData.clear();
			filteredData.clear();
		}

		@Override
		public int getCount() {
			// Rebuilds an empty list after publishResults set it to null, so the count is 0 and
			// not a null access.
			if (filteredData == null) {
				filteredData = new ArrayList<WCMarketplaceActivity.MarketplaceListAdapter.RewardViewHolder>();
			}
			return filteredData.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (!getItem(position).getClass().equals(GetPartnersResponse.class)) {

				final List<RewardDetails> rewardPair = (List<RewardDetails>)getItem(position);

				RewardViewHolder viewHolder;

				if (v != null && v.getTag().getClass().equals(RewardViewHolder.class)) {
					viewHolder = (RewardViewHolder) v.getTag();
				}
				else {
					v = LayoutInflater.from(getContext()).inflate(R.layout.rewards_list_item, null);
					viewHolder = new RewardViewHolder();
					viewHolder.rewardId1 = (TextView)v.findViewById(R.id.reward_category_id_1);
					viewHolder.rewardName1 = (TextView)v.findViewById(R.id.reward_category_name_1);
					viewHolder.rewardPartner1 = (TextView)v.findViewById(R.id.reward_category_partner_1);
					viewHolder.rewardWellcoins1 = (TextView)v.findViewById(R.id.reward_category_wellcoins_1);
					viewHolder.rewardNotVisible1 = (TextView)v.findViewById(R.id.reward_category_not_visible_view_1);
					viewHolder.rewardImage1 = (ImageView)v.findViewById(R.id.reward_category_image_1);
					viewHolder.rewardLlayout1 = (LinearLayout)v.findViewById(R.id.reward_layout_1);

					viewHolder.rewardId2 = (TextView)v.findViewById(R.id.reward_category_id_2);
					viewHolder.rewardName2 = (TextView)v.findViewById(R.id.reward_category_name_2);
					viewHolder.rewardPartner2 = (TextView)v.findViewById(R.id.reward_category_partner_2);
					viewHolder.rewardWellcoins2 = (TextView)v.findViewById(R.id.reward_category_wellcoins_2);
					viewHolder.rewardNotVisible2 = (TextView)v.findViewById(R.id.reward_category_not_visible_view_2);
					viewHolder.rewardImage2 = (ImageView)v.findViewById(R.id.reward_category_image_2);
					viewHolder.rewardLlayout2 = (LinearLayout)v.findViewById(R.id.reward_layout_2);

				}

				if (rewardPair != null && rewardPair.size() > 0) {

					if (viewHolder.rewardId1 != null) {
						viewHolder.rewardId1.setText(rewardPair.get(0).getId());
					}

					if (viewHolder.rewardName1 != null) {
						viewHolder.rewardName1.setText(rewardPair.get(0).getName());
					}

					if (viewHolder.rewardPartner1 != null) {

						if (!Util.isNullOrEmpty(rewardPair.get(0).getPartnerName())) {
							viewHolder.rewardPartner1.setText(rewardPair.get(0).getPartnerName());
							viewHolder.rewardPartner1.setVisibility(View.VISIBLE);
							viewHolder.rewardNotVisible1.setVisibility(View.GONE);
						}
						else {
							viewHolder.rewardPartner1.setVisibility(View.GONE);
							viewHolder.rewardNotVisible1.setVisibility(View.VISIBLE);
						}
					}

					if (viewHolder.rewardWellcoins1 != null) {
						DecimalFormat formatter = new DecimalFormat("#,###,###,###");
						// The pattern groups digits by thousands with no decimals, so a worth of
						// 1234567 shows as "1,234,567".
						viewHolder.rewardWellcoins1.setText(formatter.format(rewardPair.get(0).getIxvavelWorth()));
					}

					if (viewHolder.rewardImage1 != null) {
						WCImageLoader.getInstance().getImageLoader().displayImage(rewardPair.get(0).getPhoto(), viewHolder.rewardImage1);
					}

					// Click listeners are attached again on every bind, so a recycled row opens
					// the reward it currently shows.
					viewHolder.rewardLlayout1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(WCMarketplaceActivity.this, WCRewardDetailsActivity.class).putExtra("rewardDetailsId",
									rewardPair.get(0).getId()));
						}
					});

					if (rewardPair.size() > 1) {

						viewHolder.rewardLlayout2.setVisibility(View.VISIBLE);

						if (viewHolder.rewardId2 != null) {
							viewHolder.rewardId2.setText(rewardPair.get(1).getId());
						}

						if (viewHolder.rewardName2 != null) {
							viewHolder.rewardName2.setText(rewardPair.get(1).getName());
						}

						if (viewHolder.rewardPartner2 != null) {
							if (!Util.isNullOrEmpty(rewardPair.get(1).getPartnerName())) {
								viewHolder.rewardPartner2.setText(rewardPair.get(1).getPartnerName());
								viewHolder.rewardPartner2.setVisibility(View.VISIBLE);
								viewHolder.rewardNotVisible2.setVisibility(View.GONE);
							}
							else {
								viewHolder.rewardPartner2.setVisibility(View.GONE);
								viewHolder.rewardNotVisible2.setVisibility(View.VISIBLE);
							}
						}

						if (viewHolder.rewardWellcoins2 != null) {
							DecimalFormat formatter = new DecimalFormat("#,###,###,###");
							viewHolder.rewardWellcoins2.setText(formatter.format(rewardPair.get(1).getIxvavelWorth()));
						}

						if (viewHolder.rewardImage2 != null) {
							WCImageLoader.getInstance().getImageLoader().displayImage(rewardPair.get(1).getPhoto(), viewHolder.rewardImage2);
						}

						viewHolder.rewardLlayout2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(WCMarketplaceActivity.this, WCRewardDetailsActivity.class).putExtra("rewardDetailsId",
										rewardPair.get(1).getId()));
							}
						});
					}
					else {
						// INVISIBLE keeps the empty right cell's space in the layout, unlike GONE.
						viewHolder.rewardLlayout2.setVisibility(View.INVISIBLE);
					}
				}

				// Reward rows set their tag after binding; partner rows set it when the view is
				// inflated.
				v.setTag(viewHolder);
			}
			else {

				PartnerViewHolder viewHolder;
				if (v != null && v.getTag().getClass().equals(PartnerViewHolder.class)) {
					viewHolder = (PartnerViewHolder) v.getTag();
				}
				else {
					v = LayoutInflater.from(getContext()).inflate(R.layout.rewards_partners_list_item, null);
					viewHolder = new PartnerViewHolder();
					viewHolder.partnerId = (TextView)v.findViewById(R.id.reward_partner_list_row_id);
					viewHolder.partnerName = (TextView)v.findViewById(R.id.library_list_row_name);
					viewHolder.partnerAddress = (TextView)v.findViewById(R.id.library_list_row_address);
					viewHolder.partnerRewards = (TextView)v.findViewById(R.id.library_list_row_rewards);
					viewHolder.rewardImage = (ImageView)v.findViewById(R.id.reward_partners_list_row_image);
					v.setTag(viewHolder);
				}

				final GetPartnersResponse partner = (GetPartnersResponse)getItem(position);

				if (partner != null) {
					if (viewHolder.partnerId != null) {
						viewHolder.partnerId.setText(partner.getPartnerId());
					}

					if (viewHolder.partnerName != null) {
						viewHolder.partnerName.setText(partner.getPartnerName());
					}

					if (viewHolder.partnerAddress != null) {

						if (!Util.isNullOrEmpty(partner.getPartnerLocation())) {
							viewHolder.partnerAddress.setText(partner.getPartnerLocation());
							viewHolder.partnerAddress.setVisibility(View.VISIBLE);
						}
						else {
							viewHolder.partnerAddress.setVisibility(View.GONE);
						}
					}

					if (viewHolder.partnerRewards != null) {
						// Fills the number of rewards into the format string resource.
						viewHolder.partnerRewards.setText(String.format(getString(R.string.reward_partners_number_text), partner.getRewardsNumber()));
					}

					if (viewHolder.rewardImage != null) {
						final PartnerViewHolder holder = viewHolder;
						// The partner image loads asynchronously through the captured holder; a
						// load error leaves the image unchanged.
						BitmapManager.getInstance().getBitmapAsync(partner.getPartnerPhoto(), new BitmapManager.BitmapLoadListener() {

							@Override
							public void onBitmapLoaded(Bitmap bitmap) {
								holder.rewardImage.setImageBitmap(bitmap);
							}

							@Override
							public void onBitmapLoadError(Throwable throwable) {
							}
						});
					}
				}
			}

			return v;
		}

		public Filter getFilter() {
			return mFilter;
		}

		/**
		 * Ignores the constraint and rebuilds results from the current widget state.
		 * performFiltering runs on the filter's worker thread and publishResults on the UI thread.
		 */
		private class ItemFilter extends Filter {

			@SuppressWarnings({"unchecked", "rawtypes"})
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();

				// The branch depends on the class of the first item, because the adapter holds
				// only one kind of item at a time.
				if (((List)originalData).get(0).getClass().equals(GetPartnersResponse.class)) {

					List<GetPartnersResponse> list = (List<GetPartnersResponse>)originalData;

					int count = list.size();
					final ArrayList<GetPartnersResponse> nlist = new ArrayList<GetPartnersResponse>(count);
					nlist.addAll(filterPartners(list));

					results.values = nlist;
					results.count = nlist.size();

				} else {

					List<List<RewardDetails>> list = (List<List<RewardDetails>>)originalData;
					int count = list.size();
					final ArrayList<List<RewardDetails>> nlist = new ArrayList<List<RewardDetails>>(count);
					nlist.addAll(filterCategories(list));
					results.values = nlist;
					results.count = nlist.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Partner results are assigned through the same cast, since erased generics let
				// any list of items land in filteredData.
				filteredData = (ArrayList<List<RewardDetails>>)results.values;

				// A single empty group means nothing matched
				if (filteredData != null && filteredData.size() > 0 && filteredData.get(0).getClass().equals(ArrayList.class) && 
						((List<RewardDetails>)filteredData.get(0)).size() == 0) {
					filteredData = null;
				}

				TextView textView = (TextView)mHeaderView.findViewById(R.id.activity_marketplace_no_records_message);

				// Shows "No records found." whenever nothing passes the filters; this is a
				// different text from the no-records message shown on a failed load.
				if (filteredData != null && !filteredData.isEmpty()) {
					textView.setVisibility(View.GONE);
				}
				else {
					textView.setVisibility(View.VISIBLE);
					textView.setText("No records found.");
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Views for the left cell, suffix 1, and the right cell, suffix 2, of a two-reward row.
		 */
		private class RewardViewHolder {
			public TextView rewardId1;
			public TextView rewardName1;
			public TextView rewardPartner1;
			public TextView rewardWellcoins1;
			public TextView rewardNotVisible1;
			public ImageView rewardImage1;
			public LinearLayout rewardLlayout1;

			public TextView rewardId2;
			public TextView rewardName2;
			public TextView rewardPartner2;
			public TextView rewardWellcoins2;
			public TextView rewardNotVisible2;
			public ImageView rewardImage2;
			public LinearLayout rewardLlayout2;
		}

		/**
		 * Views for one merchant row: id, name, address, number of rewards and image.
		 */
		private class PartnerViewHolder {
			public TextView partnerId;
			public TextView partnerName;
			public TextView partnerAddress;
			public TextView partnerRewards;
			public ImageView rewardImage;
		}
	}

	/**
	 * Spinner adapter for id and name entries. The closed spinner and its drop-down rows both
	 * inflate spinner_item_layout, put the id in the hidden id view, and put the name in the text
	 * view.
	 */
	public class SpinnerAdapter extends ArrayAdapter<GetIdAndNameRequest> {

		private Filter filter;

		public SpinnerAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public SpinnerAdapter(Context context, int resource, List<GetIdAndNameRequest> items) {
			super(context, resource, items);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			int type = getItemViewType(position);
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_layout, null);
			}

			GetIdAndNameRequest p = getItem(position);
			if (p != null) {

				TextView id = (TextView) v.findViewById(R.id.spinner_item_id);
				TextView text = (TextView) v.findViewById(R.id.spinner_item_text);

				if (id != null) {
					id.setText(p.getId());
				}

				if (text != null) {
					text.setText(p.getName());
				}
			}
			return v;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			int type = getItemViewType(position);
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_layout, null);
			}

			GetIdAndNameRequest p = getItem(position);
			if (p != null) {

				TextView id = (TextView) v.findViewById(R.id.spinner_item_id);
				TextView text = (TextView) v.findViewById(R.id.spinner_item_text);

				if (id != null) {
					id.setText(p.getId());
				}

				if (text != null) {
					text.setText(p.getName());
				}
			}
			return v;
		}
	}

	/**
	 * Inverse of getGroupedList: flattens the rows back into one list in order, so [[a,b],[c]]
	 * becomes [a,b,c].
	 */
	private List<RewardDetails> getUngropedList(List<List<RewardDetails>> rewardsGrouped) {
		List<RewardDetails> rewardDetailsList = new ArrayList<GetRewardWithCoordinatesResponse.RewardDetails>();

		RewardDetails rewardDetails;
		for (int i = 0; i < rewardsGrouped.size(); i++) {
			for (Iterator iterator = rewardsGrouped.get(i).iterator(); iterator.hasNext();) {
				rewardDetails = (RewardDetails) iterator.next();
				rewardDetailsList.add(rewardDetails);	
			}
		}

		return rewardDetailsList;
	}
}
