/*
 * Shows the user's weekly dashboard: a header with coin totals, a profile photo and a doughnut
 * chart of coins per category, above a grid listing either category pairs or leaderboard users.
 * onCreate adds the header and footer to the grid, wires the two header tabs and starts the first
 * dashboard fetch. Picking a tab clears the one shared adapter and fetches the matching data
 * through WCApiManager. getView chooses a row layout by the runtime class of each item. The
 * footer's empty_view is shown when a fetch starts and hidden when its response arrives.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.elravex.android.managers.BitmapManager;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetUserDashboardRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUserDashboardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetUserLeaderboardResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.BitmapUtil;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDoughnutChart;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class WCMyDashboardActivity extends BaseMenuActivity
{
    /**
     * Tag sent with both the dashboard and the leaderboard requests; the compound assignment takes
     * the inherited generator's next value once, when the class is initialised.
     */
    private static final long REQUEST_TAG_USER_BALANCE = REQUEST_TAG_GENERATOR += 1;
    /**
     * One adapter serves both tabs; it holds either lists of categories (pairs) or
     * LeaderboardUserResult objects, which is why it is raw-typed and getView switches on the
     * item's class.
     */
    private LeaderboardListAdapter mListAdapter;
    private GridViewWithHeaderAndFooter mGridView;
    private View mFooterView;
    private View mHeaderView;
    /**
     * Holds the chart view most recently built by drawChart; each call replaces it.
     */
    private View mChart;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        isMenuButtonEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dashboard);
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.my_dashboard_grid_view);

        // Inflated with no parent and without attaching, so that the grid alone takes ownership of
        // it as a header.
        mHeaderView = getLayoutInflater().inflate(R.layout.activity_my_dashboard_header, null, false);
        mGridView.addHeaderView(mHeaderView);

        mFooterView = getLayoutInflater().inflate(R.layout.activity_stream_load_more_button, null);
        mGridView.addFooterView(mFooterView);

        // Only empty_view is toggled by the fetch methods; this margin view stays visible for the
        // whole life of the screen.
        mFooterView.findViewById(R.id.empty_view_margin).setVisibility(View.VISIBLE);

        // The layout id given here is only the ArrayAdapter's resource; getView is overridden and
        // always inflates its own layouts, so this id never decides how a row looks.
        mListAdapter = new LeaderboardListAdapter(WCMyDashboardActivity.this, R.layout.home_category_item_layout);
        mGridView.setAdapter(mListAdapter);

        // One listener handles both tabs. Each branch acts only when the tapped tab is not already
        // selected, so tapping the active tab again does not refetch.
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                switch (id)
                {
                    case R.id.my_dashboard_categories_tab:
                        if (!v.isSelected())
                        {
                            // Moves the selected state and the bold font to the tapped tab and
                            // gives the other tab the book font.
                            TextView leaderboardTab = (TextView) findViewById(R.id.my_dashboard_leaderboard_tab);
                            leaderboardTab.setSelected(false);
                            ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            leaderboardTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            v.setSelected(true);
                            // The chart appears only under the categories tab; the leaderboard
                            // branch hides it.
                            mHeaderView.findViewById(R.id.chart).setVisibility(View.VISIBLE);
                            getUserDashboard();
                        }
                        break;

                    case R.id.my_dashboard_leaderboard_tab:
                        if (!v.isSelected())
                        {
                            findViewById(R.id.my_dashboard_categories_tab).setSelected(false);
                            TextView categoriesTab = (TextView) findViewById(R.id.my_dashboard_categories_tab);
                            categoriesTab.setSelected(false);
                            ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBold.otf"));
                            categoriesTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CircularStdBook.otf"));
                            v.setSelected(true);
                            mHeaderView.findViewById(R.id.chart).setVisibility(View.GONE);
                            getUserLeaderBoard();
                        }
                        break;
                }
            }
        };

        mHeaderView.findViewById(R.id.my_dashboard_categories_tab).setOnClickListener(clickListener);
        mHeaderView.findViewById(R.id.my_dashboard_leaderboard_tab).setOnClickListener(clickListener);
        // The categories tab starts selected to match the getUserDashboard call below, so a first
        // tap on it does nothing.
        mHeaderView.findViewById(R.id.my_dashboard_categories_tab).setSelected(true);

        getUserDashboard();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Stores this activity's class in the inherited field each time the screen comes back to
        // the foreground.
        className = this.getClass();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        Calendar calStart = Calendar.getInstance();
        // Moves to the locale's first day of the current week, keeping the time of day. With
        // Sunday as the first day and today a Wednesday, start becomes the Sunday three days
        // earlier and end the Saturday six days after it.
        calStart.set(Calendar.DAY_OF_WEEK, calStart.getFirstDayOfWeek());
        Calendar calEnd = (Calendar) calStart.clone();
        calEnd.add(Calendar.DAY_OF_WEEK, 6);
        TextView dateTextView = (TextView) mHeaderView.findViewById(R.id.home_current_week);
        // Each end is printed as an abbreviated month and a two-digit day, joined by " - "; the
        // time of day is dropped.
        dateTextView.setText(new SimpleDateFormat("MMM dd").format(calStart.getTime()) + " - "
                + new SimpleDateFormat("MMM dd").format(calEnd.getTime()));
    }

    private void getUserDashboard()
    {
        // The adapter is cleared before the request, so rows left from the other tab vanish while
        // the dialog shows.
        showProgressDialog();
        mListAdapter.clear();

        mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);

        // Carries the stored token and userId (null when not stored) and the current time in
        // milliseconds.
        GetUserDashboardRequest getUserDashboardRequest = new GetUserDashboardRequest(WCPreferencesManager.getInstance().get("token", null),
                WCPreferencesManager.getInstance().get("userId", null), System.currentTimeMillis());

        WCApiManager.getInstance().getUserDashboard(getUserDashboardRequest, new ResponseListener<GetUserDashboardResponse>()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                dismissProgressDialog();
                // An auth failure is recognised either by an HTTP 401 or by an error message
                // containing the server's no-authentication text. The filter returns true for
                // every request, so the whole queue is dropped before the token dialog appears.
                // The no-connection branch compares the exact class, so any other error type falls
                // through to the generic alert.
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401)
                        || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))))
                {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter()
                    {
                        @Override
                        public boolean apply(Request<?> request)
                        {
                            return true;
                        }
                    });
                    showAlertDialogTokenFailed();
                }
                else if (volleyError.getClass().equals(NoConnectionError.class))
                {
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter()
                    {
                        @Override
                        public boolean apply(Request<?> request)
                        {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }
                else
                {
                    showAlertDialog();
                }
            }

            @Override
            public void onResponse(GetUserDashboardResponse getUserDashboardResponse)
            {
                // Logs the whole response as pretty-printed JSON.
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getUserDashboardResponse).toString());

                if (getUserDashboardResponse != null)
                {
                    LinearLayout linearLayout = (LinearLayout) mHeaderView.findViewById(R.id.my_dashboard_screen);
                    // The stats section becomes visible on the first successful response and stays
                    // visible afterwards.
                    if (linearLayout.getVisibility() == View.GONE)
                    {
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                    TextView currentWellcoins = (TextView) mHeaderView.findViewById(R.id.text_home_current_wellcoins);
                    TextView totalWellcoins = (TextView) mHeaderView.findViewById(R.id.text_home_total_wellcoins);
                    TextView activitiesLogged = (TextView) mHeaderView.findViewById(R.id.my_dashboard_activities_logged);
                    TextView earnedSinceSunday = (TextView) mHeaderView.findViewById(R.id.my_dashboard_earned_since_sunday);
                    final ImageView profilePicture = (ImageView) mHeaderView.findViewById(R.id.home_profile_picture);
                    // The grouping pattern inserts separators every three digits, e.g. 1234567
                    // becomes "1,234,567" with the default locale's separator.
                    DecimalFormat formatter = new DecimalFormat("#,###,###,###");
                    currentWellcoins.setText(formatter.format(getUserDashboardResponse.getCurrentWellcoins()));
                    totalWellcoins.setText(formatter.format(getUserDashboardResponse.getTotalWellcoins()));
                    activitiesLogged.setText(formatter.format(getUserDashboardResponse.getActivitiesLogged()));
                    earnedSinceSunday.setText(formatter.format(getUserDashboardResponse.getWellcoinsEarnedThisWeek()));
                    // Loads the photo in the background and shows it cropped to a square; a load
                    // error is ignored, leaving whatever image was there.
                    BitmapManager.getInstance().getBitmapAsync(getUserDashboardResponse.getProfilePhoto(), new
                            BitmapManager.BitmapLoadListener()
                            {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap)
                                {
                                    profilePicture.setImageBitmap(BitmapUtil.getSquareBitmap(bitmap));
                                }

                                @Override
                                public void onBitmapLoadError(Throwable throwable)
                                {

                                }
                            });
                    // When the server sends no per-category list, the locally stored categories
                    // are used instead, so the grid and the chart still show category names.
                    // drawChart copes with a null from that store.
                    if (getUserDashboardResponse.getWellcoinsInEachCategoryList() != null &&
                            !getUserDashboardResponse.getWellcoinsInEachCategoryList().isEmpty())
                    {
                        // Each pair from getGroupedList becomes one adapter item, i.e. one grid
                        // row.
                        for (List<GetUserDashboardResponse.WellcoinsInEachCategory> category : getGroupedList(getUserDashboardResponse.getWellcoinsInEachCategoryList()))
                        {
                            mListAdapter.add(category);
                        }
                        drawChart(getUserDashboardResponse.getWellcoinsInEachCategoryList());
                    }
                    else
                    {
                        for (List<GetUserDashboardResponse.WellcoinsInEachCategory> category : getGroupedList(WCDatabase.getInstance().getCategories()))
                        {
                            mListAdapter.add(category);
                        }
                        drawChart(WCDatabase.getInstance().getCategories());
                    }
                    mListAdapter.notifyDataSetChanged();
                }
                else
                {
                    showAlertDialog();
                }
                // Runs for both the filled and the null response, so the loading footer and the
                // dialog always close once a response arrives.
                mFooterView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                dismissProgressDialog();
            }
        }, REQUEST_TAG_USER_BALANCE);
    }

    /**
     * Turns per-category coin counts into percentage slices. Counts 30 and 10 give a total of 40,
     * so the slices are 75.0 and 25.0. The arrays get at least one slot, so the single "None"
     * slice fits when the list is empty.
     */
    private void drawChart(List<GetUserDashboardResponse.WellcoinsInEachCategory>
                                   wellcoinsInEachCategory)
    {
        // The local category store gives null when it holds no categories.
        if (wellcoinsInEachCategory == null)
        {
            wellcoinsInEachCategory = new ArrayList<>();
        }
        long total = 0;
        for (GetUserDashboardResponse.WellcoinsInEachCategory categoryItem : wellcoinsInEachCategory)
        {
            total = total + categoryItem.getNumberOfWellcoins();
        }
        String[] code = new String[Math.max(1, wellcoinsInEachCategory.size())];
        double[] distribution = new double[Math.max(1, wellcoinsInEachCategory.size())];
        int[] colors = new int[Math.max(1, wellcoinsInEachCategory.size())];

        if (total != 0)
        {
            for (int i = 0; i < wellcoinsInEachCategory.size(); i++)
            {
                code[i] = wellcoinsInEachCategory.get(i).getCategoryName();
                // Multiplying by 100.0 first makes the division floating-point; integer division
                // would round every share down.
                distribution[i] = wellcoinsInEachCategory.get(i).getNumberOfWellcoins() * 100.0 / total;
                colors[i] = Enums.MyDashboardCategoryColors.getColor(wellcoinsInEachCategory.get(i).getCategoryName());
            }
        }
        else
        {
            // With no coins at all, the chart becomes one full slice labelled "None", coloured by
            // the enum lookup for that name.
            code[0] = "None";
            distribution[0] = 100;
            colors[0] = Enums.MyDashboardCategoryColors.getColor(code[0]);
        }

        MultipleCategorySeries distributionSeries = new MultipleCategorySeries("Dashboard");
        distributionSeries.add(code, distribution);
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        defaultRenderer.setShowLabels(false);
        defaultRenderer.setShowLegend(false);
        // Starting at 270 degrees makes the first slice begin at the top of the circle instead of
        // at three o'clock.
        defaultRenderer.setStartAngle(270);
        defaultRenderer.setClickEnabled(false);
        defaultRenderer.setPanEnabled(false);
        SimpleSeriesRenderer seriesRenderer;
        // Adds one renderer per slot in distribution, so colors[i] is index-aligned with slice i.
        for (int i = 0; i < distribution.length; i++)
        {
            seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            seriesRenderer.setDisplayChartValues(true);
            defaultRenderer.addSeriesRenderer(seriesRenderer);
        }

        LinearLayout chartContainer = (LinearLayout) mHeaderView.findViewById(R.id.chart);
        // Clearing the container first means each return to the categories tab replaces the old
        // chart instead of stacking a second one.
        chartContainer.removeAllViews();
        float scaleFactor = getResources().getDisplayMetrics().density;
        // The chart is square, sized from the screen width times density divided by 1.3. A width
        // of 360 at density 2.0 gives 720 / 1.3 ≈ 553.8, cast to 553 pixels per side.
        float screenWidth = this.getScreenWidth() * scaleFactor / 1.3f;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) screenWidth, (int) screenWidth);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The negative top and bottom margins (in pixels) pull the surrounding header views in
        // towards the chart.
        layoutParams.setMargins(0, -40, 0, -20);
        chartContainer.setLayoutParams(layoutParams);
        mChart = getCustomDoughnutChartView(this.getBaseContext(), distributionSeries, defaultRenderer);

        chartContainer.addView(mChart);
    }

    /**
     * Wraps CustomDoughnutChart in a GraphicalView; it is static and reads no activity state, only
     * the context, series and renderer passed in.
     */
    public final static GraphicalView getCustomDoughnutChartView(Context context, MultipleCategorySeries dataset,
                                                                 DefaultRenderer renderer)
    {
        CustomDoughnutChart chart = new CustomDoughnutChart(dataset, renderer);
        return new GraphicalView(context, chart);
    }

    // Splits the categories into pairs, one pair per grid row.
    private List<List<GetUserDashboardResponse.WellcoinsInEachCategory>> getGroupedList(List<GetUserDashboardResponse.WellcoinsInEachCategory>
                                                                                                wellcoinsInEachCategoryList)
    {
        // Five items a,b,c,d,e give [[a,b],[c,d],[e]]. A null or empty input still yields one
        // empty group, because the last group is always added. getView skips filling that empty
        // group.
        List<List<GetUserDashboardResponse.WellcoinsInEachCategory>> groupedList = new ArrayList<>();

        List<GetUserDashboardResponse.WellcoinsInEachCategory> group = new ArrayList<>();
        if (wellcoinsInEachCategoryList != null)
        {
            for (int i = 0; i < wellcoinsInEachCategoryList.size(); i++)
            {
                // A new group starts just before every even index after 0, so each group holds at
                // most two items.
                if (i != 0 && i % 2 == 0)
                {
                    groupedList.add(group);
                    group = new ArrayList<>();
                }
                group.add(wellcoinsInEachCategoryList.get(i));
            }
        }
        groupedList.add(group);
        return groupedList;
    }

    private void getUserLeaderBoard()
    {
        // Mirrors getUserDashboard: it clears the rows, shows the footer and the dialog, and
        // reuses the dashboard request type for the leaderboard call.
        mListAdapter.clear();
        mFooterView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);

        showProgressDialog();
        GetUserDashboardRequest getUserDashboardRequest = new GetUserDashboardRequest(WCPreferencesManager.getInstance().get("token", null),
                WCPreferencesManager.getInstance().get("userId", null), System.
                currentTimeMillis());

        WCApiManager.getInstance().getUserLeaderboard(getUserDashboardRequest,
                new ResponseListener<GetUserLeaderboardResponse>()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        dismissProgressDialog();
                        // Same error handling as the dashboard fetch: for a failed token or no
                        // connection, every queued request is cancelled before the matching
                        // dialog.
                        if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401)
                                || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))))
                        {
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter()
                            {
                                @Override
                                public boolean apply(Request<?> request)
                                {
                                    return true;
                                }
                            });
                            showAlertDialogTokenFailed();
                        }
                        else if (volleyError.getClass().equals(NoConnectionError.class))
                        {
                            WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter()
                            {
                                @Override
                                public boolean apply(Request<?> request)
                                {
                                    return true;
                                }
                            });
                            showAlertDialogNoConnection();
                        }
                        else
                        {
                            showAlertDialog();
                        }

                    }

                    @Override
                    public void onResponse(GetUserLeaderboardResponse getUserLeaderboardResponse)
                    {
                        Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getUserLeaderboardResponse).toString());

                        if (getUserLeaderboardResponse != null)
                        {
                            // Users are added in the order the server sends them; getView shows
                            // position + 1 as each user's rank.
                            for (GetUserLeaderboardResponse.LeaderboardUserResult user : getUserLeaderboardResponse.getUserLeaderboardList())
                            {
                                mListAdapter.add(user);
                            }
                            mListAdapter.notifyDataSetChanged();
                        }
                        // Closes the loading footer and the dialog whether or not the response was
                        // null.
                        mFooterView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_USER_BALANCE);
    }

    /**
     * Holds two item kinds at once: a LeaderboardUserResult becomes a leaderboard row, and
     * anything else is treated as a list of up to two categories.
     */
    public class LeaderboardListAdapter extends ArrayAdapter
    {

        public LeaderboardListAdapter(Context context, int textViewResourceId)
        {
            super(context, textViewResourceId);
        }

        public LeaderboardListAdapter(Context context, int resource, List<?> objects)
        {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // The runtime class of the item decides which layout is built and is also stored as a
            // tag for the reuse check.
            Class type = getItem(position).getClass();
            // Reuse the view only if it was built for this item and item type
            if (v == null
                    || (v.getTag() != getItem(position))
                    || !(((Class) v.getTag(R.id.type)).equals(type)))
            {
                LayoutInflater vi = LayoutInflater.from(getContext());
                if (type.equals(GetUserLeaderboardResponse.LeaderboardUserResult.class))
                {
                    v = vi.inflate(R.layout.home_leaderboard_list_item, null);
                    final GetUserLeaderboardResponse.LeaderboardUserResult user = (GetUserLeaderboardResponse.LeaderboardUserResult) getItem(position);
                    if (user != null)
                    {
                        // Tapping a leaderboard row opens that user's profile, passing their id as
                        // the "userId" extra.
                        v.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(WCMyDashboardActivity.this,
                                        WCProfileActivity.class).putExtra("userId", user.getId()));

                            }
                        });

                        TextView leaderboardCount = (TextView) v.findViewById(R.id.leaderboard_count);
                        TextView leaderboardId = (TextView) v.findViewById(R.id.leaderboard_id);
                        TextView rewardName = (TextView) v.findViewById(R.id.leaderboard_name);
                        TextView rewardNumber = (TextView) v.findViewById(R.id.leaderboard_wellcoins);
                        final ImageView imageView = (ImageView) v.findViewById(R.id.leaderboard_image);
                        if (leaderboardCount != null)
                        {
                            // Rank is the one-based position, e.g. the third item shows "3".
                            leaderboardCount.setText(String.valueOf(position + 1));
                        }

                        if (leaderboardId != null)
                        {
                            leaderboardId.setText((user.getId()));
                        }

                        if (rewardName != null)
                        {
                            // The stored userId marks the current user's row, which shows "You" in
                            // grey on a pink background instead of the name.
                            if (user.getId().equals(WCPreferencesManager.getInstance().get("userId", null)))
                            {
                                rewardName.setText("You");
                                rewardName.setTextColor(getResources().getColor(R.color.KColorGrayListText));
                                v.setBackgroundColor(getResources().getColor(R.color.KColorPinkUserBackground));
                            }
                            else{
                                rewardName.setText(user.getName());
                            }
                        }

                        if (rewardNumber != null)
                        {
                            DecimalFormat format = new DecimalFormat("#,###,###,###");
                            // Prints the formatted total followed by " WC", e.g. 12345 becomes
                            // "12,345 WC".
                            rewardNumber.setText(String.format("%1$s WC", format.format(user.getTotalWellcoins())));
                        }
                        if (imageView != null)
                        {
                            // The image is cleared before the background load; a failed load shows
                            // the placeholder photo instead.
                            imageView.setImageBitmap(null);
                            BitmapManager.getInstance().getBitmapAsync(user.getPhoto(), new
                                    BitmapManager.BitmapLoadListener()
                                    {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap)
                                        {
                                            imageView.setImageBitmap(bitmap);
                                        }

                                        @Override
                                        public void onBitmapLoadError(Throwable throwable)
                                        {
                                            imageView.setImageResource(R.drawable.no_user_photo);
                                        }
                                    });
                        }

                    }
                }
                else
                {
                    v = vi.inflate(R.layout.home_category_item_layout, null);
                    // Every non-leaderboard item is cast to a category list, as built by
                    // getGroupedList.
                    List<GetUserDashboardResponse.WellcoinsInEachCategory> group = (List<GetUserDashboardResponse.WellcoinsInEachCategory>) getItem(position);
                    if (group != null && !group.isEmpty())
                    {

                        TextView categoryName = (TextView) v.findViewById(R.id.home_category_name);
                        TextView categoryWellcoins = (TextView) v.findViewById(R.id.home_category_wellcoins);
                        View firstCircle = v.findViewById(R.id.dashboard_category_color);

                        TextView secondCategoryName = (TextView) v.findViewById(R.id.home_category_name2);
                        TextView secondCategoryWellcoins = (TextView) v.findViewById(R.id.home_category_wellcoins2);
                        View secondCircle = v.findViewById(R.id.dashboard_category_color2);

                        if (categoryName != null)
                        {
                            categoryName.setText(group.get(0).getCategoryName());
                        }

                        if (categoryWellcoins != null)
                        {
                            DecimalFormat format = new DecimalFormat("#,###,###,###");
                            categoryWellcoins.setText(format.format(group.get(0).getNumberOfWellcoins()));
                        }
                        // The circle's background is a GradientDrawable tinted with the category's
                        // colour from the enum lookup.
                        GradientDrawable shapeDrawable = (GradientDrawable) firstCircle.getBackground();
                        shapeDrawable.setColor(Enums.MyDashboardCategoryColors.getColor(group.get(0).getCategoryName()));
                        // The separator is hidden only when the adapter holds a single item with a
                        // single category; in every other case it is shown.
                        if (getCount() == 1 && group.size() == 1)
                        {
                            v.findViewById(R.id.category_item_separator).setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            v.findViewById(R.id.category_item_separator).setVisibility(View.VISIBLE);
                        }
                        // The second cell is filled and shown only when the pair has two entries;
                        // with one entry it keeps the layout's default visibility.
                        if (group.size() > 1)
                        {
                            v.findViewById(R.id.category_item_layout_second).setVisibility(View.VISIBLE);
                            if (secondCategoryName != null)
                            {
                                secondCategoryName.setText(group.get(1).getCategoryName());
                            }

                            if (secondCategoryWellcoins != null)
                            {
                                DecimalFormat format = new DecimalFormat("#,###,###,###");
                                secondCategoryWellcoins.setText(format.format(group.get(1).getNumberOfWellcoins()));
                            }
                            GradientDrawable secondShapeDrawable = (GradientDrawable) secondCircle.getBackground();
                            secondShapeDrawable.setColor(Enums.MyDashboardCategoryColors.getColor(group.get(1).getCategoryName()));
                        }
                    }
                }
                // The item and class tags are what the reuse check at the top of getView
                // compares against.
                v.setTag(getItem(position));
                v.setTag(R.id.type, type);
            }
            return v;
        }
    }
}
