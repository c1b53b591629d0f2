/*
 * Shows a list of GoogleFitData entries passed in through the intent and sends them to the server
 * as one activity-log request, either all at once through the Log button or one at a time by
 * tapping a row. logActivity turns the entries into a LogActivityRequest and sends it through
 * WCApiManager. On success it updates per-activity flags in WCPreferencesManager and shows a
 * success dialog for one second. After that the screen either returns to WCHomeActivity or removes
 * the tapped row. The mItemSelected field is set by the click handlers and read later in the
 * delayed runnable, so it ties the click that started a request to what happens after that request
 * succeeds.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;
import com.ixvavel.IxvavelMobileApp.api.model.request.LogActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.Activity;
import com.ixvavel.IxvavelMobileApp.api.model.response.LogActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.model.GoogleFitData;
import com.ixvavel.IxvavelMobileApp.util.Methods;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Modal screen that lists fitness entries and logs them. The Log button is disabled while a
 * request is in flight and enabled again at the end of either response callback.
 */
public class WCLogActivityGoogleFitActivity extends BaseModalActivity {

    /**
     * Tag taken once from the shared generator when the class loads and passed with every log
     * request sent from this screen.
     */
    private static final long REQUEST_TAG_LOG_ACTIVITY = ++REQUEST_TAG_GENERATOR;
    private ActivityListAdapter mActivityListAdapter;
    /**
     * Intent extra key under which callers must put an ArrayList of GoogleFitData as a
     * Serializable.
     */
    public static final String GOOGLE_FIT_DATA = "googleFitDate";
    /**
     * True only while a request started by tapping a single row is pending. The delayed success
     * runnable reads it to choose between going home and removing that row.
     */
    private boolean mItemSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log_activity_google_fit);

        ListView listView = (ListView) findViewById(R.id.log_activity_google_fit_list);
        Intent intent = getIntent();
        ArrayList<GoogleFitData> googleFitDataArrayList = null;
        // Without the extra, no adapter is attached, the list stays empty and
        // googleFitDataArrayList remains null.
        if (intent.hasExtra(GOOGLE_FIT_DATA)) {
            // A final alias is needed for capture by the anonymous listener. The adapter is built
            // on this same list, so when the adapter removes a row, row positions still match
            // indexes into this list.
            final ArrayList<GoogleFitData> finalGoogleFitData = googleFitDataArrayList = (ArrayList<GoogleFitData>) intent
                    .getSerializableExtra(GOOGLE_FIT_DATA);
            if (googleFitDataArrayList != null && googleFitDataArrayList.size() > 0) {

                mActivityListAdapter = new ActivityListAdapter(this, R.layout.log_activity_list_item,
                        googleFitDataArrayList);
                listView.setAdapter(mActivityListAdapter);
                // Tapping a row logs just that entry, wrapped in a one-element list so logActivity
                // can treat it the same way as a full submission.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ArrayList<GoogleFitData> activityItemList = new ArrayList<GoogleFitData>();
                        activityItemList.add(finalGoogleFitData.get(i));

                        // flag that marks that a single item was selected
                        mItemSelected = true;

                        logActivity(activityItemList);
                    }
                });
            } else {
                // An empty list leaves nothing to log, so the Log button is disabled.
                findViewById(R.id.activity_log_google_fit_log).setEnabled(false);
            }
        }
        // Final copy for the click listener. It is null when the intent had no extra.
        final ArrayList<GoogleFitData> finalGoogleFitData1 = googleFitDataArrayList;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.activity_log_google_fit_log:
                        // Disabling the button blocks double submission until a response callback
                        // enables it again.
                        view.setEnabled(false);
                        // Clearing the flag makes a successful response return to the home screen
                        // instead of removing a row.
                        mItemSelected = false;
                        logActivity(finalGoogleFitData1);
                        break;
                    case R.id.activity_log_google_fit_cancel:
                        finish();
                        break;
                }
            }
        };
        findViewById(R.id.activity_log_google_fit_log).setOnClickListener(onClickListener);
        findViewById(R.id.activity_log_google_fit_cancel).setOnClickListener(onClickListener);
    }

    /**
     * Builds one request item per entry, sends the batch, and handles the outcome. The progress
     * dialog shown first is dismissed at the end of both callbacks.
     */
    private void logActivity(final ArrayList<GoogleFitData> activityItemList) {
        showProgressDialog();
        Date date = new Date();
        long time = date.getTime();
        // Request time in the "/Date(millis+0000)/" form; for example, time 1500 gives
        // "/Date(1500+0000)/".
        final String dateTime = "/Date(" + time + "+0000)/";
        final long timestamp = System.currentTimeMillis();
        String androidID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Credentials are read from preferences and fall back to null if they were never stored.
        final String token = WCPreferencesManager.getInstance().get("token", null);
        final String userID = WCPreferencesManager.getInstance().get("userId", null);
        List<LogActivityRequest.ActivityItem> listActivityItem = new ArrayList<>();
        // Holds the amount and completion time of the "Count Steps" entry. If several such entries
        // are sent, the last one wins. Both stay 0 when there are none.
        long stepsAmount = 0, stepsTimeStampLog = 0;
        for (GoogleFitData activityItem : activityItemList) {
            // The Activity record is looked up by the entry's name in the local database to get
            // its server ids.
            Activity activity = WCDatabase.getInstance().getActivity(activityItem.getActivityName());
            if (activityItem.getActivityName().equals("Count Steps")) {
                stepsAmount = activityItem.getAmount();
                // Converts the entry's formatted completion time to milliseconds, which is later
                // used to record the logged-steps date.
                stepsTimeStampLog = TimeZonesUtil.getTimeFromFormattedTimestamp(activityItem.getTimeCompleted());
            }
            // Each item carries the source app, the activity and alias ids from the database, the
            // entry amount, the shared request time, and the entry's own completion time.
            LogActivityRequest.ActivityItem itemToLog = new LogActivityRequest.ActivityItem(activityItem.getSourceApp(), activity.getActivityId(), activity.getAliasId(),
                    8, activityItem.getAmount(), dateTime, activityItem.getTimeCompleted());

            listActivityItem.add(itemToLog);
        }
        LogActivityRequest activityRequest = new LogActivityRequest(token, userID, timestamp, androidID,
                listActivityItem);
        // the below variables are for reuse in the listener class
        final long finalStepsAmount = stepsAmount;
        final long finalStepsTimeStampLog = stepsTimeStampLog;

        // The anonymous listener captures activityItemList, so the delayed success code can later
        // find the tapped row as its first element.
        WCApiManager.getInstance().logActivity(activityRequest, new ResponseListener<LogActivityResponse>() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Authentication failure is detected by either an HTTP 401 or an error message
                // containing the server's no-authentication text. Because && binds tighter than
                // ||, these are two separate alternatives.
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401
                        || volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
                    // The filter returns true for every request, so this cancels all pending
                    // requests in the shared queue, not only the ones carrying this screen's tag.
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {

                            return true;
                        }
                    });

                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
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
                // Runs after every error branch so the user can retry.
                findViewById(R.id.activity_log_google_fit_log).setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onResponse(LogActivityResponse activityResponse) {

                // Logs the whole response as pretty-printed JSON.
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(activityResponse).toString());
                // Equivalent to succeeded OR not a server error for all activities, so a partial
                // success still takes the success path.
                if (activityResponse.isSucceeded() || (!activityResponse.isSucceeded() && !activityResponse.isServerErrorForAllActivities())) {

                    if (activityResponse.getActivityItems() != null && !activityResponse.getActivityItems().isEmpty()) {

                        for (LogActivityResponse.ActivityItems activityItem : activityResponse.getActivityItems()) {

                            // Only the names listed here change preferences. Other activity names
                            // in the response are ignored.
                            switch (activityItem.getActivityName()) {
                                case "Count Steps":
                                    if (activityItem.isWasLogged()) {
                                        // Appends the UTC form of the logged steps time to the
                                        // stored array of dates on which steps were logged.
                                        ArrayList<String> stepsLoggedDatesArray = Methods
                                                .convertStringToArray(WCPreferencesManager.getInstance().get(
                                                        "stepsLoggedDateArray", null));

                                        stepsLoggedDatesArray.add(String.valueOf(TimeZonesUtil.getUTCTime(finalStepsTimeStampLog)
                                                .getTime()));
                                        WCPreferencesManager.getInstance().set(
                                                "stepsLoggedDateArray",
                                                Methods.convertArrayToString(stepsLoggedDatesArray));

                                        WCPreferencesManager.getInstance().set("stepsLoggedDate",
                                                TimeZonesUtil.getUTCTime(finalStepsTimeStampLog).getTime());

                                        // The remaining step count is stored as a string and
                                        // reduced only when it is a positive number. For example,
                                        // "5000" with 3000 steps logged becomes "2000", and
                                        // stepsToLog is reset to 0.
                                        String remainingAmountSteps = WCPreferencesManager.getInstance().get("remainingAmountSteps",
                                                null);
                                        if (!Util.isNullOrEmpty(remainingAmountSteps) && Long.valueOf(remainingAmountSteps) > 0) {
                                            WCPreferencesManager.getInstance().set("remainingAmountSteps",
                                                    String.valueOf(Long.valueOf(remainingAmountSteps) - finalStepsAmount));
                                            WCPreferencesManager.getInstance().set("stepsToLog", 0l);
                                        }
                                    } else if (activityItem.isLimitPerIntervalExcedeed()) {
                                        // When the server reports the interval limit was exceeded,
                                        // no steps remain for this interval.
                                        WCPreferencesManager.getInstance().set("remainingAmountSteps", String.valueOf(0l));
                                    }
                                    break;
                                case "Log Breakfast":
                                    // Both a logged result and an exceeded limit mark the meal as
                                    // done at the current UTC time and clear its pending flag. The
                                    // lunch, dinner, snack and weigh-in cases below follow the
                                    // same pattern with their own keys.
                                    if (activityItem.isWasLogged() || activityItem.isLimitPerIntervalExcedeed()) {
                                        WCPreferencesManager.getInstance().set("breakfastLoggedDate", TimeZonesUtil.getUTCCurrentTime().getTime());
                                        WCPreferencesManager.getInstance().set("isBreakfastLogged", true);
                                        WCPreferencesManager.getInstance().set("hasBreakfastToLog", false);
                                    }
                                    break;
                                case "Log Lunch":
                                    if (activityItem.isWasLogged() || activityItem.isLimitPerIntervalExcedeed()) {
                                        WCPreferencesManager.getInstance().set("lunchLoggedDate", TimeZonesUtil.getUTCCurrentTime().getTime());
                                        WCPreferencesManager.getInstance().set("isLunchLogged", true);
                                        WCPreferencesManager.getInstance().set("hasLunchToLog", false);
                                    }
                                    break;
                                case "Log Dinner":
                                    if (activityItem.isWasLogged() || activityItem.isLimitPerIntervalExcedeed()) {
                                        WCPreferencesManager.getInstance().set("dinnerLoggedDate", TimeZonesUtil.getUTCCurrentTime().getTime());
                                        WCPreferencesManager.getInstance().set("isDinnerLogged", true);
                                        WCPreferencesManager.getInstance().set("hasDinnerToLog", false);
                                    }
                                    break;
                                case "Log Snack":
                                    if (activityItem.isWasLogged() || activityItem.isLimitPerIntervalExcedeed()) {
                                        WCPreferencesManager.getInstance().set("snackLoggedDate", TimeZonesUtil.getUTCCurrentTime().getTime());
                                        WCPreferencesManager.getInstance().set("isSnackLogged", true);
                                        WCPreferencesManager.getInstance().set("hasSnackToLog", false);
                                    }
                                    break;
                                case "Weigh In":
                                    if (activityItem.isWasLogged() || activityItem.isLimitPerIntervalExcedeed()) {
                                        WCPreferencesManager.getInstance().set("weightLoggedDate", TimeZonesUtil.getUTCCurrentTime().getTime());
                                        WCPreferencesManager.getInstance().set("isWeightLogged", true);
                                        WCPreferencesManager.getInstance().set("hasWeighToLog", false);
                                    }
                                    break;

                            }
                        }
                    }
                    // flag that ensures that the home activity is refreshed
                    WCHomeActivity.mRefresh = true;

                    // Builds the success popup in a translucent, untitled dialog.
                    final CustomDialog customDialog = new CustomDialog(WCLogActivityGoogleFitActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    LayoutInflater inflaterPopup = getLayoutInflater();
                    View viewLayout = (View) inflaterPopup.inflate(R.layout.activity_log_success_layout, null);

                    // The wellcoins line appears only when some were earned. The message line
                    // below appears only when the message is non-empty.
                    if (activityResponse.getWellcoinsEarned() > 0) {

                        TextView wellcoins = (TextView) viewLayout.findViewById(R.id.activity_logged_wellcoins);
                        wellcoins.setVisibility(View.VISIBLE);
                        wellcoins.setText(String.valueOf(activityResponse.getWellcoinsEarned()));
                    }

                    String message = activityResponse.getMessage();
                    if (!Util.isNullOrEmpty(message)) {
                        TextView messageTextView = (TextView) viewLayout
                                .findViewById(R.id.activity_logged_message);
                        messageTextView.setVisibility(View.VISIBLE);
                        messageTextView.setText(message);
                    }

                    customDialog.setContentView(viewLayout);

                    // ColorDrawable(0) is fully transparent, so only the inflated layout is
                    // visible.
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    customDialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);

                    // An exception from show() is printed so the delayed close and button
                    // re-enable still run.
                    try {
                        customDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    android.os.Handler customHandler = new android.os.Handler();
                    // After 1000 ms the dialog closes and the next state is chosen.
                    customHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Going home happens after the Log button, or after a tap when only
                            // one row was listed. For example, with three rows and one tapped, the
                            // count is 3, so only that row is removed and the screen stays open.
                            if (!mItemSelected || (mItemSelected && mActivityListAdapter.getCount() == 1)) {
                                Intent i = new Intent(WCLogActivityGoogleFitActivity.this, WCHomeActivity.class);
                                // CLEAR_TOP with SINGLE_TOP brings an existing home activity to
                                // the front and removes the screens above it.
                                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                overridePendingTransition(R.anim.abc_fade_in, R.anim.fade_out);
                                mItemSelected = false;
                            } else if (mItemSelected) {
                                mItemSelected = false;
                                // The single element of the tapped request is the row's own
                                // object, so the adapter removes that exact row.
                                mActivityListAdapter.remove(activityItemList.get(0));
                            }
                            try {
                                customDialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                        }
                    }, 1000L);
                } else {
                    // When every activity failed with a server error, the server's own message is
                    // shown.
                    if (!activityResponse.isSucceeded() && activityResponse.isServerErrorForAllActivities()) {
                        showAlertDialog(activityResponse.getMessage());
                    } else{
                        showAlertDialog();
                    }
                }
                // Runs after both success and failure responses; the success popup closes
                // separately on its own timer.
                findViewById(R.id.activity_log_google_fit_log).setEnabled(true);
                dismissProgressDialog();
            }
        }, REQUEST_TAG_LOG_ACTIVITY);

    }

    /**
     * Renders each entry as a row showing its name, its wellcoins, and its amount for today.
     */
    public class ActivityListAdapter extends ArrayAdapter<GoogleFitData> {

        /**
         * Constructor that creates the adapter with no initial items.
         */
        public ActivityListAdapter(Context context, int resourceIDtextViewResourceId) {
            super(context, resourceIDtextViewResourceId);
        }

        public ActivityListAdapter(Context context, int resource, List<GoogleFitData> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public GoogleFitData getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id, so ids shift when earlier rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            // A recycled row view is reused when one is given; otherwise a new one is inflated.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.log_activity_list_item, null);
            }
            GoogleFitData p = getItem(position);
            // Each text view is null-checked, so layouts that lack any of these ids still render.
            if (p != null) {
                TextView actvityName = (TextView) v.findViewById(R.id.log_activity_list_item_activity_name);
                TextView activityWellcoins = (TextView) v.findViewById(R.id.log_activity_list_item_activity_wellcoins);
                TextView activityAmount = (TextView) v.findViewById(R.id.log_activity_list_item_activity_ammount);

                if (actvityName != null) {
                    actvityName.setText(p.getActivityName());
                }
                if (activityWellcoins != null) {
                    activityWellcoins.setText(String.valueOf(p.getWellcoins()));
                }
                if (activityAmount != null) {
                    // A positive amount is shown with grouping separators from the default locale,
                    // for example 12345 as "12,345 Today". Zero or negative amounts hide the
                    // field.
                    if (p.getAmount() > 0) {
                        activityAmount.setVisibility(View.VISIBLE);
                        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
                        activityAmount.setText(formatter.format(p.getAmount()) + " Today");
                    } else {
                        activityAmount.setVisibility(View.GONE);
                    }
                }
            }
            return v;
        }

    }
}
