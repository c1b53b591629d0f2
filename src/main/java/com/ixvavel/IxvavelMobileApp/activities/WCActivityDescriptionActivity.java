/*
 * Shows one activity's detail screen. A list header holds the name, coin value, per-amount line
 * and top earners, and below it is a paged activity stream. onCreate builds the list and, when
 * ACTIVITY_ID is present, requests the details. A successful details response fills the header and
 * asks for stream page 1, and the load-more button asks for the next pages. Each page is filtered
 * by Enums.SelectedActivityType into the adapter and into mInstanceActivityList. onResume rebuilds
 * the adapter from that list.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.adapters.ActivityStreamListAdapter;
import com.ixvavel.IxvavelMobileApp.adapters.TopEarnersAdapter;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetActivityStreamRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityAliasDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityStreamResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;
import com.ixvavel.IxvavelMobileApp.api.model.response.TopEarnerResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class WCActivityDescriptionActivity extends BaseMenuActivity {
	
	/**
	 * Intent extra key. It is also passed to WCLogActivityStepTwoActivity when the log button is
	 * tapped.
	 */
	public static final String 		ACTIVITY_ID 						= "activityId";
	
	/**
	 * Each static initialiser pre-increments the shared generator, so the two tags get
	 * consecutive, distinct values used to tag the two requests.
	 */
	private static final long 		REQUEST_TAG_ACTIVITY_DETAILS 		= ++REQUEST_TAG_GENERATOR;
	private static final long 		REQUEST_TAG_ACTIVITY_FEED 			= ++REQUEST_TAG_GENERATOR;
	
	private ActivityStreamListAdapter			mListAdapter;
	private View								mHeaderView;
	private View								mFooterView;
	/**
	 * 1-based page number. It is passed to getActivityStream as its offset.
	 */
	private int									mPageNumber;
	/**
	 * Static, so it outlives this screen and is shared by all instances. It is null until the
	 * first page arrives, and onResume points it back at this screen's own list and rebuilds the
	 * adapter from that.
	 */
	public static List<RecentActivities> 		mActivityList;
	/**
	 * Owned by this instance and null until the first non-empty page. Page 1 replaces it with a
	 * new list, and later pages append to it.
	 */
	private List<RecentActivities> 				mInstanceActivityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_description);
		
		// List
		CustomListView listView = (CustomListView) findViewById(R.id.activity_description_list_view);
		
		// Header
		mHeaderView = getLayoutInflater().inflate(R.layout.activity_activity_description_header, null);
		// isSelectable=false, so tapping the header is not handled as a list-item click.
		listView.addHeaderView(mHeaderView, null, false);

		// Footer
		mFooterView = getLayoutInflater().inflate(R.layout.activity_stream_load_more_button, null);
		listView.addFooterView(mFooterView);		
	
		// Adapter
		String userId = WCPreferencesManager.getInstance().get("userId", null);
		mListAdapter = new ActivityStreamListAdapter(this, R.layout.activity_layout, userId, "activityDetails");
		listView.setAdapter(mListAdapter);
		
		mPageNumber = 1;
		
		// Get Intent
		final Intent intent = getIntent();
		// Without the extra, nothing is requested and neither button gets a listener.
		if(intent.hasExtra(ACTIVITY_ID)) {
			
			getActivityAliasDetails(intent.getStringExtra(ACTIVITY_ID));
			
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.actiivity_stream_load_more:
							// The button is hidden right away so repeated taps cannot start a
							// second request. onResponse shows it again only for a full page.
							mFooterView.findViewById(R.id.actiivity_stream_load_more).setVisibility(View.GONE);
							mPageNumber++;
							getActivityStream(intent.getStringExtra(ACTIVITY_ID), mPageNumber);
							break;
						case R.id.activity_description_log_activity:
							startActivity(new Intent(WCActivityDescriptionActivity.this, WCLogActivityStepTwoActivity.class).putExtra(ACTIVITY_ID, intent.getStringExtra(ACTIVITY_ID)));
							break;
						default:
					}
					
				}
			};
			
			mFooterView.findViewById(R.id.actiivity_stream_load_more).setOnClickListener(clickListener);
			mHeaderView.findViewById(R.id.activity_description_log_activity).setOnClickListener(clickListener);
		}
	}
	
	@Override
	protected void onResume() {		
		className = this.getClass();
		
		// Update activity stream list view with switch activity change
		if(mListAdapter != null && mInstanceActivityList != null) {
			// Points the shared static list back at this screen's own items, which another
			// instance may have replaced.
			mActivityList = mInstanceActivityList;
			mListAdapter.clear();
			for (RecentActivities recentActivity : mActivityList) {
				// An item is shown only if both its own type and its involved type are in the
				// selected set.
				if(recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())) {
					if(Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
						mListAdapter.add(recentActivity);
					}
				}
			}
			mListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	

	private void getActivityAliasDetails(final String activityId) {
		
		showProgressDialog();
		String token				= WCPreferencesManager.getInstance().get("token", null);
        String userId				= WCPreferencesManager.getInstance().get("userId", null);
        // Joins token, user id, activity id and the current time with slashes. The timestamp makes
        // each path distinct, and a missing preference becomes the text "null".
        String getActivityAliasDetailsRequest 	= "/" + token + "/" + userId + "/" + activityId + "/" + System.currentTimeMillis();
		
		WCApiManager.getInstance().getActivityAliasDetails(getActivityAliasDetailsRequest,
				new ResponseListener<GetActivityAliasDetailsResponse>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				
				// A 401 status, or a message containing the no-authentication text, cancels all
				// queued requests and shows the token-failure dialog.
				if ((error.networkResponse != null && error.networkResponse.statusCode == 401) || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
					WCApiManager.getInstance().cancelRequestQueue();
					showAlertDialogTokenFailed();
				} else if(error.getClass().equals(NoConnectionError.class)){
					WCApiManager.getInstance().cancelRequestQueue();
					showAlertDialogNoConnection();
				}else {
				  	showAlertDialog();
				}
			  
			}

			@Override
			public void onResponse(GetActivityAliasDetailsResponse response) {
				Log.i(WCApplication.LOG_TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());
				if (response != null) {
					// Populate activity details
					populateActivityDetails(response.getActivityAlias());
					
					// Populate top earners
					populateTopEarners(response.getTopEarners());
					
					// The stream is requested only after the details succeed. On the first load
					// mPageNumber is 1, so page 1 starts a fresh list.
					getActivityStream(activityId, mPageNumber);
					
				} else {
					showAlertDialog();
				}
				
				dismissProgressDialog();
				
			}
		}, REQUEST_TAG_ACTIVITY_DETAILS);
	}
	
	/**
	 * Fills the header. The amount line reads "per $N" for the unit "Dollars" and "per N unit" for
	 * any other non-empty unit, with N from getActivityWellcoinsPerSmallestStepFormatted. A
	 * missing unit or a disabled amount section hides the line.
	 */
	private void populateActivityDetails(GetActivityAliasDetailsResponse.ActivityAlias activityAlias) {
		
		TextView activityName = (TextView) mHeaderView.findViewById(R.id.activity_description_name);
		activityName.setText(activityAlias.getAliasName());
		
		TextView wellcoins = (TextView) mHeaderView.findViewById(R.id.activity_description_wellcoins);
		wellcoins.setText(String.valueOf(activityAlias.getActivityBaseIxvavelValue()));
		
		TextView amount = (TextView) mHeaderView.findViewById(R.id.activity_description_amount);
		if(activityAlias.isActivityIsAmountSectionEnabled()) {
			if("Dollars".equals(activityAlias.getActivityUnit())){
				amount.setText(String.format("per $%1$s", getActivityWellcoinsPerSmallestStepFormatted(
						activityAlias.getActivityBaseIxvavelValue(),
						activityAlias.isActivityIsAmountSectionEnabled(), 
						activityAlias.getAliasAmount(), 
						activityAlias.getActivityUnit())));
			}
			else if(!Util.isNullOrEmpty(activityAlias.getActivityUnit())){
				amount.setText(String.format("per %1$s %2$s", 
					getActivityWellcoinsPerSmallestStepFormatted(
						activityAlias.getActivityBaseIxvavelValue(),
						activityAlias.isActivityIsAmountSectionEnabled(), 
						activityAlias.getAliasAmount(), 
						activityAlias.getActivityUnit()), 
					activityAlias.getActivityUnit().toLowerCase()));
			}
			else{
				amount.setVisibility(View.GONE);
			}
		}
		else{
			amount.setVisibility(View.GONE);
		}

		
		// This code only ever makes the log-activity row visible. It never hides it.
		if(!activityAlias.isHidden()) {
			mHeaderView.findViewById(R.id.activity_description_log_activity_layout).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the section when the list is null or empty. Otherwise each row is built through the
	 * adapter's getView with no recycled view and no parent, because the rows go into a plain
	 * LinearLayout. removeAllViews stops a repeat call from duplicating rows.
	 */
	private void populateTopEarners(List<TopEarnerResponse> topEarners) {
		
		LinearLayout topEarnersLayout = (LinearLayout) mHeaderView.findViewById(R.id.activity_description_top_earners_layout);
		
		if(topEarners == null ||  topEarners.isEmpty()) {
			topEarnersLayout.setVisibility(View.GONE);
		} else {
			topEarnersLayout.setVisibility(View.VISIBLE);
			
			LinearLayout topEarnersListLayout = (LinearLayout) mHeaderView.findViewById(R.id.activity_description_top_earners_list);
			topEarnersListLayout.removeAllViews();
			
			final TopEarnersAdapter topEarnersAdapter = new TopEarnersAdapter(this, R.layout.top_earners_item_layout, topEarners);
			for (int i = 0; i < topEarnersAdapter.getCount(); i++) {
				
				// Final copy of the loop index so each click listener opens its own earner.
				final int position = i;
				
				View myview = topEarnersAdapter.getView(i, null, null);
				// Equal-weight items sharing the row width
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						        0,
						        LinearLayout.LayoutParams.WRAP_CONTENT, 
						        1.0f
						        );
				myview.setLayoutParams(params);
				
				topEarnersListLayout.addView(myview);
				myview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the tapped earner's profile by user id.
						startActivity(new Intent(WCActivityDescriptionActivity.this, WCProfileActivity.class).putExtra("userId", topEarnersAdapter.getItem(position).getUserId()));
						
					}
				});

			}		
		}
	}
	
	/**
	 * offset is the 1-based page number. It decides whether the list is rebuilt (1) or extended,
	 * and it anchors paging through fromActivityId.
	 */
	private void getActivityStream(final String activityId, final long offset) {
		
		final ProgressBar progressBar = (ProgressBar) mFooterView.findViewById(R.id.activity_stream_progress);
		mFooterView.findViewById(R.id.actiivity_stream_load_more).setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		String token				= WCPreferencesManager.getInstance().get("token", null);
        String userId				= WCPreferencesManager.getInstance().get("userId", null);
        String timezone 			= WCPreferencesManager.getInstance().get("timezone", null);
        
        // IF  offset is 1 then make fromActivityId null otherwise get the first activity id from list
        String fromActivityId = offset == 1 || mInstanceActivityList.isEmpty() ? null : mInstanceActivityList.get(0).getRegularActivity().getActivityStreamId();
   
    	// fromActivityId anchors later pages to the stream id of the first stored item, and
    	// stays null when no item is stored. 12 is the page size,
    	// and the load-more check below compares against the same number.
    	final GetActivityStreamRequest getActivityStreamRequest = new GetActivityStreamRequest(token, 
					    															userId, 
					    															timezone,
					    															userId, 
					    															null, 
					    															offset, 
					    															12, 
					    															2, 
					    															activityId, 
					    															fromActivityId, 
					    															System.currentTimeMillis());
		
    	WCApiManager.getInstance().getActivityStream(getActivityStreamRequest, new ResponseListener<GetActivityStreamResponse>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					progressBar.setVisibility(View.GONE);
					// Unlike the details handler, the message text is checked here only when a
					// network response exists. A null networkResponse goes straight to the
					// connection check.
					if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))))) {
						WCApiManager.getInstance().cancelRequestQueue();
						showAlertDialogTokenFailed();
					} else if(error.getClass().equals(NoConnectionError.class)){
						WCApiManager.getInstance().cancelRequestQueue();
						showAlertDialogNoConnection();
					}else {
					  	showAlertDialog();
					}
				}
	
				@Override
				public void onResponse(GetActivityStreamResponse response) {
					Log.i(WCApplication.LOG_TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());
					if (response != null) {
						// An empty page shows the no-records message when nothing is listed. The load-more button stays
						// hidden, as it was at the start of this method.
						if(response.getActivities() == null || response.getActivities().isEmpty()) {
							TextView textView = (TextView)findViewById(R.id.activity_description_no_records_message);
							textView.setText("When you claim healthy activities on Ixvavel they will appear here in your Activity Stream. You can also find other Ixvavel users to follow and keep track of what they're doing here.");
							// The message appears only when nothing is listed yet, so an empty
							// later page leaves earlier items in place.
							if(mListAdapter.isEmpty()) textView.setVisibility(View.VISIBLE);
						}
						else {
							List<RecentActivities> activityFeed = response.getActivities();
							
							LinearLayout loadMoreActivitiesView = (LinearLayout) mFooterView.findViewById(R.id.actiivity_stream_load_more);
							
							int numberOfPosts = activityFeed.size();
							if(offset == 1) {
								// Page 1 makes a fresh list shared by both the static and the
								// instance field, so onResume can restore it later.
								mActivityList = new ArrayList<RecentActivities>();
								mInstanceActivityList = mActivityList;
								for (RecentActivities recentActivity : response.getActivities()) {
									if(recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())) {
										if(Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
											mActivityList.add(recentActivity);
											mListAdapter.add(recentActivity);
										}
									}
								}
								mListAdapter.notifyDataSetChanged();
								// The footer's empty view is hidden whenever the server returns
								// items, even if the filter keeps none of them.
								mFooterView.findViewById(R.id.empty_view).setVisibility(View.GONE);
							}
							else {
								for (RecentActivities recentActivity : response.getActivities()) {
									if(recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())) {
										if(Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
											mInstanceActivityList.add(recentActivity);
											mListAdapter.add(recentActivity);
										}
									}
								}
								mListAdapter.notifyDataSetChanged();
								mFooterView.findViewById(R.id.empty_view).setVisibility(View.GONE);
							}
							
							// This counts items before filtering. If 12 come back and only 5 pass
							// the filter, load-more still shows; 11 or fewer hide it as the last
							// page.
							if(12 == numberOfPosts) {
								loadMoreActivitiesView.setVisibility(View.VISIBLE);
							} else {
								loadMoreActivitiesView.setVisibility(View.GONE);
							}
						}
					} else {
						showAlertDialog();
					}
					
					// The progress bar is hidden after both a filled and an empty response.
					progressBar.setVisibility(View.GONE);
					
				}
			}, REQUEST_TAG_ACTIVITY_FEED);
	}

	/**
	 * Computes N for the "per N" text. With the amount section disabled it returns the base value.
	 * Otherwise the step is 1000 for "Steps" and 10 for other units. A missing or non-positive
	 * amount returns the step itself, so Steps gives "per 1000 steps".
	 */
	private long getActivityWellcoinsPerSmallestStepFormatted(long activityBaseIxvavelValue, boolean activityIsAmountSectionEnabled, Long activityAmount, String activityUnit) {
		if (activityIsAmountSectionEnabled) {			
			// activityUnit must be non-null here. Both callers pass it only after checking it.
			long step = activityUnit.equals("Steps") ? 1000 : 10;
			// Integer division: base 5 with amount 2500 steps gives 5 * (2500 / 1000) = 5 * 2 =
			// 10.
			activityBaseIxvavelValue 	= activityAmount == null || activityAmount <= 0 ? 
												step : (long) (activityBaseIxvavelValue * (activityAmount / step));
		}
		return activityBaseIxvavelValue;
	}


}
