/*
 * Runs a step-by-step purchase flow for one reward passed in the launching intent: an optional
 * details step (size, colour, location), a name step, an optional address step and a confirmation
 * step. All steps live in one layout. Each populate method hides the other section layouts, shows
 * its own and sets the shared Next button's enabled state. setButtonsFunctionality then rebinds
 * the shared Back and Next buttons for that section. The name and address steps save the shipping
 * data on the server and move forward only when that call succeeds. The confirmation step captures
 * the final choices and sends the purchase request; mReward and mRewardVersions are read by every
 * step.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.CheckRewardAvailabilityForLocationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRewardVersionsRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.PurchaseRewardRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.UpdateUserShippingAddressRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.CheckRewardAvailabilityForLocationResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetIdAndNameRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardDescriptionV210Response;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardVersionsResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.PurchaseRewardResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.UpdateUserShippingAddressResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.Enums;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WCBuyRewardActivity extends BaseModalActivity {

    /**
     * Used both as the intent extra name and as the key inside that extra's bundle, so a caller
     * must nest the serialized reward under the same string twice.
     */
    public static final String REWARD = "reward";

    /**
     * Keys switched on by setButtonsFunctionality to decide how the shared Back and Next buttons
     * behave.
     */
    private static final String DETAILS_SECTION = "detailsSection";
    private static final String FULLNAME_SECTION = "fullnameSection";
    private static final String ADDRESS_SECTION = "addressSection";
    private static final String CONFIRM_SECTION = "confirmSection";
    /**
     * Static, so they outlive a single activity instance; onCreate resets them. Once a section has
     * been filled from the reward, later visits pass false to its populate method so the user's
     * edits are kept.
     */
    private static boolean mIsFullNamePopulated = false;
    private static boolean mIsAddressPopulated = false;
    /**
     * Stays null for rewards without versions, and until the versions response arrives;
     * populateConfirmationSection only calls getVersionId when it is set.
     */
    private GetRewardVersionsResponse mRewardVersions;
    private GetRewardDescriptionV210Response.Reward mReward;
    /**
     * Copied from the reward in populateScreen; when true, the location row is hidden and no
     * location is sent with the purchase.
     */
    private boolean mIsAvailableToAllLocations;

    /**
     * Each initializer bumps the shared generator and takes the new value, so the two tags differ.
     * For example, a generator at 5 gives 6 and 7. The second tag is also used for the address
     * update and the availability check.
     */
    public static final long REQUEST_TAG_VERSIONS_TYPE = REQUEST_TAG_GENERATOR += 1;
    public static final long REQUEST_TAG_PURCHASE_REWARD = REQUEST_TAG_GENERATOR += 1;


    /**
     * Re-reads both name fields on any change, whichever field fired, so one watcher can serve
     * both EditTexts.
     */
    private TextWatcher mTextWatcherName = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String firstName = ((EditText) findViewById(R.id.buy_reward_first_name_edit)).getText().toString();
            String lastName = ((EditText) findViewById(R.id.buy_reward_last_name_edit)).getText().toString();

            TextView nextButton = (TextView) findViewById(R.id.buy_reward_next_button);
            // Trimming means a name made only of spaces still keeps Next disabled.
            if (!Util.isNullOrEmpty(firstName.trim()) && !Util.isNullOrEmpty(lastName.trim()))
                nextButton.setEnabled(true);
            else nextButton.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Registered on all five address fields, but the second address line is not checked, so it
     * stays optional. Any edit re-evaluates the four required fields.
     */
    private TextWatcher mTextWatcherAddress = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String address1 = ((EditText) findViewById(R.id.buy_reward_address1_edit)).getText().toString();
            String city = ((EditText) findViewById(R.id.buy_reward_city_edit)).getText().toString();
            String state = ((EditText) findViewById(R.id.buy_reward_state_edit)).getText().toString();
            String zipcode = ((EditText) findViewById(R.id.buy_reward_zipcode_edit)).getText().toString();

            TextView nextButton = (TextView) findViewById(R.id.buy_reward_next_button);
            if (!Util.isNullOrEmpty(city.trim()) && !Util.isNullOrEmpty(address1.trim()) && !Util.isNullOrEmpty(state.trim()) && !Util.isNullOrEmpty(zipcode.trim()))
                nextButton.setEnabled(true);
            else nextButton.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Without the REWARD extra, nothing is filled in and no buttons are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_reward);

        // Reset here because the flags are static and may still hold values from an earlier
        // purchase screen.
        mIsFullNamePopulated = false;
        mIsAddressPopulated = false;

        Intent intent = getIntent();
        if (intent.hasExtra(REWARD)) {
            // The reward is read as a Serializable from a bundle nested in the intent, under the
            // same key as the extra.
            mReward = (GetRewardDescriptionV210Response.Reward) intent.getBundleExtra(REWARD).getSerializable(REWARD);
            // Rewards with versions wait for the versions response before any section is shown;
            // all other rewards are laid out at once.
            if (mReward.getHasVersions())
                getRewardVersions(mReward.getId());
            else {
                populateScreen(mReward, null);
            }

        }
    }

    /**
     * Shows the progress dialog, then requests the reward's versions with the stored token. The
     * listener either fills the screen or shows one of three error dialogs.
     */
    private void getRewardVersions(String rewardId) {
        showProgressDialog();

        String token = WCPreferencesManager.getInstance().get("token", null);

        GetRewardVersionsRequest getRewardVersionsRequest = new GetRewardVersionsRequest(token, rewardId, System.currentTimeMillis());
        WCApiManager.getInstance().getRewardVersions(getRewardVersionsRequest, new ResponseListener<GetRewardVersionsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();
                // Because && binds tighter than ||, this is true for an HTTP 401 or for a message
                // containing the no-authentication text. The same three-way split appears in every
                // listener in this class.
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 ||
                        volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

                    // Drops the other queued requests before showing the session-failed dialog, so
                    // no further callbacks run against this screen.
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
            public void onResponse(GetRewardVersionsResponse getRewardVersionsResponse) {

                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(getRewardVersionsResponse).toString());
                // A null response leaves the screen empty and shows a generic alert. The progress
                // dialog is dismissed either way.
                if (getRewardVersionsResponse != null) {

                    mRewardVersions = getRewardVersionsResponse;
                    populateScreen(mReward, mRewardVersions);

                } else {
                    showAlertDialog();
                }

                dismissProgressDialog();
            }
        }, REQUEST_TAG_VERSIONS_TYPE);
    }

    /**
     * Fills the header (title, partner name, price with icon). It then decides whether a details
     * step is needed and opens the first section with its fields filled from the reward.
     */
    private void populateScreen(final GetRewardDescriptionV210Response.Reward reward, GetRewardVersionsResponse rewardVersions) {
        ((TextView) findViewById(R.id.buy_reward_title)).setText(reward.getName());

        mIsAvailableToAllLocations = reward.getIsAvailableToAllLocations();
        TextView partnerNameView = (TextView) findViewById(R.id.buy_reward_parter_name);
        // The partner line is hidden entirely when the reward has no partner name.
        if (!Util.isNullOrEmpty(reward.getPartnerName()))
            partnerNameView.setText(reward.getPartnerName() + " " + getResources().getString(R.string.KTextRoundCircle) + " ");
        else
            partnerNameView.setVisibility(View.GONE);

        // Groups digits in threes; for example, 1234567 becomes 1,234,567 in an English locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        String parterPrice = formatter.format(reward.getIxvavelWorth());
        Drawable drawable = getResources().getDrawable(R.drawable.ixvavel_small_dark);
        drawable.setBounds(3, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imagespan = new ImageSpan(drawable);
        // The four trailing spaces are covered by the ImageSpan, so the icon shows right after the
        // number. For "1,500" the span runs from index 5 to 9.
        SpannableString spannedText = new SpannableString(parterPrice + "    ");
        spannedText.setSpan(imagespan, parterPrice.length(), (parterPrice + "    ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView parterPriceTextView = (TextView) findViewById(R.id.buy_reward_price);
        parterPriceTextView.setText(spannedText);

        // These read mReward, which is the same object passed in as reward at both call sites.
        String sizes = mReward.getAvailableSizesString();
        String colors = mReward.getAvailableColorsString();
        List<GetIdAndNameRequest> locations = mReward.getLocationsList();

        boolean hasDetails;
        // Details are skipped only when there are no sizes, no colours and no real location
        // choice. For example: empty sizes, null colours and three locations with availability to
        // all locations gives false, so the flow starts at the name step.
        if (Util.isNullOrEmpty(sizes) && Util.isNullOrEmpty(colors) && (locations == null || locations.size() <= 1 || mIsAvailableToAllLocations))
            hasDetails = false;
        else
            hasDetails = true;

        boolean isAddressRequired = mReward.getIsShippingAddressRequired();


        // The first section shown is always filled (populateFields true), which sets up its
        // spinners or text watchers.
        if (hasDetails) {
            populateDetailsSection(rewardVersions, sizes, colors, locations, true);
            setButtonsFunctionality(DETAILS_SECTION, hasDetails, isAddressRequired);
        } else {

            populateFullNameSection(reward.getShippingFirstName(), reward.getShippingLastName(), true);
            setButtonsFunctionality(FULLNAME_SECTION, hasDetails, isAddressRequired);

        }
    }

    /**
     * Rebinds the shared Back and Next buttons for the given section. setOnClickListener keeps one
     * listener, so each call replaces what an earlier section set. hasDetails and
     * isAddressRequired are carried into every later transition so the step order stays fixed for
     * this reward.
     */
    private void setButtonsFunctionality(String section, final boolean hasDetails, final boolean isAddressRequired) {

        TextView backButton = (TextView) findViewById(R.id.buy_reward_cancel_back_button);
        final TextView nextButton = (TextView) findViewById(R.id.buy_reward_next_button);


        switch (section) {

            case DETAILS_SECTION: {

                backButton.setText("Cancel");
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                nextButton.setText("Next");
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Passing !mIsFullNamePopulated fills the name fields from the reward only
                        // on the first visit.
                        populateFullNameSection(mReward.getShippingFirstName(), mReward.getShippingLastName(), !mIsFullNamePopulated);
                        setButtonsFunctionality(FULLNAME_SECTION, hasDetails, isAddressRequired);
                    }
                });
                break;
            }

            case FULLNAME_SECTION: {

                // Back leads to the details step only when one exists; otherwise the name step is
                // the first screen and Back cancels.
                if (hasDetails) {

                    backButton.setText("Back");
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String sizes = mReward.getAvailableSizesString();
                            String colors = mReward.getAvailableColorsString();
                            List<GetIdAndNameRequest> locations = mReward.getLocationsList();

                            // populateFields false leaves the spinners with their current adapters
                            // and selections.
                            populateDetailsSection(mRewardVersions, sizes, colors, locations, false);
                            setButtonsFunctionality(DETAILS_SECTION, hasDetails, isAddressRequired);
                        }
                    });
                } else {

                    backButton.setText("Cancel");
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            finish();
                        }
                    });
                }

                nextButton.setText("Next");
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String firstName = ((TextView) findViewById(R.id.buy_reward_first_name_edit)).getText().toString().trim();
                        String lastName = ((TextView) findViewById(R.id.buy_reward_last_name_edit)).getText().toString().trim();

                        // Accepts ASCII letters and whitespace only. "Anne-Marie" or an accented
                        // name is rejected, and the + rejects an empty string.
                        Pattern pattern = Pattern.compile("^[a-zA-Z\\s]+$");

                        Matcher matcherFirstName = pattern.matcher(firstName);
                        Matcher matcherLastName = pattern.matcher(lastName);

                        if (!matcherFirstName.matches()) {
                            showAlertDialog("The Shipping First Name field is invalid.");
                        } else if (!matcherLastName.matches()) {
                            showAlertDialog("The Shipping Last Name field is invalid.");
                        } else {
                            // true marks the call as coming from the name step, so only the names
                            // are sent and the address fields go as null.
                            updateUserShippingAddress(true, isAddressRequired, hasDetails, nextButton);
                        }

                    }
                });
                break;
            }

            case ADDRESS_SECTION: {

                backButton.setText("Back");
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        populateFullNameSection(mReward.getShippingFirstName(), mReward.getShippingLastName(), !mIsFullNamePopulated);
                        setButtonsFunctionality(FULLNAME_SECTION, hasDetails, isAddressRequired);

                    }
                });

                nextButton.setText("Next");
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String zipcode = ((TextView) findViewById(R.id.buy_reward_zipcode_edit)).getText().toString().trim();
                        // The limit is checked after trimming; a longer zip shows an error and
                        // sends no request.
                        if (zipcode.length() <= 20)
                            updateUserShippingAddress(false, isAddressRequired, hasDetails, nextButton);
                        else
                            showAlertDialog("The field ZipCode must be a string with a maximum length of 20.");


                    }
                });

                break;
            }
            // No Next listener is set here. The confirm listener comes from
            // populateConfirmationSection, which both callers run just before this call, so
            // swapping that order would leave Next without its purchase action.
            case CONFIRM_SECTION: {
                backButton.setText("Back");
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Back returns to the address step when the reward needs one, otherwise to
                        // the name step.
                        if (isAddressRequired) {
                            populateAddressSection(!mIsFullNamePopulated);
                            setButtonsFunctionality(ADDRESS_SECTION, hasDetails, isAddressRequired);
                        } else {
                            populateFullNameSection(mReward.getShippingFirstName(), mReward.getShippingLastName(), !mIsFullNamePopulated);
                            setButtonsFunctionality(FULLNAME_SECTION, hasDetails, isAddressRequired);
                        }

                    }
                });

                nextButton.setText("Confirm Purchase");

                break;
            }

        }

    }

    /**
     * Saves the entered shipping data on the server before the flow advances. From the name step
     * only the names are sent and the address parts are null. From the address step all address
     * fields are read and trimmed. The full name is built as "first last". On success it opens the
     * next section; on failure it stays on the current one.
     */
    private void updateUserShippingAddress(final boolean fromFullNameSection, final boolean isAddressRequired, final boolean hasDetails, final TextView nextButton) {
        showProgressDialog();

        String address1;
        String address2;
        String city;
        String state;
        String zipcode;

        String firstName = ((TextView) findViewById(R.id.buy_reward_first_name_edit)).getText().toString().trim();
        String lastName = ((TextView) findViewById(R.id.buy_reward_last_name_edit)).getText().toString().trim();

        if (fromFullNameSection) {
            address1 = null;
            address2 = null;
            city = null;
            state = null;
            zipcode = null;
        } else {
            address1 = ((TextView) findViewById(R.id.buy_reward_address1_edit)).getText().toString().trim();
            address2 = ((TextView) findViewById(R.id.buy_reward_address2_edit)).getText().toString().trim();
            city = ((TextView) findViewById(R.id.buy_reward_city_edit)).getText().toString().trim();
            state = ((TextView) findViewById(R.id.buy_reward_state_edit)).getText().toString().trim();
            zipcode = ((TextView) findViewById(R.id.buy_reward_zipcode_edit)).getText().toString().trim();
        }

        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        // The device's ANDROID_ID is sent along with the stored token and user id.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        UpdateUserShippingAddressRequest updateUserShippingAddressRequest = new UpdateUserShippingAddressRequest(token,
                androidId, userId, firstName + " " + lastName, firstName,
                lastName, address1, address2, city, state, zipcode,
                System.currentTimeMillis());
        WCApiManager.getInstance().updateUserShippingAddress(updateUserShippingAddressRequest, new ResponseListener<UpdateUserShippingAddressResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 ||
                        volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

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
            public void onResponse(UpdateUserShippingAddressResponse updateUserShippingAddressResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(updateUserShippingAddressResponse).toString());
                if (updateUserShippingAddressResponse != null) {
                    // Routing on success: from the name step it goes to the address step if one is
                    // required, else to confirmation. From the address step it always goes to
                    // confirmation. An unsuccessful response shows the server's message and stays
                    // put.
                    if (updateUserShippingAddressResponse.isSucceeded()) {

                        if (fromFullNameSection) {

                            if (isAddressRequired) {
                                // !mIsAddressPopulated fills the address fields from the reward
                                // only on the first visit.
                                populateAddressSection(!(mIsAddressPopulated));
                                setButtonsFunctionality(ADDRESS_SECTION, hasDetails, isAddressRequired);
                            } else {
                                populateConfirmationSection(hasDetails, isAddressRequired, nextButton);
                                setButtonsFunctionality(CONFIRM_SECTION, hasDetails, isAddressRequired);
                            }
                        } else {

                            populateConfirmationSection(hasDetails, isAddressRequired, nextButton);
                            setButtonsFunctionality(CONFIRM_SECTION, hasDetails, isAddressRequired);
                        }

                    } else {
                        showAlertDialog(updateUserShippingAddressResponse.getMessage());
                    }
                } else {
                    showAlertDialog();
                }

                dismissProgressDialog();
            }
        }, REQUEST_TAG_PURCHASE_REWARD);

    }

    /**
     * Asks the server whether the reward can still be taken at the chosen location. Success hides
     * the error text and enables Next. Failure shows the server message and disables Next, so the
     * user cannot go on until a location passes. This request sends the stored timezone but no
     * token.
     */
    private void checkRewardAvailabilityForLocation(String locationId) {

        showProgressDialog();

        String timezone = WCPreferencesManager.getInstance().get("timezone", null);

        CheckRewardAvailabilityForLocationRequest checkRewardAvailabilityForLocationRequest =
                new CheckRewardAvailabilityForLocationRequest(mReward.getId(), locationId, timezone,
                        System.currentTimeMillis());
        WCApiManager.getInstance().checkRewardAvailabilityForLocation(checkRewardAvailabilityForLocationRequest,
                new ResponseListener<CheckRewardAvailabilityForLocationResponse>() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        dismissProgressDialog();
                        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 ||
                                volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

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
                    public void onResponse(CheckRewardAvailabilityForLocationResponse checkRewardAvailabilityForLocationResponse) {
                        Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(checkRewardAvailabilityForLocationResponse).toString());
                        if (checkRewardAvailabilityForLocationResponse != null) {

                            TextView locationErrorTextView = (TextView) findViewById(R.id.buy_reward_location_error);
                            TextView nextButton = (TextView) findViewById(R.id.buy_reward_next_button);
                            if (checkRewardAvailabilityForLocationResponse.isSucceeded()) {
                                locationErrorTextView.setVisibility(View.GONE);
                                nextButton.setEnabled(true);
                            } else {
                                locationErrorTextView.setText(checkRewardAvailabilityForLocationResponse.getMessage());
                                locationErrorTextView.setVisibility(View.VISIBLE);
                                nextButton.setEnabled(false);
                            }
                        } else {
                            showAlertDialog();
                        }

                        dismissProgressDialog();
                    }
                }, REQUEST_TAG_PURCHASE_REWARD);

    }

    /**
     * Shows the details layout and enables Next on entry. When populateFields is true, it builds
     * the size, colour and location spinners. When false, it only switches the visible layout.
     */
    private void populateDetailsSection(GetRewardVersionsResponse rewardVersions, String sizes, String colors, List<GetIdAndNameRequest> locations, boolean populateFields) {

        findViewById(R.id.buy_reward_fullname_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_address_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_confirm_purchase_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_details_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.buy_reward_next_button)).setEnabled(true);

        if (populateFields) {

            final Spinner sizesSpinner = (Spinner) findViewById(R.id.buy_reward_size_spinner);
            final Spinner colorsSpinner = (Spinner) findViewById(R.id.buy_reward_color_spinner);
            // Populate Sizes Spinner

            if (!Util.isNullOrEmpty(sizes)) {
                findViewById(R.id.buy_reward_size_row).setVisibility(View.VISIBLE);
                // Split on the exact two-character separator, so "S, M, L" gives three items but
                // "S,M" stays one item.
                sizesSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sizes.split(", ")));
            } else {
                findViewById(R.id.buy_reward_size_row).setVisibility(View.GONE);
            }

            // Populate Colors Spinner
            if (rewardVersions != null && rewardVersions.getVersionsSizeList() != null &&
                    !rewardVersions.getVersionsSizeList().isEmpty() &&
                    rewardVersions.getVersionsColorList() != null &&
                    !rewardVersions.getVersionsColorList().isEmpty()) {
                findViewById(R.id.buy_reward_color_row).setVisibility(View.VISIBLE);
                final Map<String, List<String>> sizesAndColors = versionsList(rewardVersions);

                sizesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        String selectedValue = sizesSpinner.getAdapter().getItem(position).toString();
                        // The lookup uses the size name as shown in the spinner, so it relies on
                        // the size string and the version size names matching exactly.
                        colorsSpinner.setAdapter(new ArrayAdapter<>(WCBuyRewardActivity.this,
                                android.R.layout.simple_spinner_dropdown_item,
                                sizesAndColors.get(selectedValue)));

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            } else if (!Util.isNullOrEmpty(colors)) {
                findViewById(R.id.buy_reward_color_row).setVisibility(View.VISIBLE);


                colorsSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, colors.split(", ")));
            } else {
                findViewById(R.id.buy_reward_color_row).setVisibility(View.GONE);
            }

            // Mirrors the location part of the hasDetails test: the row shows only for two or more
            // locations when the reward is not available everywhere.
            if (locations == null || locations.isEmpty() || locations.size() <= 1 || mIsAvailableToAllLocations)
                findViewById(R.id.buy_reward_location_row).setVisibility(View.GONE);
            else {
                findViewById(R.id.buy_reward_location_row).setVisibility(View.VISIBLE);
                Spinner locationSpinner = (Spinner) findViewById(R.id.buy_reward_location_spinner);

                // The spinner shows the map's keys, the location names; the name is later mapped
                // back to its id. Repeated names appear once because they are map keys.
                List<String> locationList = new ArrayList<>(GetIdAndNameRequest.getIdAndNameMap(locations).keySet());

                locationSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, locationList));
                locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Availability is only checked for rewards limited per location per month;
                        // other limit types never disable Next here.
                        if (mReward.getRewardLimitType() == Enums.RewardLimitTypeEnum.LIMITED_BY_NUMBER_AVAILABLE_PER_LOCATION_PER_MONTH) {
                            String location = (String) ((Spinner) findViewById(R.id.buy_reward_location_spinner)).getItemAtPosition(position);

                            String locationId = GetIdAndNameRequest.getIdAndNameMap(mReward.getLocationsList()).get(location);
                            checkRewardAvailabilityForLocation(locationId);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

        }
    }

    /**
     * Shows the name layout and sets Next's state. On a filled visit it attaches the name watcher
     * and copies the reward's names in. Next is enabled only when both given names are non-empty.
     * On a later visit it re-checks whatever the fields hold after trimming.
     */
    private void populateFullNameSection(String firstName, String lastName, boolean populateFields) {

        findViewById(R.id.buy_reward_address_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_confirm_purchase_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_details_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_fullname_layout).setVisibility(View.VISIBLE);


        EditText firstNameEdit = (EditText) findViewById(R.id.buy_reward_first_name_edit);
        EditText lastNameEdit = (EditText) findViewById(R.id.buy_reward_last_name_edit);

        if (populateFields) {

            mIsFullNamePopulated = true;

            // The watcher is attached before setText, so filling the fields also runs it. The
            // explicit check below then sets the final state.
            firstNameEdit.addTextChangedListener(mTextWatcherName);
            lastNameEdit.addTextChangedListener(mTextWatcherName);

            if (!Util.isNullOrEmpty(firstName))
                firstNameEdit.setText(firstName);
            if (!Util.isNullOrEmpty(lastName))
                lastNameEdit.setText(lastName);

            if (Util.isNullOrEmpty(firstName) || Util.isNullOrEmpty(lastName))
                findViewById(R.id.buy_reward_next_button).setEnabled(false);
            else
                findViewById(R.id.buy_reward_next_button).setEnabled(true);
        } else {

            if (!Util.isNullOrEmpty(firstNameEdit.getText().toString().trim()) && !Util.isNullOrEmpty(lastNameEdit.getText().toString().trim())) {
                findViewById(R.id.buy_reward_next_button).setEnabled(true);
            } else {
                findViewById(R.id.buy_reward_next_button).setEnabled(false);
            }
        }


    }

    /**
     * Shows the address layout and attaches the address watcher to all five fields on every call.
     * When populateFiels is true, it copies the reward's stored address into any field whose value
     * is present.
     */
    private void populateAddressSection(boolean populateFiels) {
        findViewById(R.id.buy_reward_confirm_purchase_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_details_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_fullname_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_address_layout).setVisibility(View.VISIBLE);

        EditText address1Edit = (EditText) findViewById(R.id.buy_reward_address1_edit);
        address1Edit.addTextChangedListener(mTextWatcherAddress);

        EditText address2Edit = (EditText) findViewById(R.id.buy_reward_address2_edit);
        address2Edit.addTextChangedListener(mTextWatcherAddress);

        EditText cityEdit = (EditText) findViewById(R.id.buy_reward_city_edit);
        cityEdit.addTextChangedListener(mTextWatcherAddress);

        EditText stateEdit = (EditText) findViewById(R.id.buy_reward_state_edit);
        stateEdit.addTextChangedListener(mTextWatcherAddress);

        EditText zipcodeEdit = (EditText) findViewById(R.id.buy_reward_zipcode_edit);
        zipcodeEdit.addTextChangedListener(mTextWatcherAddress);

        if (populateFiels) {

            mIsAddressPopulated = true;
            if (!Util.isNullOrEmpty(mReward.getShippingAddress1()))
                address1Edit.setText(mReward.getShippingAddress1());
            if (!Util.isNullOrEmpty(mReward.getShippingAddress2()))
                address2Edit.setText(mReward.getShippingAddress2());
            if (!Util.isNullOrEmpty(mReward.getShippingCity()))
                cityEdit.setText(mReward.getShippingCity());
            if (!Util.isNullOrEmpty(mReward.getShippingState()))
                stateEdit.setText(mReward.getShippingState());
            if (!Util.isNullOrEmpty(mReward.getShippingZipCode()))
                zipcodeEdit.setText(mReward.getShippingZipCode());


            if (Util.isNullOrEmpty(mReward.getShippingAddress1()) || Util.isNullOrEmpty(mReward.getShippingCity()) ||
                    Util.isNullOrEmpty(mReward.getShippingState()) || Util.isNullOrEmpty(mReward.getShippingZipCode()))
                findViewById(R.id.buy_reward_next_button).setEnabled(false);
            else
                findViewById(R.id.buy_reward_next_button).setEnabled(true);

        } else {
            // On a later visit the decision comes from the current, trimmed field contents instead
            // of the reward.
            if (Util.isNullOrEmpty(address1Edit.getText().toString().trim()) || Util.isNullOrEmpty(cityEdit.getText().toString().trim()) ||
                    Util.isNullOrEmpty(stateEdit.getText().toString().trim()) || Util.isNullOrEmpty(zipcodeEdit.getText().toString().trim()))
                findViewById(R.id.buy_reward_next_button).setEnabled(false);
            else
                findViewById(R.id.buy_reward_next_button).setEnabled(true);
        }
    }

    /**
     * Shows the confirmation layout and reads the current selections and form values into locals.
     * It fills the summary views and binds the confirm button to a purchase using those captured
     * values. Going back and changing anything only takes effect after reaching this step again,
     * which captures the values afresh.
     */
    private void populateConfirmationSection(boolean hasDetails, boolean isAddressRequired, TextView confirmButton) {
        findViewById(R.id.buy_reward_details_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_fullname_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_address_layout).setVisibility(View.GONE);
        findViewById(R.id.buy_reward_confirm_purchase_layout).setVisibility(View.VISIBLE);

        String size = null, color = null, location = null, locationId = null, versionId = null;

        if (hasDetails) {

            // The size is read only when the reward lists sizes. The colour also needs a selected
            // item, because the version-driven colour spinner can be empty for a size with no
            // colours.
            if (!Util.isNullOrEmpty(mReward.getAvailableSizesString()))
                size = ((Spinner) findViewById(R.id.buy_reward_size_spinner)).getSelectedItem().toString();
            if (!Util.isNullOrEmpty(mReward.getAvailableColorsString()) && ((Spinner) findViewById(R.id.buy_reward_color_spinner)).getSelectedItem() != null)
                color = ((Spinner) findViewById(R.id.buy_reward_color_spinner)).getSelectedItem().toString();

            // Without loaded versions, no version id is sent.
            versionId = mRewardVersions != null ? getVersionId(color, size) : null;

            // Two or more locations (not available everywhere): take the spinner's name and look
            // up its id. Exactly one location: use it directly. Otherwise location and id stay
            // null.
            if (mReward.getLocationsList() != null && mReward.getLocationsList().size() > 1 && !mIsAvailableToAllLocations) {
                location = ((Spinner) findViewById(R.id.buy_reward_location_spinner)).getSelectedItem().toString();
                locationId = GetIdAndNameRequest.getIdAndNameMap(mReward.getLocationsList()).get(location);
            } else if (mReward.getLocationsList() != null && !mReward.getLocationsList().isEmpty() && !mIsAvailableToAllLocations) {
                location = mReward.getLocationsList().get(0).getName();
                locationId = mReward.getLocationsList().get(0).getId();
            }
        }

        String firstName = ((EditText) findViewById(R.id.buy_reward_first_name_edit)).getText().toString();
        String lastName = ((EditText) findViewById(R.id.buy_reward_last_name_edit)).getText().toString();
        String address1 = null, address2 = null, city = null, state = null, zipcode = null;

        if (isAddressRequired) {
            address1 = ((EditText) findViewById(R.id.buy_reward_address1_edit)).getText().toString();
            address2 = ((EditText) findViewById(R.id.buy_reward_address2_edit)).getText().toString();
            city = ((EditText) findViewById(R.id.buy_reward_city_edit)).getText().toString();
            state = ((EditText) findViewById(R.id.buy_reward_state_edit)).getText().toString();
            zipcode = ((EditText) findViewById(R.id.buy_reward_zipcode_edit)).getText().toString();
        }

        // The location line is shown only when an id was resolved, not merely a name.
        if (!Util.isNullOrEmpty(locationId)) {
            ((TextView) findViewById(R.id.buy_reward_confirm_location)).setText(location);
        } else {
            findViewById(R.id.buy_reward_confirm_location).setVisibility(View.GONE);
        }

        if (!Util.isNullOrEmpty(size))
            ((TextView) findViewById(R.id.buy_reward_confirm_size)).setText("Size " + size);
        else
            findViewById(R.id.buy_reward_confirm_size).setVisibility(View.GONE);
        if (!Util.isNullOrEmpty(color))
            ((TextView) findViewById(R.id.buy_reward_confirm_color)).setText("Color " + color);
        else
            findViewById(R.id.buy_reward_confirm_color).setVisibility(View.GONE);


        ((TextView) findViewById(R.id.buy_reward_confirm_name)).setText(firstName + " " + lastName);
        // The address is joined with ", " and the second line is left out when empty. For example,
        // "1 Main St", "", "Town", "ST", "12345" gives "1 Main St, Town, ST, 12345".
        if (isAddressRequired) {
            ((TextView) findViewById(R.id.buy_reward_confirm_address)).setText(address1 + ", " +
                    (Util.isNullOrEmpty(address2) ? "" : address2 + ", ") +
                    city + ", " + state + ", " + zipcode);
        } else {
            findViewById(R.id.buy_reward_confirm_address).setVisibility(View.GONE);
        }


        // Final copies so the click listener uses the values captured on entering this step, not
        // whatever the fields hold later.
        final String selectedFirstName = firstName;
        final String selectedLastName = lastName;
        final String selectedAddress1 = address1;
        final String selectedAddress2 = address2;
        final String selectedCity = city;
        final String selectedState = state;
        final String selectedZipcode = zipcode;
        final String selectedVersion = versionId;
        final String selectedLocation = locationId;
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPurchaseReward(selectedFirstName, selectedLastName, selectedAddress1, selectedAddress2,
                        selectedCity, selectedState, selectedZipcode, selectedLocation, selectedVersion);

            }
        });
    }

    /**
     * Sends the purchase with the stored token, user id and password, the two sharing preferences
     * (default false) and the device id. The shipping full name comes from the reward, while the
     * first and last names come from the form. The server's success flag decides between the
     * success dialog and its message.
     */
    private void confirmPurchaseReward(String firstName, String lastName, String address1, String address2,
                                       String city, String state, String zipcode,
                                       String locationId, String versionId) {

        showProgressDialog();
        String token = WCPreferencesManager.getInstance().get("token", null);
        String userId = WCPreferencesManager.getInstance().get("userId", null);
        String password = WCPreferencesManager.getInstance().get("password", null);
        boolean shareWithFacebook = WCPreferencesManager.getInstance().get("sharePurchasedRewardWithFacebook", false);
        boolean shareWithTwitter = WCPreferencesManager.getInstance().get("sharePurchasedRewardWithTwitter", false);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        PurchaseRewardRequest purchaseRewardRequest = new PurchaseRewardRequest(token, userId, password, true, mReward.getShippingFullName(),
                firstName, lastName, address1, address2, city, state, zipcode, mReward.getId(),
                locationId, versionId, shareWithTwitter, shareWithFacebook, true,
                androidId, System.currentTimeMillis());

        WCApiManager.getInstance().purchaseReward(purchaseRewardRequest, new ResponseListener<PurchaseRewardResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 ||
                        volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication))) {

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
            public void onResponse(PurchaseRewardResponse purchaseRewardResponse) {
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(purchaseRewardResponse).toString());
                if (purchaseRewardResponse != null) {
                    if (purchaseRewardResponse.isSucceeded()) {
                        // On success the success dialog takes over, and after its delay this
                        // activity finishes.
                        showPurchaseRewardSuccessDialog();
                    } else {
                        showAlertDialog(purchaseRewardResponse.getMessage());
                    }
                } else
                    showAlertDialog();

                dismissProgressDialog();
            }
        }, REQUEST_TAG_PURCHASE_REWARD);
    }

    /**
     * Shows a full-screen transparent dialog. Two seconds later it marks the rewards menu item as
     * selected, opens the rewards screen with FLAG_ACTIVITY_SINGLE_TOP, finishes this activity
     * with a fade and dismisses the dialog.
     */
    private void showPurchaseRewardSuccessDialog() {

        final CustomDialog dialog = new CustomDialog(WCBuyRewardActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        View dialogLayout = getLayoutInflater().inflate(R.layout.purchase_reward_success_layout, null);

        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before starting the next screen, because the selection is held in a static
                // field that screen can read.
                BaseMenuActivity.mSelectedItemId = R.id.button_my_rewards;
                WCBuyRewardActivity.this.
                        startActivity(new Intent(WCBuyRewardActivity.this, WCMyRewardsActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

                finish();
                // Applied right after finish so the exit uses the fade animations instead of the
                // default transition.
                overridePendingTransition(R.anim.abc_fade_in, R.anim.fade_out);
                dialog.dismiss();
            }
        }, TimeUnit.SECONDS.toMillis(2));
    }

    /**
     * Builds a map from each version size name to the colours of the version entries with that
     * size. The TreeMap keeps sizes sorted by name, a size with no coloured entries maps to an
     * empty list, and a repeated size name keeps its last list. For example, sizes S and M with
     * entries (S, Red), (S, Blue), (M, null) give {M=[], S=[Red, Blue]}.
     */
    private Map<String, List<String>> versionsList(GetRewardVersionsResponse versions) {
        Map<String, List<String>> sizeColorCorespondence = new TreeMap<>();

        for (GetIdAndNameRequest size : versions.getVersionsSizeList()) {

            List<String> colors = new ArrayList<>();
            for (GetRewardVersionsResponse.VersionCorespondant versionCorespondant : versions.getAvailableVersionsCorespondants()) {

                // Entries without a colour are skipped, so a size whose entries have no colour
                // yields an empty colour spinner.
                if (size.getName().equals(versionCorespondant.getSize()) && !Util.isNullOrEmpty(versionCorespondant.getColor()))
                    colors.add(versionCorespondant.getColor());
            }

            sizeColorCorespondence.put(size.getName(), colors);

        }


        return sizeColorCorespondence;
    }

    /**
     * Resolves the purchase version id. When both colour and size are set, it takes the first
     * version entry matching both. With only a colour, it takes the id from the colour list; with
     * only a size, from the size list. With neither, it returns null. For example, colour Red and
     * size M returns the id of the first (Red, M) entry, or null if none exists.
     */
    private String getVersionId(String color, String size) {
        String versionId = null;
        if (!Util.isNullOrEmpty(color) && !Util.isNullOrEmpty(size)) {

            for (GetRewardVersionsResponse.VersionCorespondant versionCorespondant : mRewardVersions.getAvailableVersionsCorespondants()) {
                if (versionCorespondant.getColor() != null && versionCorespondant.getColor().equals(color) &&
                        versionCorespondant.getSize() != null && versionCorespondant.getSize().equals(size)) {

                    versionId = versionCorespondant.getId();
                    break;
                }
            }
        } else if (!Util.isNullOrEmpty(color)) {
            //look in colors
            for (GetIdAndNameRequest colorItem : mRewardVersions.getVersionsColorList()) {
                if (colorItem.getName().equals(color)) {
                    versionId = colorItem.getId();
                    break;
                }
            }
        } else if (!Util.isNullOrEmpty(size)) {
            //look in sizes
            for (GetIdAndNameRequest sizeItem : mRewardVersions.getVersionsSizeList()) {
                if (sizeItem.getName().equals(size)) {
                    versionId = sizeItem.getId();
                    break;
                }
            }
        }

        return versionId;
    }
}
