/*
 * Shows the signed-in user's rewards in a list and, when a row is tapped, fetches that reward's
 * vouchers, codes or gift cards and opens a screen for them. onCreate builds the list with a
 * header message row and a MyRewardsAdapter, then calls getUserRewards, which reads the token,
 * user id and timezone from WCPreferencesManager and fills the adapter from the server reply. Each
 * row's click listener picks one of three fetch methods by the reward's fulfillment type. Each
 * fetch goes through WCApiManager under the same tag and, on a non-empty reply, opens a list
 * screen for several items or a detail screen for one. Every request shows the progress dialog
 * first and every callback dismisses it; errors either cancel the whole queue and show a token or
 * connection alert, or show a general alert.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUserRewardsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUsereGCsByRewardIdRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUserRewardsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetVouchersOrCodesForRewardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.Reward;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen that owns the list, its header message and the four server calls; the callbacks run on
 * this activity and touch its views and start activities from it.
 */
public class WCMyRewardsActivity extends BaseMenuActivity {
    /**
     * Takes the next value of the shared tag counter once, when the class is loaded; all four
     * requests in this class are sent with this same tag.
     */
    private static final long REQUEST_TAG_REWARDS =  REQUEST_TAG_GENERATOR += 1;
    /**
     * Backing adapter for the list; getUserRewards clears and refills it on each successful
     * non-empty reply.
     */
    private MyRewardsAdapter mMyRewardsAdapter;
    /**
     * Header row holding the "no results" text; the callbacks look up that text inside it to show
     * or hide the message.
     */
    private View mHeaderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the flag already holds when the base class's onCreate runs.
        isMenuButtonEnabled = true;
        super.onCreate(savedInstanceState);

        // Setting view
        setContentView(R.layout.activity_my_rewards);
        // Initialize custom ListView
        CustomListView listView = (CustomListView) findViewById(R.id.my_rewards_list_view);

        // Add header with the "no results" message
        mHeaderView = getLayoutInflater().inflate(R.layout.activity_my_rewards_header,null);
        // The header is added before setAdapter is called, which older ListView versions require;
        // the header itself stays outside the adapter's positions.
        listView.addHeaderView(mHeaderView);

        // Creating the list adapter
        mMyRewardsAdapter  = new MyRewardsAdapter(this, R.layout.my_rewards_list_item_layout);

        // Attaching listAdapter to custom ListView
        listView.setAdapter(mMyRewardsAdapter);

        // Get user rewards
        getUserRewards();

    }


    @Override
    protected void onResume() {
        // Assigned before super.onResume so the base class sees this activity's class during its
        // own resume step.
        className = getClass();
        super.onResume();

    }

    /**
     * Loads the user's rewards once per onCreate. On success with rewards, the header message is
     * hidden and the adapter is replaced with the new list. On an empty or missing list, or on a
     * general error, the message is shown instead.
     */
    private void getUserRewards() {
        showProgressDialog();

        // A missing preference gives null here; Java string handling of null is then up to the
        // request object and the API manager.
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String timezone = WCPreferencesManager.getInstance().get("timezone", null);

        // The timezone is sent with the request; the same stored timezone is reused later when
        // each row formats its purchase date.
        GetUserRewardsRequest getUserRewardsRequest = new GetUserRewardsRequest(token, userId, timezone);

        // Get User Rewards from server
        WCApiManager.getInstance().getUserRewards(getUserRewardsRequest, new ResponseListener<GetUserRewardsResponse>() {
            @Override
            public void onResponse(GetUserRewardsResponse response) {

                // Stringify the GetUserRewardsResponse to a JSON Pretty Print
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());

                // The message view is looked up inside the header because it is not part of any
                // list row.
                TextView messageText = (TextView) mHeaderView.findViewById(R.id.my_rewards_no_results_message);
                // A null reply shows both the general alert and the empty message, so the list
                // area never stays blank without an explanation.
                if (response != null) {
                    if (response.getRewards() != null && !response.getRewards().isEmpty()) {
                        messageText.setVisibility(View.GONE);
                        // Clearing before adding means a repeated load replaces the rows rather
                        // than appending duplicates.
                        mMyRewardsAdapter.clear();

                        for (Reward reward : response.getRewards()) {
                            mMyRewardsAdapter.add(reward);
                        }

                        // update list view
                        mMyRewardsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty rewards list leaves any rows from an earlier load in place;
                        // only the message is shown above them.
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("No records to show at the moment.");
                    }
                } else {
                    // Response is null.
                    showAlertDialog();
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText("No records to show at the moment.");
                }

                // Dismissed on every path of onResponse, after the views have been updated.
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the alerts below are not shown under the spinner. In the
                // check below, && binds tighter than ||, so a 401 status alone, or a message
                // containing the no-authentication text alone, counts as a token failure; for
                // example a reply with status 500 but that text in its message still takes the
                // token branch.
                dismissProgressDialog();

                // Case 401 Unauthorized. Throw "Invalid User Token"
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

                    // Invalid Token. Make the request fail
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        // The filter accepts every request, so cancelAll drops all requests in the
                        // queue, not only those of this screen or tag.
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });

                    // Alert Failed Token
                    showAlertDialogTokenFailed();

                } else if (error.getClass().equals(NoConnectionError.class)) {
                    // No Network Connection: cancel current requests and notify the user
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        // Again matches every request, so a lost connection cancels all pending
                        // work in the shared queue.
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });

                    // Alert No Connection
                    showAlertDialogNoConnection();
                } else {
                    // General Error
                    showAlertDialog();

                    // Only the general-error branch updates the message; the token and connection
                    // branches rely on their alerts alone.
                    TextView messageText = (TextView) mHeaderView.findViewById(R.id.my_rewards_no_results_message);
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText("No records to show at the moment.");
                }
            }
        } , REQUEST_TAG_REWARDS );

    }

    /**
     * Fetches the vouchers of one reward. The request is a path built from token, user id, reward
     * id and the current time; for token "t", user "u", reward "r" and a time of 1000 ms it is
     * "/t/u/r/1000". A null token or user id is concatenated as the text "null".
     */
    private void getUserVouchersByRewardId(String RewardId, String RewardName) {
        showProgressDialog();

        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);

        // Appending the current milliseconds makes each call's path differ from the previous one,
        // even for the same reward.
        String getUserVouchersByRewardIdRequest = "/" + token + "/" + userId + "/" + RewardId + "/" + System.currentTimeMillis();

        // Sent under the same tag as the rewards list, so anything that cancels by that tag
        // affects both kinds of call.
        WCApiManager.getInstance().getUserVouchersByRewardId(getUserVouchersByRewardIdRequest, new ResponseListener<GetVouchersOrCodesForRewardResponse>() {
            @Override
            public void onResponse(GetVouchersOrCodesForRewardResponse response) {

                // Stringify the GetVouchersOrCodesForRewardResponse to a JSON Pretty Print
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());


                // A null reply shows the general alert; a non-null reply with a null or empty
                // voucher list does nothing apart from dismissing the spinner, so the tap has no
                // visible result.
                if (response != null) {
                    // Picks the target screen by count: two or more vouchers open the list screen,
                    // exactly one opens the detail screen directly.
                    if (response.getRewardVouchers() != null && !response.getRewardVouchers().isEmpty()) {
                        // More than one voucher: show the list
                        if (response.getRewardVouchers().size() > 1) {

                            // Prepare bundle with extras
                            Bundle bundle = new Bundle();
                            // The list is copied into an ArrayList so it can be stored as a
                            // Serializable extra; the reward name is passed along for the list
                            // screen to show.
                            bundle.putSerializable("vouchers", new ArrayList<>(response.getRewardVouchers()));
                            bundle.putString("rewardName", RewardName);
                            Intent listIntent = new Intent(WCMyRewardsActivity.this, WCRewardVouchersOrCodesList.class);
                            listIntent.putExtras(bundle);
                            startActivity(listIntent);
                        } else {
                            // Else go directly to WCMyRewardActivity
                            Intent rewardIntent = new Intent(WCMyRewardsActivity.this, WCMyRewardActivity.class);
                            // Prepare bundle with extras
                            Bundle bundle = new Bundle();
                            // The single voucher is cast to Serializable for the extra; that cast
                            // fails at run time if the element type does not implement it.
                            bundle.putSerializable("rewardVoucher", (Serializable) response.getRewardVouchers().get(0));
                            rewardIntent.putExtras(bundle);
                            // Start Activity
                            startActivity(rewardIntent);
                        }
                    }
                } else {
                    // Response is null
                    showAlertDialog();

                }

                // Runs whether a screen was started, nothing happened, or the null-reply alert was
                // shown.
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error scheme as the rewards list, except the general branch shows only the
                // alert because no list message is involved.
                dismissProgressDialog();

                // Case 401 Unauthorized. Throw "Invalid User Token"
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || error.getMessage() != null && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

                    // Invalid Token. Make the request fail
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });

                    // Alert Failed Token
                    showAlertDialogTokenFailed();

                } else if (error.getClass().equals(NoConnectionError.class)) {
                    // No Network Connection: cancel current requests and notify the user
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    // Alert No Connection
                    showAlertDialogNoConnection();
                } else {
                    // General Error
                    showAlertDialog();
                }
            }
        } , REQUEST_TAG_REWARDS );
    }

    /**
     * Same flow as the voucher fetch, but for unique codes. The path is built in the same
     * "/token/userId/rewardId/millis" form and sent to the codes endpoint.
     */
    private void getUserRewardCodesByRewardId(String RewardId, String RewardName) {
        showProgressDialog();

        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);

        // Same per-call time suffix as the voucher path, so repeated taps produce distinct paths.
        String getUserRewardCodesByRewardIdRequest = "/" + token + "/" + userId  + "/" + RewardId + "/" + System.currentTimeMillis();

        WCApiManager.getInstance().getUserRewardCodesByRewardId(getUserRewardCodesByRewardIdRequest, new ResponseListener<GetVouchersOrCodesForRewardResponse>() {
            @Override
            public void onResponse(GetVouchersOrCodesForRewardResponse response) {

                // Stringify the GetVouchersOrCodesForRewardResponse to a JSON Pretty Print
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());


                // As with vouchers, a present but empty code list ends silently, without a screen
                // or a message.
                if (response != null) {
                    if (response.getRewardCodes() != null && !response.getRewardCodes().isEmpty()) {
                        // More than one code: show the list
                        if (response.getRewardCodes().size() > 1) {

                            // Prepare bundle with extras
                            Bundle bundle = new Bundle();
                            // Stored under "codes" rather than "vouchers", so the list screen can
                            // tell which kind of item it received by the extra's key.
                            bundle.putSerializable("codes", new ArrayList<>(response.getRewardCodes()));
                            bundle.putString("rewardName", RewardName);
                            Intent listIntent = new Intent(WCMyRewardsActivity.this, WCRewardVouchersOrCodesList.class);
                            listIntent.putExtras(bundle);
                            startActivity(listIntent);
                        } else {
                            // Else go directly to WCMyRewardActivity
                            Intent rewardIntent = new Intent(WCMyRewardsActivity.this, WCMyRewardActivity.class);
                            // Prepare bundle with extras
                            Bundle bundle = new Bundle();
                            // One code goes straight to the detail screen under "rewardCode"; the
                            // reward name is not passed on this path.
                            bundle.putSerializable("rewardCode", (Serializable) response.getRewardCodes().get(0));
                            rewardIntent.putExtras(bundle);
                            // Start Activity
                            startActivity(rewardIntent);
                        }
                    }
                } else {
                    // Response is null
                    showAlertDialog();

                }

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the message check uses Util.isNullOrEmpty, so an empty message is skipped
                // before the contains test; otherwise the branches match the voucher fetch.
                dismissProgressDialog();

                // Case 401 Unauthorized. Throw "Invalid User Token"
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || !Util.isNullOrEmpty(error.getMessage()) && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

                    // Invalid Token. Make the request fail
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });

                    // Alert Failed Token
                    showAlertDialogTokenFailed();

                } else if (error.getClass().equals(NoConnectionError.class)) {
                    // No Network Connection: cancel current requests and notify the user
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    // Alert No Connection
                    showAlertDialogNoConnection();
                } else {
                    // General Error
                    showAlertDialog();
                }
            }
        } , REQUEST_TAG_REWARDS );
    }

    /**
     * Fetches the e-gift cards of one reward. Unlike the two path-based fetches, the reward id,
     * user id, token and current time go into a request object.
     */
    private void getUsereGCsByRewardId(String RewardId, String RewardName) {
        showProgressDialog();

        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);

        // The argument order here is reward id, user id, token, time, which differs from the order
        // used in the path strings above.
        GetUsereGCsByRewardIdRequest getUsereGCsByRewardIdRequest = new GetUsereGCsByRewardIdRequest(RewardId, userId, token, System.currentTimeMillis());


        WCApiManager.getInstance().getUsereGCsByRewardId(getUsereGCsByRewardIdRequest, new ResponseListener<GetVouchersOrCodesForRewardResponse>() {
            @Override
            public void onResponse(GetVouchersOrCodesForRewardResponse response) {

                // Stringify the GetVouchersOrCodesForRewardResponse to a JSON Pretty Print
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(response).toString());

                if (response != null) {
                    // As in the other fetches, a present but empty gift card list ends silently
                    // after the spinner is dismissed.
                    if (response.getRewardeGiftCards() != null && !response.getRewardeGiftCards().isEmpty()) {
                        // More than one gift card: show the list
                        if (response.getRewardeGiftCards().size() > 1) {

                            // Prepare bundle with extras
                            Bundle bundle = new Bundle();
                            // Stored under "eGiftCards" for the same list screen the vouchers and
                            // codes use; the key tells the kinds apart.
                            bundle.putSerializable("eGiftCards", new ArrayList<>(response.getRewardeGiftCards()));
                            bundle.putString("rewardName", RewardName);
                            Intent listIntent = new Intent(WCMyRewardsActivity.this, WCRewardVouchersOrCodesList.class);
                            listIntent.putExtras(bundle);
                            startActivity(listIntent);
                        } else {
                            // Else go directly to WCMyRewardActivity
                            Intent rewardIntent = new Intent(WCMyRewardsActivity.this, WCMyRewardActivity.class);
                            // Prepare bundle with extras
                            Bundle bundle = new Bundle();
                            // A single gift card opens the detail screen under the
                            // "rewardGiftCard" key.
                            bundle.putSerializable("rewardGiftCard", (Serializable) response.getRewardeGiftCards().get(0));
                            rewardIntent.putExtras(bundle);
                            // Start Activity
                            startActivity(rewardIntent);
                        }
                    }
                } else {
                    // Response is null
                    showAlertDialog();

                }

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();

                // Case 401 Unauthorized. Throw "Invalid User Token"
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 || !Util.isNullOrEmpty(error.getMessage()) && error.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

                    // Invalid Token. Make the request fail
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });

                    // Alert Failed Token
                    showAlertDialogTokenFailed();

                } else if (error.getClass().equals(NoConnectionError.class)) {
                    // No Network Connection: cancel current requests and notify the user
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    // Alert No Connection
                    showAlertDialogNoConnection();
                } else {
                    // General Error
                    showAlertDialog();
                }
            }
        } , REQUEST_TAG_REWARDS );
    }


    /**
     * Inner class so its click listeners can call the activity's private fetch methods and
     * getString directly.
     */
    private class MyRewardsAdapter extends ArrayAdapter<Reward> {

        /**
         * Starts empty; rows arrive later through add calls from getUserRewards. The resource id
         * is passed to the base class, while getView inflates its own row layout.
         */
        public MyRewardsAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Takes an initial list of rewards, which the base ArrayAdapter then holds.
         */
        public MyRewardsAdapter(Context context, int resource, List<Reward> items) {
            super(context, resource, items);
        }

        /**
         * Builds one row per reward. A row is inflated, filled and given its click listener only
         * when there is no view to reuse or the reused view was built for another position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // The tag holds the position a view was built for, so a recycled view is kept only if
            // it matches this position; any other view is thrown away and rebuilt. Views reach
            // this cast only after this method has tagged them.
            if (v == null || ((Integer) v.getTag()).intValue() != position) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.my_rewards_list_item_layout, null);

                // Declared final so the click listener below can read this reward when the row is
                // tapped.
                final Reward p = getItem(position);

                // A null item yields an empty row with no listener, but it is still tagged so it
                // can be reused for this position.
                if (p != null) {

                    // Open the reward's vouchers, codes or gift cards depending on its fulfillment type
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 1 == eVoucher
                            if(p.getFulfillmentType() == 1){
                                getUserVouchersByRewardId(p.getId(), p.getName());
                            }
                            // 4 == uniqueCode
                            else if(p.getFulfillmentType() == 4){
                                getUserRewardCodesByRewardId(p.getId(), p.getName());
                            }
                            // 5 == eGift
                            else if(p.getFulfillmentType() == 5){
                                getUsereGCsByRewardId(p.getId(), p.getName());
                            }


                        }
                    });

                    // Each text view is looked up and null-checked on its own, so the row layout
                    // may leave out any of them.
                    TextView rewardId = (TextView) v.findViewById(R.id.my_rewards_list_item_id);
                    TextView rewardName = (TextView) v.findViewById(R.id.my_rewards_list_item_name);
                    TextView rewardVendorTime = (TextView) v.findViewById(R.id.my_rewards_list_item_vendor_time);


                    // The reward id is shown as text directly; setText with a String id needs no
                    // conversion.
                    if (rewardId != null) {
                        rewardId.setText(p.getId());
                    }
                    if (rewardName != null) {
                        rewardName.setText(p.getName());
                    }
                    // The purchase timestamp holds its milliseconds after "(" and before either
                    // "+" or ")". For "x(1234+0100)" the substring is "1234"; for "x(1234)" it is
                    // also "1234". Long.parseLong throws if the slice is not a plain number.
                    if (rewardVendorTime != null) {
                        // Extract the milliseconds between "(" and "+" or ")" of the purchase timestamp
                        long timestamp = Long.parseLong(p.getPurchaseTimestampUTC().substring(p.getPurchaseTimestampUTC().indexOf("(") + 1, p.getPurchaseTimestampUTC().contains("+")?p.getPurchaseTimestampUTC().indexOf("+"):p.getPurchaseTimestampUTC().indexOf(")")));
                        // Converts the UTC milliseconds into a Date for the timezone saved in
                        // preferences.
                        Date userDate = TimeZonesUtil.userTimezoneDate(timestamp, WCPreferencesManager.getInstance().get("timezone", null));
                        // Month name, two-digit day and four-digit year, in the device's default
                        // locale; a new formatter is made for each rebuilt row.
                        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                        // With no vendor name the line holds only the date; otherwise it is the
                        // vendor name, the separator string and the date, joined by single spaces.
                        rewardVendorTime.setText(Util.isNullOrEmpty(p.getVendorName())?dateFormat.format(userDate):p.getVendorName() + " " + getString(R.string.KTextRoundCircle)+ " " + dateFormat.format(userDate));
                    }

                }
                // Tagging after the build marks this view as ready for this position, so a later
                // call with the same position and this view skips the rebuild.
                v.setTag(position);

            }
            // Returns either the matching reused view unchanged or the newly built one.
            return v;
        }

    }

}
