/*
 * Runs a sign-up screen that collects a username, email, password, password confirmation and a
 * code, checks them as the user types, then registers the account with the server. When the
 * username or email field loses focus, it is checked against a pattern and then sent to the server
 * to ask whether it is already taken. Text watchers re-check the password and the confirmation on
 * each edit. Each accepted field shows a check icon and adjusts one shared counter in
 * enableButton, which enables submit only when the counter reaches four. On submit, every field is
 * checked again, the email and code are validated by the server, and only a valid result leads to
 * the register call, which stores the returned user in preferences.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.RegisterRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ValidateEmailCodeRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.ValidateEmailOrUsernameRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.RegisterResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ValidateEmailCodeResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.ValidateEmailOrUsernameResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every server call in this class goes through the WCApiManager singleton with one shared tag. A
 * NoConnectionError in any callback cancels every request in the queue, not just this screen's
 * requests.
 */
public class WCRegisterFirstActivity extends BaseSignInSignUpActivity {

    /**
     * Takes the next value of the inherited generator when the class is initialised, so the tag
     * differs from tags drawn from the same generator in other places. It is passed with all three
     * request kinds sent from this screen.
     */
    public static final long REQUEST_TAG_REGISTER = ++REQUEST_TAG_GENERATOR;

    /**
     * Counts accepted fields. Each check icon's switch from GONE to VISIBLE calls
     * enableButton(true), and each switch from VISIBLE to GONE calls enableButton(false). Because
     * the field is static, it outlives the activity instance and must be reset when a new screen
     * is created.
     */
    private static int mIsChecked = 0;

    /**
     * Intent extra key; when it is present, its value pre-fills the email field.
     */
    public static final String EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_first);

        // Clears any count left by an earlier instance of this activity, since a static field
        // keeps its value across instances.
        mIsChecked = 0;

        // One listener serves both clickable views; it picks the action by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.button_register_submit:
                        onButtonSubmitPressed();
                        break;
                    case R.id.terms_of_service:
                        startActivity(new Intent(WCRegisterFirstActivity.this, WCRegisterTOSActivity.class));
                        break;
                }
            }
        };
        findViewById(R.id.button_register_submit).setOnClickListener(clickListener);
        findViewById(R.id.terms_of_service).setOnClickListener(clickListener);

        // get Intent
        Intent intent = getIntent();
        // Only the email field can be pre-filled from the intent. The other fields start with
        // whatever the layout gives them.
        if (intent.hasExtra(EMAIL)) {
            ((EditText) findViewById(R.id.edit_register_email)).setText(intent.getStringExtra(EMAIL));
        }

        // Both listener sets are attached after the possible pre-fill. Setting the email text
        // above therefore triggers no watcher and no server check.
        setFocusChangeListener();
        setTextWatcher();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Raises a preference flag while the screen is visible. onStop clears it, so the flag is
        // true only between onStart and onStop.
        WCPreferencesManager.getInstance().set("registerFirstActive", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart, so the flag drops to false as soon as the screen is no longer visible.
        WCPreferencesManager.getInstance().set("registerFirstActive", false);
    }

    /**
     * Validates the username and email fields when they lose focus: first locally against a
     * pattern, then on the server when the pattern matches. Empty fields are skipped entirely: no
     * error is shown and no request is sent.
     */
    private void setFocusChangeListener() {
        final EditText editTextUsername = (EditText) findViewById(R.id.edit_register_name);
        final TextView textViewUsernameError = (TextView) findViewById(R.id.edit_register_name_error);
        final ImageView editUsernameCheck = (ImageView) findViewById(R.id.edit_register_name_check);
        final EditText editTextEmail = (EditText) findViewById(R.id.edit_register_email);
        final TextView textViewEmailError = (TextView) findViewById(R.id.edit_register_email_error);
        final ImageView editEmailCheck = (ImageView) findViewById(R.id.edit_register_email_check);

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the loss of focus triggers a check. Gaining focus does nothing, so a field
                // is judged once the user leaves it.
                if (!hasFocus) {
                    String editRegisterName = ((EditText) findViewById(R.id.edit_register_name)).getText().toString();
                    String editRegisterEmail = ((EditText) findViewById(R.id.edit_register_email)).getText().toString();

                    // The username must be one or more characters with no whitespace, '&' or '*'.
                    // For example, "bob_1" matches, while "bob smith" and "a&b" do not.
                    Pattern pattern = Pattern.compile("^[^\\s&*]+$");
                    Matcher matcherUsername = pattern.matcher(editRegisterName);
                    // Both matchers are built on every focus change, even though only the one for
                    // the field that lost focus is used in the switch below.
                    Matcher matcherEmail = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(editRegisterEmail);

                    int id = v.getId();
                    switch (id) {
                        case R.id.edit_register_name:
                            // An empty username is left alone here. Submit reports it later as
                            // "Username is required".
                            if (!Util.isNullOrEmpty(editTextUsername.getText().toString())) {
                                if (!matcherUsername.matches()) {
                                    editTextUsername.setTextColor(getResources().getColor(R.color.KColorRed));
                                    textViewUsernameError.setText("Invalid username");
                                    textViewUsernameError.setVisibility(View.VISIBLE);

                                    // The counter is lowered only if the check icon was showing,
                                    // so it is never decremented twice for the same field.
                                    if (editUsernameCheck.getVisibility() == View.VISIBLE) {
                                        editUsernameCheck.setVisibility(View.GONE);
                                        enableButton(false);
                                    }

                                    break;
                                } else {
                                    // The username is passed with a null email.
                                    // validateEmailOrUsername uses that null to decide which
                                    // field's result to apply.
                                    validateEmailOrUsername(editRegisterName, null);
                                }
                            }
                            break;
                        case R.id.edit_register_email:
                            if (!Util.isNullOrEmpty(editTextEmail.getText().toString())) {
                                if (!matcherEmail.matches()) {
                                    editTextEmail.setTextColor(getResources().getColor(R.color.KColorRed));
                                    textViewEmailError.setText("Invalid email");
                                    textViewEmailError.setVisibility(View.VISIBLE);

                                    if (editEmailCheck.getVisibility() == View.VISIBLE) {
                                        editEmailCheck.setVisibility(View.GONE);
                                        enableButton(false);
                                    }

                                    break;
                                } else {
                                    validateEmailOrUsername(null, editRegisterEmail);
                                }
                            }
                            break;
                    }
                }
            }
        };
        editTextUsername.setOnFocusChangeListener(focusChangeListener);
        editTextEmail.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Asks the server whether a username or an email is already in use. Callers pass exactly one
     * of the two and null for the other. The response updates only that field's error label,
     * colour and check icon, and adjusts the shared counter.
     */
    private void validateEmailOrUsername(final String username, final String email) {
        showProgressDialog();

        // The request takes the email first, then the username, then the current time in
        // milliseconds.
        ValidateEmailOrUsernameRequest validateEmailOrUsernameRequest = new ValidateEmailOrUsernameRequest(email, username, System.currentTimeMillis());
        WCApiManager.getInstance().validateEmailOrUsername(validateEmailOrUsernameRequest, new ResponseListener<ValidateEmailOrUsernameResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();

                // Only a lost connection produces a dialog. Any other error just dismisses the
                // progress dialog and leaves the field unchanged.
                if (volleyError.getClass().equals(NoConnectionError.class)) {
                    // The filter returns true for every request, so everything in the shared queue
                    // is cancelled, including requests sent by other screens.
                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    showAlertDialogNoConnection();
                }
            }

            @Override
            public void onResponse(ValidateEmailOrUsernameResponse validateEmailOrUsernameResponse) {
                dismissProgressDialog();

                // Logs the whole response as indented JSON under the "WCApplication" tag.
                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(validateEmailOrUsernameResponse).toString());

                if (validateEmailOrUsernameResponse != null) {
                    // The branch is chosen by which argument the caller filled. A non-empty
                    // username wins; otherwise the email result is applied.
                    if (!Util.isNullOrEmpty(username)) {
                        ImageView editUsernameCheck = (ImageView) findViewById(R.id.edit_register_name_check);
                        if (validateEmailOrUsernameResponse.isUsernameTaken()) {
                            EditText editTextUsername = (EditText) findViewById(R.id.edit_register_name);
                            TextView textViewUsernameError = (TextView) findViewById(R.id.edit_register_name_error);

                            editTextUsername.setTextColor(getResources().getColor(R.color.KColorRed));
                            textViewUsernameError.setText("Username taken");
                            textViewUsernameError.setVisibility(View.VISIBLE);

                            if (editUsernameCheck.getVisibility() == View.VISIBLE) {
                                editUsernameCheck.setVisibility(View.GONE);
                                enableButton(false);
                            }
                        } else if (editUsernameCheck.getVisibility() == View.GONE) {
                            // The icon is shown and the counter raised only when the icon was
                            // hidden. A repeated "free" answer for the same value therefore does
                            // not count twice.
                            editUsernameCheck.setVisibility(View.VISIBLE);
                            enableButton(true);
                        }
                    } else if (!Util.isNullOrEmpty(email)) {
                        // Mirrors the username branch, using the email field's error label and
                        // check icon.
                        ImageView editEmailCheck = (ImageView) findViewById(R.id.edit_register_email_check);
                        if (validateEmailOrUsernameResponse.isEmailTaken()) {
                            EditText editTextEmail = (EditText) findViewById(R.id.edit_register_email);
                            TextView textViewEmailError = (TextView) findViewById(R.id.edit_register_email_error);

                            editTextEmail.setTextColor(getResources().getColor(R.color.KColorRed));
                            textViewEmailError.setText("Email taken");
                            textViewEmailError.setVisibility(View.VISIBLE);

                            if (editEmailCheck.getVisibility() == View.VISIBLE) {
                                editEmailCheck.setVisibility(View.GONE);
                                enableButton(false);
                            }
                        } else if (editEmailCheck.getVisibility() == View.GONE) {
                            editEmailCheck.setVisibility(View.VISIBLE);
                            enableButton(true);
                        }
                    }
                } else {
                    // A null body, as opposed to a network error, gets the generic alert from the
                    // base class.
                    showAlertDialog();
                }

                dismissProgressDialog();
            }
        }, REQUEST_TAG_REGISTER);
    }

    /**
     * Installs live checks on all four inputs. The username and email watchers only clear earlier
     * error states. The password watcher checks length and characters and clears the confirmation.
     * The confirmation watcher compares against the password.
     */
    private void setTextWatcher() {
        final EditText editTextUsername = (EditText) findViewById(R.id.edit_register_name);
        final TextView errorNameTextView = (TextView) findViewById(R.id.edit_register_name_error);
        final EditText editTextEmail = (EditText) findViewById(R.id.edit_register_email);
        final TextView errorEmailTextView = (TextView) findViewById(R.id.edit_register_email_error);
        final EditText editTextPassword = (EditText) findViewById(R.id.edit_register_password);
        final TextView errorPasswordTextView = (TextView) findViewById(R.id.edit_register_password_error);
        final TextView lengthPasswordTextView = (TextView) findViewById(R.id.edit_register_password_length);
        final EditText editTextPasswordConfirm = (EditText) findViewById(R.id.edit_register_password_confirm);
        final TextView errorPasswordConfirmTextView = (TextView) findViewById(R.id.edit_register_password_confirm_error);
        final ImageView redisterNameCheck = (ImageView) findViewById(R.id.edit_register_name_check);
        final ImageView redisterEmailCheck = (ImageView) findViewById(R.id.edit_register_email_check);
        final ImageView redisterPasswordCheck = (ImageView) findViewById(R.id.edit_register_password_check);
        final ImageView redisterPasswordConfirmCheck = (ImageView) findViewById(R.id.edit_register_password_confirm_check);

        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This branch depends on the error label's text, not its visibility. Once a
                // message has been set it stays set, so after the first error every later edit
                // clears the check icon and resets the colour. If no error was ever shown, edits
                // leave an existing check in place.
                if (!Util.isNullOrEmpty(errorNameTextView.getText().toString().trim())) {
                    errorNameTextView.setVisibility(View.GONE);
                    if (redisterNameCheck.getVisibility() == View.VISIBLE) {
                        redisterNameCheck.setVisibility(View.GONE);
                        enableButton(false);
                    }
                    editTextUsername.setTextColor(getResources().getColor(R.color.KColorBlack));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the username watcher: a non-empty error text, even while hidden,
                // makes each edit hide the label and withdraw the check.
                if (!Util.isNullOrEmpty(errorEmailTextView.getText().toString().trim())) {
                    errorEmailTextView.setVisibility(View.GONE);
                    if (redisterEmailCheck.getVisibility() == View.VISIBLE) {
                        redisterEmailCheck.setVisibility(View.GONE);
                        enableButton(false);
                    }
                    editTextEmail.setTextColor(getResources().getColor(R.color.KColorBlack));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trims the text before checking, so a password made only of spaces counts as
                // empty and takes the reset branch below.
                if (!Util.isNullOrEmpty(editTextPassword.getText().toString().trim())) {
                    // Length is tested before the pattern so that short input gets a progress
                    // hint. For example, "ab1c" shows "Too short" and "4/6".
                    if (editTextPassword.getText().toString().trim().length() < 6) {
                        errorPasswordTextView.setVisibility(View.VISIBLE);
                        errorPasswordTextView.setText("Too short");
                        lengthPasswordTextView.setVisibility(View.VISIBLE);
                        lengthPasswordTextView.setText(editTextPassword.getText().toString().trim().length() + "/6");

                        if (redisterPasswordCheck.getVisibility() == View.VISIBLE) {
                            redisterPasswordCheck.setVisibility(View.GONE);
                            enableButton(false);
                        }
                        editTextPassword.setTextColor(getResources().getColor(R.color.KColorRed));
                    } else {
                        // The pattern needs at least six characters, none of '&', '#', '<', '>' or
                        // space, and at least one character that is not an ASCII letter. "abcdef"
                        // fails because it has only letters, while "abcde1" and "abc-de" pass.
                        Pattern pattern = Pattern.compile("^(?=.*[^A-Za-z])[^&#<> ]{6,}$");
                        Matcher macherPassword = pattern.matcher(editTextPassword.getText().toString().trim());
                        if (!macherPassword.matches()) {
                            String editTextPasswordString = editTextPassword.getText().toString();

                            errorPasswordTextView.setVisibility(View.VISIBLE);

                            // These checks run on the untrimmed text. A pattern failure with no
                            // forbidden character can only be caused by an all-letter password,
                            // which the else branch reports.
                            if (editTextPasswordString.contains("<") ||
                                    editTextPasswordString.contains(">") ||
                                    editTextPasswordString.contains("&") ||
                                    editTextPasswordString.contains("#") ||
                                    editTextPasswordString.contains(" ")) {
                                // The label starts as "Space" and is replaced by the first
                                // forbidden symbol found, checked in the order '<', '>', '&', '#'.
                                // For example, "ab#c<1" gives "'<' not allowed", while "abc 12"
                                // keeps "Space not allowed".
                                String symbol = "Space";
                                if (editTextPasswordString.contains("<")) {
                                    symbol = "'<'";
                                } else if (editTextPasswordString.contains(">")) {
                                    symbol = "'>'";
                                } else if (editTextPasswordString.contains("&")) {
                                    symbol = "'&'";
                                } else if (editTextPasswordString.contains("#")) {
                                    symbol = "'#'";
                                }

                                errorPasswordTextView.setText(String.format("%1$s not allowed", symbol));

                            } else {
                                // Reached when the text has six or more characters and no
                                // forbidden symbol but is made only of letters.
                                errorPasswordTextView.setText("Number or symbol");
                            }

                            lengthPasswordTextView.setVisibility(View.GONE);
                            if (redisterPasswordCheck.getVisibility() == View.VISIBLE) {
                                redisterPasswordCheck.setVisibility(View.GONE);
                                enableButton(false);
                            }
                            editTextPassword.setTextColor(getResources().getColor(R.color.KColorRed));
                        } else {
                            errorPasswordTextView.setVisibility(View.GONE);
                            lengthPasswordTextView.setVisibility(View.GONE);
                            // The check is added only if it was hidden, so typing more valid
                            // characters does not raise the counter again.
                            if (redisterPasswordCheck.getVisibility() == View.GONE) {
                                redisterPasswordCheck.setVisibility(View.VISIBLE);
                                enableButton(true);
                            }
                            editTextPassword.setTextColor(getResources().getColor(R.color.KColorBlack));
                        }
                    }
                } else {
                    // An emptied password field clears all hints and withdraws its check,
                    // returning the field to its neutral state.
                    errorPasswordTextView.setVisibility(View.GONE);
                    lengthPasswordTextView.setVisibility(View.GONE);
                    if (redisterPasswordCheck.getVisibility() == View.VISIBLE) {
                        redisterPasswordCheck.setVisibility(View.GONE);
                        enableButton(false);
                    }
                    editTextPassword.setTextColor(getResources().getColor(R.color.KColorBlack));
                }

                // Any change to the password invalidates an earlier confirmation, so a non-empty
                // confirmation is wiped.
                if (!Util.isNullOrEmpty(editTextPasswordConfirm.getText().toString().trim())) {
                    // setText runs the confirmation watcher synchronously. Its empty-text branch
                    // hides the confirmation check and lowers the counter, so the visibility test
                    // just below then finds the icon already GONE and does not decrement a second
                    // time.
                    editTextPasswordConfirm.setText("");
                    errorPasswordConfirmTextView.setVisibility(View.GONE);
                    if (redisterPasswordConfirmCheck.getVisibility() == View.VISIBLE) {
                        redisterPasswordConfirmCheck.setVisibility(View.GONE);
                        enableButton(false);
                    }
                    editTextPasswordConfirm.setTextColor(getResources().getColor(R.color.KColorBlack));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty confirmation only withdraws the check. No "Doesn't match" message is
                // shown until something is typed.
                if (!Util.isNullOrEmpty(editTextPasswordConfirm.getText().toString().trim())) {
                    // Both sides are trimmed before comparing, so "abc123 " matches "abc123" here.
                    // Submit, however, compares the raw strings.
                    if (editTextPasswordConfirm.getText().toString().trim().equals(editTextPassword.getText().toString().trim())) {
                        if (redisterPasswordConfirmCheck.getVisibility() == View.GONE) {
                            redisterPasswordConfirmCheck.setVisibility(View.VISIBLE);
                            enableButton(true);
                        }
                        errorPasswordConfirmTextView.setVisibility(View.GONE);
                        editTextPasswordConfirm.setTextColor(getResources().getColor(R.color.KColorBlack));
                    } else {
                        if (redisterPasswordConfirmCheck.getVisibility() == View.VISIBLE) {
                            redisterPasswordConfirmCheck.setVisibility(View.GONE);
                            enableButton(false);
                        }
                        errorPasswordConfirmTextView.setVisibility(View.VISIBLE);
                        errorPasswordConfirmTextView.setText("Doesn't match");
                        editTextPasswordConfirm.setTextColor(getResources().getColor(R.color.KColorRed));
                    }
                } else {
                    if (redisterPasswordConfirmCheck.getVisibility() == View.VISIBLE) {
                        redisterPasswordConfirmCheck.setVisibility(View.GONE);
                        enableButton(false);
                    }
                    errorPasswordConfirmTextView.setVisibility(View.GONE);
                    editTextPasswordConfirm.setTextColor(getResources().getColor(R.color.KColorBlack));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Moves the shared count of accepted fields up or down and enables submit only at exactly
     * four. That number matches the four check icons: username, email, password and confirmation.
     * For example, going from 3 to 4 enables the button, and any later decrement back to 3
     * disables it again.
     */
    private void enableButton(boolean increment) {
        TextView submitButton = (TextView) findViewById(R.id.button_register_submit);

        if (increment) {
            mIsChecked++;
        } else {
            // The count never goes below zero, so an extra decrement with nothing counted has no
            // effect.
            if (mIsChecked > 0) {
                mIsChecked--;
            }
        }

        // Any value other than four, including values above it, leaves the button disabled.
        if (mIsChecked == 4) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Re-validates everything on submit, because the live checks can be skipped. For example,
     * focus may never leave a field. Each failure shows a dialog, focuses the offending field and
     * returns. Only when all checks pass does it validate the email and code on the server and
     * then register.
     */
    private void onButtonSubmitPressed() {

        final String editRegisterName = ((EditText) findViewById(R.id.edit_register_name)).getText().toString();
        final String editRegisterEmail = ((EditText) findViewById(R.id.edit_register_email)).getText().toString();
        final String editRegisterPassword = ((EditText) findViewById(R.id.edit_register_password)).getText().toString();
        final String editRegisterPasswordConfirm = ((EditText) findViewById(R.id.edit_register_password_confirm)).getText().toString();
        final String editRegisterCode = ((EditText) findViewById(R.id.edit_register_code)).getText().toString();

        // These are the same username, email and password patterns as the live checks. Here the
        // password pattern runs on the untrimmed text.
        Pattern pattern = Pattern.compile("^[^\\s&*]+$");
        Matcher matcherUsername = pattern.matcher(editRegisterName);
        Matcher matcher = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(editRegisterEmail);
        // The password pattern already rejects '<', '>', '&', '#' and space. Any password
        // containing them therefore stops at the "at least 6 characters" dialog before the
        // forbidden-character branch below.
        Matcher macherPassword = Pattern.compile("^(?=.*[^A-Za-z])[^&#<> ]{6,}$").matcher(editRegisterPassword);

        // Validate Username
        if (Util.isNullOrEmpty(editRegisterName)) {
            new AlertDialog.Builder(WCRegisterFirstActivity.this)
                    .setMessage("Username is required")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    findViewById(R.id.edit_register_name).requestFocus();
                                }
                            })
                    .create()
                    .show();
            return;
        } else if (!matcherUsername.matches()) {
            new AlertDialog.Builder(WCRegisterFirstActivity.this)
                    .setMessage("Username not valid.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    findViewById(R.id.edit_register_name).requestFocus();
                                }
                            })
                    .create()
                    .show();
            return;
        }

        // Validate email
        if (Util.isNullOrEmpty(editRegisterEmail)) {
            new AlertDialog.Builder(WCRegisterFirstActivity.this)
                    .setMessage("Email is required")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    findViewById(R.id.edit_register_email).requestFocus();
                                }
                            })
                    .create()
                    .show();
            return;
        } else if (!matcher.matches()) {
            new AlertDialog.Builder(WCRegisterFirstActivity.this)
                    .setMessage("The email address provided is invalid. Please check the value and try again.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    findViewById(R.id.edit_register_email).requestFocus();
                                }
                            })
                    .create()
                    .show();
            return;
        }

        // Validate password
        if (Util.isNullOrEmpty(editRegisterPassword)) {
            new AlertDialog.Builder(WCRegisterFirstActivity.this)
                    .setMessage("Password is required")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    findViewById(R.id.edit_register_password).requestFocus();
                                }
                            })
                    .create()
                    .show();
            return;
        } else if (!macherPassword.matches()) {
            new AlertDialog.Builder(WCRegisterFirstActivity.this)
                    .setMessage("The password should be at least 6 characters long, consisting of at least one letter and at least one number or special character.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    findViewById(R.id.edit_register_password).requestFocus();
                                }
                            })
                    .create()
                    .show();
            return;
        } else if (editRegisterPassword.contains("<") ||
                editRegisterPassword.contains(">") ||
                editRegisterPassword.contains("&") ||
                editRegisterPassword.contains("#") ||
                editRegisterPassword.contains(" ")) {
            // This dialog comes from the base class. Focus is requested right after showing it,
            // not when it is dismissed as in the dialogs above.
            showAlertDialog("The following characters are not allowed: <, >, &, #");
            findViewById(R.id.edit_register_password).requestFocus();
            return;
        }
        // Check password confirm
        if (!editRegisterPassword.equals(editRegisterPasswordConfirm)) {
            // The comparison is exact and untrimmed, so a trailing space in only one of the two
            // fields fails here even though the live watcher accepted it.
            showAlertDialog("Passwords don't match.");
            findViewById(R.id.edit_register_password_confirm).requestFocus();
            return;
        }

        // The progress dialog is dismissed at the start of each callback below.
        showProgressDialog();

        // The code field is sent with the email and may be empty. The server decides whether the
        // pair is valid.
        ValidateEmailCodeRequest validateEmailCodeRequest = new ValidateEmailCodeRequest(editRegisterEmail, editRegisterCode, System.currentTimeMillis());
        WCApiManager.getInstance().validateEmailOrSpecialCode(validateEmailCodeRequest, new ResponseListener<ValidateEmailCodeResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();

                // Unlike the username and email check, every other error here also shows the
                // generic alert.
                if (volleyError.getClass().equals(NoConnectionError.class)) {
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
            }

            @Override
            public void onResponse(ValidateEmailCodeResponse validateEmailCodeResponse) {
                dismissProgressDialog();

                Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(validateEmailCodeResponse).toString());

                if (validateEmailCodeResponse != null) {
                    String email = editRegisterEmail;
                    // A non-empty email returned by the server replaces the typed one, both in the
                    // field and in the register request built below.
                    if (!Util.isNullOrEmpty(validateEmailCodeResponse.getEmail())) {
                        email = validateEmailCodeResponse.getEmail();
                        ((EditText) findViewById(R.id.edit_register_email)).setText(email);
                    }

                    if (validateEmailCodeResponse.isValid()) {
                        // If the package lookup fails, the version stays null and is still sent
                        // with the register request.
                        String version = null;
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            version = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The request carries the username, the possibly server-corrected email,
                        // the raw password, the code, nine null values, the app version and the
                        // current time.
                        RegisterRequest registerRequest = new RegisterRequest(editRegisterName, email, editRegisterPassword, editRegisterCode, null, null, null, null, null, null, null, null, null, version, System.currentTimeMillis());
                        // Registration starts only after the server has accepted the email and
                        // code. An invalid pair shows the server's message and stops.
                        registerUser(registerRequest);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WCRegisterFirstActivity.this);
                        builder.setMessage(validateEmailCodeResponse.getMessage())
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        })
                                .create()
                                .show();
                    }
                } else {
                    showAlertDialog();
                }
            }
        }, REQUEST_TAG_REGISTER);
    }

    /**
     * Sends the register request and handles the result. On success it saves the returned user in
     * preferences and may open the next registration step. On failure it shows the server's
     * message, or a connection or generic alert for network errors.
     */
    private void registerUser(final RegisterRequest registerRequest) {

        WCApiManager.getInstance().register(registerRequest, new ResponseListener<RegisterResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();

                if (volleyError.getClass().equals(NoConnectionError.class)) {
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
            }

            @Override
            public void onResponse(RegisterResponse registerResponse) {
                dismissProgressDialog();

                Log.i("WCApplication", "register succeeded: " + registerResponse.isSuccedeed());

                // When the server reports success, the user is stored and the screen may move on.
                // Otherwise the server's message is shown.
                if (registerResponse.isSuccedeed()) {
                    if (registerResponse.getMobileUser() != null) {
                        // The whole user object is stored as JSON, with the username and password
                        // also stored separately under their own keys.
                        WCPreferencesManager.getInstance().set("mobileUser", new Gson().toJson(registerResponse.getMobileUser()));
                        WCPreferencesManager.getInstance().set("username", registerResponse.getMobileUser().getUsername());
                        WCPreferencesManager.getInstance().set("password", registerResponse.getMobileUser().getPassword());
                    }
                    // Navigate to the next activity
                    if (registerResponse.isSMSRegistrationAvailableOnReleasedMobileApp() && registerResponse.getMobileUser() != null) {
                        // Moves on only if the server enables the SMS step and returned a user. In
                        // that case the user is passed as a serializable object and its id as a
                        // string. Otherwise this screen stays open after a successful
                        // registration.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mobileUser", registerResponse.getMobileUser());
                        bundle.putString("user_id", String.valueOf(registerResponse.getMobileUser().getId()));
                        startActivity(new Intent(WCRegisterFirstActivity.this, WCRegisterFifthActivity.class).putExtras(bundle));
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WCRegisterFirstActivity.this);
                    // Any exception raised while building or showing the failure dialog is caught
                    // and printed, so the callback finishes without a dialog.
                    try {
                        builder.setMessage(registerResponse.getMessage())
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        })
                                .create()
                                .show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, REQUEST_TAG_REGISTER);
    }
}
