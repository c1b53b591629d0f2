/*
 * Shows a searchable list of friends loaded from the server, in one of two modes picked from the
 * launching intent. In tagging mode, tapping a row toggles that friend's id in the static
 * taggedIds list, and Done returns the ids. In verification mode, tapping a row returns that
 * friend's username at once. onCreate reads the extras and wires the listeners, then calls
 * getFriends or getTaggingFirends; each shows a progress dialog, sends a request, and on success
 * swaps in a new UserListAdapter. The adapter's ItemFilter narrows the rows by name prefix as the
 * user types.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetListOfFriendsForActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetTaggingFriendsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetListOfFriendsForActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class WCFriendsListActivity extends BaseModalActivity {

	public static final String ACTIVITY_ID = "activityId";
	public static final String TAGGED_FRIENDS = "taggedFirends";
	public static final String IS_VERIFICATION = "isVerification";
	/**
	 * Static, so it is shared by every instance and keeps its value between launches unless a
	 * taggedFriendsIds extra replaces it; the adapter and the Done handler both read and change
	 * it.
	 */
	private static ArrayList<String> taggedIds;
	// Request tags
	public static long REQUEST_TAG_GENERATOR = 0;
	/**
	 * Static fields initialise in order, so REQUEST_TAG_GENERATOR is 0 first and this tag becomes
	 * 1; both friend requests use this same tag.
	 */
	private static final long REQUEST_TAG_GET_FRIENDS = ++REQUEST_TAG_GENERATOR;

	private UserListAdapter adapter;
	private boolean mIsVerification = false;
	/**
	 * Threshold for the confirmation dialog on Done: five or more tagged ids ask first, two to
	 * four return at once.
	 */
	public static int MAX_NUMBER_OF_TAGGED_FRIENDS = 5;
	
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_list_layout);

		// search edit text
		final EditText editTextSearch = (EditText) findViewById(R.id.activity_friends_edit_search);
		String activityId = null;
		ArrayList<String> verificationTaggedIds = null;
		Intent intent = getIntent();
		if (intent.hasExtra(ACTIVITY_ID)) {
			activityId = intent.getStringExtra(ACTIVITY_ID);
		}
		// A present but null list becomes empty, so later contains and add calls on taggedIds have
		// a list to work on.
		if (intent.hasExtra("taggedFriendsIds")) {
			taggedIds = intent.getStringArrayListExtra("taggedFriendsIds");
			if (taggedIds == null) {
				taggedIds = new ArrayList<String>();
			}
		}
		if (intent.hasExtra(IS_VERIFICATION)) {
			this.mIsVerification = intent.getBooleanExtra(IS_VERIFICATION, false);
			// TAGGED_FRIENDS is only read in verification mode, where those ids are moved to the
			// top of the list in getFriends.
			if (intent.hasExtra(TAGGED_FRIENDS)) {
				verificationTaggedIds = intent.getStringArrayListExtra(TAGGED_FRIENDS);
			}
		}
		// Verification mode ends with a row tap rather than Done, so the Done button is hidden.
		if (mIsVerification) {
			// hide done button
			findViewById(R.id.activity_friends_done).setVisibility(View.GONE);
		}
		editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				final View searchBorder = findViewById(R.id.activity_friends_search_border);
				if (hasFocus) {
					searchBorder.setBackgroundColor(getResources().getColor(R.color.KColorYellow));
				} else {
					searchBorder.setBackgroundColor(getResources().getColor(R.color.KColorBlack));
				}
			}
		});

		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters once the text is longer than two characters, or whenever characters were
				// deleted (count < before). For example, typing "ab" does nothing and "abc"
				// filters on "abc". Deleting back to "ab" filters on "ab", and clearing to ""
				// matches every name, because startsWith("") is true.
				if (!(s.length() <= 2) || count < before) {
					adapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.activity_friends_cancel:
					finish();
					break;

				case R.id.activity_friends_done:
					Intent intent = new Intent();
					// With no ids tagged, Done does nothing and the activity stays open.
					if (!taggedIds.isEmpty()) {
						final ArrayList<String> ids = new ArrayList<String>();
						// A single id also returns the friend's name, looked up through
						// adapter.getUserName.
						if (taggedIds.size() == 1) {
							ids.add(taggedIds.get(0));
							String userName = adapter.getUserName(taggedIds.get(0));
							intent.putStringArrayListExtra("taggedFriendsIds", ids);
							intent.putExtra("taggedFriendName", userName);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else if (taggedIds.size() >= MAX_NUMBER_OF_TAGGED_FRIENDS) {
							// Yes copies every tagged id into the result and finishes; No only
							// closes the dialog and keeps the selection.
							new AlertDialog.Builder(WCFriendsListActivity.this).setMessage(
								"Adding so many members to an activity claim is not typical! Be sure to only add friends who joined you in this healthy activity. Do you want to continue adding these members?")
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										for (String user : taggedIds) {
											ids.add(user);
										}
										intent.putStringArrayListExtra("taggedFriendsIds", ids);
										setResult(Activity.RESULT_OK, intent);
										finish();
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								}).create().show();
						} else {
							for (String user : taggedIds) {
								ids.add(user);
							}
							intent.putStringArrayListExtra("taggedFriendsIds", ids);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}

					break;

				default:
					break;
				}
			}
		};

		// listeners
		findViewById(R.id.activity_friends_cancel).setOnClickListener(clickListener);
		findViewById(R.id.activity_friends_done).setOnClickListener(clickListener);

		// List view
		adapter = new UserListAdapter(this, R.id.activity_friends_list);
		if (mIsVerification) {
			getFriends(activityId, verificationTaggedIds);
		} else {
			getTaggingFirends(activityId);
		}
	}

	/**
	 * Reads userId and token from preferences and passes null as the third request value. The
	 * timestamp is the current time in milliseconds.
	 */
	private void getFriends(String activityAleasId, final ArrayList<String> taggedIds) {

		this.showProgressDialog();
		String userId = WCPreferencesManager.getInstance().get("userId", null);
		String token = WCPreferencesManager.getInstance().get("token", null);
		GetListOfFriendsForActivityRequest getListOfFriendsForActivityRequest = new GetListOfFriendsForActivityRequest(
			userId, activityAleasId, null, token, System.currentTimeMillis());
		// Actual request
		WCApiManager
			.getInstance()
			.getListOfFriendsForActivity(getListOfFriendsForActivityRequest,
				new ResponseListener<GetListOfFriendsForActivityResponse>() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						WCFriendsListActivity.this.dismissProgressDialog();
						// && binds tighter than ||, so this is true for an HTTP 401 or for an
						// error message containing the no-authentication string.
						if (volleyError.networkResponse != null
							&& volleyError.networkResponse.statusCode == 401
							|| volleyError.getMessage() != null
							&& volleyError.getMessage().contains(
								getString(R.string.KServerErrorNoAuthentication))) {
							// The filter returns true for every request, so all queued requests
							// are cancelled, not only this one, before the token dialog appears.
							WCApiManager.getInstance().getRequestQueue()
								.cancelAll(new RequestQueue.RequestFilter() {
									@Override
									public boolean apply(Request<?> request) {
										return true;
									}
								});
							WCFriendsListActivity.this.showAlertDialogTokenFailed();
						} else if (volleyError.getClass().equals(NoConnectionError.class)) {
							WCApiManager.getInstance().getRequestQueue()
								.cancelAll(new RequestQueue.RequestFilter() {
									@Override
									public boolean apply(Request<?> request) {
										return true;
									}
								});
							WCFriendsListActivity.this.showAlertDialogNoConnection();
						} else {
							TextView textView = (TextView) WCFriendsListActivity.this
								.findViewById(R.id.activity_friends_results_message);
							textView.setText("No records to show at the moment.");
							textView.setVisibility(View.VISIBLE);
							WCFriendsListActivity.this.showAlertDialog();
						}
					}

					@Override
					public void onResponse(GetListOfFriendsForActivityResponse getListOfFriendsForActivityResponse) {
						// Pretty-prints the whole response as JSON into the info log.
						final String logResponse = new GsonBuilder().setPrettyPrinting().create()
							.toJson(getListOfFriendsForActivityResponse).toString();
						Log.i("WCApplication", logResponse);

						TextView textView = (TextView) WCFriendsListActivity.this
							.findViewById(R.id.activity_friends_results_message);
						if (getListOfFriendsForActivityResponse != null
							&& !getListOfFriendsForActivityResponse.getFriends().isEmpty()) {
							textView.setVisibility(View.GONE);

							// put tagged users on top
							List<GetListOfFriendsForActivityResponse.User> users = getListOfFriendsForActivityResponse
								.getFriends();
							if (users != null && !users.isEmpty()) {
								if (taggedIds != null) {
									if (!taggedIds.isEmpty()) {
										// Reorders the list it is given in place before the
										// adapter is built.
										getTaggedUsertOnTop(users, taggedIds);
									}
								}
							}

							// A new adapter is built on each success, so the earlier placeholder
							// and any filter state are dropped.
							adapter = new UserListAdapter(WCFriendsListActivity.this,
								R.layout.activity_user_list_item, getListOfFriendsForActivityResponse.getFriends());
							CustomListView listView = (CustomListView) findViewById(R.id.activity_friends_list);
							listView.setAdapter(adapter);
						} else {
							textView.setText("No records to show at the moment.");
							textView.setVisibility(View.VISIBLE);
						}
						WCFriendsListActivity.this.dismissProgressDialog();
					}
				}, REQUEST_TAG_GET_FRIENDS);
	}
	
	
	/**
	 * First collects the matching users in list order, then moves each one to index 0, so later
	 * matches end up above earlier ones. Example: users [A,B,C,D] with tagged ids {B,D} collect
	 * [B,D]. Moving B gives [B,A,C,D], then moving D gives [D,B,A,C].
	 */
	private List<GetListOfFriendsForActivityResponse.User> getTaggedUsertOnTop(
		List<GetListOfFriendsForActivityResponse.User> users, ArrayList<String> taggedIds) {

		List<GetListOfFriendsForActivityResponse.User> taggedUsers = new ArrayList<GetListOfFriendsForActivityResponse.User>();
		for (GetListOfFriendsForActivityResponse.User user : users) {
			for (String id : taggedIds) {
				if (user.getId().equals(id)) {
					taggedUsers.add(user);
				}
			}
		}
		for (GetListOfFriendsForActivityResponse.User taggedUser : taggedUsers) {
			users.remove(taggedUser);
			users.add(0, taggedUser);
		}

		return users;
	}

	/**
	 * Same request flow as getFriends, but it uses getTaggingFriends() from the response and does
	 * not reorder the rows.
	 */
	private void getTaggingFirends(String activityAleasId) {
		this.showProgressDialog();
		String userId = WCPreferencesManager.getInstance().get("userId", null);
		String token = WCPreferencesManager.getInstance().get("token", null);
		GetTaggingFriendsRequest getTaggingFriendsRequest = new GetTaggingFriendsRequest(token, userId, activityAleasId,
			System.currentTimeMillis());
		// Actual request
		WCApiManager.getInstance().getTaggingFirends(getTaggingFriendsRequest,
			new ResponseListener<GetListOfFriendsForActivityResponse>() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					WCFriendsListActivity.this.dismissProgressDialog();
					if (volleyError.networkResponse != null
						&& volleyError.networkResponse.statusCode == 401
						|| volleyError.getMessage() != null
						&& volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {
						WCApiManager.getInstance().getRequestQueue()
							.cancelAll(new RequestQueue.RequestFilter() {
								@Override
								public boolean apply(Request<?> request) {
									return true;
								}
							});
						WCFriendsListActivity.this.showAlertDialogTokenFailed();
					}	else if (volleyError.getClass().equals(NoConnectionError.class)) {
						WCApiManager.getInstance().getRequestQueue()
							.cancelAll(new RequestQueue.RequestFilter() {
								@Override
								public boolean apply(Request<?> request) {
									return true;
								}
							});
						WCFriendsListActivity.this.showAlertDialogNoConnection();
					} else {
						TextView textView = (TextView) WCFriendsListActivity.this
							.findViewById(R.id.activity_friends_results_message);
						textView.setVisibility(View.VISIBLE);
						textView.setText("No records to show at the moment.");
						WCFriendsListActivity.this.showAlertDialog();
					}
				}

				@Override
				public void onResponse(GetListOfFriendsForActivityResponse getListOfFriendsForActivityResponse) {
					final String logResponse = new GsonBuilder().setPrettyPrinting().create()
						.toJson(getListOfFriendsForActivityResponse).toString();
					Log.i("WCApplication", logResponse);

					TextView textView = (TextView) WCFriendsListActivity.this
						.findViewById(R.id.activity_friends_results_message);

					if (getListOfFriendsForActivityResponse != null
						&& !getListOfFriendsForActivityResponse.getTaggingFriends().isEmpty()) {
						textView.setVisibility(View.GONE);
						adapter = new UserListAdapter(WCFriendsListActivity.this, R.layout.activity_user_list_item,
							getListOfFriendsForActivityResponse.getTaggingFriends());
						CustomListView listView = (CustomListView) findViewById(R.id.activity_friends_list);
						listView.setAdapter(adapter);
					} else {
						textView.setVisibility(View.VISIBLE);
						textView.setText("No records to show at the moment.");
					}
					WCFriendsListActivity.this.dismissProgressDialog();
				}
			}, REQUEST_TAG_GET_FRIENDS);

	}

	/**
	 * getCount and getItem read filteredData rather than ArrayAdapter's own storage. Both lists
	 * start as the same reference, and the filter later gives filteredData a new list.
	 * originalData stays the full list, so filtering can always widen again.
	 */
	public class UserListAdapter extends ArrayAdapter<GetListOfFriendsForActivityResponse.User> implements Filterable {

		/**
		 * Holds the last row view built; getView overwrites it on every call.
		 */
		View v;
		private List<GetListOfFriendsForActivityResponse.User> originalData = null;
		private List<GetListOfFriendsForActivityResponse.User> filteredData = null;
		private ItemFilter mFilter = new ItemFilter();
		public ArrayList<GetListOfFriendsForActivityResponse.User> selectedUsers = new ArrayList<GetListOfFriendsForActivityResponse.User>();

		public UserListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public UserListAdapter(Context context, int resource, List<GetListOfFriendsForActivityResponse.User> items) {
			super(context, resource, items);
			this.filteredData = items;
			this.originalData = items;
		}

		public ArrayList<GetListOfFriendsForActivityResponse.User> getSelectedUsers() {
			return selectedUsers;
		}
		
		/**
		 * Searches originalData, so a name is still found when the current filter hides that row;
		 * returns null when no id matches.
		 */
		public String getUserName(String selectedId) {
			for (GetListOfFriendsForActivityResponse.User user : originalData)	{
				if (user.getId().equals(selectedId)) {
					return user.getName();
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			return filteredData.size();
		}

		@Override
		public GetListOfFriendsForActivityResponse.User getItem(int position) {
			return filteredData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions stand in as ids, so an id refers to a different user after filtering
			// changes the row order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			v = convertView;
			final ViewHolder holder;
			// Inflates a new row only when there is no recycled view; a recycled row brings its
			// ViewHolder back through the tag set at the end of this method.
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(getContext());
				v = vi.inflate(R.layout.activity_user_list_item, null);

				holder = new ViewHolder();

				holder.userId = (TextView) v.findViewById(R.id.activity_user_list_id);
				holder.userPhoto = (ImageView) v.findViewById(R.id.activity_user_list_photo);
				holder.tagFriendPhoto = (ImageView) v.findViewById(R.id.activity_user_list_tag);
				holder.userName = (TextView) v.findViewById(R.id.activity_user_list_name);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final GetListOfFriendsForActivityResponse.User p = getItem(position);
			if (p != null) {
				if (holder.userId != null) {
					holder.userId.setText(p.getId());
				}
				if (holder.userName != null) {
					holder.userName.setText(p.getName());
				}
				if (holder.userPhoto != null) {
					// Clears the image first so a recycled row does not show the previous user's
					// photo while the new one loads; a failed load shows the default photo.
					holder.userPhoto.setImageBitmap(null);
					WCImageLoader.getInstance().getImageLoader()
						.displayImage(p.getPhoto(), holder.userPhoto, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								holder.userPhoto.setImageResource(R.drawable.no_user_photo);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				}
				if (!mIsVerification) {
					if (holder.tagFriendPhoto != null) {
						holder.tagFriendPhoto.setVisibility(View.VISIBLE);
						// Gold marks a friend whose id is in taggedIds and dark marks the rest, so
						// recycled rows show the current selection.
						if (taggedIds != null && taggedIds.contains(p.getId())) {
							holder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_gold));
						} else {
							holder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_dark));
						}
					}
				}
				// The listener is set again on each bind so it refers to this position's user, not
				// the one the recycled row showed before.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mIsVerification) {
							if (taggedIds != null && !taggedIds.contains(p.getId())) {
								holder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(
									R.drawable.friend_circle_gold));
								taggedIds.add(p.getId());
							} else {
								holder.tagFriendPhoto.setImageDrawable(getResources().getDrawable(
									R.drawable.friend_circle_dark));
								taggedIds.remove(p.getId());
							}
						} else {
							Intent intent = new Intent();
							// Returns getUserName(), which is a separate field from the display
							// name shown in the row.
							intent.putExtra("selectedFriendUsername", p.getUserName());
							setResult(Activity.RESULT_OK, intent);
							finish();
						}

					}
				});

			}
			v.setTag(holder);
			return v;
		}

		private class ViewHolder {
			public TextView userId;
			public TextView userName;
			public ImageView userPhoto;
			public ImageView tagFriendPhoto;
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}

		private class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// Case-insensitive prefix match on the name over the full originalData list.
				// Example: "jo" keeps "John" and "Joanna" but not "Mary Jones". Android's Filter
				// runs this off the UI thread.
				String filterString = constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();
				final List<GetListOfFriendsForActivityResponse.User> list = originalData;
				int count = list.size();
				final ArrayList<GetListOfFriendsForActivityResponse.User> nlist = new ArrayList<GetListOfFriendsForActivityResponse.User>(
					count);
				String filterableString;
				for (int i = 0; i < count; i++) {
					filterableString = list.get(i).getName();
					if (filterableString.toLowerCase().startsWith(filterString)) {
						nlist.add(list.get(i));
					}
				}
				results.values = nlist;
				results.count = nlist.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Android's Filter runs this on the UI thread, so the result message and the row
				// data change together before notifyDataSetChanged redraws the list.
				filteredData = (ArrayList<GetListOfFriendsForActivityResponse.User>) results.values;
				TextView textView = (TextView) findViewById(R.id.activity_friends_results_message);
				if (filteredData == null || filteredData.isEmpty()) {
					textView.setText("No records found.");
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void showProgressDialog() {

		// The check reduces to "a dialog exists and is showing". In that case the call dismisses
		// it instead of stacking a second dialog; otherwise it shows a new indeterminate dialog
		// that cannot be cancelled.
		if (mProgressDialog != null && (mProgressDialog == null || mProgressDialog.isShowing())) {
			this.dismissProgressDialog();
		} else {
			try {
				String title = this.getString(R.string.KLoading);
				String message = this.getString(R.string.KPleaseWait);
				mProgressDialog = ProgressDialog.show(WCFriendsListActivity.this, title, message, true, false);
			} catch (Throwable t) {
				Log.e("WCApplication", t.getMessage(), t);
			}
		}
	}

	@Override
	protected void dismissProgressDialog() {

		// The field keeps its reference after dismiss, so the next showProgressDialog sees
		// isShowing false and creates a fresh dialog.
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Throwable t) {
				Log.e("WCApplication", t.getMessage(), t);
			}
		}
	}

	@Override
	protected void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The OK handler is empty; pressing it only closes the dialog.
		builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		}).create().show();

	}

	@Override
	protected void showAlertDialog() {
		// Generic message used by both request error paths when the failure is neither auth nor
		// connectivity.
		String message = "Something went wrong. Please try again later.";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		}).create().show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Normal dispatch runs first and its result is returned unchanged, so the touch still
		// reaches its target.
		boolean ret = super.dispatchTouchEvent(ev);

		View v = getCurrentFocus();
		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen point into the field parent's coordinates: rawX + left -
			// screenX. Example: a field at left 20 that sits at screen x 40, touched at raw x 30,
			// gives x = 10. That is below left 20, so the touch counts as outside.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];
			// The keyboard is hidden only when the finger lifts outside the focused text field.
			if (ev.getAction() == MotionEvent.ACTION_UP
				&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}

		return ret;
	}
}
