/*
 * Lets the user pick a nearby place and hands it back to the caller as an activity result.
 * Coordinates come either from the launching intent's latitude and longitude extras or from one
 * fused-location fix. To get a fix, the GoogleApiClient connects, onConnected starts updates and
 * arms a 15-second expiry, and the first non-null onLocationChanged stores the coordinates,
 * requests places and disconnects. getPlaces sends a tagged request built from the stored
 * coordinates, and its listener swaps a new ListAdapter into the list. Typing more than two
 * characters searches after a one-second pause, while clearing the field brings back the
 * remembered initial results in mPlaces.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue.RequestFilter;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetPlacesFromFoursquareV2Request;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPlaceFromFoursquareV2Response;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPlacesFromFoursquareV2Response;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ResourceType")
public class WCPlacesListActivity extends BaseModalActivity implements ConnectionCallbacks, OnConnectionFailedListener,
		LocationListener
{
	/**
	 * Intent extra keys read in onCreate; both coordinate extras must be present for any automatic
	 * load to start.
	 */
	public static final String		LATITUDE						= "latitude";
	public static final String		LONGITUDE						= "longitude";
	public static final String		ACTIVITY_ID						= "activityId";

	/**
	 * Shared counter for request tags: each pre-increment yields a new value, so this class's tag
	 * is fixed once, when the class is initialised.
	 */
	public static long				REQUEST_TAG_GENERATOR			= 0;
	/**
	 * Attached to every places request so cancelAll with this tag drops an outstanding one before
	 * a new search or when the field is cleared.
	 */
	private static final long		REQUEST_TAG_GET_PLACES			= ++REQUEST_TAG_GENERATOR;

	/**
	 * Request code sent with the location permission request and matched in requestUserPermission
	 * and onRequestPermissionsResult.
	 */
	private final int				REQUEST_PERMISSION_ACCESS_LOCATION	= 1;

	private LocationListener		locationListener;

	private ListAdapter				adapter;

	private Location				mCurrentLocation;

	/**
	 * Coordinates kept as strings, which getPlaces parses with Double.valueOf; from the intent
	 * they may be null or the text "null", which onCreate treats as missing.
	 */
	private String					mLatitude;
	private String					mLongitude;
	/**
	 * Optional; passed through unchanged into each places request.
	 */
	private String					mActivityId;
	private GoogleApiClient			mGoogleApiClient;
	private SwipeRefreshLayout		mSwipeRefreshLayout;

	private LocationRequest			mLocationRequest;

	private Handler					mHandler;

	/**
	 * Results of loads made with rememberValues true are added here and shown again when the
	 * search field is emptied.
	 */
	private List<GetPlaceFromFoursquareV2Response>	mPlaces;

	/**
	 * Marks that the next location fix should run the initial five-result load instead of a
	 * keyword search; onLocationChanged clears it once that load is sent.
	 */
	private boolean					mInitialLoad					= false;

	/**
	 * Set by onStop when a location attempt was cut short, so onResume starts a new one.
	 */
	private boolean					mResumeLocationFix				= false;

	private ProgressDialog			mProgressDialog;

	private CoordinatorLayout		mCoordinatorLayout;

	/**
	 * Latest debounce timer, kept so onDestroy can cancel a pending search.
	 */
	private Timer					mSearchTimer;

	// Gives up waiting for a location fix when no update arrived in time
	private final Runnable			mExpiredRunnable				= new Runnable() {
																			@Override
																			public void run() {
																				// Acts only while still connected; onLocationChanged
																				// disconnects after a fix, so once a fix has arrived
																				// the expiry has nothing to stop.
																				if (mGoogleApiClient.isConnected()) {
																					mSwipeRefreshLayout.setRefreshing(false);
																					showAlertDialog("Unable to get location.");
																					LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
																					                WCPlacesListActivity.this);
																					mGoogleApiClient.disconnect();
																				}
																			}
																		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_places_list);

		mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

		final EditText editTextSearch = (EditText) findViewById(R.id.activity_places_edit_search);

		// Created before the listeners below because onTextChanged and getPlaces read it.
		mPlaces = new ArrayList<>();

		editTextSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				View searchBorder = findViewById(R.id.activity_places_search_border);

				if (hasFocus) {
					searchBorder.setBackgroundColor(getResources().getColor(R.color.KColorYellow));
				} else {
					searchBorder.setBackgroundColor(getResources().getColor(R.color.KColorBlack));
				}
			}
		});

		editTextSearch.addTextChangedListener(new TextWatcher() {
			// The initialiser also stores the timer in mSearchTimer, so onDestroy can reach
			// whichever timer is current.
			private Timer		timer	= mSearchTimer = new Timer();
			private final long	DELAY	= 1000;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Debounce: each change leaving more than two trimmed characters cancels the
				// pending search and schedules a new one 1000 ms out, so typing "cafe" quickly
				// sends a single search. One or two characters fall through both branches and send
				// nothing.
				if (s.toString().trim().length() > 2) {
					timer.cancel();
					timer = mSearchTimer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Runs on the timer thread; the text and views belong to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Checks again when the delay ends, because the user may have
									// emptied the field in the meantime.
									if (editTextSearch.getText().length() > 0) {
										mSwipeRefreshLayout.setRefreshing(true);
										getPlaces(s.toString().trim(), null, false);
									}
								}
							});
						}
					}, DELAY);

				} else if (s.toString().trim().length() == 0) {

					// Emptied field: if nothing is remembered yet, rerun the five-result initial
					// load; otherwise cancel any search in flight and show the remembered places.
					if (mPlaces == null || mPlaces.isEmpty()) {
						mSwipeRefreshLayout.setRefreshing(true);
						getPlaces(null, 5, true);
					} else {
						WCApiManager.getInstance().getRequestQueue().cancelAll(REQUEST_TAG_GET_PLACES);
						findViewById(R.id.places_no_results_message).setVisibility(View.GONE);
						CustomListView listView = (CustomListView) findViewById(R.id.place_list);
						// Given a copy because adapter.clear() on a later empty response empties
						// the adapter's backing list, which must not be mPlaces.
						adapter = new ListAdapter(WCPlacesListActivity.this, R.layout.place_row_layout, new ArrayList<>(mPlaces));
						listView.setAdapter(adapter);
					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Builds mGoogleApiClient before anything below or in the lifecycle methods calls connect
		// or isConnected on it.
		setupLocationClient();

		View view = getLayoutInflater().inflate(R.layout.location_pull_message_layout, null);

		CustomListView listView = (CustomListView) findViewById(R.id.place_list);

		// The footer is added once here; every adapter set later keeps it under the rows.
		listView.addFooterView(view);
		listView.setFooterDividersEnabled(false);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_place_swite_refresh);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.KColorYellow));

		// Pull-to-refresh asks for a fresh location fix; on API 23 and above the runtime
		// permission is checked first.
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (Build.VERSION.SDK_INT >= 23) {
					requestUserPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACCESS_LOCATION);
				} else {
					onButtonPlacePressed();
				}
			}
		});

		Intent intent = getIntent();
		// Without both extras nothing loads until the user types or pulls to refresh.
		if (intent.hasExtra(LATITUDE) && intent.hasExtra(LONGITUDE)) {
			mLatitude = intent.getStringExtra(LATITUDE);
			mLongitude = intent.getStringExtra(LONGITUDE);

			if (intent.hasExtra(ACTIVITY_ID)) {
				mActivityId = intent.getStringExtra(ACTIVITY_ID);
			}

			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});

			// Missing coordinates, including the literal text "null", trigger a location fix with
			// mInitialLoad set so that fix loads five results; usable ones load five results at
			// once.
			if (Util.isNullOrEmpty(mLatitude) || mLatitude.equals("null") || Util.isNullOrEmpty(mLongitude) || mLongitude.equals("null")) {
				mInitialLoad = true;
				onButtonPlacePressed();
			} else {
				getPlaces(null, 5, true);
			}
		}

		TextView cancel = (TextView) findViewById(R.id.activity_places_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * If the permission is missing, stops the spinner and asks through the base class's
	 * requestPermission, whose answer arrives in onRequestPermissionsResult. If it is already
	 * granted, the request code picks the follow-up, here a location fix.
	 */
	private void requestUserPermission(String request, int requestBacode) {
		int permission = ContextCompat.checkSelfPermission(this, request);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			mSwipeRefreshLayout.setRefreshing(false);
			requestPermission(request, requestBacode, "Allow permissions to be able to add a location", mCoordinatorLayout);

		} else {
			switch (requestBacode) {
			case REQUEST_PERMISSION_ACCESS_LOCATION:
				onButtonPlacePressed();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_ACCESS_LOCATION: {
			// Granted: rebuilds the location client and connects for a fix. Denied: shows a long
			// snackbar with white text (-1 is the ARGB int for opaque white) and stops the
			// spinner.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mSwipeRefreshLayout.setRefreshing(true);
				setupLocationClient();
				onButtonPlacePressed();
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			} else {

				Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "Allow permissions to be able to add a location", Snackbar.LENGTH_LONG);

				TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
				text.setTextColor(-1);

				snackbar.show();

				mSwipeRefreshLayout.setRefreshing(false);
			}
		}
		}
	}

	private void setupLocationClient() {
		mLocationRequest = new LocationRequest();
		// Intervals are in milliseconds, 100 s normal and 50 s fastest; since onLocationChanged
		// stops updates after the first fix, they matter little here.
		mLocationRequest.setInterval(100000);
		mLocationRequest.setFastestInterval(50000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		buildGoogleApiClient();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes a fix that onStop interrupted; the flag is cleared first so this happens once.
		if (mResumeLocationFix) {
			mResumeLocationFix = false;
			onButtonPlacePressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops updates, the expiry callback and the connection while in the background, and flags
		// onResume to retry.
		if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			}
			if (mHandler != null) {
				mHandler.removeCallbacks(mExpiredRunnable);
			}
			mGoogleApiClient.disconnect();
			mResumeLocationFix = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending debounced search so its task cannot call into a destroyed activity.
		if (mSearchTimer != null) {
			mSearchTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Starts updates and arms the 15 000 ms expiry; a fix before then removes the callback in
		// onLocationChanged. If the client is neither connected nor connecting, it connects again.
		if (mGoogleApiClient.isConnected()) {
			startLocationUpdates();
			mHandler = new Handler();

			mHandler.postDelayed(mExpiredRunnable, 15000);

		} else if (mGoogleApiClient.isConnecting()) {
			Log.i("Location", "connecting..");
		} else {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Gives up on this attempt: spinner off, disconnect, expiry cancelled.
		mSwipeRefreshLayout.setRefreshing(false);
		mGoogleApiClient.disconnect();
		mHandler.removeCallbacks(mExpiredRunnable);
	}

	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		mCurrentLocation = location;

		if (mCurrentLocation != null) {
			mLatitude = String.valueOf(mCurrentLocation.getLatitude());
			mLongitude = String.valueOf(mCurrentLocation.getLongitude());

			// Ordinary refresh: a search text of more than two characters is reused as the
			// keyword, and no count is sent. The initial-load path asks for five results and
			// remembers them.
			if (!mInitialLoad) {
				String keyword = null;
				String q = ((EditText) findViewById(R.id.activity_places_edit_search)).getText().toString();

				if (q.length() > 2)
					keyword = q;

				getPlaces(keyword, null, false);
			} else {
				getPlaces(null, 5, true);
				mInitialLoad = false;
			}

			// One fix is enough, so updates, the connection and the expiry callback all stop here.
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
				mGoogleApiClient.disconnect();
				mHandler.removeCallbacks(mExpiredRunnable);
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Stops the spinner and reports the failure; no retry is made.
		mSwipeRefreshLayout.setRefreshing(false);
		showAlertDialog("Location not found.");
	}

	/**
	 * Rows show category id, name and rounded distance; tapping a row returns that place to the
	 * caller.
	 */
	public class ListAdapter extends ArrayAdapter<GetPlaceFromFoursquareV2Response>
	{

		public ListAdapter(Context context, int textViewResourceId, List<GetPlaceFromFoursquareV2Response> objects) {
			super(context, textViewResourceId, objects);
		}

		public ListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses convertView when the list offers one and inflates the row layout only
			// otherwise.
			if (v == null) {
				LayoutInflater vi;
				vi = LayoutInflater.from(getContext());
				v = vi.inflate(R.layout.place_row_layout, null);
			}

			final GetPlaceFromFoursquareV2Response p = getItem(position);

			if (p != null) {
				// Returns the place's name, id, partner flag and external id as RESULT_OK extras
				// and closes the picker.
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("locationName", p.getPlaceName());
						returnIntent.putExtra("locationId", p.getPlaceId());
						returnIntent.putExtra("locationIsPartner", p.isWCPartner());
						returnIntent.putExtra("locationFoursquareId", p.getFoursquareId());
						setResult(Activity.RESULT_OK, returnIntent);
						finish();
					}
				});

				TextView id = (TextView) v.findViewById(R.id.location_row_id);
				TextView name = (TextView) v.findViewById(R.id.location_row_name);
				TextView distance = (TextView) v.findViewById(R.id.location_row_distance);
				ImageView partnerImage = (ImageView) v.findViewById(R.id.location_row_partner_image);

				// Each view is null-checked, so a row layout lacking one of these ids still binds
				// the rest.
				if (id != null) {
					id.setText(p.getFoursquareCategoryId());
				}

				if (name != null) {
					name.setText(p.getPlaceName());
				}

				if (distance != null) {
					// The distance is rounded to a whole number, so 0.62 shows as "1", and is
					// paired with "feet" or "miles" as the response indicates.
					distance.setText(String.format(getString(R.string.location_distance_text),
					                String.valueOf(Math.round(p.getDistance())),
					                p.isDistanceInFeet() ? "feet" : "miles"));
				}

				if (partnerImage != null && p.isWCPartner()) {
				}
			}

			return v;
		}
	}

	/**
	 * Starts a location fix: a successful connection leads to onConnected, which requests updates.
	 */
	private void onButtonPlacePressed() {
		mGoogleApiClient.connect();
	}

	/**
	 * Registers this activity for connection callbacks and failures on the location API;
	 * connecting happens separately through onButtonPlacePressed.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API)
		                .build();
	}

	/**
	 * Cancels any outstanding places request, parses the stored coordinates and sends a new
	 * request with the saved token and user id, mActivityId, the optional keyword and count, and
	 * the current time. If parsing throws (null or non-numeric text), it connects for a location
	 * fix instead.
	 */
	private void getPlaces(final String keyward, Integer numberOfResults, final boolean rememberValues) {
		WCApiManager.getInstance().getRequestQueue().cancelAll(REQUEST_TAG_GET_PLACES);
		try {
			final Double latitude = Double.valueOf(mLatitude);
			final Double longitude = Double.valueOf(mLongitude);

			GetPlacesFromFoursquareV2Request request = new GetPlacesFromFoursquareV2Request(WCPreferencesManager.getInstance().get("token", null), latitude, longitude, keyward, WCPreferencesManager.getInstance().get("userId", null), mActivityId, numberOfResults, System.currentTimeMillis());

			WCApiManager.getInstance().getPlacesFromFoursquareV2(request, new ResponseListener<GetPlacesFromFoursquareV2Response>() {
				@Override
				public void onErrorResponse(VolleyError error) {

					mSwipeRefreshLayout.setRefreshing(false);
					// Authentication failures (status 401 or the server's no-authentication
					// message) and lost connectivity cancel every queued request, not only places
					// requests, before their dialogs. Any other error shows the no-records
					// message.
					if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
						WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {
							@Override
							public boolean apply(Request<?> request) {
								return true;
							}
						});

						showAlertDialogTokenFailed();
					} else if (error.getClass().equals(NoConnectionError.class)) {
						WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestFilter() {
							@Override
							public boolean apply(Request<?> request) {
								return true;
							}
						});
						showAlertDialogNoConnection();
					} else {
						TextView noResults = (TextView) findViewById(R.id.places_no_results_message);
						noResults.setVisibility(View.VISIBLE);
						noResults.setText("No records to show at the moment.");

						showAlertDialog();
					}
				}

				@Override
				public void onResponse(GetPlacesFromFoursquareV2Response response) {
					// Logs the whole response as pretty-printed JSON.
					Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());

					TextView noResults = (TextView) findViewById(R.id.places_no_results_message);

					if (response != null) {
						if (response.getPlacesFromFoursquare() != null && !response.getPlacesFromFoursquare().isEmpty()) {
							noResults.setVisibility(View.GONE);

							CustomListView listView = (CustomListView) findViewById(R.id.place_list);
							// Non-empty results replace the adapter; only loads with
							// rememberValues add them to mPlaces.
							adapter = new ListAdapter(WCPlacesListActivity.this, R.layout.place_row_layout, response.getPlacesFromFoursquare());
							listView.setAdapter(adapter);
							if (rememberValues) {
								mPlaces.addAll(response.getPlacesFromFoursquare());
							}
						} else {
							// Empty results clear the shown rows, and the message depends on
							// whether a keyword was sent.
							if (adapter != null) {
								adapter.clear();
							}

							if (!Util.isNullOrEmpty(keyward)) {
								noResults.setVisibility(View.VISIBLE);
								noResults.setText("No records found.");
							} else {
								noResults.setVisibility(View.VISIBLE);
								noResults.setText("No records to show at the moment.");
							}
						}
					} else {
						showAlertDialog();

						noResults.setVisibility(View.VISIBLE);
						noResults.setText("No records to show at the moment.");
					}

					// Reached on every response path, so a reply always stops the spinner.
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}, REQUEST_TAG_GET_PLACES);
		} catch (Exception e) {
			e.printStackTrace();

			onButtonPlacePressed();

			// For example, getPlaces(null, 5, true) from onCreate with coordinates that fail to
			// parse sets mInitialLoad, so the coming fix reruns the five-result load.
			if (numberOfResults != null && numberOfResults == 5) {
				mInitialLoad = true;
			}
		}
	}
}
