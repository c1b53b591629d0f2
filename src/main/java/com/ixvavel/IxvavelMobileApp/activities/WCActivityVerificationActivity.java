/*
 * Lets the user pick how a logged activity is verified, then reports the choice to the calling
 * activity. onCreate reads the caller's extras: Fitbit availability, photo presence, a preselected
 * option and tagged friends. It wires one click listener to the four option rows and to cancel,
 * then calls selectVerificationOption with initial set so the preselected row is highlighted. A
 * later tap calls it with initial cleared. That either returns SELECTED_VERIFICATION_OPTION and
 * finishes, or, for Friend, opens WCFriendsListActivity, whose chosen username onActivityResult
 * forwards as the result.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.IxvavelMobileApp.R;

import java.util.ArrayList;

public class WCActivityVerificationActivity extends Activity {

	/**
	 * Extras decide which choices are allowed. Community needs a photo, and Fitbit needs
	 * mFitbitValid, which also reveals the Fitbit row.
	 */
	private boolean mActivityHasPhoto = false;
	private boolean mFitbitValid = false;
	private ArrayList<String> mTaggedFriends;

	/**
	 * Intent extra keys shared with callers; the same string values must be used on both sides.
	 */
	public static final String FITBIT_VALID = "vitbitValid";
	public static final String HAS_PHOTO = "hasPhoto";
	public static final String SELECTED_VERIFICATION_OPTION = "selectedVerificationOption";
	public static final String SELECTED_FRIEND_USERNAME = "selectedFriendUsername";
	public static final String TAGGED_FRIENDS = "taggedFriends";

	public static int TAG_GENERATOR = 0;
	/**
	 * Request code for the friend picker. Class initialization makes it 1 by pre-incrementing
	 * TAG_GENERATOR from 0.
	 */
	public static int FRIENDS_TAG = ++TAG_GENERATOR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_layout);

		Intent intent = getIntent();
		String selectedVerificationOption = null;
		mTaggedFriends = null;
		// The Fitbit row is shown only when the caller passes true; otherwise it keeps the
		// visibility set in the layout.
		if (intent.hasExtra(FITBIT_VALID) && intent.getBooleanExtra(FITBIT_VALID, false)) {
			View fitbitLayout = findViewById(R.id.activity_verification_fitbit_layout);
			fitbitLayout.setVisibility(View.VISIBLE);
			mFitbitValid = true;
		}
		if (intent.hasExtra(SELECTED_VERIFICATION_OPTION)) {
			selectedVerificationOption = intent.getStringExtra(SELECTED_VERIFICATION_OPTION);
		}
		if (intent.hasExtra(HAS_PHOTO)) {
			mActivityHasPhoto = intent.getBooleanExtra(HAS_PHOTO, false);
		}
		
		if(intent.hasExtra(TAGGED_FRIENDS)){
			mTaggedFriends = intent.getStringArrayListExtra(TAGGED_FRIENDS);
		}

		// Maps each row id to an option name. Cancel finishes without setting a result, so the
		// caller receives Activity.RESULT_CANCELED.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.activity_verification_cancel:
					finish();
					break;
				case R.id.activity_verification_community_layout:
					selectVerificationOption("Community", mActivityHasPhoto, mFitbitValid, false, mTaggedFriends);
					break;
				case R.id.activity_verification_fitbit_layout:
					selectVerificationOption("Fitbit", mActivityHasPhoto, mFitbitValid, false, mTaggedFriends);
					break;
				case R.id.activity_verification_friend_layout:
					selectVerificationOption("Friend", mActivityHasPhoto, mFitbitValid, false, mTaggedFriends);
					break;
				case R.id.activity_verification_none_layout:
					selectVerificationOption("None", mActivityHasPhoto, mFitbitValid, false, mTaggedFriends);
					break;
				default:
					break;
				}

			}
		};

		findViewById(R.id.activity_verification_fitbit_layout).setOnClickListener(clickListener);
		findViewById(R.id.activity_verification_community_layout).setOnClickListener(clickListener);
		findViewById(R.id.activity_verification_friend_layout).setOnClickListener(clickListener);
		findViewById(R.id.activity_verification_none_layout).setOnClickListener(clickListener);
		findViewById(R.id.activity_verification_cancel).setOnClickListener(clickListener);

		// Runs after the views are wired so the preselected option can be highlighted. Without the
		// extra the option is null and nothing changes.
		selectVerificationOption(selectedVerificationOption, mActivityHasPhoto, mFitbitValid, true, mTaggedFriends);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful friend pick that carries a username ends this screen, passing the
		// username straight to the caller. Any other result leaves the option list open.
		if (requestCode == FRIENDS_TAG && resultCode == Activity.RESULT_OK && data.hasExtra(SELECTED_FRIEND_USERNAME)) {
			Intent responseIntent = new Intent();
			responseIntent.putExtra(SELECTED_FRIEND_USERNAME, data.getStringExtra(SELECTED_FRIEND_USERNAME));
			setResult(Activity.RESULT_OK, responseIntent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With initial true it only highlights the given option; with initial false it completes the
	 * choice. Community without a photo shows an alert in both modes, so preselecting Community
	 * for an activity without a photo shows the alert on open. Fitbit does nothing unless
	 * fitbitValid is true, and unknown names are ignored.
	 */
	private void selectVerificationOption(String selectedVerificationOption, boolean activityHasPhoto, boolean fitbitValid, boolean initial,ArrayList<String> taggedIds) {
		// No option was passed in, so nothing is preselected
		if (selectedVerificationOption == null) {
			return;
		}
		// These names are the same strings the click listener passes and that callers send as
		// SELECTED_VERIFICATION_OPTION.
		switch (selectedVerificationOption) {
		case "Community":
			if (activityHasPhoto) {
				if (initial) {
					deselectAllOptions();
					((ImageView) findViewById(R.id.activity_verification_community_image)).setImageDrawable(getResources().getDrawable(R.drawable.community_gold));
					((TextView) findViewById(R.id.activity_verification_community_text)).setTextColor(getResources().getColor(R.color.KColorYellow));
				} else {
					Intent responseIntent = new Intent();
					responseIntent.putExtra(SELECTED_VERIFICATION_OPTION, "Community");
					setResult(Activity.RESULT_OK, responseIntent);
					finish();
				}
			} else {
				showAlertDialog(getString(R.string.KTextVerificationCommunityPhotoALert));
			}
			break;
		case "None":
			if (initial) {
				deselectAllOptions();
				((ImageView) findViewById(R.id.activity_verification_none_image)).setImageDrawable(getResources().getDrawable(R.drawable.none_gold));
				((TextView) findViewById(R.id.activity_verification_none_text)).setTextColor(getResources().getColor(R.color.KColorYellow));
			} else {
				Intent responseIntent = new Intent();
				responseIntent.putExtra(SELECTED_VERIFICATION_OPTION, "None");
				setResult(Activity.RESULT_OK, responseIntent);
				finish();
			}
			break;
		case "Fitbit":
			if (fitbitValid) {

				if (initial) {
					deselectAllOptions();
					((ImageView) findViewById(R.id.activity_verification_fitbit_image)).setImageDrawable(getResources().getDrawable(R.drawable.fitbit_gold));
					((TextView) findViewById(R.id.activity_verification_fitbit_text)).setTextColor(getResources().getColor(R.color.KColorYellow));
				} else {
					Intent responseIntent = new Intent();
					responseIntent.putExtra(SELECTED_VERIFICATION_OPTION, "Fitbit");
					setResult(Activity.RESULT_OK, responseIntent);
					finish();
				}
			}

			break;
		case "Friend":
			// Friend hands the tagged ids to the friend list and waits for its result under
			// FRIENDS_TAG. Its highlight branch does not call deselectAllOptions first.
			if (!initial) {
				Intent intent = new Intent(WCActivityVerificationActivity.this,WCFriendsListActivity.class);
				intent.putExtra("isVerification", true);
				intent.putStringArrayListExtra("taggedFirends", taggedIds);
				startActivityForResult(intent, FRIENDS_TAG);
			} else {
				((ImageView) findViewById(R.id.activity_verification_friend_image)).setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_gold));
				((TextView) findViewById(R.id.activity_verification_friend_text)).setTextColor(getResources().getColor(R.color.KColorYellow));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Resets all four options to the dark icon and black text, so only the one highlighted
	 * afterwards stands out.
	 */
	private void deselectAllOptions() {

		((ImageView) findViewById(R.id.activity_verification_fitbit_image)).setImageDrawable(getResources().getDrawable(R.drawable.fitbit_dark));
		((TextView) findViewById(R.id.activity_verification_fitbit_text)).setTextColor(getResources().getColor(R.color.KColorBlack));

		((ImageView) findViewById(R.id.activity_verification_community_image)).setImageDrawable(getResources().getDrawable(R.drawable.community_dark));
		((TextView) findViewById(R.id.activity_verification_community_text)).setTextColor(getResources().getColor(R.color.KColorBlack));

		((ImageView) findViewById(R.id.activity_verification_friend_image)).setImageDrawable(getResources().getDrawable(R.drawable.friend_circle_dark));
		((TextView) findViewById(R.id.activity_verification_friend_text)).setTextColor(getResources().getColor(R.color.KColorBlack));

		((ImageView) findViewById(R.id.activity_verification_none_image)).setImageDrawable(getResources().getDrawable(R.drawable.none_dark));
		((TextView) findViewById(R.id.activity_verification_none_text)).setTextColor(getResources().getColor(R.color.KColorBlack));
	}

	/**
	 * Shows a one-button dialog. The OK listener is empty because tapping the button already
	 * dismisses an AlertDialog.
	 */
	protected void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
