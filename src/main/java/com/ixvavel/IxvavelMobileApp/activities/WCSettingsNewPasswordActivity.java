/*
 * Shows a form that either changes the signed-in user's password or creates a username and
 * password for the account, chosen by a boolean extra on the launching intent. onCreate wires the
 * Cancel and Save buttons and, in create mode, relabels the three fields. Save hands the mode to
 * onSaveButtonPressed, which validates the fields in a fixed order, shows a progress dialog and
 * sends one request through the WCApiManager singleton. Both requests read the stored token and
 * userId from WCPreferencesManager. Success callbacks write the new credentials back there before
 * a confirmation dialog whose OK button finishes the activity, and both error callbacks classify
 * failures the same way.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.ChangePasswordRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.CreateUsernamePasswordRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ChangePasswordResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WCSettingsNewPasswordActivity extends BaseMenuActivity
{
    /**
     * Intent extra key read in onCreate; true selects change-password mode and false selects
     * create-username mode.
     */
    public static final String CHANGE_PASSWORD = "change_password";
    /**
     * Assigned once at class initialization by pre-incrementing the inherited
     * REQUEST_TAG_GENERATOR counter; both server calls below are sent with this tag.
     */
    private static final long REQUEST_TAG_PASSWORD = ++REQUEST_TAG_GENERATOR;
    /**
     * Stays false unless the intent carries CHANGE_PASSWORD, so a launch without the extra sends
     * Save to the create-username branch while the layout keeps its default labels.
     */
    private boolean changePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_new_password);

        // One listener serves both buttons and switches on the clicked view's id; the save case
        // reads the field when the click happens, so it sees the mode parsed further down in
        // onCreate.
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                switch (id)
                {
                    case R.id.settings_new_password_cancel:
                        finish();
                        break;
                    case R.id.settings_new_password_save:
                        // The field is passed as an argument, and onSaveButtonPressed branches on
                        // it.
                        onSaveButtonPressed(changePassword);
                        break;
                }
            }
        };

        findViewById(R.id.settings_new_password_cancel).setOnClickListener(clickListener);
        findViewById(R.id.settings_new_password_save).setOnClickListener(clickListener);

        Intent intent = getIntent();
        // getBooleanExtra's default of true is never used, because the extra is only read once
        // hasExtra has confirmed it is present.
        if (intent.hasExtra(CHANGE_PASSWORD))
        {
            changePassword = intent.getBooleanExtra(CHANGE_PASSWORD, true);

            // In create mode the title and labels are rewritten and the first field is reused for
            // the username instead of the current password.
            if (!changePassword)
            {
                ((TextView) findViewById(R.id.settings_new_password_title)).setText("Create Username Password");
                ((TextView) findViewById(R.id.settings_new_password_current)).setText("Username");

                EditText editUsername = (EditText) findViewById(R.id.settings_new_password_current_edit);
                // Replaces the layout's input type with plain text so the reused field takes a
                // username.
                editUsername.setInputType(InputType.TYPE_CLASS_TEXT);


                ((TextView) findViewById(R.id.settings_new_password_password)).setText("Password");
            }
        }
    }

    /**
     * Reads all three fields, then checks that none is empty, that the values match the format
     * rules, and that the confirmation is equal. Each failure shows a dialog, usually moves focus
     * to the offending field and returns before any network call. The parameter shadows the field
     * of the same name.
     */
    private void onSaveButtonPressed(boolean changePassword)
    {
        // In change mode this holds the current password; in create mode it holds the new
        // username.
        String editTextCurrent = ((EditText) findViewById(R.id.settings_new_password_current_edit)).getText().toString();
        String editTextPassword = ((EditText) findViewById(R.id.settings_new_password_password_edit)).getText().toString();
        String editTextConfirm = ((EditText) findViewById(R.id.settings_new_password_confirm_edit)).getText().toString();

        if(changePassword)
        {
            Pattern pattern;
            Matcher macherPasswordNew;
            // Accepts six or more characters, none of which is &, #, <, > or a space, and the
            // lookahead requires at least one character outside A-Z and a-z. For example abc12!
            // matches, abcdef fails the lookahead, and ab#123 fails the character class.
            pattern = Pattern.compile("^(?=.*[^A-Za-z])[^&#<> ]{6,}$");
            macherPasswordNew = pattern.matcher(editTextPassword);

            // Emptiness is checked first, so an empty password gets this message rather than the
            // format message.
            if (Util.isNullOrEmpty(editTextCurrent) || Util.isNullOrEmpty(editTextPassword) || Util.isNullOrEmpty(editTextConfirm)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("All fields must be filled in.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .create()
                        .show();
                return;
            }

            // On a format failure, the message depends on whether the password contains one of the
            // excluded characters. Any other mismatch, such as abcdef or a five-character value,
            // gets the length message.
            if (!macherPasswordNew.matches()) {
                if (editTextPassword.contains("<") || editTextPassword.contains(">") || editTextPassword.contains("&") || editTextPassword.contains("#") || editTextPassword.contains(" ")) {
                    showAlertDialog("The following characters are not allowed: <, >, &, #");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The password should be at least 6 characters long, consisting of at least one letter and at least one number or special character.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .create()
                            .show();
                }
                // Focus goes back to the new-password field so it can be corrected.
                findViewById(R.id.settings_new_password_password_edit).requestFocus();
                return;
            }

            // Exact string equality with no trimming, so a trailing space in only one field counts
            // as a mismatch.
            if (!editTextPassword.equals(editTextConfirm)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Passwords don't match.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .create()
                        .show();

                ((EditText) findViewById(R.id.settings_new_password_confirm_edit)).requestFocus();
                return;
            }

            if (editTextPassword.contains("<") || editTextPassword.contains(">") || editTextPassword.contains("&") || editTextPassword.contains("#") || editTextPassword.contains(" ")) {
                showAlertDialog("The following characters are not allowed: <, >, &, #");
                return;
            }

            // Shown before the request is sent; every callback path below dismisses it.
            showProgressDialog();

            // The device's ANDROID_ID is read when the request is sent and is included only in the
            // change request, not the create request.
            String deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Token and userId come from preferences with null defaults, so a missing value is
            // passed as null. The last argument is the current time in milliseconds.
            ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(WCPreferencesManager.getInstance().get("token", null), deviceId, WCPreferencesManager.getInstance().get("userId", null), editTextCurrent, editTextPassword, System.currentTimeMillis());

            WCApiManager.getInstance().changePassword(changePasswordRequest, new ResponseListener<ChangePasswordResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgressDialog();

                    // An HTTP 401 status, or an error message containing the
                    // KServerErrorNoAuthentication string, selects the token-failed dialog.
                    if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (volleyError.getMessage() != null && volleyError.getMessage().contains(getString(R.string.KServerErrorNoAuthentication)))) {
                        // The filter returns true for every request, so all pending requests in
                        // the shared queue are cancelled, not only this one.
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
                        // Any other error, for example a timeout or a non-401 server error, gets
                        // the generic dialog.
                        showAlertDialog();
                    }

                }

                @Override
                public void onResponse(ChangePasswordResponse changePasswordResponse) {
                    // Logs the whole response as pretty-printed JSON under the WCApplication tag
                    // before it is inspected.
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(changePasswordResponse).toString());
                    // A null response, or one without the ChangePasswordV34 result, gets the
                    // generic dialog.
                    if (changePasswordResponse != null && changePasswordResponse.getChangePasswordV34Result() != null) {
                        if (changePasswordResponse.getChangePasswordV34Result().isSucceeded()) {
                            // On success the new password and the server's updated UTC timestamp
                            // overwrite the stored values.
                            WCPreferencesManager.getInstance().set("password", editTextPassword);
                            WCPreferencesManager.getInstance().set("storedAccountCredentialsTimestamp", changePasswordResponse.getChangePasswordV34Result().getUpdatedUTCTimeStamp());

                            AlertDialog.Builder builder = new AlertDialog.Builder(WCSettingsNewPasswordActivity.this);
                            builder.setMessage("Your password has been changed successfully.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The activity finishes only when OK is pressed, so
                                            // the confirmation stays visible until then.
                                            WCSettingsNewPasswordActivity.this.finish();
                                        }
                                    });
                            builder.show();
                        } else {
                            // The server's message is shown when it is non-empty; a missing or
                            // empty message falls back to the generic dialog.
                            if (changePasswordResponse.getChangePasswordV34Result() != null && !Util.isNullOrEmpty(changePasswordResponse.getChangePasswordV34Result().getMessage())) {
                                showAlertDialog(changePasswordResponse.getChangePasswordV34Result().getMessage());
                            } else {
                                showAlertDialog();
                            }
                        }
                    } else {
                        showAlertDialog();
                    }

                    // Reached on every response path, after any result dialog has been shown.
                    dismissProgressDialog();
                }
            }, REQUEST_TAG_PASSWORD);
        }
        else
        {
            Pattern pattern;
            Matcher matcherUsername;
            // The username must be one or more characters with no whitespace, & or *. For example
            // john.doe matches, while john doe and a&b do not.
            pattern = Pattern.compile("^[^\\s&*]+$");
            matcherUsername = pattern.matcher(editTextCurrent);

            // The same password rule as the change branch, compiled again here.
            pattern = Pattern.compile("^(?=.*[^A-Za-z])[^&#<> ]{6,}$");
            Matcher macherPassword = pattern.matcher(editTextPassword);

            // Checks run in this order: emptiness, username format, password format, then
            // confirmation. Each one returns on failure.
            if (Util.isNullOrEmpty(editTextCurrent) || Util.isNullOrEmpty(editTextPassword) || Util.isNullOrEmpty(editTextConfirm)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("All fields must be filled in.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .create()
                        .show();
                return;
            }

            if (!matcherUsername.matches()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Username not valid.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .create()
                        .show();
                // Focus moves to the username field, which is the reused current-password field.
                findViewById(R.id.settings_new_password_current_edit).requestFocus();
                return;
            }

            // This branch shows a single message for any password format failure, including one
            // caused by an excluded character.
            if (!macherPassword.matches()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("The password should be at least 6 characters long, consisting of at least one letter and at least one number or special character.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .create()
                        .show();
                findViewById(R.id.settings_new_password_password_edit).requestFocus();
                return;
            }

            if (!editTextPassword.equals(editTextConfirm)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Passwords don't match.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .create()
                        .show();

                ((EditText) findViewById(R.id.settings_new_password_confirm_edit)).requestFocus();
                return;
            }

            showProgressDialog();

            // No device id is sent here; the token and userId come from preferences as in the
            // change branch.
            CreateUsernamePasswordRequest createUsernamePasswordRequest = new CreateUsernamePasswordRequest(WCPreferencesManager.getInstance().get("token", null), WCPreferencesManager.getInstance().get("userId", null), editTextCurrent, editTextPassword, System.currentTimeMillis());

            // The response is typed as ChangePasswordResponse but is read through its
            // CreateUsernamePassword result.
            WCApiManager.getInstance().createUsernameAndPassword(createUsernamePasswordRequest, new ResponseListener<ChangePasswordResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgressDialog();

                    // Same classification as the change request: a 401 or the no-authentication
                    // message first, then exactly NoConnectionError, then the generic dialog.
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
                    } else {
                        showAlertDialog();
                    }
                }

                @Override
                public void onResponse(ChangePasswordResponse changePasswordResponse) {
                    Log.i("WCApplication", new GsonBuilder().setPrettyPrinting().create().toJson(changePasswordResponse).toString());
                    // A null response, or one without the CreateUsernamePassword result, gets the
                    // generic dialog.
                    if (changePasswordResponse != null && changePasswordResponse.getCreateUsernamePasswordResult() != null) {
                        if (changePasswordResponse.getCreateUsernamePasswordResult().isSucceeded()) {
                            // On success the username and password are stored, isFBRegistered is
                            // set to true, and null is written to the facebook identifier key.
                            WCPreferencesManager.getInstance().set("username", editTextCurrent);
                            WCPreferencesManager.getInstance().set("password", editTextPassword);
                            WCPreferencesManager.getInstance().set("isFBRegistered", true);
                            WCPreferencesManager.getInstance().set("shared_preferences_facebook_identifier", null);

                            AlertDialog.Builder builder = new AlertDialog.Builder(WCSettingsNewPasswordActivity.this);
                            builder.setMessage("Your new username and password have been successfully saved.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            WCSettingsNewPasswordActivity.this.finish();
                                        }
                                    });
                            builder.show();

                        } else {
                            // The server's message is passed directly, without the empty-message
                            // fallback that the change branch uses.
                            showAlertDialog(changePasswordResponse.getCreateUsernamePasswordResult().getMessage());
                        }
                    } else {
                        showAlertDialog();
                    }

                    // Dismissed on every response path, after any result dialog has been shown.
                    dismissProgressDialog();
                }
            }, REQUEST_TAG_PASSWORD);
        }
    }
}
