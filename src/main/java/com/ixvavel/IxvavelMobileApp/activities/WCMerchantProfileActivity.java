/*
 * Builds and runs a profile screen for one partner: a header with photo, name, tagline, follower
 * count, coins awarded and top earners, and under it a list whose content follows three tabs
 * (info, activity stream, rewards). onCreate attaches the header and a load-more row to the list,
 * wires the tabs, then requests the partner details; when they arrive the header is filled and the
 * info footer is built, and until then every tab load is skipped. A tab change clears the one
 * shared adapter and either rebuilds the info footer or fetches activities or rewards, putting in
 * a new adapter type the first time that tab loads. Every network call goes through WCApiManager
 * with a callback that reacts to an authentication failure or a lost connection by cancelling all
 * queued requests and showing a dialog. Follow and unfollow change the stored following count and
 * the follower total shown in the header.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.adapters.ActivityStreamListAdapter;
import com.ixvavel.IxvavelMobileApp.adapters.TopEarnersAdapter;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.FollowUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetActivityStreamRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetPartnerDetailsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.FollowUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivityStreamResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetId;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetPartnerDetailsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardWithCoordinatesResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentActivities;
import com.ixvavel.IxvavelMobileApp.api.model.response.StopFollowingUserOrPartnerResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.TopEarnerResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.Methods;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen activity built on BaseMenuActivity; all scrolling content lives in one list whose adapter
 * is swapped by tab, while the header and footer views stay attached across those swaps.
 */
public class WCMerchantProfileActivity extends BaseMenuActivity{

    /**
     * Public extra keys that callers put in the launching intent; onCreate reads both as strings
     * and passes them to the details request, using empty strings when an extra is absent.
     */
    public static final String PARTENR_ID = "partnerId";
    public static final String LOCATION_ID = "locationId";
    /**
     * Private keys that only select a case in setupListView's switch; they never leave this class.
     */
    private static final String INFO_TAB = "infoTab";
    private static final String ACTIVITY_TAB = "activityTab";
    private static final String REWARDS_TAB = "rewardsTab";
    /**
     * When the launching intent carries this extra set to true, onCreate sets isMenuButtonEnabled
     * before the base class's onCreate runs; when it is absent or false the flag is left
     * untouched.
     */
    public static final String FROM_DETAILS = "fromDetails";
    /**
     * Each tag takes the next value of the inherited counter REQUEST_TAG_GENERATOR through +=,
     * evaluated once in declaration order when the class initializes, so the five tags differ from
     * each other. The Facebook id lookup is sent under the details tag rather than one of its own.
     */
    private static final long REQUEST_TAG_MERCHANT_DETAILS = (REQUEST_TAG_GENERATOR += 1);
    private static final long REQUEST_TAG_FOLLOW_USER = (REQUEST_TAG_GENERATOR += 1);
    private static final long REQUEST_TAG_UNFOLLOW_USER = (REQUEST_TAG_GENERATOR += 1);
    private static final long REQUEST_TAG_MERCHANT_REWARDS = (REQUEST_TAG_GENERATOR += 1);
    private static final long REQUEST_TAG_MERCHANT_ACTIVITIES = (REQUEST_TAG_GENERATOR += 1);

    /**
     * The single list that shows every tab; the header and the load-more row are attached once in
     * onCreate, while the info footer is added by setupInfoTab and taken off by the activity and
     * rewards tabs.
     */
    private CustomListView mListView;
    /**
     * Info tab footer, inflated on the first setupInfoTab call and reused on every later one, so
     * its child views keep whatever visibility and text earlier calls gave them.
     */
    private View mFooterView;
    /**
     * Profile header holding the three tabs, the follow button, the counters and the top earners
     * row; setupTabs and populateMerchantDetails look up their views inside it.
     */
    private View mHeaderView;
    /**
     * Starts as an empty MerchantProfileListAdapter; the first activity or rewards load replaces
     * it with that tab's adapter and later loads reuse it, decided by instanceof checks, so code
     * here must never assume its type.
     */
    private ArrayAdapter mArrayAdapter;
    /**
     * Kept per instance of this screen. 1 means the first page of the activity
     * tab; onCreate and the activity tab click reset it to 1.
     */
    private int mPageNumber;
    /**
     * Public and static, so one list is shared by every instance of this screen and can be
     * reassigned by any code. Page 1 of the activity tab creates it, later pages append to it, and
     * onResume points it back at this screen's own list.
     */
    public static List<RecentActivities> mActivityList;
    /**
     * This screen's own activity list, put back into mActivityList in onResume.
     */
    private List<RecentActivities> mScreenActivityList;
    /**
     * Public static position that onResume hands to the activity adapter's setChangedPosition
     * before rebuilding rows; nothing in this class assigns it.
     */
    public static int mActivityPosition;
    /**
     * Load-more footer that also holds the progress indicator and an empty view, so every tab
     * shows and hides it to signal loading, not only the activity tab.
     */
    private View mLoadMoreView;
    /**
     * Null until the details request succeeds; setupListView skips every tab load while it is
     * null, and follow and unfollow change its follower count in place so the header total stays
     * consistent.
     */
    private GetPartnerDetailsResponse mPartnerDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is checked before super.onCreate so isMenuButtonEnabled already holds its
        // value while the base class's onCreate runs.
        Intent intent = getIntent();
        if(intent.hasExtra(FROM_DETAILS)){
            if(intent.getBooleanExtra(FROM_DETAILS, false)){
                isMenuButtonEnabled = true;
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_profile);

        // Missing extras leave empty strings, not null, in the details request.
        String partnerId = "";
        String locationId = "";
        if (intent.hasExtra(PARTENR_ID)) {
            partnerId = intent.getStringExtra(PARTENR_ID);
        }
        if(intent.hasExtra(LOCATION_ID)){
            locationId = intent.getStringExtra(LOCATION_ID);
        }

        // A new screen starts on page 1.
        mPageNumber = 1;
        mListView = (CustomListView) findViewById(R.id.merchant_profile_list_view);
        // Both rows are inflated without a parent and added to the list once; a ListView keeps its
        // header and footer views when setAdapter later swaps adapters, so they survive every tab
        // change.
        mHeaderView = getLayoutInflater().inflate(R.layout.merchant_profile_header, null);
        mLoadMoreView = getLayoutInflater().inflate(R.layout.activity_stream_load_more_button, null);
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mLoadMoreView);

        // Starts empty; the info tab puts its content in mFooterView rather than in the adapter,
        // so this adapter has no rows until another tab loads.
        mArrayAdapter = new MerchantProfileListAdapter(this, R.layout.reward_category_list_item);
        mListView.setAdapter(mArrayAdapter);

        // Tabs are wired before the details request so they respond at once, but their loads do
        // nothing until mPartnerDetails is set.
        setupTabs();

        // The response fills the header and builds the info footer; until it arrives a progress
        // dialog covers the screen.
        getMerchantDetails(partnerId, locationId);
    }

    @Override
    protected void onResume() {
        // Restores the static list to this screen's own list, because another instance of this
        // screen starting its page 1 assigns a new list to the same static field.
        mActivityList = mScreenActivityList;
        // Only when the activity adapter is showing rows: passes mActivityPosition to it, then
        // refills it from the list with the same type filter getActivities applies, so the rows
        // match the list again when the screen returns to the front.
        if(mArrayAdapter != null && !mArrayAdapter.isEmpty()) {
            if (mArrayAdapter instanceof ActivityStreamListAdapter) {
                ((ActivityStreamListAdapter) mArrayAdapter).setChangedPosition(mActivityPosition);
                mArrayAdapter.clear();
                for (RecentActivities recentActivity : mActivityList) {
                    if (recentActivity.getRegularActivity() != null
                            && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType())
                            && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                        mArrayAdapter.add(recentActivity);
                    }
                }
                mArrayAdapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    private void setupTabs(){
        // The three tab views are captured by one shared listener that keeps a single tab selected
        // and drawn with the bold font.
        TextView infoTab = (TextView) mHeaderView.findViewById(R.id.merchant_profile_info_tab);
        TextView activityTab = (TextView) mHeaderView.findViewById(R.id.merchant_profile_activity_tab);
        TextView rewardsTab = (TextView) mHeaderView.findViewById(R.id.merchant_profile_rewards_tab);

        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Any tab click, even on the tab already selected, hides the no-records message
                // that an empty activity page shows.
                findViewById(R.id.merchant_profile_no_records_message).setVisibility(View.GONE);
                switch(id){
                    case R.id.merchant_profile_info_tab:
                        // Tapping the tab that is already selected does nothing, so content is
                        // reloaded only when the tab actually changes.
                        if(!infoTab.isSelected()){
                            infoTab.setSelected(true);
                            activityTab.setSelected(false);
                            rewardsTab.setSelected(false);
                            // Each selection creates both font typefaces again from the asset
                            // files through createFromAsset.
                            infoTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            activityTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            rewardsTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            setupListView(INFO_TAB);
                        }
                        break;
                    case R.id.merchant_profile_activity_tab:
                        if(!activityTab.isSelected()){
                            activityTab.setSelected(true);
                            infoTab.setSelected(false);
                            rewardsTab.setSelected(false);
                            activityTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            infoTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            rewardsTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            // Switching to activities always restarts at page 1, so getActivities
                            // sends no last activity id and builds a fresh shared list.
                            mPageNumber = 1;
                            setupListView(ACTIVITY_TAB);
                        }
                        break;
                    case R.id.merchant_profile_rewards_tab:
                        if(!rewardsTab.isSelected()){
                            rewardsTab.setSelected(true);
                            infoTab.setSelected(false);
                            activityTab.setSelected(false);
                            rewardsTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            infoTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            activityTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            setupListView(REWARDS_TAB);
                        }
                        break;
                }
            }
        };

        // One listener serves all three tabs and tells them apart by view id.
        infoTab.setOnClickListener(clickListener);
        activityTab.setOnClickListener(clickListener);
        rewardsTab.setOnClickListener(clickListener);

        //Select default tab
        infoTab.setSelected(true);
        // Only the look of the default tab is set here; its content is built when the details
        // arrive, not through the click listener.
        infoTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
    }

    /**
     * Every case clears the adapter first so the previous tab's rows disappear, then loads the new
     * tab only if details are loaded; without details the list simply stays empty.
     */
    private void setupListView(String activityTab){
        switch (activityTab){
            case INFO_TAB:
                // The info tab has no paging, so the load-more row is hidden.
                mLoadMoreView.findViewById(R.id.actiivity_stream_load_more).setVisibility(View.GONE);
                mArrayAdapter.clear();
                if(mPartnerDetails != null) {
                        setupInfoTab();
                }
                break;
            case ACTIVITY_TAB:
                // Takes the info footer off the list before activities load; the load-more row
                // stays attached because the activity tab pages through it.
                if(mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(mFooterView);
                }
                mArrayAdapter.clear();
                if(mPartnerDetails != null) {
                    getActivities();
                }
                break;
            case REWARDS_TAB:
                if(mListView.getFooterViewsCount()>0){
                    mListView.removeFooterView(mFooterView);
                }
                // Rewards arrive in one request of up to 100 rows, so the load-more row is hidden
                // here as well.
                mLoadMoreView.findViewById(R.id.actiivity_stream_load_more).setVisibility(View.GONE);
                mArrayAdapter.clear();
                if(mPartnerDetails != null) {
                    getRewards();
                }
                break;
        }
    }

    /**
     * Builds the info footer from mPartnerDetails, which must already be set; the load-more
     * progress stays visible while the views are filled and is hidden once the footer is attached.
     */
    private void setupInfoTab(){
        mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.VISIBLE);
        // Inflated only on the first call; later calls refill the same views.
        if(mFooterView==null){
            mFooterView = getLayoutInflater().inflate(R.layout.merchant_profile_footer, null);
        }
        // Final so the failure callback below can load the fallback image into the same view.
        final ImageView mapImageView = (ImageView) mFooterView.findViewById(R.id.merchant_profile_info_map);
        if(!Util.isNullOrEmpty(mPartnerDetails.getMapPhoto())){
            String mapUrl = mPartnerDetails.getMapPhoto();
            // The map URL is first tried with every "Mobile_" removed, so a path ending in
            // "Mobile_map.png" is requested as "map.png"; if that load fails, the listener loads
            // the URL exactly as received.
            if(mPartnerDetails.getMapPhoto().contains("Mobile_")){
                mapUrl = mPartnerDetails.getMapPhoto().replace("Mobile_", "");
            }
            WCImageLoader.getInstance().getImageLoader().displayImage(mapUrl, mapImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Loaded without a listener, so a failure of this second attempt ends there.
                    // When the URL held no "Mobile_", this repeats the same URL once.
                    WCImageLoader.getInstance().getImageLoader().displayImage(mPartnerDetails.getMapPhoto(), mapImageView);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }else{
            mapImageView.setVisibility(View.GONE);
        }
        TextView locationTextView = (TextView) mFooterView.findViewById(R.id.merchant_profile_info_location);
        String partnerType = mPartnerDetails.getPartnerType();
        String address = mPartnerDetails.getAddress();
        String moreLocationsString = "";
        // Set only for more than one location; for example, 3 gives "Nearest of 3 locations on
        // Ixvavel".
        if(mPartnerDetails.getNumberOfLocation()>1){
            moreLocationsString = String.format("Nearest of %1$s locations on Ixvavel", mPartnerDetails.getNumberOfLocation());
        }
        // Puts " • " only between non-empty parts. For example, type "Cafe", no address and 3
        // locations give "Cafe • Nearest of 3 locations on Ixvavel". All three empty give "".
        String locationString = Util.isNullOrEmpty(partnerType) ? "" : partnerType;
        if(!Util.isNullOrEmpty(address)) {
            locationString += (Util.isNullOrEmpty(partnerType) ? "" : " \u2022 ") + address;
        }
        if(!Util.isNullOrEmpty(moreLocationsString)) {
            locationString += (Util.isNullOrEmpty(locationString) ? "" : " \u2022 ") + moreLocationsString;
        }
        locationTextView.setText(locationString);

        ImageView twitterImageView = (ImageView) mFooterView.findViewById(R.id.merchant_profile_info_twitter);
        // Each social icon is hidden when its URL is empty; otherwise a click opens it, Twitter
        // and Foursquare through a view intent on the normalized URL, Facebook through
        // getFacebookId.
        if(Util.isNullOrEmpty(mPartnerDetails.getTwitterUrl())){
            twitterImageView.setVisibility(View.GONE);
        }else {
            twitterImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Methods.formatTwitterUrl(mPartnerDetails.getTwitterUrl())));
                    startActivity(browserIntent);
                }
            });
        }
        ImageView facebookImageView = (ImageView) mFooterView.findViewById(R.id.merchant_profile_info_facebook);
        if(Util.isNullOrEmpty(mPartnerDetails.getFacebookUrl())){
            facebookImageView.setVisibility(View.GONE);
        }else {
            facebookImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the normalized web URL as the fallback; getFacebookId builds its own
                    // lookup URL from the same field.
                    getFacebookId(Methods.createValidUrl(mPartnerDetails.getFacebookUrl()));
                }
            });
        }
        ImageView foursquaremageView = (ImageView) mFooterView.findViewById(R.id.merchant_profile_info_foursquare);
        if(Util.isNullOrEmpty(mPartnerDetails.getFoursquareUrl())){
            foursquaremageView.setVisibility(View.GONE);
        }else {
            foursquaremageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Methods.createValidUrl(mPartnerDetails.getFoursquareUrl())));
                    startActivity(browserIntent);
                }
            });
        }

        TextView phoneWebsiteTextView = (TextView) mFooterView.findViewById(R.id.merchant_profile_info_phone_website);
        // Joined the same way as the location line: phone "P" and website "W" give "P • W", either
        // one alone gives just that value, and neither hides the view.
        String phoneAndWebsite = "";
        if(!Util.isNullOrEmpty(mPartnerDetails.getPhone())){
            phoneAndWebsite += mPartnerDetails.getPhone();
        }
        if(!Util.isNullOrEmpty(mPartnerDetails.getWebsite())){
            phoneAndWebsite += ((Util.isNullOrEmpty(phoneAndWebsite)?"" : " \u2022 ")) + mPartnerDetails.getWebsite();
        }
        if(!Util.isNullOrEmpty(phoneAndWebsite)) {
            phoneWebsiteTextView.setText(phoneAndWebsite);
        }else{
            phoneWebsiteTextView.setVisibility(View.GONE);
        }
        // The about text is parsed as HTML so its markup renders; with no about text, the title
        // and body layout are hidden together.
        if(!Util.isNullOrEmpty(mPartnerDetails.getAbout())) {
            TextView aboutTitleTextView = (TextView) mFooterView.findViewById(R.id.merchant_profile_info_about_title);
            aboutTitleTextView.setText(String.format("About %1$s", mPartnerDetails.getName()));
            TextView aboutTextView = (TextView) mFooterView.findViewById(R.id.merchant_profile_info_about);
            aboutTextView.setText(Html.fromHtml(mPartnerDetails.getAbout()));
        }else{
            mFooterView.findViewById(R.id.merchant_profile_info_about_layout).setVisibility(View.GONE);
        }

        // The footer goes after the load-more row that onCreate added, so the progress indicator
        // sits above the info block.
        mListView.addFooterView(mFooterView);
        mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.GONE);

    }

    /**
     * Starts an activity rather than returning an intent. getPackageInfo throws when the Facebook
     * app package is not installed, and the catch takes every exception, including a failed start
     * of the app link, then opens the web URL instead.
     */
    private void getOpenFacebookIntent(String id, String url) {
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // Opens the page inside the app using the id returned by the lookup.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + id)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

    /**
     * Looks up the page id and hands it, with the web URL, to getOpenFacebookIntent; a progress
     * dialog stays up until the lookup ends.
     */
    private void getFacebookId(final String url) {
        showProgressDialog();
        // Replaces every "www" in the normalized URL with "graph"; a URL without "www" is sent
        // unchanged.
        String facebookUrl = Methods.createValidUrl(mPartnerDetails.getFacebookUrl()).replace("www","graph");
        // Sent under the details tag, the same one getMerchantDetails uses.
        WCApiManager.getInstance().getFacebookId(facebookUrl, new ResponseListener<GetId>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is closed first on every error path, before any alert is
                // shown.
                dismissProgressDialog();
                // Access the status code returned
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    // The filter accepts every request, so all queued requests are cancelled,
                    // including those sent by other screens, before the token dialog shows.
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                }else if(error.getClass().equals(NoConnectionError.class)){
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }else {
                    showAlertDialog();
                }
            }

            @Override
            public void onResponse(GetId facebookIdResponse) {
                // Gson renders a null response as the text "null", so logging before the null
                // check does not throw.
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(facebookIdResponse).toString());
                // A null response only closes the progress dialog; nothing opens and no message is
                // shown.
                if(facebookIdResponse != null) {
                    getOpenFacebookIntent(facebookIdResponse.getId(),url);
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_MERCHANT_DETAILS);
    }

    private void getMerchantDetails(String partnerId, String locationId){
        // Reads the user id and token from preferences, null when not stored, and sends them with
        // the two intent ids and the current time.
        showProgressDialog();
        //Get user details from shared preferences
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);

        //Call get partner details API
        GetPartnerDetailsRequest getPartnerDetailsRequest = new GetPartnerDetailsRequest(userId, partnerId, locationId, token, System.currentTimeMillis());
        WCApiManager.getInstance().getPartnerDetails(getPartnerDetailsRequest, new ResponseListener<GetPartnerDetailsResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as getFacebookId: cancel every queued request and show the
                // token or connection dialog, or else the generic dialog.
                dismissProgressDialog();
                // Access the status code returned
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                }else if(error.getClass().equals(NoConnectionError.class)){
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }else {
                    showAlertDialog();
                }
            }

            @Override
            public void onResponse(GetPartnerDetailsResponse getPartnerDetailsResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getPartnerDetailsResponse).toString());
                if(getPartnerDetailsResponse != null){
                    // Stored before anything else, because the tab loads and setupInfoTab read it.
                    mPartnerDetails = getPartnerDetailsResponse;
                    populateMerchantDetails(getPartnerDetailsResponse);
                    // Runs whichever tab is selected, so the info footer is added even when
                    // another tab was picked before the response came in.
                    setupInfoTab();
                }else{
                    // A null body counts as failure and shows the generic dialog.
                    showAlertDialog();
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_MERCHANT_DETAILS);
    }

    /**
     * Non-partners lose the follow button, photo, followers layout and rewards tab; partners get
     * each of them filled from the response.
     */
    private void populateMerchantDetails(final GetPartnerDetailsResponse partner){
        TextView followTextView = (TextView) mHeaderView.findViewById(R.id.merchant_profile_follow_button);
        // A followed partner gets status 1, shown as "Following"; otherwise status 2, shown as
        // "Follow".
        if(partner.getIsNonPartner()){
            followTextView.setVisibility(View.GONE);
        }else if(partner.getIsFollowed()){
            setFollowStatuxTextView(followTextView, partner.getId(), partner.getName(), 1);
        }else {
            setFollowStatuxTextView(followTextView, partner.getId(), partner.getName(), 2);
        }
        ImageView partnerImage = (ImageView) mHeaderView.findViewById(R.id.profile_merchant_image);
        if(partner.getIsNonPartner()){
            partnerImage.setVisibility(View.GONE);
        }else {
            // The photo loads through the shared image loader into the header view.
            WCImageLoader.getInstance().getImageLoader().displayImage(partner.getPhoto(), partnerImage);
        }
        TextView partnerNameTextView = (TextView) mHeaderView.findViewById(R.id.profile_merchant_name);
        partnerNameTextView.setText(partner.getName());
        TextView tagLineTextView = (TextView) mHeaderView.findViewById(R.id.merchant_profile_tag_line);
        if(!Util.isNullOrEmpty(partner.getTagline())) {
            tagLineTextView.setText(partner.getTagline());
        }else{
            tagLineTextView.setVisibility(View.GONE);
        }
        LinearLayout followersLinearLayout = (LinearLayout) mHeaderView.findViewById(R.id.mechant_profile_followers_layout);
        if(!partner.getIsNonPartner()) {
            TextView followersTextView = (TextView) mHeaderView.findViewById(R.id.merchant_profile_followers);
            followersTextView.setText(String.valueOf(partner.getNoOfFollowers()));
            // The followers layout gets a click handler only when the loaded count is above 0;
            // with 0 the count is shown but tapping does nothing.
            if(partner.getNoOfFollowers()>0) {
                followersLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the user list screen for this partner's followers, keyed by the
                        // partner id.
                        startActivity(new Intent(WCMerchantProfileActivity.this, WCUserListActivity.class).putExtra("viewedPartnerId", partner.getId()).putExtra("listType", WCUserListActivity.ListType.FOLLOWERS_LIST));
                    }
                });
            }
        }else{
            followersLinearLayout.setVisibility(View.GONE);
        }
        TextView wellcoinsTextView = (TextView) mHeaderView.findViewById(R.id.merchant_profile_wellcoins);
        // Shown exactly as the response formats it.
        wellcoinsTextView.setText(partner.getFormattedPartnerWCAwarded());

        populateTopEarners(partner.getTopEarners());

        if(partner.getIsNonPartner()){
            mHeaderView.findViewById(R.id.merchant_profile_rewards_tab).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the adapter only to build one view per earner and adds them to a LinearLayout, so the
     * views are never recycled and every earner is laid out at once.
     */
    private void populateTopEarners(List<TopEarnerResponse> topEarners){
        if(topEarners !=null && !topEarners.isEmpty()){
            LinearLayout topEarnersLayout = (LinearLayout) mHeaderView.findViewById(R.id.merchant_profile_top_earners_list);
            // Clears earlier rows so a repeated call does not stack a second set.
            topEarnersLayout.removeAllViews();
            final TopEarnersAdapter topEarnersAdapter = new TopEarnersAdapter(this,R.layout.top_earners_item_layout, topEarners);
            for(int i=0; i<topEarnersAdapter.getCount(); i++){
                View item = topEarnersAdapter.getView(i,null, null);
                // Copied into a final local so each click handler keeps its own index.
                final int position = i;
                // Width 0 with weight 1 gives each earner an equal share of the row; three earners
                // take a third each.
                item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                topEarnersLayout.addView(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WCMerchantProfileActivity.this, WCProfileActivity.class).putExtra("userId", ((TopEarnerResponse)topEarnersAdapter.getItem(position)).getUserId()));
                    }
                });
            }
        }else{
            // With no earners, or a null list, the whole top earners section is hidden.
            findViewById(R.id.merchant_profile_top_earners_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Maps a follow status to the button: null, 2 or 3 show "Follow" and follow on click; 0 shows
     * "Pending" and 1 shows "Following", both unfollowing on click; any other value hides the
     * button. Each call replaces the click listener, and the handler passes on the status given
     * here as the starting status.
     */
    private void setFollowStatuxTextView(final TextView follow, final String userId, final String userName, final Integer  followStatus){

        // null is tested first because comparing an Integer to an int literal with == unboxes it.
        if(followStatus == null || followStatus == 2 || followStatus == 3){
            follow.setText("Follow");
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(userId, follow, userName,followStatus);
                }
            });
        }else{
            if(followStatus == 0){
                follow.setText("Pending");
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unfollowPartner(userId, follow, userName,followStatus);
                    }
                });
            }else if(followStatus == 1){
                follow.setText("Following");
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unfollowPartner(userId, follow, userName,followStatus);
                    }
                });
            }else{
                follow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a follow request for the partner; on success it updates the stored following count,
     * turns the button to "Following" and adds one to the header's follower total.
     */
    private void followUser(String followedPartnerId, final TextView followTextView, final String partnerName, final Integer initialFollowStatus){
        showProgressDialog();
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        // User id and token come from preferences; the partner id goes in the third argument with
        // null in the second.
        FollowUserRequest followUserRequest = new FollowUserRequest(userId, null, followedPartnerId, WCPreferencesManager.getInstance().get("token", null), System.currentTimeMillis());
        WCApiManager.getInstance().followUser(followUserRequest, new ResponseListener<FollowUserResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // Access the status code returned
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                }else if(error.getClass().equals(NoConnectionError.class)){
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }else {
                    showAlertDialog();
                }
            }

            @Override
            public void onResponse(FollowUserResponse followUserResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(followUserResponse).toString());
                if(followUserResponse!=null) {
                    if (followUserResponse.isSucceeded()) {
                        // Adds the result of Methods.incrementDecrementFollowers, given the status
                        // shown when the button was set up and the response's current status, to
                        // the stored "followingNumber", which counts as 0 when absent.
                        WCPreferencesManager.getInstance().set("followingNumber", WCPreferencesManager.getInstance().get("followingNumber", 0) + Methods.incrementDecrementFollowers(initialFollowStatus, followUserResponse.getCurrentStatus()));
                        // The button is rebuilt as status 1 from the response's id and display
                        // name, so its next click goes to unfollowPartner.
                        setFollowStatuxTextView(followTextView, followUserResponse.getUserId(), followUserResponse.getDisplayName(), 1);
                        TextView followersTextView = (TextView) mHeaderView.findViewById(R.id.merchant_profile_followers);
                        // Counted from the total loaded with the details, which each follow and
                        // unfollow keeps up to date. For example, 10 loaded shows 11.
                        mPartnerDetails.setNoOfFollowers(mPartnerDetails.getNoOfFollowers() + 1);
                        followersTextView.setText(String.valueOf(mPartnerDetails.getNoOfFollowers()));
                        // Success and failure both show the response message; a null response
                        // shows nothing and only closes the progress dialog.
                        showAlertDialog(followUserResponse.getMessage());
                    }else{
                        showAlertDialog(followUserResponse.getMessage());
                    }
                }
                dismissProgressDialog();
            }
        }, REQUEST_TAG_FOLLOW_USER);
    }

    /**
     * Asks for confirmation first, and "No" closes the dialog without a request. On success the
     * follower total drops by one and the button returns to "Follow". Unlike following, success
     * shows no message.
     */
    private void unfollowPartner(final String followedPartneId, final TextView followTextView, final String partnerName, final Integer initialFollowStatus){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to stop following " + partnerName + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                String userId = WCPreferencesManager.getInstance().get("userId", null);
                // Same request shape as followUser, sent to the stop-following call under the
                // unfollow tag.
                FollowUserRequest followUserRequest = new FollowUserRequest(userId, null, followedPartneId, WCPreferencesManager.getInstance().get("token", null), System.currentTimeMillis());
                WCApiManager.getInstance().stopFollowingUserOrPartner(followUserRequest, new ResponseListener<StopFollowingUserOrPartnerResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        // Access the status code returned
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401 || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    return true;
                                }
                            });
                            showAlertDialogTokenFailed();
                        }else if(error.getClass().equals(NoConnectionError.class)){
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    return true;
                                }
                            });
                            showAlertDialogNoConnection();
                        }else {
                            showAlertDialog();
                        }
                    }

                    @Override
                    public void onResponse(StopFollowingUserOrPartnerResponse followUserResponse) {
                        Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(followUserResponse).toString());
                        if (followUserResponse != null) {
                            if (followUserResponse.getSucceeded()) {
                                // Same stored-count update as in followUser, from the status shown
                                // before the click and the response's current status.
                                WCPreferencesManager.getInstance().set("followingNumber", WCPreferencesManager.getInstance().get("followingNumber", 0) + Methods.incrementDecrementFollowers(initialFollowStatus, followUserResponse.getCurrentStatus()));
                                TextView followersTextView = (TextView) mHeaderView.findViewById(R.id.merchant_profile_followers);
                                // Counted down from the loaded total; for example 10 shows 9.
                                mPartnerDetails.setNoOfFollowers(mPartnerDetails.getNoOfFollowers() - 1);
                                followersTextView.setText(String.valueOf(mPartnerDetails.getNoOfFollowers()));
                                // Status 2 puts the button back to "Follow", whose next click
                                // follows again.
                                setFollowStatuxTextView(followTextView, followUserResponse.getUserId(), followUserResponse.getDisplayName(), 2);
                            } else {
                                showAlertDialog(followUserResponse.getMessage());
                            }
                        }
                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_UNFOLLOW_USER);
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        })
        .create().show();
    }

    /**
     * Fetches one page of the partner's activity stream and adds the posts that pass the type
     * filter; mPageNumber selects the page and the load-more button raises it. The progress and
     * empty views stay visible until a response or error arrives.
     */
    private void getActivities(){
        mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.VISIBLE);
        mLoadMoreView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);
        // Page 1 sends no last activity id. Later pages send the id of the adapter's first row, or
        // none while the adapter holds no rows.
        String lastActivityStreamId = mPageNumber == 1 || mArrayAdapter.isEmpty()?null:((RecentActivities)(mArrayAdapter.getItem(0))).getRegularActivity().getActivityStreamId();

        // The 12 here matches the count that the load-more check below compares against; the
        // remaining numbers and nulls are passed as they are.
        GetActivityStreamRequest getActivityStreamRequest = new GetActivityStreamRequest(
                token,
                userId,
                timezone,
                null,
                mPartnerDetails.getId(),
                mPageNumber,
                12L,
                3,
                null,
                lastActivityStreamId,
                System.currentTimeMillis());
        WCApiManager.getInstance().getActivityStream(getActivityStreamRequest, new ResponseListener<GetActivityStreamResponse>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both loading views are hidden before the shared error handling runs.
                mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.GONE);
                mLoadMoreView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                // Access the status code returned
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                }else if(error.getClass().equals(NoConnectionError.class)){
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }else {
                    showAlertDialog();
                }
            }

            @Override
            public void onResponse(GetActivityStreamResponse getActivityStreamResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getActivityStreamResponse).toString());
                if (getActivityStreamResponse != null) {
                    List<RecentActivities> recentActivities = getActivityStreamResponse.getActivities();
                    if(recentActivities != null && !recentActivities.isEmpty()) {
                        if (recentActivities.get(0).getRegularActivity()!=null) {
                            recentActivities.get(0).getRegularActivity().getTotalCount();
                        } else {
                            ((ActivityResult) recentActivities.get(0).getBonusActivities().get(0)).getTotalCount();
                        }

                        // Counts posts as returned, before the filter below, so the load-more
                        // decision uses the raw count and not the number of rows shown.
                        int numberOfPosts = recentActivities.size();

                        int numberOfResults = 0;
                        for (int i = 0; i < numberOfPosts; i++) {
                            numberOfResults += recentActivities.get(i).getRegularActivity() != null ? 1 : recentActivities.get(i).getBonusActivities().size();
                        }

                        // Page 1 starts a new shared list and points the screen's own field at the
                        // same object, so posts later pages append to mActivityList also reach
                        // mScreenActivityList.
                        if(mPageNumber==1){
                            mActivityList = new ArrayList<>();
                            mScreenActivityList = mActivityList;
                            // An activity adapter already set is reused, since setupListView has
                            // just cleared it; otherwise a new one is made and set on the list,
                            // replacing the profile or rewards adapter.
                            if(mArrayAdapter instanceof ActivityStreamListAdapter) {
                                for(RecentActivities recentActivity :recentActivities) {
                                    // Keeps only posts with a regular activity whose type and involved type are both in
                                    // Enums.SelectedActivityType. Dropped posts are left out of
                                    // mActivityList too.
                                    if(recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType()) && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                                        mActivityList.add(recentActivity);
                                        mArrayAdapter.add(recentActivity);
                                    }
                                }
                                mArrayAdapter.notifyDataSetChanged();
                            }else{
                                mArrayAdapter = new ActivityStreamListAdapter(WCMerchantProfileActivity.this, R.layout.activity_layout, userId, "merchantProfile");
                                for(RecentActivities recentActivity :recentActivities) {
                                    if(recentActivity.getRegularActivity() != null && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getType()) && Enums.SelectedActivityType.contains(recentActivity.getRegularActivity().getInvolvedSelectedActivityType())) {
                                        mActivityList.add(recentActivity);
                                        mArrayAdapter.add(recentActivity);
                                    }
                                }
                                mArrayAdapter.notifyDataSetChanged();
                                mListView.setAdapter(mArrayAdapter);
                            }
                        }else{
                            // Later pages append to the existing list and adapter, below the rows
                            // already shown.
                            for(RecentActivities recent : recentActivities) {
                                if(recent.getRegularActivity() != null && Enums.SelectedActivityType.contains(recent.getRegularActivity().getType()) && Enums.SelectedActivityType.contains(recent.getRegularActivity().getInvolvedSelectedActivityType())){
                                    mActivityList.add(recent);
                                    mArrayAdapter.add(recent);
                                }
                            }
                            mArrayAdapter.notifyDataSetChanged();
                        }
                        LinearLayout loadMore = (LinearLayout) mLoadMoreView.findViewById(R.id.actiivity_stream_load_more);
                        // The button appears only when exactly 12 posts came back: 12 on page 1
                        // shows it, and a tap hides it, moves to page 2 and fetches again; 7 posts
                        // hide it. If the page after a full one is empty, the no-records message
                        // appears instead.
                        if (12 == numberOfPosts) {
                            loadMore.setVisibility(View.VISIBLE);
                            loadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMore.setVisibility(View.GONE);
                                    mPageNumber++;
                                    getActivities();
                                }
                            });
                        } else {
                            loadMore.setVisibility(View.GONE);
                        }
                    }else{
                        // Reached for an empty page on any page number, so an empty page after a
                        // full one shows this message while the earlier rows stay listed.
                        TextView noRecordsMessage = (TextView) findViewById(R.id.merchant_profile_no_records_message);
                        noRecordsMessage.setText("Be the first to earn Wellcoins at " + mPartnerDetails.getName() + "!");
                        noRecordsMessage.setVisibility(View.VISIBLE);
                    }
                }else{
                    showAlertDialog();
                }
                // Both loading views are hidden on every response path, including a null response.
                mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.GONE);
                mLoadMoreView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        }, REQUEST_TAG_MERCHANT_ACTIVITIES);
    }

    /**
     * Fetches up to 100 of the partner's rewards in one request, sorted by name ascending; there
     * is no further paging for this tab.
     */
    private void getRewards(){
        mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.VISIBLE);
        mLoadMoreView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        String sortCol = "NAME";
        String sortOrd = "ASC";
        int page = 1;
        int rows =100;
        String partnerId = mPartnerDetails.getId();

        //Get user details from shared preferences
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String token = WCPreferencesManager.getInstance().get("token", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);

        //Call get rewards API
        GetRewardsRequest getRewardsRequest = new GetRewardsRequest(
                token,
                userId,
                timezone,
                null,
                null,
                null,
                sortCol,
                sortOrd,
                page,
                rows,
                partnerId,
                System.currentTimeMillis());

        WCApiManager.getInstance().getRewards(getRewardsRequest, new ResponseListener<GetRewardsResponse>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.GONE);
                mLoadMoreView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                // Access the status code returned
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || (error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                }else if(error.getClass().equals(NoConnectionError.class)){
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }else {
                    showAlertDialog();
                }
            }

            @Override
            public void onResponse(GetRewardsResponse getRewardsResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getRewardsResponse).toString());
                if(getRewardsResponse!=null){
                    // An empty or missing reward list leaves the list blank with no message,
                    // unlike the activity tab.
                    if(getRewardsResponse.getRewards()!=null && !getRewardsResponse.getRewards().isEmpty()){
                        // A rewards adapter already set was just cleared by setupListView, so the
                        // rewards are appended; otherwise a new adapter takes the response list
                        // and replaces the current adapter.
                        if(mArrayAdapter instanceof RewardsListAdapter) {
                            for(GetRewardWithCoordinatesResponse.RewardDetails reward : getRewardsResponse.getRewards()){
                                mArrayAdapter.add(reward);
                            }
                        }else{
                            // ArrayAdapter keeps the given list as its storage, so later clear and
                            // add calls on this adapter change that list.
                            mArrayAdapter = new RewardsListAdapter(WCMerchantProfileActivity.this, R.layout.reward_list_item_layout, getRewardsResponse.getRewards());
                            mListView.setAdapter(mArrayAdapter);
                        }
                    }
                }else{
                    showAlertDialog();
                }
                mLoadMoreView.findViewById(R.id.activity_stream_progress).setVisibility(View.GONE);
                mLoadMoreView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        }, REQUEST_TAG_MERCHANT_REWARDS);
    }

    /**
     * The adapter the list starts with; onCreate puts no items in it, and its getView builds rows
     * only for TopEarnerResponse items.
     */
    public class MerchantProfileListAdapter extends ArrayAdapter {

        public MerchantProfileListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public MerchantProfileListAdapter(Context context, int resource, ArrayList<?> objects) {
            super(context, resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            Class itemClass = getItem(position).getClass();

            // For a top earner, a recycled view is filled again and a new one is inflated only
            // when none is offered.
            if (itemClass.equals(TopEarnerResponse.class)) {
                if (v == null) {
                    LayoutInflater vi = LayoutInflater.from(getContext());
                    v = vi.inflate(R.layout.top_earners_item_layout, null);
                }

                TopEarnerResponse p = (TopEarnerResponse) getItem(position);
                if (p != null) {
                    TextView topEarnerId = (TextView) v.findViewById(R.id.top_earners_item_id);
                    TextView topEarnerName = (TextView) v.findViewById(R.id.top_earners_item_name);
                    TextView topEarnerWellcoins = (TextView) v.findViewById(R.id.top_earners_item_wellcoins);
                    ImageView topEarnerPhoto = (ImageView) v.findViewById(R.id.top_earners_item_image);
                    // Each field is filled only when the layout contains that view.
                    if (topEarnerId != null) {
                        topEarnerId.setText(p.getUserId());
                    }
                    if (topEarnerName != null) {
                        // The ?: covers the whole concatenation: first name "A" and last name "B"
                        // give "A B", while an empty or null first name gives the username alone.
                        topEarnerName.setText(Util.isNullOrEmpty(p.getFirstName())?p.getUsername():p.getFirstName() + " " + p.getLastName());
                    }
                    if (topEarnerWellcoins != null) {
                        topEarnerWellcoins.setText(String.valueOf(p.getWellcoinsEarned()));
                    }
                    if(topEarnerPhoto != null){
                        WCImageLoader.getInstance().getImageLoader().displayImage(p.getUserPhoto(), topEarnerPhoto);
                    }
                }
            }

            return v;
        }
    }

    /**
     * Adapter for the rewards tab; each reward row shows its id, name, worth and photo and opens
     * the reward details screen on click.
     */
    public class RewardsListAdapter extends ArrayAdapter {

        public RewardsListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public RewardsListAdapter(Context context, int resource, List<?> objects) {
            super(context, resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            Class itemClass = getItem(position).getClass();

            if (v == null || (Integer)v.getTag()!=position || ((Class)v.getTag(R.id.type)).equals(itemClass)) {
                LayoutInflater vi = LayoutInflater.from(getContext());

                // Only RewardDetails items get a layout and a click handler.
                if (itemClass.equals(GetRewardWithCoordinatesResponse.RewardDetails.class)) {
                    v = vi.inflate(R.layout.reward_list_item_layout, null);
                    final GetRewardWithCoordinatesResponse.RewardDetails p = (GetRewardWithCoordinatesResponse.RewardDetails) getItem(position);
                    if (p != null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the reward's id under the "rewardDetailsId" extra.
                                startActivity(new Intent(WCMerchantProfileActivity.this, WCRewardDetailsActivity.class).putExtra("rewardDetailsId", p.getId()));

                            }
                        });

                        TextView rewardId = (TextView) v.findViewById(R.id.reward_list_item_id);
                        TextView rewardName = (TextView) v.findViewById(R.id.reward_list_item_name);
                        TextView rewardWellcoins = (TextView) v.findViewById(R.id.reward_list_item_wellcoins);
                        ImageView rewardPhoto = (ImageView) v.findViewById(R.id.reward_list_item_image);
                        if (rewardId != null) {
                            rewardId.setText(p.getId());
                        }
                        if (rewardName != null) {
                            rewardName.setText(p.getName());
                        }
                        if (rewardWellcoins != null) {
                            rewardWellcoins.setText(String.valueOf(p.getIxvavelWorth()));
                        }
                        if(rewardPhoto != null){
                            WCImageLoader.getInstance().getImageLoader().displayImage(p.getPhoto(), rewardPhoto);
                        }
                    }
                }

                // Stores the position and the item class on the view; the check above reads them
                // back when this view is offered for reuse.
                v.setTag(position);
                v.setTag(R.id.type, itemClass);
            }

            return v;
        }
    }
}
