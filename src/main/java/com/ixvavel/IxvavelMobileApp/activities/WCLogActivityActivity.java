/*
 * Shows the activities the server offers for the current moment, lets the user search them, and
 * opens the step-two screen when a row is tapped. onCreate starts the server fetch, and its
 * callback puts a filled ActivityListAdapter on the list. Typing in the search box runs that
 * adapter's ItemFilter, which searches the local database off the main thread. When nothing
 * matches, the filter asks the spell checker, whose suggestion comes back through onGetSuggestions
 * into the same filter. In tutorial mode the first tutorial activity is shown in an overlay card,
 * the tutorial is reported as completed, and tapping the card passes the tutorial flag on. The
 * spell-checker session lives from onResume to onPause, and mSearchText is written on the UI
 * thread and read on the filter thread.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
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
import com.ixvavel.IxvavelMobileApp.api.model.request.ActivitiesForRightNowRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.MarkTutorialAsCompletedRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.Activity;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityForRightNow;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetActivitiesForRightNowResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveLocationResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lint's API-level check is suppressed for the whole class; the spell-checker calls in onResume
 * and in the filter are guarded by runtime checks of Build.VERSION.SDK_INT being greater than 14.
 */
@SuppressLint("NewApi")
public class WCLogActivityActivity extends BaseModalActivity
        implements SpellCheckerSession.SpellCheckerSessionListener {

    /**
     * Intent extra key read in onCreate, and also put on the intent for
     * WCLogActivityStepTwoActivity when the tutorial card is tapped.
     */
    public static final String IS_TUTORIAL = "isTutorial";
    /**
     * Set only in onCreate from the launching intent; it picks the tutorial branch of the server
     * response and the focus and keyboard handling in onResume.
     */
    private boolean mIsTutorial;
    /**
     * Search text for which the last spell-check request was sent; performFiltering compares
     * against it so each distinct text triggers at most one request.
     */
    private String mFromSuggestion;
    private CustomListView mActivitiesListView;
    private ActivityListAdapter mActivityListAdapter;
    /**
     * Replaced on every onResume and closed in onPause; it stays null when the SDK check fails.
     */
    private SpellCheckerSession mSpellCheckerSession;
    /**
     * Volatile because the text watcher writes it on the UI thread while performFiltering reads it
     * on the filter's worker thread.
     */
    private volatile String mSearchText = "";

    /**
     * Each tag takes the next value of the REQUEST_TAG_GENERATOR counter when the class is
     * initialised, so these two tags differ from each other.
     */
    private static final long REQUEST_TAG_GET_ACTIVITIES = (REQUEST_TAG_GENERATOR += 1);
    private static final long REQUEST_TAG_TUTORIAL_COMPLETED = (REQUEST_TAG_GENERATOR += 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        // Looked up once and captured by the focus listener and the text watcher below.
        final EditText editTextSearch = (EditText) findViewById(R.id.activity_log_edit_search);

        // Mirrors focus onto the surrounding search layout's selected state, so a selector
        // drawable on that layout can show whether the box is focused.
        editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                LinearLayout linearLayoutSearch = (LinearLayout) findViewById(R.id.activity_log_search_layout);

                if (hasFocus)
                    linearLayoutSearch.setSelected(true);
                else
                    linearLayoutSearch.setSelected(false);

            }
        });

        Intent intent = getIntent();

        // hasExtra alone is not enough: the extra must also be true, and getBooleanExtra's default
        // of false covers a missing value.
        if (intent.hasExtra(WCLogActivityActivity.IS_TUTORIAL) && intent.getBooleanExtra(WCLogActivityActivity.IS_TUTORIAL, false)) {
            mIsTutorial = true;
            editTextSearch.clearFocus();
            // The request is sent before mActivityListAdapter and mActivitiesListView are assigned
            // further down; the callback uses both, so it relies on the response being delivered
            // after onCreate returns.
            getActivitiesForRightNow(true);
        } else {
            editTextSearch.requestFocus();
            getActivitiesForRightNow(false);
        }

        // Empty adapter that exists only so the text watcher has a filter before the server
        // answers; it is never attached to the list view, and onResponse replaces it.
        mActivityListAdapter = new ActivityListAdapter(this, R.layout.log_activity_list_item);

        editTextSearch.addTextChangedListener(new TextWatcher() {

            int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.before = editTextSearch.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Stored on every change, including one- and two-character texts, so the
                // spell-check step always sees the box's current text.
                mSearchText = s.toString();
                // Filtering runs only for empty text or more than two characters: typing "r" and
                // "ru" leaves the list untouched, "run" starts a database search, and clearing the
                // box restores the server list.
                if (s.length() > 2 || s.length() == 0)
                    mActivityListAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Only the cancel button uses this listener; a click with any other id falls through the
        // switch and does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.activity_log_cancel:

                        finish();
                        // Clearing both static flags on WCHomeActivity after finish() ends the
                        // tutorial state there; the overlay's skip button clears only mIsTutorial.
                        WCHomeActivity.mIsTutorial = false;
                        WCHomeActivity.mIsTutorialFinished = false;
                        break;
                }
            }
        };

        findViewById(R.id.activity_log_cancel).setOnClickListener(clickListener);

        mActivitiesListView = (CustomListView) findViewById(R.id.activity_log_activity_list);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EditText searchBox = (EditText) findViewById(R.id.activity_log_edit_search);

        // Outside tutorial mode the search box takes focus on every resume.
        if (!mIsTutorial) {
            searchBox.requestFocus();
        } else {
            // In tutorial mode focus moves to the overlay layout and the keyboard is hidden in two
            // ways: now through the input method manager, and for later focus changes through the
            // window's soft-input mode.
            findViewById(R.id.tutorial_log_activity_layout).requestFocus();
            searchBox.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Runs on API 15 and above. A fresh session is made on every resume because onPause closes
        // the previous one; this activity is the listener, so results arrive in onGetSuggestions
        // or onGetSentenceSuggestions.
        if (Build.VERSION.SDK_INT > 14) {
            TextServicesManager tsm = (TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
            mSpellCheckerSession = tsm.newSpellCheckerSession(null, Locale.getDefault(), this,
                    true);
        }
    }

    /**
     * Loads the server list for the current moment; isTutorial is passed on to WCApiManager, while
     * the response callback picks its branch from mIsTutorial.
     */
    private void getActivitiesForRightNow(final boolean isTutorial) {

        // The dialog is dismissed on every exit: the early return below, the error callback, and
        // the end of onResponse.
        showProgressDialog();

        String userId = WCPreferencesManager.getInstance().get("userId",
                null);

        // A missing user id, or one below 1, ends the load silently with the dialog dismissed and
        // no alert.
        if (userId == null || Long.parseLong(userId) < 1) {
            dismissProgressDialog();
            return;
        }

        // Token, user id and timezone come from stored preferences, the current time in
        // milliseconds is included, and the last argument is left null.
        final ActivitiesForRightNowRequest activitiesForRightNowRequest = new ActivitiesForRightNowRequest(
                WCPreferencesManager.getInstance().get("token", null), userId,
                WCPreferencesManager.getInstance().get("timezone", null),
                System.currentTimeMillis(), null);

        WCApiManager.getInstance().getActivitiesForRightNow(activitiesForRightNowRequest,
                isTutorial, new ResponseListener<GetActivitiesForRightNowResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        dismissProgressDialog();

                        // Authentication failure is detected either by HTTP 401 or by the error
                        // message containing the app's no-authentication string.
                        if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401)
                                || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {

                            // The filter accepts every request, so all pending requests on the
                            // shared queue are cancelled, not only this one, before the
                            // token-failed dialog appears.
                            WCApiManager.getInstance().getRequestQueue()
                                    .cancelAll(new RequestQueue.RequestFilter() {
                                        @Override
                                        public boolean apply(Request<?> request) {
                                            return true;
                                        }
                                    });
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                            // getClass().equals matches NoConnectionError exactly; a subclass of
                            // it falls through to the generic alert.
                            WCApiManager.getInstance().getRequestQueue()
                                    .cancelAll(new RequestQueue.RequestFilter() {
                                        @Override
                                        public boolean apply(Request<?> request) {
                                            return true;
                                        }
                                    });
                            showAlertDialogNoConnection();
                        } else
                            showAlertDialog();
                    }

                    @Override
                    public void onResponse(
                            final GetActivitiesForRightNowResponse activitiesForRightNowResponse) {

                        // Each successful response is logged in full as pretty-printed JSON at
                        // info level.
                        Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create()
                                .toJson(activitiesForRightNowResponse).toString());

                        // A null response shows the generic alert; a response whose two lists are
                        // both null or empty shows nothing, leaving the current list and message
                        // in place.
                        if (activitiesForRightNowResponse != null) {
                            if ((activitiesForRightNowResponse.getActivities() != null && !activitiesForRightNowResponse
                                    .getActivities().isEmpty())
                                    || (activitiesForRightNowResponse.getActivitiesForTutorial() != null && !activitiesForRightNowResponse
                                    .getActivitiesForTutorial().isEmpty())) {

                                // The tutorial branch needs both mIsTutorial and a non-empty
                                // tutorial list; in tutorial mode with only the normal list
                                // filled, the else branch shows that list instead.
                                if (mIsTutorial && activitiesForRightNowResponse.getActivitiesForTutorial() != null
                                        && !activitiesForRightNowResponse.getActivitiesForTutorial().isEmpty()) {
                                    // The new adapter keeps this list as its unfiltered data, so
                                    // clearing the search later returns to it.
                                    mActivityListAdapter = new ActivityListAdapter(
                                            WCLogActivityActivity.this,
                                            R.layout.log_activity_list_item,
                                            activitiesForRightNowResponse.getActivitiesForTutorial());

                                    mActivitiesListView.setAdapter(mActivityListAdapter);

                                    // The completion call is sent as soon as the tutorial list is
                                    // displayed, before the user taps the card or skips.
                                    markTurotialAsCompleted();

                                    ((TextView) findViewById(R.id.log_activity_list_item_activity_name))
                                            .setText(activitiesForRightNowResponse
                                                    .getActivitiesForTutorial().get(0).getName());

                                    // These lookups search the whole window rather than one row
                                    // and fill the first view with each id; the two null checks
                                    // cover layouts that lack them.
                                    TextView activityWellcoins = (TextView) findViewById(R.id.log_activity_list_item_activity_wellcoins);
                                    TextView activityAmount = (TextView) findViewById(R.id.log_activity_list_item_activity_ammount);

                                    if (activityWellcoins != null)
                                        activityWellcoins
                                                .setText(String
                                                        .valueOf(activitiesForRightNowResponse
                                                                .getActivitiesForTutorial().get(0)
                                                                .getWellcoins()));

                                    // The amount line is set only when the first tutorial activity
                                    // has a per-step text, shown as, for example, "per 30m".
                                    if (activityAmount != null
                                            && !Util.isNullOrEmpty(activitiesForRightNowResponse
                                            .getActivitiesForTutorial().get(0).getPerStep()))
                                        activityAmount.setText("per "
                                                + activitiesForRightNowResponse
                                                .getActivitiesForTutorial().get(0).getPerStep());

                                    // The handler uses the looper of the thread running this
                                    // callback, so after 500 ms the overlay is shown and wired on
                                    // that same thread.
                                    Handler handler = new Handler();

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            findViewById(R.id.tutorial_log_activity_layout)
                                                    .setVisibility(View.VISIBLE);

                                            final LinearLayout tutorialActivityLayout = (LinearLayout) findViewById(R.id.tutorial_activity);

                                            final float density = getResources().getDisplayMetrics().density;

                                            // MATCH_PARENT width and WRAP_CONTENT height; the top
                                            // margin is added inside the posted runnable below.
                                            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                                            final LinearLayout searchLinearLayout = (LinearLayout) findViewById(R.id.activity_log_search_layout);
                                            searchLinearLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The margin is set inside post() so the search
                                                    // layout has been measured and its height is not
                                                    // zero. Because (int) applies to the product, a
                                                    // density of 2.625 adds 52 px.
                                                    layoutParams.setMargins(0, searchLinearLayout
                                                            .getHeight() + (int) (density * 20), 0, 0);
                                                    tutorialActivityLayout
                                                            .setLayoutParams(layoutParams);
                                                }
                                            });

                                            // Skip closes the screen and clears only
                                            // WCHomeActivity.mIsTutorial.
                                            findViewById(R.id.tutorial_skip).setOnClickListener(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            finish();
                                                            WCHomeActivity.mIsTutorial = false;
                                                        }
                                                    });

                                            // Tapping the card opens step two for the first
                                            // tutorial activity and passes the tutorial flag,
                                            // whereas tapping a normal row passes only the
                                            // activity id.
                                            findViewById(R.id.tutorial_activity).setOnClickListener(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent intent = new Intent(
                                                                    WCLogActivityActivity.this,
                                                                    WCLogActivityStepTwoActivity.class);
                                                            intent.putExtra(
                                                                    "activityId",
                                                                    activitiesForRightNowResponse
                                                                            .getActivitiesForTutorial()
                                                                            .get(0).getId());
                                                            intent.putExtra(
                                                                    WCLogActivityActivity.IS_TUTORIAL,
                                                                    mIsTutorial);
                                                            startActivity(intent);
                                                        }
                                                    });
                                        }
                                    }, 500);

                                } else {

                                    // Normal mode: the list is shown when the server returned
                                    // activities; otherwise a fixed message takes its place.
                                    TextView textView = (TextView) findViewById(R.id.activity_log_no_records_message);

                                    if (activitiesForRightNowResponse.getActivities() != null
                                            && !activitiesForRightNowResponse.getActivities()
                                            .isEmpty()) {
                                        mActivityListAdapter = new ActivityListAdapter(
                                                WCLogActivityActivity.this,
                                                R.layout.log_activity_list_item,
                                                activitiesForRightNowResponse.getActivities());

                                        mActivitiesListView.setAdapter(mActivityListAdapter);

                                        textView.setVisibility(View.GONE);

                                    } else {
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("No records to show at the moment.");

                                    }

                                }

                            }
                        } else
                            showAlertDialog();

                        // Also runs after the generic alert for a null response.
                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_GET_ACTIVITIES);
    }

    /**
     * Reports the tutorial as done using the stored token and user id; its outcome affects this
     * screen only through the error dialogs.
     */
    private void markTurotialAsCompleted() {

        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId",
                null);

        MarkTutorialAsCompletedRequest markTurotialAsCompletedRequest = new MarkTutorialAsCompletedRequest(
                token, userId, System.currentTimeMillis());

        WCApiManager.getInstance().markTurotialAsCompleted(markTurotialAsCompletedRequest,
                new ResponseListener<SaveLocationResponse>() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        dismissProgressDialog();

                        // Same three-way split as the list load: authentication failure, exact
                        // NoConnectionError, or any other error, with the first two cancelling
                        // every queued request.
                        if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401)
                                || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {

                            WCApiManager.getInstance().getRequestQueue()
                                    .cancelAll(new RequestQueue.RequestFilter() {
                                        @Override
                                        public boolean apply(Request<?> request) {
                                            return true;
                                        }
                                    });
                            showAlertDialogTokenFailed();
                        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                            WCApiManager.getInstance().getRequestQueue()
                                    .cancelAll(new RequestQueue.RequestFilter() {
                                        @Override
                                        public boolean apply(Request<?> request) {
                                            return true;
                                        }
                                    });
                            showAlertDialogNoConnection();
                        } else
                            showAlertDialog();

                    }

                    @Override
                    public void onResponse(
                            SaveLocationResponse checkIfCurrentVersionIsUpToDateResponse) {
                        // Success is only logged; the response body is read as a
                        // SaveLocationResponse.
                        Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create()
                                .toJson(checkIfCurrentVersionIsUpToDateResponse).toString());
                    }
                }, REQUEST_TAG_TUTORIAL_COMPLETED);

    }

    /**
     * Receives the reply to the getSuggestions call in performFiltering. Only the first suggestion
     * of the first result is used, and an index out of range throws inside the try, where it is
     * only printed.
     */
    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        try {
            final String suggestion = results[0].getSuggestionAt(0);

            if (!Util.isNullOrEmpty(suggestion)) {
                // The suggestion goes through the same database search as typed text; matches
                // replace the list while the box keeps showing what the user typed.
                mActivityListAdapter.getFilter().filter(suggestion);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sentence-level form of the same callback: the first suggestion of the first word of the
     * first sentence is filtered the same way.
     */
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
        if (results != null && results[0].getSuggestionsInfoAt(0) != null) {
            try {
                final String suggestion = results[0].getSuggestionsInfoAt(0).getSuggestionAt(0);

                if (!Util.isNullOrEmpty(suggestion)) {
                    mActivityListAdapter.getFilter().filter(suggestion);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Pairs with the new session made in onResume, so no open session is held while paused; the
     * field keeps the closed session until the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSpellCheckerSession != null) {
            mSpellCheckerSession.close();
        }
    }

    /**
     * ArrayAdapter whose count and items come from filteredData rather than the superclass's
     * storage. originalData holds the server list that an empty search restores, and ItemFilter
     * swaps filteredData.
     */
    public class ActivityListAdapter extends ArrayAdapter<ActivityForRightNow> implements Filterable {

        /**
         * Holds the row view of the latest getView call; each call overwrites it.
         */
        View v;
        private List<ActivityForRightNow> originalData = null;
        private List<ActivityForRightNow> filteredData = null;
        private ItemFilter mFilter = new ItemFilter();

        /**
         * Leaves originalData and filteredData null; used only for the placeholder made in
         * onCreate.
         */
        public ActivityListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Both fields start as the same list object that the superclass also receives.
         */
        public ActivityListAdapter(Context context, int resource,
                                   List<ActivityForRightNow> items) {
            super(context, resource, items);
            this.filteredData = items;
            this.originalData = items;
        }

        @Override
        public int getCount() {
            return this.filteredData.size();
        }

        @Override
        public ActivityForRightNow getItem(int position) {
            return this.filteredData.get(position);
        }

        /**
         * The row position serves as the id, so ids shift when filtering changes the rows.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list supplies one; otherwise a new row is inflated
            // with no parent.
            v = convertView;

            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(
                        R.layout.log_activity_list_item, null);
            }

            final ActivityForRightNow p = getItem(position);
            // A null item leaves the row as it was, including any click listener from its earlier
            // use.
            if (p != null) {
                TextView activityId = (TextView) v.findViewById(R.id.log_activity_list_item_activity_id);
                TextView activityName = (TextView) v.findViewById(R.id.log_activity_list_item_activity_name);
                TextView activityWellcoins = (TextView) v.findViewById(R.id.log_activity_list_item_activity_wellcoins);
                TextView activityAmount = (TextView) v.findViewById(R.id.log_activity_list_item_activity_ammount);

                if (activityId != null)
                    activityId.setText(p.getId());

                if (activityName != null)
                    activityName.setText(p.getName());

                if (activityWellcoins != null)
                    activityWellcoins.setText(String.valueOf(p.getWellcoins()));

                // Visibility is set in both branches because a recycled row may still carry the
                // state of the item it showed before.
                if (activityAmount != null) {
                    if (!Util.isNullOrEmpty(p.getPerStep())) {
                        activityAmount.setText("per " + p.getPerStep());
                        activityAmount.setVisibility(View.VISIBLE);
                    } else
                        activityAmount.setVisibility(View.GONE);
                }

                // Each bind installs a fresh listener capturing this row's item and replacing the
                // one for the row's previous item; no tutorial flag is passed here.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WCLogActivityActivity.this, WCLogActivityStepTwoActivity.class);
                        intent.putExtra("activityId", p.getId());
                        startActivity(intent);
                    }
                });

            }
            return v;
        }

        /**
         * The same ItemFilter instance is returned every time, so all filter calls share it.
         */
        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * performFiltering runs on a worker thread and builds a list; publishResults runs on the
         * UI thread and installs it.
         */
        private class ItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Trimming makes text of only spaces count as empty, which restores the server
                // list.
                String filterString = constraint.toString().trim();

                FilterResults results = new FilterResults();

                List<ActivityForRightNow> nlist = new ArrayList<ActivityForRightNow>();

                // An empty search hands back the adapter's original list object itself, not a
                // copy.
                if (Util
                        .isNullOrEmpty(filterString))
                    nlist = ActivityListAdapter.this.originalData;
                else {

                    // Non-empty text is looked up in the local database, not within the server
                    // list, so results may include activities the server did not return for this
                    // moment.
                    List<Activity> activities = WCDatabase.getInstance().getSearchActivities(filterString);

                    if (activities != null && activities.size() > 0) {
                        for (Activity activity : activities) {

                            // Each database row becomes a list item with its alias id and name;
                            // wellcoins and per-step text are computed from its base value, unit
                            // and alias amount.
                            ActivityForRightNow activityForRightNow = new ActivityForRightNow();

                            activityForRightNow.setId(activity.getAliasId());

                            activityForRightNow.setName(activity.getName());

                            activityForRightNow = getActivityWellcoinsPerSmallestStepFormatted(activity.getBaseIxvavelValue(), activity.isAmountSectionEnabled(), Enums.UnitTypeEnum.getUnitType(activity.getUnitTypeId()), activity.getAliasAmount(), activityForRightNow);

                            nlist.add(activityForRightNow);
                        }

                    } else if (Build.VERSION.SDK_INT > 14) {
                        // No local match: ask the spell checker once per distinct search text
                        // Only one spell-check request is made for each distinct search text. When
                        // the suggestion is filtered and also finds nothing, the box still holds
                        // the same text, so no new request starts and the loop stops.
                        String searchText = mSearchText;
                        if (mFromSuggestion == null || !mFromSuggestion.equals(searchText)) {
                            TextInfo ti = new TextInfo(searchText);

                            // One suggestion is requested for the box's whole current text, which
                            // can differ from filterString, for example while a suggestion is
                            // being filtered.
                            mSpellCheckerSession.getSuggestions(ti, 1);
                            mFromSuggestion = searchText;
                        }
                    }

                }

                // On the spell-check path the list is empty, so publishResults shows "No records
                // found." until a suggestion's search returns matches.
                results.values = nlist;
                results.count = nlist.size();

                return results;
            }


            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                TextView textView = (TextView) findViewById(R.id.activity_log_no_records_message);

                // A count of zero, including an empty server list restored by an empty search,
                // clears the list and shows "No records found.".
                if (results != null && results.count > 0) {

                    ActivityListAdapter.this.filteredData = (ArrayList<ActivityForRightNow>) results.values;
                    notifyDataSetChanged();
                    textView.setVisibility(View.GONE);

                } else {
                    // A new empty list is used rather than null, so getCount returns 0.
                    ActivityListAdapter.this.filteredData = new ArrayList<ActivityForRightNow>();
                    notifyDataSetChanged();
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("No records found.");
                }

            }
        }

    }

    /**
     * Fills wellcoins, and when the amount section is enabled the per-step text, on the given item
     * and returns the same object.
     */
    private ActivityForRightNow getActivityWellcoinsPerSmallestStepFormatted(long baseIxvavelValue, boolean isAmountSectionEnabled, String unit, long defaultAmount, ActivityForRightNow activityForRightNow) {

        // With the amount section disabled, wellcoins equal the base value and the per-step text
        // is not set.
        if (isAmountSectionEnabled) {
            long smallestStep = 10;
            // Passes 10 as the fallback step for units the switch does not list.
            String formattedWellcoinsPerStep = getStepUnit(unit, smallestStep, defaultAmount);

            // Integer division: with base 5 and alias amount 25, 25 / 10 = 2, so wellcoins are 10;
            // with alias amount 0, the base 5 is used unchanged. The divisor is always 10,
            // whatever step getStepUnit picks for the label.
            activityForRightNow.setWellcoins(defaultAmount > 0 ? baseIxvavelValue * (defaultAmount
                    / smallestStep) : baseIxvavelValue);
            activityForRightNow.setPerStep(formattedWellcoinsPerStep);
        } else
            activityForRightNow.setWellcoins(baseIxvavelValue);

        return activityForRightNow;

    }

    /**
     * Return the smallest step of input in text format
     *
     * @return text format of minimum step for current measurement unit
     */
    private String getStepUnit(String unit, long defaultStepValue, long defaultAmount) {

        // The step comes from the switch; unitFormatted stays empty for Dollars and for unlisted
        // units.
        long step;
        String unitFormatted = "";

        // Units are matched by exact, case-sensitive name.
        switch (unit) {
            case "Dollars":
                step = 10;
                break;
            case "Minutes":
                step = 10;
                unitFormatted = "m";
                break;
            case "Ounces":
                step = 10;
                unitFormatted = "oz";
                break;
            case "Miles":
                step = 1;
                unitFormatted = "mi.";
                break;
            case "Steps":
                step = 1000;
                unitFormatted = "steps";
                break;
            // Unlisted units use the caller's default step with no suffix, giving for example
            // "10".
            default:
                step = defaultStepValue;
        }

        // A positive alias amount replaces the unit's step: Miles with amount 0 gives "1mi.",
        // Minutes with amount 30 gives "30m", and Steps with amount 0 gives "1000steps".
        step = defaultAmount > 0 ? defaultAmount : step;

        // Only Dollars puts a $ before the number, for example "$10"; other units append the
        // suffix without a space, and the caller prefixes "per ".
        String smallestStep = "Dollars".equals(unit) ? String.format(
                "$%1$s", step) : String.format("%1$s%2$s", step,
                unitFormatted);

        return smallestStep;
    }

}
