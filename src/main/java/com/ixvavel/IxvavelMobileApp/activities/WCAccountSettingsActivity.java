/*
 * Loads the signed-in user's account settings from the server, fills a long form of text fields,
 * switches and radio buttons with them, and sends the edited form back. onPostCreate starts the
 * load. Its response fills the widgets through populateAccountSettings and keeps a snapshot in
 * initialAccountSettings, which saveAccountSettings compares with a request rebuilt from the
 * widgets to decide whether a network save is needed. Saving first matches the email against
 * employer patterns from the load, which may lead to a server check and a yes/no prompt before the
 * save. Timezones come from an asset file parsed into mlistValues, and mSelectedTimezone is the
 * selected index shared by the loader, the picker and the save. Sign-out sends a credentials
 * request with null credentials, clears stored preferences and opens the sign-up screen.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.CanJoinEmployerProgramRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetAccountSettingsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveAccountSettingsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.SaveDeviceMessageServiceCredentialsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.CanJoinEmployerProgramResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetAccountSettingsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveAccountSettingsResult;
import com.ixvavel.IxvavelMobileApp.api.model.response.SaveDeviceMessageServiceCredentialsResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.util.XMLParser;
import com.ixvavel.IxvavelMobileApp.widget.CustomSwitchButton;
import com.ixvavel.IxvavelMobileApp.widget.WordSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Account settings screen built on BaseMenuActivity; all four network calls below share one
 * request tag and the inherited progress and alert dialog helpers.
 */
public class WCAccountSettingsActivity extends BaseMenuActivity {

    /**
     * Evaluated once when the class initializes: it increments the inherited REQUEST_TAG_GENERATOR
     * and keeps the new value. The load, employer check, save and sign-out requests all use this
     * one tag.
     */
    private static final long REQUEST_TAG_GET_ACCOUNT_SETTINGS = REQUEST_TAG_GENERATOR += 1;

    /**
     * Index into mlistValues of the chosen timezone. populateTimezonePopup sets it from the server
     * value, the picker dialog updates it, and saveAccountSettings passes it back to XMLParser to
     * get the value to send. A value of -1 is treated as "not found" when the field is filled.
     */
    private int mSelectedTimezone;
    /**
     * Timezone display texts in the iteration order of the map XMLParser.readXML returns; stays
     * null if reading the asset fails, and the picker reads it by index.
     */
    private ArrayList<String> mlistValues;
    /**
     * Settings as loaded, built with the same constructor as the save request so that
     * saveAccountSettings can compare the two with equals. It holds null for the employer code
     * slot, and it stays null until a load succeeds.
     */
    private SaveAccountSettingsRequest initialAccountSettings;
    /**
     * Employer entries from the load response. onSaveButtonPressed compiles each value as a
     * regular expression against the email and passes the key on as the employer code.
     */
    private List<GetAccountSettingsResponse.OurEmployer> mEmployers;
    /**
     * Intent extra key; when it is true the screen scrolls to the notifications section once
     * layout is done.
     */
    public static final String FROM_NOTIFICATIONS = "fromNotification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class already sees true if it reads the flag
        // during its own onCreate.
        isMenuButtonEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        // Initializes the Facebook SDK early, because sign-out later calls
        // AccessToken.getCurrentAccessToken and LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // A single listener serves the cancel, save and sign-out buttons and dispatches on the
        // clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.account_settings_action_cancel:
                        // Cancel marks home as the selected menu item, brings the home activity
                        // forward with CLEAR_TOP so activities stacked above it are removed, and
                        // finishes this screen without saving.
                        mSelectedItemId = R.id.button_home;
                        Intent intent = new Intent(WCAccountSettingsActivity.this, WCHomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        WCAccountSettingsActivity.this.finish();
                        break;
                    case R.id.account_settings_action_save:
                        onSaveButtonPressed();
                        break;
                    case R.id.account_settings_sign_out:
                        onSignOutButtonPressed();
                        break;
                }
            }
        };

        findViewById(R.id.account_settings_action_cancel).setOnClickListener(clickListener);
        findViewById(R.id.account_settings_action_save).setOnClickListener(clickListener);
        findViewById(R.id.account_settings_sign_out).setOnClickListener(clickListener);

        final EditText accountNameEditText = (EditText) findViewById(R.id.account_settings_account_name);
        // Keeps the display-name radio buttons consistent with the number of words in the name
        // while the user types.
        accountNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RadioButton accountPrivacyNameFull = (RadioButton) findViewById(R.id.account_settings_privacy_name_full);
                RadioButton accountPrivacyUsername = (RadioButton) findViewById(R.id.account_settings_privacy_name_username);
                RadioButton accountPrivacyFirstInitial = (RadioButton) findViewById(R.id.account_settings_privacy_name_first_initial);
                String name = accountNameEditText.getText().toString().trim();
                // The trimmed name is split on single spaces. For example, "Ann" gives one part
                // and "Ann Lee" gives two. An empty name gives a single empty part, so it also
                // takes the one-word branch.
                String[] nameSplitted = name.split(" ");
                // With one word or none, "full name" is allowed only for a non-empty name, and
                // "first initial" is always disabled because there is no second word to take an
                // initial from.
                if (nameSplitted.length <= 1) {
                    accountPrivacyNameFull.setEnabled(!Util.isNullOrEmpty(name));
                    accountPrivacyFirstInitial.setEnabled(false);

                    // Moves the choice to "username" unless it is already checked, when either the
                    // now-disabled first-initial button is still checked, or both first-initial
                    // and full name are disabled (an empty name). For example, the name "Ann" with
                    // first-initial checked switches to username.
                    if ((!accountPrivacyUsername.isChecked()) && (((!accountPrivacyFirstInitial.isEnabled() && accountPrivacyFirstInitial.isChecked())) || !accountPrivacyFirstInitial.isEnabled() && !accountPrivacyNameFull.isEnabled()))
                        accountPrivacyUsername.setChecked(true);
                } else {
                    // With two or more words, both name-based options are offered again; the
                    // current choice is left unchanged.
                    accountPrivacyNameFull.setEnabled(true);
                    accountPrivacyFirstInitial.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the concrete class in the inherited className field on every resume.
        className = getClass();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The load starts here, after onCreate has set the content view and attached the
        // listeners, so the response can fill widgets that already exist.
        getAccountSettings();
        Intent intent = getIntent();
        // The extra must be present and true. post delays the scroll until the pending layout pass
        // has run, so getTop returns the laid-out position of the notifications section instead of
        // 0.
        if(intent.hasExtra(FROM_NOTIFICATIONS) && intent.getBooleanExtra(FROM_NOTIFICATIONS, false)) {
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.account_settings_notifications_layout);
            linearLayout.post(new Runnable() {
                @Override
                public void run() {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.account_settings_scroll_view);
                    int top = linearLayout.getTop();
                    scrollView.smoothScrollTo(0, top);
                }
            });
        }

        CustomSwitchButton switchButton = (CustomSwitchButton) findViewById(R.id.account_settings_app_keep_photos);
        // Sets the thumb drawable on the keep-photos switch; the same view is later read and
        // written as a SwitchCompat.
        switchButton.setThumbResource(R.drawable.circle_drawable);
    }

    private void getAccountSettings() {
        // Shows progress, then requests the settings with the stored userId and token plus the
        // current time. Both callbacks dismiss the dialog.
        showProgressDialog();

        GetAccountSettingsRequest getAccountSettingsRequest = new GetAccountSettingsRequest(WCPreferencesManager.getInstance().get("userId", null),
                WCPreferencesManager.getInstance().get("token", null),
                System.currentTimeMillis());

        WCApiManager.getInstance().getAccountSettings(getAccountSettingsRequest, new ResponseListener<GetAccountSettingsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                // Error handling: an HTTP 401, or a message containing the no-authentication text,
                // cancels the queue and shows the token-failure dialog. An error whose class is
                // exactly NoConnectionError cancels the queue and shows the no-connection dialog.
                // Any other error shows the generic alert. The other listeners in this class use
                // the same scheme.
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else
                    showAlertDialog();
            }

            @Override
            public void onResponse(GetAccountSettingsResponse getAccountSettingsResponse) {
                // Logs the whole response as pretty-printed JSON.
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getAccountSettingsResponse).toString());
                if (getAccountSettingsResponse != null) {
                    // Builds the snapshot from raw server values in the save request's layout,
                    // with token first, then userId. An empty username becomes null and the
                    // employer code slot is null. The private and logo flags are mapped to 2 for
                    // true and 1 for false, the same codes saveAccountSettings derives from the
                    // radio buttons, so an untouched form can compare equal.
                    initialAccountSettings = new SaveAccountSettingsRequest(WCPreferencesManager.getInstance().get("token", null),
                            WCPreferencesManager.getInstance().get("userId", null),
                            getAccountSettingsResponse.getName(),
                            Util.isNullOrEmpty(getAccountSettingsResponse.getUsername()) ? null : getAccountSettingsResponse.getUsername(),
                            getAccountSettingsResponse.getEmail(), null,
                            getAccountSettingsResponse.getTimeZone(),
                            getAccountSettingsResponse.getZipCode(),
                            getAccountSettingsResponse.isKeepCopiesOfPhotos(),
                            getAccountSettingsResponse.isDefaultToCommunityVerification(),
                            getAccountSettingsResponse.isPrivate() ? 2 : 1,
                            getAccountSettingsResponse.getDisplayNameOption(),
                            getAccountSettingsResponse.isDisplayWcLogo() ? 2 : 1,
                            getAccountSettingsResponse.isAllowComment(),
                            getAccountSettingsResponse.isAllowLike(),
                            getAccountSettingsResponse.isAllowVerifiedByCommunity(),
                            getAccountSettingsResponse.isAllowVerifiedByFriend(),
                            getAccountSettingsResponse.isAllowVerifiedByDevice(),
                            getAccountSettingsResponse.isAllowVerifiedByEmployer(),
                            getAccountSettingsResponse.isAllowAwardedWellcoinsFitbit(),
                            getAccountSettingsResponse.isAllowAwardedWellcoinsStrava(),
                            getAccountSettingsResponse.isAllowAwardedWellcoinsRunKeeper(),
                            getAccountSettingsResponse.getTaggingSettingsOption(),
                            getAccountSettingsResponse.isKidsActivityStreamPublic(),
                            getAccountSettingsResponse.getPartnersNotification(),
                            getAccountSettingsResponse.isDoNotShowSpecialOffers(),
                            getAccountSettingsResponse.isAllowWeeklySummaryEmail(),
                            System.currentTimeMillis());
                    // Kept for onSaveButtonPressed; it may be null if the response has no
                    // employers, and the save path checks for that.
                    mEmployers = getAccountSettingsResponse.getEmployers();
                    // Widgets are filled only after the snapshot exists, so a save can always
                    // compare against it once the load has succeeded.
                    populateAccountSettings(getAccountSettingsResponse);
                } else
                    showAlertDialog();

                // Runs on both branches, so the dialog closes after the widgets are filled or
                // after the null-response alert.
                dismissProgressDialog();
            }
        }, REQUEST_TAG_GET_ACCOUNT_SETTINGS);
    }

    private void populateAccountSettings(GetAccountSettingsResponse getAccountSettingsResponse) {

        // Makes the form visible now that data has arrived.
        findViewById(R.id.activity_account_settings_layout).setVisibility(View.VISIBLE);
        EditText accountNameEditText = (EditText) findViewById(R.id.account_settings_account_name);
        accountNameEditText.setText(getAccountSettingsResponse.getName());

        EditText accountEmailEditText = (EditText) findViewById(R.id.account_settings_account_email);
        accountEmailEditText.setText(getAccountSettingsResponse.getEmail());

        EditText accountUsernameEditText = (EditText) findViewById(R.id.account_settings_account_username);
        TableRow accountSettingsUsernameRow = (TableRow) findViewById(R.id.account_settings_account_username_row);
        TableRow accountSettingsPasswordRow = (TableRow) findViewById(R.id.account_settings_account_password_row);
        TextView accountSettingsPasswordConnected = (TextView) findViewById(R.id.account_settings_account_facebook_connected);
        // Facebook-registered accounts hide the username and password rows and show the
        // "connected" text with a tappable tail. The username is still written into the hidden
        // field, because saveAccountSettings refuses to save without one.
        if (getAccountSettingsResponse.isFbRegistered()) {
            accountSettingsPasswordRow.setVisibility(View.GONE);
            accountSettingsUsernameRow.setVisibility(View.GONE);
            accountSettingsPasswordConnected.setVisibility(View.VISIBLE);
            accountUsernameEditText.setText(getAccountSettingsResponse.getUsername());

            // Appends the phrase to the existing label text. The span then runs from the old
            // text's length to the end. For example, a 20-character label plus the 35-character
            // phrase makes the span cover indexes 20 to 55.
            SpannableString ss = new SpannableString(accountSettingsPasswordConnected.getText().toString() + "create a new username and password.");
            WordSpan clickableSpan = new WordSpan("create a new username and password.", true) {
                public void onClick(View textView) {
                    // Tapping the phrase asks for confirmation; "Yes" opens the new-password
                    // screen with change_password false, and "No" only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WCAccountSettingsActivity.this)
                            .setMessage(getString(R.string.text_conform_create_username_password))
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    WCAccountSettingsActivity.this.startActivity(new Intent(WCAccountSettingsActivity.this, WCSettingsNewPasswordActivity.class).putExtra("change_password", false));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                    AlertDialog alertdialog = builder.create();
                    alertdialog.show();
                }
            };
            ss.setSpan(clickableSpan, accountSettingsPasswordConnected.getText().toString().length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountSettingsPasswordConnected.setText(ss);
            // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
            accountSettingsPasswordConnected.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            // Password-based accounts show both rows, and the change-password link opens the same
            // screen with change_password true.
            accountSettingsUsernameRow.setVisibility(View.VISIBLE);
            accountUsernameEditText.setText(getAccountSettingsResponse.getUsername());
            accountSettingsPasswordRow.setVisibility(View.VISIBLE);
            TextView accountSettingsChangePassword = (TextView) findViewById(R.id.account_settings_account_change_password);
            accountSettingsChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WCAccountSettingsActivity.this.startActivity(new Intent(WCAccountSettingsActivity.this, WCSettingsNewPasswordActivity.class).putExtra("change_password", true));
                }
            });
        }

        EditText accountZipcodeEditText = (EditText) findViewById(R.id.account_settings_account_zipcode);
        accountZipcodeEditText.setText(getAccountSettingsResponse.getZipCode());

        // Fills the timezone field and attaches the picker; see populateTimezonePopup.
        populateTimezonePopup(getAccountSettingsResponse.getTimeZone());

        SwitchCompat accountSettingsKeepPhotos = (SwitchCompat) findViewById(R.id.account_settings_app_keep_photos);
        accountSettingsKeepPhotos.setChecked(getAccountSettingsResponse.isKeepCopiesOfPhotos());

        SwitchCompat accountSettingsDefaultCommunityVerification = (SwitchCompat) findViewById(R.id.account_settings_app_default_community_verification);
        accountSettingsDefaultCommunityVerification.setChecked(getAccountSettingsResponse.isDefaultToCommunityVerification());

        // Private profiles select "approved only" and all others select "everyone";
        // saveAccountSettings maps these back to 2 and 1.
        if (getAccountSettingsResponse.isPrivate()) {
            RadioButton accountPrivacyApproved = (RadioButton) findViewById(R.id.account_settings_privacy_profile_views_approved);
            accountPrivacyApproved.setChecked(true);
        } else {
            RadioButton accountPrivacyEveryone = (RadioButton) findViewById(R.id.account_settings_privacy_profile_views_everyone);
            accountPrivacyEveryone.setChecked(true);
        }

        // Option 1 (full name) is honored only when the name is non-empty, and option 3 (first
        // initial) only when the name has more than one space-separated word. Every other case,
        // including option 2 or an option that cannot apply, selects username. For example, option
        // 3 with the name "Ann" selects username.
        if (getAccountSettingsResponse.getDisplayNameOption() == 1 && !Util.isNullOrEmpty(getAccountSettingsResponse.getName())) {
            RadioButton accountPrivacyNameFull = (RadioButton) findViewById(R.id.account_settings_privacy_name_full);
            accountPrivacyNameFull.setChecked(true);

        } else if (getAccountSettingsResponse.getDisplayNameOption() == 3 && (getAccountSettingsResponse.getName() != null && getAccountSettingsResponse.getName().split(" ").length > 1)) {
            RadioButton accountPrivacyFirstInitial = (RadioButton) findViewById(R.id.account_settings_privacy_name_first_initial);
            accountPrivacyFirstInitial.setChecked(true);

        } else {
            RadioButton accountPrivacyUsername = (RadioButton) findViewById(R.id.account_settings_privacy_name_username);
            accountPrivacyUsername.setChecked(true);

        }

        RadioButton accountSettingsDisplayIxvavelLogo = (RadioButton) findViewById(R.id.account_settings_display_ixvavel_logo);
        RadioButton accountSettingsDisplayProfilePhoto = (RadioButton) findViewById(R.id.account_settings_display_profile_photo);
        // Logo versus profile photo follows the server flag first.
        if (getAccountSettingsResponse.isDisplayWcLogo()) {
            accountSettingsDisplayIxvavelLogo.setChecked(true);
        } else {
            accountSettingsDisplayProfilePhoto.setChecked(true);
        }
        // Without a photo, the photo option is disabled and the logo is selected, even if the
        // server flag chose the photo.
        if (Util.isNullOrEmpty(getAccountSettingsResponse.getPhoto())) {
            accountSettingsDisplayProfilePhoto.setEnabled(false);
            accountSettingsDisplayIxvavelLogo.setChecked(true);
        }

        // Tagging option 2 selects "nothing" and 1 selects "automatically"; any other value leaves
        // both radio buttons as the layout set them.
        if (getAccountSettingsResponse.getTaggingSettingsOption() == 2) {
            RadioButton accountPrivacyTaggingNothing = (RadioButton) findViewById(R.id.account_settings_privacy_tagging_nothing);
            accountPrivacyTaggingNothing.setChecked(true);
        } else if (getAccountSettingsResponse.getTaggingSettingsOption() == 1) {
            RadioButton accountPrivacyTaggingAutomatically = (RadioButton) findViewById(R.id.account_settings_privacy_tagging_automatically);
            accountPrivacyTaggingAutomatically.setChecked(true);
        }

        // The children-privacy section is filled only for accounts with kids; otherwise the whole
        // section is hidden.
        if(getAccountSettingsResponse.isHasKids()) {
            if (getAccountSettingsResponse.isKidsActivityStreamPublic()) {
                RadioButton accountSettingsPrivacyChildrenPublicTrue = (RadioButton) findViewById(R.id.account_settings_privacy_children_public_true);
                accountSettingsPrivacyChildrenPublicTrue.setChecked(true);
            } else {
                RadioButton accountSettingsPrivacyChildrenPublicFalse = (RadioButton) findViewById(R.id.account_settings_privacy_children_public_false);
                accountSettingsPrivacyChildrenPublicFalse.setChecked(true);
            }
        }else{
            LinearLayout accountSettingsPrivacyChildrenView = (LinearLayout) findViewById(R.id.account_settings_privacy_children_view);
            accountSettingsPrivacyChildrenView.setVisibility(View.GONE);
        }

        SwitchCompat accountPrivacySpecialOffers = (SwitchCompat) findViewById(R.id.account_settings_privacy_special_offers);
        accountPrivacySpecialOffers.setChecked(getAccountSettingsResponse.isDoNotShowSpecialOffers());

        SwitchCompat accountNotificationsAllowComments = (SwitchCompat) findViewById(R.id.account_settings_notifications_allow_comments);
        accountNotificationsAllowComments.setChecked(getAccountSettingsResponse.isAllowComment());

        SwitchCompat accountNotificationsAllowLikes = (SwitchCompat) findViewById(R.id.account_settings_notifications_allow_likes);
        accountNotificationsAllowLikes.setChecked(getAccountSettingsResponse.isAllowLike());

        SwitchCompat accountNotificationsAllowVerificationCommunity = (SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_community);
        accountNotificationsAllowVerificationCommunity.setChecked(getAccountSettingsResponse.isAllowVerifiedByCommunity());

        SwitchCompat accountNotificationsAllowVerificationFriend = (SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_friend);
        accountNotificationsAllowVerificationFriend.setChecked(getAccountSettingsResponse.isAllowVerifiedByFriend());

        SwitchCompat accountNotificationsAllowVerificationDevice = (SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_device);
        // Device verification shows as on only when it is allowed and a device is connected; the
        // employer switch below needs a non-empty employer name.
        accountNotificationsAllowVerificationDevice.setChecked(getAccountSettingsResponse.isAllowVerifiedByDevice() && getAccountSettingsResponse.isFitbitConnected());

        SwitchCompat accountNotificationsAllowVerificationEmployer = (SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_employer);
        accountNotificationsAllowVerificationEmployer.setChecked(getAccountSettingsResponse.isAllowVerifiedByEmployer() && !Util.isNullOrEmpty(getAccountSettingsResponse.getEmployerName()));

        SwitchCompat accountNotificationsAwardedFitbit = (SwitchCompat) findViewById(R.id.account_settings_notifications_awarded_fitbit);
        // Each of the three award switches is on only when its own flag is set and at least one of
        // the four connection flags is true. Visibility is decided separately below.
        accountNotificationsAwardedFitbit.setChecked(getAccountSettingsResponse.isAllowAwardedWellcoinsFitbit() && (getAccountSettingsResponse.isFitbitConnected() || getAccountSettingsResponse.isDeviceConnected() || getAccountSettingsResponse.isStravaConnected() || getAccountSettingsResponse.isRunKeeperConnected()));

        SwitchCompat accountNotificationsAwardedStrava = (SwitchCompat) findViewById(R.id.account_settings_notifications_awarded_strava);
        accountNotificationsAwardedStrava.setChecked(getAccountSettingsResponse.isAllowAwardedWellcoinsStrava() && (getAccountSettingsResponse.isFitbitConnected() || getAccountSettingsResponse.isDeviceConnected() || getAccountSettingsResponse.isStravaConnected() || getAccountSettingsResponse.isRunKeeperConnected()));

        SwitchCompat accountNotificationsAwardedRunkeeper = (SwitchCompat) findViewById(R.id.account_settings_notifications_awarded_runkeeper);
        accountNotificationsAwardedRunkeeper.setChecked(getAccountSettingsResponse.isAllowAwardedWellcoinsRunKeeper() && (getAccountSettingsResponse.isFitbitConnected() || getAccountSettingsResponse.isDeviceConnected() || getAccountSettingsResponse.isStravaConnected() || getAccountSettingsResponse.isRunKeeperConnected()));

        SwitchCompat accountEmailsWeeklySummary = (SwitchCompat) findViewById(R.id.account_settings_email_weekly_summary);
        accountEmailsWeeklySummary.setChecked(getAccountSettingsResponse.isAllowWeeklySummaryEmail());

        // Shows each optional row only when its connection or employer exists.
        findViewById(R.id.account_settings_notifications_allow_verification_device_layout).setVisibility(getAccountSettingsResponse.isFitbitConnected() ? View.VISIBLE : View.GONE);
        findViewById(R.id.account_settings_notifications_allow_verification_employer_layout).setVisibility(!Util.isNullOrEmpty(getAccountSettingsResponse.getEmployerName()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.account_settings_notifications_awarded_fitbit_layout).setVisibility(getAccountSettingsResponse.isFitbitConnected() ? View.VISIBLE : View.GONE);
        findViewById(R.id.account_settings_notifications_awarded_strava_layout).setVisibility(getAccountSettingsResponse.isStravaConnected() ? View.VISIBLE : View.GONE);
        findViewById(R.id.account_settings_notifications_awarded_runkeeper_layout).setVisibility(getAccountSettingsResponse.isRunKeeperConnected() ? View.VISIBLE : View.GONE);

        // Relies on the visibility set just above, and appends a space and the employer name to
        // the row's label.
        if (findViewById(R.id.account_settings_notifications_allow_verification_employer_layout).getVisibility() == View.VISIBLE) {
            TextView allowVerificationEmployer = (TextView) findViewById(R.id.account_settings_notifications_allow_verification_employer_text);
            allowVerificationEmployer.setText(allowVerificationEmployer.getText().toString().concat(" ").concat(getAccountSettingsResponse.getEmployerName()));
        }

        LinearLayout accountPartnersNotificationsView = (LinearLayout) findViewById(R.id.account_settings_partners_notification);
        LinearLayout accountPartnersAwardedWellcoins = (LinearLayout)findViewById(R.id.account_settings_notifications_awarded_wellcoins_view);
        // With none of the four connections, both the partners list and the award section are
        // hidden.
        if (!getAccountSettingsResponse.isFitbitConnected() && !getAccountSettingsResponse.isDeviceConnected() && !getAccountSettingsResponse.isStravaConnected() && !getAccountSettingsResponse.isRunKeeperConnected()) {
            accountPartnersNotificationsView.setVisibility(View.GONE);
            accountPartnersAwardedWellcoins.setVisibility(View.GONE);
        }else {
            // Builds partner rows only when the response lists connected partners. The enabled ids
            // come from a comma-separated string; for example, "12,7" gives ["12","7"].
            if(getAccountSettingsResponse.getConnectedPartners() != null && !getAccountSettingsResponse.getConnectedPartners().isEmpty()) {
                List<String> partnerIds = Arrays.asList(getAccountSettingsResponse.getPartnersNotification().split(","));
                if (!partnerIds.isEmpty()) {
                    // Clears old rows, then asks the adapter for each row and adds it directly to
                    // the LinearLayout instead of using a list view. saveAccountSettings walks
                    // these children to read the switches back.
                    accountPartnersNotificationsView.removeAllViews();
                    ListAdapter listAdapter = new ListAdapter(WCAccountSettingsActivity.this, R.layout.partners_and_devices_list_item, getAccountSettingsResponse.getConnectedPartners(), partnerIds);
                    int adapterCount = listAdapter.getCount();
                    for (int i = 0; i < adapterCount; i++) {
                        View item = listAdapter.getView(i, null, null);
                        accountPartnersNotificationsView.addView(item);
                    }
                }
            }
        }
    }

    /**
     * ArrayAdapter used here only to produce one row view per connected partner; each row's switch
     * is checked from mPartnerIds and tagged with the partner id.
     */
    public class ListAdapter extends ArrayAdapter<GetAccountSettingsResponse.ConnectedPartners> {

        /**
         * Ids of partners whose notifications are on; set only by the four-argument constructor.
         */
        public List<String> mPartnerIds;

        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }


        public ListAdapter(Context context, int resource, List<GetAccountSettingsResponse.ConnectedPartners> items, List<String> partnerIds) {
            super(context, resource, items);
            mPartnerIds = partnerIds;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // A fresh row is inflated when no view is supplied, which is always the case for the
            // calls in populateAccountSettings.
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.partners_and_devices_list_item, null);
            }

            GetAccountSettingsResponse.ConnectedPartners p = getItem(position);

            // Rows with a null item are returned as inflated, with no text or switch state set.
            if (p != null) {

                TextView partnerId = (TextView) v.findViewById(R.id.partners_and_devices_list_item_id);
                TextView partnerDescription = (TextView) v.findViewById(R.id.partners_and_devices_list_item_text);
                SwitchCompat isActiveSwitch = (SwitchCompat) v.findViewById(R.id.partners_and_devices_list_item_switch);

                if (partnerId != null) {

                    partnerId.setText(p.getId());
                }

                if (partnerDescription != null) {

                    partnerDescription.setText("By ".concat(p.getName()));
                }

                if (isActiveSwitch != null) {

                    // The switch is on when this partner's id appears in the enabled list. The tag
                    // keeps the id, and saveAccountSettings turns the tags of checked switches
                    // back into a comma-separated string.
                    isActiveSwitch.setChecked(mPartnerIds.contains(p.getId()));
                    isActiveSwitch.setTag(p.getId());
                }
            }

            return v;
        }
    }

    /**
     * Reads the TimeZone.html asset, parses it into display names, and selects the entry for the
     * given zone. The click listener that opens the picker is attached only if reading succeeds;
     * on IOException the stack trace is printed and the field gets no listener.
     */
    private void populateTimezonePopup(String timeZone) {

        EditText accountTimezoneEditText = (EditText) findViewById(R.id.account_settings_account_timezone);

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(this.getAssets().open("TimeZone.html")));
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are joined without newlines and wrapped in a single root element so the whole
            // file parses as one XML document.
            stringBuilder.append("<root>");
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            stringBuilder.append("</root>");
            LinkedHashMap<String, String> linkedHashMap = XMLParser.readXML(stringBuilder.toString());
            // Values keep the parser map's order, so an index from XMLParser.getInstance().indexOf
            // is used directly as a position in this list.
            mlistValues = new ArrayList<>(linkedHashMap.values());

            if (Util.isNullOrEmpty(timeZone)) {
                // Default to Eastern Standard Time when no timezone is set
                mSelectedTimezone = XMLParser.getInstance().indexOf("Eastern Standard Time");
            } else {
                mSelectedTimezone = XMLParser.getInstance().indexOf(timeZone);
            }

            // Leaves the field empty when the lookup returns -1 or the entry is null; an empty
            // field later makes the save report "Timezone is required!".
            if ((mSelectedTimezone != -1) && (mlistValues.get(mSelectedTimezone) != null))
                accountTimezoneEditText.setText(mlistValues.get(mSelectedTimezone));

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.account_settings_account_timezone:
                            onSelectTimezone();
                            break;
                    }
                }
            };

            // Registered inside the try, after mlistValues is ready, so the picker never opens on
            // a list that failed to load.
            findViewById(R.id.account_settings_account_timezone).setOnClickListener(clickListener);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path; a failure while closing is only printed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onSelectTimezone() {
        // Shows the timezone names as a single-choice list with the current index preselected. A
        // tap writes the name into the field, stores the new index and closes the dialog.
        CharSequence[] cs = mlistValues.toArray(new CharSequence[mlistValues.size()]);
        final EditText editTimezone = (EditText) findViewById(R.id.account_settings_account_timezone);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Select timezone")
                .setSingleChoiceItems(cs, mSelectedTimezone, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        editTimezone.setText(mlistValues.get(which));
                        mSelectedTimezone = which;
                        dialog.cancel();
                    }
                });

        AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }

    /**
     * Decides whether the save must first go through the employer program check. Employers are
     * tried in list order, and each value is compiled as a regex that must match the whole email.
     * The first match whose key differs from the stored employer code (or any match when none is
     * stored) starts the check and ends the loop. An invalid pattern throws PatternSyntaxException
     * from Pattern.compile.
     */
    private void onSaveButtonPressed() {

        String email = ((EditText) findViewById(R.id.account_settings_account_email)).getText().toString();
        boolean matched = false;
        // The employer code stored by an earlier successful save; a match against the same code is
        // skipped so the user is not asked again.
        String employerCode = WCPreferencesManager.getInstance().get("sharedPreferencesEmployerCode", null);
        if (mEmployers != null && !mEmployers.isEmpty()) {
            for (GetAccountSettingsResponse.OurEmployer employer : mEmployers) {

                Pattern pattern = Pattern.compile(employer.getValue());
                Matcher matcher = pattern.matcher(email);
                if (matcher.matches()) {
                    if (Util.isNullOrEmpty(employerCode) || !employerCode.equals(employer.getKey())) {
                        checkIfUserCanJoinEmployerProgram(employer.getKey());
                        matched = true;
                        break;
                    }
                } else {
                    matched = false;
                }
            }
        }
        // matched is true only when the loop broke after starting the check, so in every other
        // case the form is saved right away with no employer code.
        if (!matched)
            saveAccountSettings(null);

    }

    private void checkIfUserCanJoinEmployerProgram(final String employerCode) {
        // Asks the server whether this user may join the given employer's program. The request
        // carries the userId and the code but no token.
        showProgressDialog();

        CanJoinEmployerProgramRequest getUsingUserIdAndToken = new CanJoinEmployerProgramRequest(WCPreferencesManager.getInstance().get("userId", null),
                employerCode,
                System.currentTimeMillis());
        WCApiManager.getInstance().canJoinEmployerProgram(getUsingUserIdAndToken, new ResponseListener<CanJoinEmployerProgramResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                // Auth and no-connection errors cancel every queued request through a filter that
                // accepts all of them, then show the matching dialog. Any other error does not
                // block the user: the settings are saved without an employer code.
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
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
                } else
                    saveAccountSettings(null);
            }

            @Override
            public void onResponse(CanJoinEmployerProgramResponse canJoinEmployerProgramResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(canJoinEmployerProgramResponse).toString());
                // When joining is allowed, the user chooses: "Yes" saves with the employer code,
                // and "No" saves without it. A refusal from the server saves without it directly.
                if (canJoinEmployerProgramResponse.isCanJoinEmployerProgramResult()) {

                    dismissProgressDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(WCAccountSettingsActivity.this)
                            .setMessage(String.format(getString(R.string.text_join_employer_program), employerCode))
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    saveAccountSettings(employerCode);
                                }

                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    saveAccountSettings(null);
                                }
                            });
                    AlertDialog alertdialog = builder.create();
                    alertdialog.show();
                } else {
                    saveAccountSettings(null);
                }

            }
        }, REQUEST_TAG_GET_ACCOUNT_SETTINGS);
    }

    /**
     * Rebuilds a save request from the widgets and checks it. A username is required first; then
     * email, timezone and zipcode must all be non-empty. An unchanged form returns home without a
     * request, and a changed one is sent. employerCode is non-null only after the user accepted
     * the employer program.
     */
    private void saveAccountSettings(final String employerCode) {

        showProgressDialog();

        String name = ((EditText) findViewById(R.id.account_settings_account_name)).getText().toString().trim();
        String username = ((EditText) findViewById(R.id.account_settings_account_username)).getText().toString().trim();
        String timeZone = null;

        // The username check comes before everything else, so an empty username reports only
        // "Username is required!" even when other fields are empty too.
        if (!Util.isNullOrEmpty(username)) {

            String email = ((EditText) findViewById(R.id.account_settings_account_email)).getText().toString().trim();
            // The timezone is looked up only when the field shows text. The value sent is whatever
            // XMLParser.getInstance() returns for mSelectedTimezone, not the display text from
            // mlistValues.
            if (!((EditText) findViewById(R.id.account_settings_account_timezone)).getText().toString().equals("")) {
                timeZone = (String) XMLParser.getInstance().get(mSelectedTimezone);
            }
            String zipcode = ((EditText) findViewById(R.id.account_settings_account_zipcode)).getText().toString().trim();

            boolean isKeepCopiesOfPhotos = ((SwitchCompat) findViewById(R.id.account_settings_app_keep_photos)).isChecked();

            boolean isDefaultToCommunityVerification = ((SwitchCompat) findViewById(R.id.account_settings_app_default_community_verification)).isChecked();

            // Privacy is 1 when "everyone" is checked and 2 otherwise, matching the snapshot's
            // mapping of true to 2 and false to 1.
            int isPrivate = 2;
            if (((RadioButton) findViewById(R.id.account_settings_privacy_profile_views_everyone)).isChecked())
                isPrivate = 1;

            // Display name option: 1 for full name, 2 for username, and 3 when neither is checked,
            // which is the first-initial choice.
            int displayNameOption = 3;
            if (((RadioButton) findViewById(R.id.account_settings_privacy_name_full)).isChecked())
                displayNameOption = 1;
            else if (((RadioButton) findViewById(R.id.account_settings_privacy_name_username)).isChecked())
                displayNameOption = 2;

            // Photo option 1 shows the profile photo and 2 shows the logo, again matching the
            // snapshot mapping.
            int displayPhotoOption = 2;
            if (((RadioButton) findViewById(R.id.account_settings_display_profile_photo)).isChecked())
                displayPhotoOption = 1;

            boolean isAllowComment = ((SwitchCompat) findViewById(R.id.account_settings_notifications_allow_comments)).isChecked();

            boolean isAllowLike = ((SwitchCompat) findViewById(R.id.account_settings_notifications_allow_likes)).isChecked();

            boolean isAllowVerifiedByCommunity = ((SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_community)).isChecked();

            boolean isAllowVerifiedByFriend = ((SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_friend)).isChecked();

            boolean isAllowVerifiedByDevice = ((SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_device)).isChecked();

            boolean isAllowVerifiedByEmployer = ((SwitchCompat) findViewById(R.id.account_settings_notifications_allow_verification_employer)).isChecked();

            boolean isAllowAwardedWellcoinsFitbit = ((SwitchCompat) findViewById(R.id.account_settings_notifications_awarded_fitbit)).isChecked();

            boolean isAllowAwardedWellcoinsStrava = ((SwitchCompat) findViewById(R.id.account_settings_notifications_awarded_strava)).isChecked();

            boolean isAllowAwardedWellcoinsRunKeeper = ((SwitchCompat) findViewById(R.id.account_settings_notifications_awarded_runkeeper)).isChecked();

            // Tagging is 1 for "automatically" and 2 otherwise, including when neither radio
            // button is checked.
            int getTaggingSettingsOption = 2;
            if (((RadioButton) findViewById(R.id.account_settings_privacy_tagging_automatically)).isChecked())
                getTaggingSettingsOption = 1;

            // Read from the "public" radio button even when the children section is hidden.
            boolean isKidsActivityStreamPublic = ((RadioButton) findViewById(R.id.account_settings_privacy_children_public_true)).isChecked();

            boolean isDoNotShowSpecialOffers = ((SwitchCompat) findViewById(R.id.account_settings_privacy_special_offers)).isChecked();

            boolean isAllowWeeklySummaryEmail = ((SwitchCompat) findViewById(R.id.account_settings_email_weekly_summary)).isChecked();

            // Collects the tags of checked partner switches into a comma-separated string and then
            // drops the trailing comma. For example, checked switches tagged 12 and 7 give "12,7,"
            // and then "12,7". With no rows or no checked switches the string stays empty.
            String partnersNotification = "";
            LinearLayout accountPartnersNotificationsView = (LinearLayout) findViewById(R.id.account_settings_partners_notification);
            if (accountPartnersNotificationsView.getChildCount() != 0) {
                for (int i = 0; i < accountPartnersNotificationsView.getChildCount(); i++) {
                    View switchView = accountPartnersNotificationsView.getChildAt(i).findViewById(R.id.partners_and_devices_list_item_switch);
                    if (switchView instanceof SwitchCompat) {
                        SwitchCompat checkBox = (SwitchCompat) switchView;
                        if (checkBox.isChecked()) {
                            partnersNotification = partnersNotification.concat(checkBox.getTag().toString() + ",");
                        }
                    }
                }
                if (partnersNotification != "")
                    partnersNotification = partnersNotification.substring(0, partnersNotification.length() - 1);
            }

            // Same constructor and argument order as the snapshot built after the load: token,
            // then userId, then the form values.
            final SaveAccountSettingsRequest saveAccountSettingsRequest = new SaveAccountSettingsRequest(WCPreferencesManager.getInstance().get("token", null),
                    WCPreferencesManager.getInstance().get("userId", null),
                    name,
                    username,
                    email,
                    employerCode,
                    timeZone,
                    zipcode,
                    isKeepCopiesOfPhotos,
                    isDefaultToCommunityVerification,
                    isPrivate,
                    displayNameOption,
                    displayPhotoOption,
                    isAllowComment,
                    isAllowLike,
                    isAllowVerifiedByCommunity,
                    isAllowVerifiedByFriend,
                    isAllowVerifiedByDevice,
                    isAllowVerifiedByEmployer,
                    isAllowAwardedWellcoinsFitbit,
                    isAllowAwardedWellcoinsStrava,
                    isAllowAwardedWellcoinsRunKeeper,
                    getTaggingSettingsOption,
                    isKidsActivityStreamPublic,
                    partnersNotification,
                    isDoNotShowSpecialOffers,
                    isAllowWeeklySummaryEmail,
                    System.currentTimeMillis()
            );


            boolean needsSaving;
            // Depends on SaveAccountSettingsRequest.equals. If the form matches the loaded
            // snapshot in every field, nothing is sent.
            if (!saveAccountSettingsRequest.equals(initialAccountSettings))
                needsSaving = true;
            else
                needsSaving = false;

            // Email, timezone and zipcode must all be present before either the save or the
            // unchanged-form exit happens; otherwise the first missing one is reported below.
            if (!(Util.isNullOrEmpty(timeZone)) && !(Util.isNullOrEmpty(email)) && !(Util.isNullOrEmpty(zipcode))) {

                if (needsSaving) {

                    // Slashes in the name are replaced with "%A5" only after the comparison, so
                    // the replacement never makes an unchanged form look changed.
                    saveAccountSettingsRequest.setName(saveAccountSettingsRequest.getName().replace("/","%A5"));

                    WCApiManager.getInstance().saveAccountSettings(saveAccountSettingsRequest, new ResponseListener<SaveAccountSettingsResult>() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissProgressDialog();
                            // Other errors show the generic alert and leave the form open for
                            // another try.
                            if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                                WCApiManager.getInstance().cancelRequestQueue();
                                showAlertDialogTokenFailed();
                            } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                                WCApiManager.getInstance().cancelRequestQueue();
                                showAlertDialogNoConnection();
                            } else
                                showAlertDialog();

                        }

                        @Override
                        public void onResponse(SaveAccountSettingsResult saveAccountSettingsResult) {
                            Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(saveAccountSettingsResult).toString());
                            // On success, some saved values are copied into preferences. isPrivate
                            // is stored as true when the privacy option is 2. The preference keys
                            // are used exactly as spelled here, so any reader must use the same
                            // strings.
                            if (saveAccountSettingsResult.isSucceeded()) {
                                dismissProgressDialog();
                                WCPreferencesManager.getInstance().set("username", saveAccountSettingsRequest.getUsername());
                                WCPreferencesManager.getInstance().set("timezone", saveAccountSettingsRequest.getTimeZone());
                                WCPreferencesManager.getInstance().set("isKeepCopiesOfPhotos", saveAccountSettingsRequest.isKeepCopiesOfPhotos());
                                WCPreferencesManager.getInstance().set("isDefaultToComunityVerification", saveAccountSettingsRequest.isDefaultToCommunityVerification());
                                WCPreferencesManager.getInstance().set("isPrivate", saveAccountSettingsRequest.getPrivateOpt() == 2 ? true : false);
                                // Employer details are stored only when this save sent an employer
                                // code and the result carries an employer. lastSyncDateTyme is
                                // reset to null at the same time.
                                if (!Util.isNullOrEmpty(employerCode)) {
                                    if (saveAccountSettingsResult.getEmployer() != null) {
                                        WCPreferencesManager.getInstance().set("sharedPreferencesEmployerCode", saveAccountSettingsResult.getEmployer().getCode());
                                        WCPreferencesManager.getInstance().set("sharedPrefferencesEmployerTypeOfActivities", saveAccountSettingsResult.getEmployer().getTypeOfActivities());
                                        WCPreferencesManager.getInstance().set("sharedPrefferencesEmaployerTypeOfReward", saveAccountSettingsResult.getEmployer().getTypeOfRewards().intValue());
                                        WCPreferencesManager.getInstance().set("lastSyncDateTyme", null);
                                    }
                                }

                                // The confirmation's OK button returns to home with SINGLE_TOP and
                                // finishes this screen; until then the form stays up behind the
                                // dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(WCAccountSettingsActivity.this)
                                        .setMessage(getString(R.string.text_settings_saved))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                WCAccountSettingsActivity.this.startActivity(new Intent(WCAccountSettingsActivity.this, WCHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                                WCAccountSettingsActivity.this.finish();
                                            }
                                        });
                                AlertDialog alertdialog = builder.create();
                                alertdialog.show();

                            } else {
                                // A failed save shows the server's message and keeps the form open
                                // for edits.
                                showAlertDialog(saveAccountSettingsResult.getMessage());
                                dismissProgressDialog();
                            }

                        }
                    }, REQUEST_TAG_GET_ACCOUNT_SETTINGS);

                } else {
                    // Nothing changed, so the screen goes straight home without contacting the
                    // server.
                    dismissProgressDialog();
                    startActivity(new Intent(WCAccountSettingsActivity.this, WCHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                }

            } else if (Util.isNullOrEmpty(email)) {

                dismissProgressDialog();
                showAlertDialog("Email is required!");

            } else if (Util.isNullOrEmpty(timeZone)) {

                dismissProgressDialog();
                showAlertDialog("Timezone is required!");

            } else {

                dismissProgressDialog();
                showAlertDialog("Zipcode is required!");

            }

        } else {

            dismissProgressDialog();
            showAlertDialog("Username is required!");

        }

    }


    private void onSignOutButtonPressed() {

        // Sign-out is carried out entirely by the credentials request below.
        saveDeviceMessageServiceCredentials();

    }

    private void saveDeviceMessageServiceCredentials() {

        // Builds the request from the stored token and userId, with null credentials, before the
        // preferences are cleared, since clearing would remove both values. Preferences are
        // cleared before the call, so they stay cleared even if the request then fails.
        showProgressDialog();

        SaveDeviceMessageServiceCredentialsRequest saveDeviceMessageServiceCredentialsRequest = new SaveDeviceMessageServiceCredentialsRequest(WCPreferencesManager.getInstance().get("token", null),
                WCPreferencesManager.getInstance().get("userId", null),
                null,
                System.currentTimeMillis());

        WCPreferencesManager.getInstance().clear();

        WCApiManager.getInstance().saveDeviceMessageServiceCredentials(saveDeviceMessageServiceCredentialsRequest, new ResponseListener<SaveDeviceMessageServiceCredentialsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();
                // Errors follow the same scheme as the load. The screen stays open, but the stored
                // preferences are already gone.
                if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogTokenFailed();
                } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                    WCApiManager.getInstance().cancelRequestQueue();
                    showAlertDialogNoConnection();
                } else
                    showAlertDialog();
            }

            @Override
            public void onResponse(SaveDeviceMessageServiceCredentialsResponse saveDeviceMessageServiceCredentialsResponse) {

                dismissProgressDialog();
                // On success, preferences are cleared again and the inherited notifications are
                // dropped. Facebook is logged out only when a Facebook access token exists. Then
                // this screen finishes, home becomes the selected menu item, and sign-up opens
                // with CLEAR_TOP.
                if (saveDeviceMessageServiceCredentialsResponse.isSaveDeviceMessageServiceCredentialsResult()) {
                    WCPreferencesManager.getInstance().clear();
                    mNotifications = null;

                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if(accessToken != null) {
                        LoginManager.getInstance().logOut();
                    }

                    WCAccountSettingsActivity.this.finish();
                    mSelectedItemId = R.id.button_home;
                    startActivity(new Intent(WCAccountSettingsActivity.this, WCSignUpActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    // A false result shows the generic alert and stays on this screen.
                    showAlertDialog();
                }

            }
        }, REQUEST_TAG_GET_ACCOUNT_SETTINGS);
    }

}
