/*
 * Shows contest rewards and recent winners on one screen. onCreate builds a grid with a header, a
 * footer and an empty winners adapter, and onPostCreate then sends a single contests-and-winners
 * request, with a progress dialog shown until its callback. The callback decides which of the two
 * sections to fill and which to replace with an error text in the header. Contests are reordered
 * weekly-before-monthly and added as fixed rows to a header layout through ListAdapter. Winners
 * replace the grid's adapter through WinnersTableAdapter. Tapping a row opens contest details or
 * the winner's profile.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.managers.BitmapManager;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetContestsAndWinnersRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ContestResponse.Contest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetContestsAndWinnersResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.RecentWinnersResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.BitmapUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.RoundedImageView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WCContestsActivity extends BaseMenuActivity {

	@SuppressWarnings("hiding")
	private static final long REQUEST_TAG_GET_CONTEST_REWARDS = ++REQUEST_TAG_GENERATOR;

	/**
	 * The grid lists the winners, while mHeaderView holds the contest rows, the winners section
	 * and every error text that the response handler reveals.
	 */
	private GridViewWithHeaderAndFooter mGridView;
	private View mHeaderView;
	private View mFooterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place when the base class's onCreate
		// runs.
		isMenuButtonEnabled = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contests);

		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.contests_recent_winners_table);
		mHeaderView = getLayoutInflater().inflate(R.layout.activity_contests_header, null);
		mFooterView = getLayoutInflater().inflate(R.layout.activity_contests_footer, null);
		// The header must be attached before the request completes, because every branch of
		// onResponse looks up views inside mHeaderView.
		mGridView.addHeaderView(mHeaderView);
		mGridView.addFooterView(mFooterView);
		// Starts with an empty adapter so the grid shows only its header and footer until the
		// winners arrive.
		mGridView.setAdapter(new WinnersTableAdapter(this, R.layout.contests_recent_winner_layout, new ArrayList<RecentWinnersResponse>()));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sent from onPostCreate, after onCreate has inflated mHeaderView, which the callbacks
		// read.
		getContestRewards();
	}

	@Override
	protected void onResume() {
		super.onResume();
		className = getClass();
	}

	/*
	 * GET CONTEST REWARDS
	 */

	private void getContestRewards() {
		showProgressDialog();

		// Token and userId come from stored preferences and fall back to null when they are
		// absent. The current time in milliseconds is passed as the third argument.
		GetContestsAndWinnersRequest getContestsRewardsRequest = new GetContestsAndWinnersRequest(WCPreferencesManager.getInstance().get("token", null), WCPreferencesManager
				.getInstance().get("userId", null), System.currentTimeMillis());

		WCApiManager.getInstance().getContestsAndWinners(getContestsRewardsRequest, new ResponseListener<GetContestsAndWinnersResponse>() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgressDialog();

				// Because && binds tighter than ||, this reads as (a 401 response) or (a message
				// containing the no-authentication string). Either case cancels the queue and
				// shows the token-failure dialog.
				if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 || volleyError.getMessage() != null
						&& volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
					WCApiManager.getInstance().cancelRequestQueue();
					showAlertDialogTokenFailed();
				} else if (volleyError.getClass().equals(NoConnectionError.class)) {
					WCApiManager.getInstance().cancelRequestQueue();
					showAlertDialogNoConnection();
				} else {
					showAlertDialog();
				}
			}

			@Override
			public void onResponse(GetContestsAndWinnersResponse getContestsRewardsResponse) {
				// Every successful response is serialized to pretty-printed JSON and logged at
				// info level.
				Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getContestsRewardsResponse).toString());
				if (getContestsRewardsResponse != null) {
					// There are four cases: both lists non-empty fills both sections; only
					// contests present shows the winners error; only winners present shows the
					// contests error; neither present shows only the contests error. For example,
					// contests empty and winners null reaches the last else.
					if (getContestsRewardsResponse.getContestList() != null && !getContestsRewardsResponse.getContestList().isEmpty() && getContestsRewardsResponse.getRecentWinners() != null
							&& !getContestsRewardsResponse.getRecentWinners().isEmpty()) {
						populateContestsRewards(getContestsRewardsResponse.getContestList());
						populateContestWinners(getContestsRewardsResponse.getRecentWinners());
					} else if ((getContestsRewardsResponse.getRecentWinners() == null || getContestsRewardsResponse.getRecentWinners().isEmpty())
							&& (getContestsRewardsResponse.getContestList() != null && !getContestsRewardsResponse.getContestList().isEmpty())) {
						populateContestsRewards(getContestsRewardsResponse.getContestList());
						// The winners section is made visible so that its error text shows in
						// place of a winners grid.
						LinearLayout linearLayout = (LinearLayout) mHeaderView.findViewById(R.id.contests_recent_winners_layout);
						linearLayout.setVisibility(View.VISIBLE);
						TextView errorMessageText = (TextView) mHeaderView.findViewById(R.id.contests_winners_error_message);
						errorMessageText.setVisibility(View.VISIBLE);
					} else if ((getContestsRewardsResponse.getContestList() == null || getContestsRewardsResponse.getContestList().isEmpty())
							&& (getContestsRewardsResponse.getRecentWinners() != null && !getContestsRewardsResponse.getRecentWinners().isEmpty())) {

						TextView errorMessageText = (TextView) mHeaderView.findViewById(R.id.contests_error_message);
						errorMessageText.setVisibility(View.VISIBLE);
						populateContestWinners(getContestsRewardsResponse.getRecentWinners());
					} else {
						TextView errorMessageText = (TextView) mHeaderView.findViewById(R.id.contests_error_message);
						errorMessageText.setVisibility(View.VISIBLE);
					}
				} else {
					showAlertDialog();
				}
				// Dismissed only after the header is filled, so the dialog stays up while the
				// contest rows are built.
				dismissProgressDialog();
			}
		}, REQUEST_TAG_GET_CONTEST_REWARDS);
	}

	/**
	 * Keeps only "Weekly" and "Monthly" contests, weekly first, each group in its original order.
	 * For example, [Monthly A, Weekly B, Daily C, Weekly D] becomes [B, D, A], and C is dropped.
	 */
	private void populateContestsRewards(List<Contest> rewardList) {

		List<Contest> weeklyContests = new ArrayList<Contest>();
		List<Contest> monthlyContests = new ArrayList<Contest>();

		for (Contest contest : rewardList) {
			if (contest.getFrequency().equals("Weekly")) {
				weeklyContests.add(contest);
			} else if (contest.getFrequency().equals("Monthly")) {
				monthlyContests.add(contest);
			}
		}

		// Rewrites the caller's list in place, so the response object afterwards holds the
		// filtered, reordered list.
		rewardList.clear();
		rewardList.addAll(weeklyContests);
		rewardList.addAll(monthlyContests);

		LinearLayout contestList = (LinearLayout) mHeaderView.findViewById(R.id.contests_list);
		// Cleared first so that another call replaces the rows instead of stacking them.
		contestList.removeAllViews();
		// The list can be empty here even though the response's list was not, when no contest has
		// a "Weekly" or "Monthly" frequency.
		if (rewardList != null && !rewardList.isEmpty()) {
			ListAdapter contestListAdapter = new ListAdapter(this, R.layout.contest_item_layout, rewardList);
			// Each row is built with a null convertView, so every call inflates and fills a fresh
			// view, which is added directly to the header rather than scrolled by an adapter view.
			for (int i = 0; i < contestListAdapter.getCount(); i++) {
				contestList.addView(contestListAdapter.getView(i, null, null));
			}
		} else {
			contestList.setVisibility(View.GONE);
			TextView errorMessageText = (TextView) mHeaderView.findViewById(R.id.contests_error_message);
			errorMessageText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds standalone contest rows. The weekly and monthly flags record whether a row of that
	 * frequency has already been built, so only the first row of each frequency shows its period
	 * heading. Because the list arrives weekly-first, the headings sit above each group. A new
	 * adapter per populate call resets the flags.
	 */
	public class ListAdapter extends ArrayAdapter<Contest> {

		private boolean weekly, monthly;

		public ListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public ListAdapter(Context context, int resource, List<Contest> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			final Contest contest = getItem(position);

			// Views are only filled in when newly inflated
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(getContext());
				v = vi.inflate(R.layout.contest_item_layout, parent, false);

				TextView rewardId = (TextView) v.findViewById(R.id.contests_reward_id);
				TextView rewardName = (TextView) v.findViewById(R.id.contests_contest_title);
				LinearLayout contestsEntriesLayout = (LinearLayout) v.findViewById(R.id.contest_item_entries);
				TextView contestsEntries = (TextView) v.findViewById(R.id.contest_item_entries_number);
				TextView contestEntriesPeriod = (TextView) v.findViewById(R.id.contest_item_entries_period);
				TextView wcForEachEntry = (TextView) v.findViewById(R.id.contest_item_wellcoins_each_entry);
				TextView wcTillNext = (TextView) v.findViewById(R.id.contest_item_wellcoins_till_next);
				TextView wcTillNextText = (TextView) v.findViewById(R.id.contest_item_wellcoins_till_next_text);
				ImageView rewardImage = (ImageView) v.findViewById(R.id.contests_contest_image);

				// Computed before the flags change: VISIBLE for the first row of its frequency and
				// GONE otherwise.
				int visibility = View.GONE;
				if (contest.getFrequency().equals("Weekly") && !weekly) {
					visibility = View.VISIBLE;
				} else if (contest.getFrequency().equals("Monthly") && !monthly) {
					visibility = View.VISIBLE;
				}

				if (contest != null) {

					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent detailsIntent = new Intent(WCContestsActivity.this, WCContestDetailsActivity.class);
							detailsIntent.putExtra("contestDetails", contest);
							startActivity(detailsIntent);
						}
					});
					
					// Setting the flag here sends later weekly rows to the final else, which hides
					// their heading.
					if (contest.getFrequency().equals("Weekly") && !weekly) {

						weekly = true;
						LinearLayout contestItemPeriodLayout = (LinearLayout) v.findViewById(R.id.contest_item_period_layout);
						contestItemPeriodLayout.setVisibility(visibility);

						Calendar calStart = Calendar.getInstance();
						// Moves to the first day of the current week for the default locale, and
						// the end date is six days later. For example, with Sunday first and today
						// Wednesday, the range runs from three days back to the coming Saturday.
						calStart.set(Calendar.DAY_OF_WEEK, calStart.getFirstDayOfWeek());

						Calendar calEnd = (Calendar) calStart.clone();
						calEnd.add(Calendar.DAY_OF_WEEK, 6);

						TextView dateTextView = (TextView) v.findViewById(R.id.contest_item_period_title);
						dateTextView.setText("This Week");

						dateTextView = (TextView) v.findViewById(R.id.contest_item_period);
						dateTextView.setText(new SimpleDateFormat("MMM dd").format(calStart.getTime()) + " - " + new SimpleDateFormat("MMM dd").format(calEnd.getTime()));

					} else if (contest.getFrequency().equals("Monthly") && !monthly) {

						monthly = true;

						LinearLayout contestItemPeriodLayout = (LinearLayout) v.findViewById(R.id.contest_item_period_layout);
						contestItemPeriodLayout.setVisibility(visibility);

						Calendar calStart = Calendar.getInstance();
						TextView dateTextView = (TextView) v.findViewById(R.id.contest_item_period_title);
						dateTextView.setText("This Month");

						dateTextView = (TextView) v.findViewById(R.id.contest_item_period);
						// "MMMM" formats the full name of the current month in the default locale.
						dateTextView.setText(new SimpleDateFormat("MMMM").format(calStart.getTime()));
					} else {
						// Visibility is always GONE on this branch, because it is reached only
						// when both first-of-frequency tests failed.
						LinearLayout contestItemPeriodLayout = (LinearLayout) v.findViewById(R.id.contest_item_period_layout);
						contestItemPeriodLayout.setVisibility(visibility);
					}

					if (rewardId != null) {
						rewardId.setText(contest.getRewardId());
					}
					if (rewardName != null) {
						rewardName.setText(contest.getRewardName());
					}
					if (contestsEntries != null && contestsEntriesLayout != null) {
						// A positive chance shows the entry count and "To your next"; zero or less
						// hides the entries and says "To your first". For example, a weekly
						// contest with 3 reads "3" and "Entries this week". Any frequency other
						// than "Weekly" reads "month".
						if (contest.getChanceOfWinning() > 0) {
							contestsEntriesLayout.setVisibility(View.VISIBLE);
							contestsEntries.setText(String.valueOf(contest.getChanceOfWinning()));
							contestEntriesPeriod.setText("Entries this " + (contest.getFrequency().equals("Weekly") ? "week" : "month"));
							wcTillNextText.setText("To your next");
						} else {
							contestsEntriesLayout.setVisibility(View.GONE);
							wcTillNextText.setText("To your first");
						}
					}
					if (wcTillNext != null) {
						wcTillNext.setText(String.valueOf(contest.getNumberOfWCTillNextChance()));
					}

					if (wcForEachEntry != null) {
						wcForEachEntry.setText(String.valueOf(contest.getWellcoinsThreshold()));
					}
					if (rewardImage != null) {
						// The photo is fetched by its URL through the shared image loader.
						WCImageLoader.getInstance().getImageLoader().displayImage(contest.getRewardPhoto(), rewardImage);
					}
				}
			}

			return v;
		}
	}

	/**
	 * Swaps in a new adapter over the winners, and the header and footer stay attached to the
	 * grid.
	 */
	private void populateContestWinners(List<RecentWinnersResponse> winnersList) {
		LinearLayout linearLayout = (LinearLayout) mHeaderView.findViewById(R.id.contests_recent_winners_layout);
		linearLayout.setVisibility(View.VISIBLE);
		WinnersTableAdapter winnersTableAdapter = new WinnersTableAdapter(this, R.layout.contests_recent_winner_layout, winnersList);
		mGridView.setAdapter(winnersTableAdapter);
	}

	/**
	 * Unlike ListAdapter, reuses convertView and rebinds on every call, so recycled rows always
	 * show the current winner.
	 */
	public class WinnersTableAdapter extends ArrayAdapter<RecentWinnersResponse> {

		public WinnersTableAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public WinnersTableAdapter(Context context, int resource, List<RecentWinnersResponse> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.contests_recent_winner_layout, null);
			}
			final RecentWinnersResponse winner = getItem(position);
			if (winner != null) {

				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The profile opens with the winner's id, and this screen finishes, so
						// going back does not return here.
						startActivity(new Intent(WCContestsActivity.this, WCProfileActivity.class).putExtra("userId", winner.getUserId()));
						finish();
					}
				});

				TextView recentWinnerName = (TextView) v.findViewById(R.id.contests_recent_winner_username);
				final RoundedImageView imageView = (RoundedImageView) v.findViewById(R.id.contests_recent_winner_image);
				TextView recentWinnerId = (TextView) v.findViewById(R.id.contests_recent_winner_id);

				if (recentWinnerName != null) {
					recentWinnerName.setText(winner.getUsername());
				}
				if (recentWinnerId != null) {
					recentWinnerId.setText(String.valueOf(winner.getUserId()));
				}
				if (imageView != null) {
					// Each bind marks the view so only the latest load for this row sets its image.
					final Object loadToken = new Object();
					imageView.setTag(R.id.contests_recent_winner_image, loadToken);
					// The placeholder is set before the async load so a recycled row never keeps
					// the previous winner's photo while loading.
					imageView.setImageResource(R.drawable.no_user_photo);
					BitmapManager.getInstance().getBitmapAsync(winner.getUserPhoto(), new BitmapManager.BitmapLoadListener() {

						@Override
						public void onBitmapLoaded(Bitmap bitmap) {
							if (imageView.getTag(R.id.contests_recent_winner_image) != loadToken) {
								return;
							}
							// The loaded bitmap is cropped square before it is shown in the
							// rounded view.
							imageView.setImageBitmap(BitmapUtil.getSquareBitmap(bitmap));
						}

						@Override
						public void onBitmapLoadError(Throwable throwable) {
							if (imageView.getTag(R.id.contests_recent_winner_image) != loadToken) {
								return;
							}
							// A failed load leaves the placeholder in place for the current bind.
							imageView.setImageResource(R.drawable.no_user_photo);
						}
					});

				}
			}
			return v;
		}
	}

}
