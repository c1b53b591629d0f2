/*
 * Shows a searchable, category-filterable list of activities read from WCDatabase, each with its
 * coin value and per-step amount. onCreate wires the search box, then calls setupSpinner and
 * setupListView; setupListView loads every activity once and installs ActivityListAdapter. Later
 * typing or a category pick runs the adapter's ItemFilter, which queries the database again with
 * the trimmed text and the tag held in mSelectedTag. Both paths turn database rows into
 * ActivityForRightNow items through getActivityWellcoinsPerSmallestStepFormatted and getStepUnit,
 * and tapping a row opens WCActivityDescriptionActivity with that row's id.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;
import com.ixvavel.IxvavelMobileApp.api.model.response.ActivityForRightNow;
import com.ixvavel.IxvavelMobileApp.model.ActivityTag;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class WCActivityLibraryActivity extends BaseMenuActivity {

	private CustomListView mActivitiesListView;

	private ActivityListAdapter mActivityListAdapter;

	/**
	 * Category chosen in the spinner, or empty for all categories. The spinner listener writes it
	 * and ItemFilter reads it on each filter pass, so the text and category filters combine.
	 */
	private String mSelectedTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_library);

		EditText editTextSearch = (EditText) findViewById(R.id.activity_library_search);
		editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Mirrors the search box's focus onto the selected state of its surrounding
				// layout.
				LinearLayout linearLayoutSearch = (LinearLayout) findViewById(R.id.activity_library_search_layout);
				if (hasFocus) {
					linearLayoutSearch.setSelected(true);
				} else {
					linearLayoutSearch.setSelected(false);
				}
			}
		});
		editTextSearch.requestFocus();
		editTextSearch.addTextChangedListener(new TextWatcher() {

			// Text as it was before the current edit. beforeTextChanged runs before onTextChanged,
			// so this is set by the time it is compared below.
			private String beforeText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Filter once more than two characters are typed; reset when the text is shortened back
				if (s.toString().trim().length() > 2) {
					mActivityListAdapter.getFilter().filter(s.toString());
				} else if (beforeText.trim().length() > s.toString().trim().length() && s.toString().trim().length() == 2  || beforeText.trim().length() > s.toString().trim().length() && beforeText.trim().length() > 2 && s.toString().trim().length() <= 1) {
					mActivityListAdapter.getFilter().filter("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The spinner listener uses mActivityListAdapter, which only setupListView assigns.
		setupSpinner(editTextSearch);
		setupListView();
	}

	private void setupSpinner(EditText editText) {

		Spinner activitySpinner = (Spinner) findViewById(R.id.activity_library_dropdown);
		final List<String> activityTags = new ArrayList<String>();
		// This fixed first entry stands for no category, and onItemSelected maps it back to an
		// empty mSelectedTag.
		activityTags.add("All Categories");
		try {
			activityTags.addAll(WCDatabase.getInstance().getActivityTags());
		} catch (Exception e) {
		    e.printStackTrace();
		}
		ArrayAdapter<String> activitySpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, activityTags);
		activitySpinner.setAdapter(activitySpinnerAdapter);
		activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (activityTags.get(position).equals("All Categories")) {
					mSelectedTag = "";
				} else {
					mSelectedTag = activityTags.get(position);
				}
				// Filters again with the current search text, so the new category combines with
				// whatever is typed.
				mActivityListAdapter.getFilter().filter(editText.getText().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setupListView() {
		mActivitiesListView = (CustomListView) findViewById(R.id.activity_library_list);
		// Loads every activity by searching with empty text. mSelectedTag starts empty to match
		// the spinner's first entry.
		List<ActivityTag> activities = WCDatabase.getInstance().getSearchActivitiesAll("");
		mSelectedTag = "";

		final List<ActivityForRightNow> activityForRightNowList = new ArrayList<ActivityForRightNow>();
		TextView textView = (TextView) findViewById(R.id.activity_library_no_records_message);
		// A null result shows the no-records message. A non-null but empty list hides the message
		// and gives an empty adapter.
		if (activities != null) {
			textView.setVisibility(View.GONE);
			for (ActivityTag activity : activities) {
				ActivityForRightNow activityForRightNow = new ActivityForRightNow();
				activityForRightNow.setId(activity.getActivity().getAliasId());
				// Names set here get no partner suffix, unlike those built in ItemFilter.
				activityForRightNow.setName(activity.getActivity().getName());
				activityForRightNow = getActivityWellcoinsPerSmallestStepFormatted(activity.getActivity().getBaseIxvavelValue(), activity.getActivity().isAmountSectionEnabled(), Enums.UnitTypeEnum.getUnitType(activity.getActivity().getUnitTypeId()), activity.getActivity().getAliasAmount(), activityForRightNow);
				activityForRightNowList.add(activityForRightNow);
			}
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText("No records to show at the moment.");
		}

		// The same list becomes both originalData and filteredData, so an empty text with no
		// category restores it.
		mActivityListAdapter = new ActivityListAdapter(this, R.layout.log_activity_list_item, activityForRightNowList);
		mActivitiesListView.setAdapter(mActivityListAdapter);
	}

	/**
	 * Fills in the coin value and, when the amount section is enabled, the per-step label, then
	 * returns the same object it was given. With amounts enabled and a base of 5, a defaultAmount
	 * of 30 gives 5 * (30 / 10) = 15. The division is integer, so 25 gives 5 * 2 = 10. A
	 * defaultAmount of 0 or less keeps the base value. When amounts are disabled, perStep is left
	 * unset.
	 */
	private ActivityForRightNow getActivityWellcoinsPerSmallestStepFormatted(long baseIxvavelValue, boolean isAmountSectionEnabled, String unit, long defaultAmount, ActivityForRightNow activityForRightNow) {

		if (isAmountSectionEnabled) {
			long smallestStep = 10;
			String formattedWellcoinsPerStep = getStepUnit(unit, smallestStep, defaultAmount);
			activityForRightNow.setWellcoins((defaultAmount > 0 ? baseIxvavelValue * (defaultAmount / smallestStep) : baseIxvavelValue));
			activityForRightNow.setPerStep(formattedWellcoinsPerStep);
		} else {
			activityForRightNow.setWellcoins(baseIxvavelValue);
		}

		return activityForRightNow;
	}

	/**
	 * Builds the per-step label from the unit name. Each listed unit has a default step and
	 * suffix, a positive defaultAmount replaces the step, and Dollars gets a "$" prefix instead of
	 * a suffix. For example, Steps with amount 0 gives "1000steps", Miles with amount 3 gives
	 * "3mi.", and Dollars with 0 gives "$10". An unlisted unit falls back to defaultStepValue with
	 * no suffix, such as "10".
	 */
	private String getStepUnit(String unit, long defaultStepValue, long defaultAmount) {

		long step = 0;
		String unitFormatted = "";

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
		case "Steps":
			step = 1000;
			unitFormatted = "steps";
			break;
		case "Miles":
			step = 1;
			unitFormatted = "mi.";
			break;
		default:
			step = defaultStepValue;
			break;
		}

		step = (defaultAmount > 0 ? defaultAmount : step);

		String smallestStep;

		if ("Dollars".equals(unit)) {
			smallestStep = String.format("$%1$s", step);
		} else {
			smallestStep = String.format("%1$s%2$s", step, unitFormatted);
		}
		return smallestStep;
	}

	/**
	 * Serves rows from filteredData rather than from the list ArrayAdapter holds. getCount and
	 * getItem are overridden so that filter results replace what is shown.
	 */
	public class ActivityListAdapter extends ArrayAdapter<ActivityForRightNow> implements Filterable {

		/**
		 * Last view returned by getView. It is shared across calls and only meaningful within one
		 * call.
		 */
		View v;
		/**
		 * Full list from construction, returned when neither text nor category is set.
		 */
		private List<ActivityForRightNow> originalData = null;
		private List<ActivityForRightNow> filteredData = null;
		private ItemFilter mFilter = new ItemFilter();

		public ActivityListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public ActivityListAdapter(Context context, int resource, List<ActivityForRightNow> items) {
			super(context, resource, items);
			this.filteredData = items;
			this.originalData = items;
		}

		@Override
		public int getCount() {
			return filteredData.size();
		}

		@Override
		public ActivityForRightNow getItem(int position) {
			return filteredData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row when one is given, otherwise inflates a fresh one without
			// attaching it to the parent.
			v = convertView;
			if (v == null) {
				LayoutInflater vi;
				vi = LayoutInflater.from(getContext());
				v = vi.inflate(R.layout.log_activity_list_item, null);
			}

			final ActivityForRightNow p = getItem(position);

			if (p != null) {

				TextView activityId = (TextView) v.findViewById(R.id.log_activity_list_item_activity_id);
				TextView activityName = (TextView) v.findViewById(R.id.log_activity_list_item_activity_name);
				TextView activityWellcoins = (TextView) v.findViewById(R.id.log_activity_list_item_activity_wellcoins);
				TextView activityAmount = (TextView) v.findViewById(R.id.log_activity_list_item_activity_ammount);
				View perStepLayout = v.findViewById(R.id.activity_list_item_per_step_layout);
				// The per-step area is always made visible. Rows without a perStep get an empty
				// amount text instead.
				perStepLayout.setVisibility(View.VISIBLE);

				if (activityId != null) {
					activityId.setText(p.getId());
				}

				if (activityName != null) {
					activityName.setText(p.getName());
				}

				if (activityWellcoins != null) {
					activityWellcoins.setText(String.valueOf(p.getWellcoins()));
				}

				if (activityAmount != null) {
					if (!Util.isNullOrEmpty(p.getPerStep())) {
						activityAmount.setText("per " + p.getPerStep());
					} else {
						activityAmount.setText("");
					}
				}

				// Each bind replaces the row's click listener, so a recycled view opens the
				// activity it currently shows.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WCActivityLibraryActivity.this, WCActivityDescriptionActivity.class);
						intent.putExtra("activityId", p.getId());
						startActivity(intent);

					}
				});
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

				// Callers always pass non-null strings, and text made only of whitespace counts as
				// empty.
				String filterString = constraint.toString().trim();
				FilterResults results = new FilterResults();
				List<ActivityForRightNow> nlist = new ArrayList<ActivityForRightNow>();
				if (Util.isNullOrEmpty(filterString) && Util.isNullOrEmpty(mSelectedTag)) {
					nlist = originalData;
				} else {
					// Queries the database again for the text. When a category is set, it keeps
					// only activities whose tag contains mSelectedTag. Names get " @ " plus the
					// partner name when one exists.
					List<ActivityTag> activities = WCDatabase.getInstance().getSearchActivitiesAll(filterString);
					if (activities != null && !activities.isEmpty()) {
						for (ActivityTag activity : activities) {
							// if selected category is not All
							if (!Util.isNullOrEmpty(mSelectedTag)) {
								if (activity.getTag().contains(mSelectedTag)) {
									ActivityForRightNow activityForRightNow = new ActivityForRightNow();
									activityForRightNow.setId(activity.getActivity().getAliasId());
									activityForRightNow.setName(activity.getActivity().getName() + (!Util.isNullOrEmpty(activity.getActivity().getAliasPartnerName()) ? " @ " + activity.getActivity().getAliasPartnerName() : ""));
									activityForRightNow = getActivityWellcoinsPerSmallestStepFormatted(activity.getActivity().getBaseIxvavelValue(), activity.getActivity().isAmountSectionEnabled(), Enums.UnitTypeEnum.getUnitType(activity.getActivity().getUnitTypeId()), activity.getActivity().getAliasAmount(), activityForRightNow);
									nlist.add(activityForRightNow);
								}
							} else {
								ActivityForRightNow activityForRightNow = new ActivityForRightNow();
								activityForRightNow.setId(activity.getActivity().getAliasId());
								activityForRightNow.setName(activity.getActivity().getName() + (!Util.isNullOrEmpty(activity.getActivity().getAliasPartnerName()) ? " @ " + activity.getActivity().getAliasPartnerName() : ""));
								activityForRightNow = getActivityWellcoinsPerSmallestStepFormatted(activity.getActivity().getBaseIxvavelValue(), activity.getActivity().isAmountSectionEnabled(), Enums.UnitTypeEnum.getUnitType(activity.getActivity().getUnitTypeId()), activity.getActivity().getAliasAmount(), activityForRightNow);
								nlist.add(activityForRightNow);
							}
						}
					}
				}

				// values holds either the original list or a fresh one, and publishResults casts
				// it back to ArrayList.
				results.values = nlist;
				results.count = nlist.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				TextView textView = (TextView) findViewById(R.id.activity_library_no_records_message);
				if (results != null && results.count > 0) {

					// A non-empty result replaces filteredData, redraws the list and scrolls back
					// to the top.
					filteredData = (ArrayList<ActivityForRightNow>) results.values;
					notifyDataSetChanged();
					mActivitiesListView.smoothScrollToPosition(0);
					textView.setVisibility(View.GONE);

				} else {
					// With no match, an empty list is swapped in and "No records found." is shown,
					// a different message from the one the initial load uses.
					filteredData = new ArrayList<ActivityForRightNow>();
					notifyDataSetChanged();
					textView.setVisibility(View.VISIBLE);
					textView.setText("No records found.");
				}
			}
		}
	}

}
