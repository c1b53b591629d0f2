/*
 * Confirms the phone number by sending the six-digit code the user types, together with the user
 * id and number that the phone step passed in its extras. The code is checked locally for blank,
 * trimmed length six and digits only before the asynchronous request goes out; on success a
 * translucent overlay shows for one second and then the welcome screen opens. A "code not
 * received" link sends the id, number and user back to the phone step, whose onResume prefills the
 * number. Up and Back read the phone step's "registerFifthActive" preference to decide whether to
 * open sign-up first.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.RegisterConfirmationRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.MobileUser;
import com.ixvavel.IxvavelMobileApp.api.model.response.RegisterConfirmationResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.util.concurrent.TimeUnit;

/**
 * COMPLETE REGISTRATION PROCESS
 * 6. Confirm phone number
 */
public class WCRegisterSixthActivity extends BaseSignInSignUpActivity {
    
    /**
     * Next value of the inherited tag counter, taken at class initialisation, so it depends on
     * class-loading order; it tags the confirmation request.
     */
    public static final long REQUEST_TAG_CONFIRMATION = ++REQUEST_TAG_GENERATOR;

    /**
     * These key values equal the phone step's, so extras written with either class's constants are
     * read by the other; PHONE_NUMBER also matches the literal key the phone step prefills from.
     */
    public static final String USER_ID = "user_id";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String MOBILE_USER = "mobileUser";

    /**
     * Null when the launching intent has no user; it is only passed along, to the welcome screen
     * or back to the phone step.
     */
    private MobileUser mMobileUser;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register_sixth);
        setTitle("Confirm registration");
        
        Intent intent = getIntent();
        
        if (intent.hasExtra(MOBILE_USER))
            mMobileUser = (MobileUser) intent.getSerializableExtra(MOBILE_USER);

        // show the keyboard for the confirmation code
        final EditText editCode = (EditText) findViewById(R.id.register_confirmation_code);
        
 
        // Requests the keyboard for the code field right away; tapping the field later toggles it,
        // so a tap while it is open hides it.
        final InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.showSoftInput(editCode, InputMethodManager.SHOW_IMPLICIT);
        
        editCode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                mImm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });
        
        // Puts the cursor in the code field so typed digits land there.
        editCode.requestFocus();
        
        // set Submit button listener
        View.OnClickListener clickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                
                    case R.id.register_confirmation_submit: {
                        onButtonSubmitPressed();
                        break;
                    }
                    // Without both extras the link does nothing. Otherwise the phone step is
                    // opened with the id, the number to prefill and the user, CLEAR_TOP removes
                    // activities above an existing phone step instance in the task, and this
                    // screen finishes. CAN_ACTIVATE_LATER and GO_TO_HOME are not passed, so the
                    // phone step's "later" link stays unrevealed.
                    case R.id.text_code_not_recieved: {
                        Intent intent = getIntent();
                        
                        if (!intent.hasExtra(USER_ID) || !intent.hasExtra(PHONE_NUMBER))
                            return;
                        
                        Intent registerPhoneNumberIntent = new Intent(WCRegisterSixthActivity.this, WCRegisterFifthActivity.class);
                        
                        registerPhoneNumberIntent.putExtra(WCRegisterFifthActivity.USER_ID, intent.getStringExtra(USER_ID));
                        registerPhoneNumberIntent.putExtra(PHONE_NUMBER, intent.getStringExtra(PHONE_NUMBER));
                        registerPhoneNumberIntent.putExtra(WCRegisterFifthActivity.MOBILE_USER, mMobileUser);
                        registerPhoneNumberIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(registerPhoneNumberIntent);
                        
                        WCRegisterSixthActivity.this.finish();
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        };

        // assign listener for submit confirmation button
        findViewById(R.id.register_confirmation_submit).setOnClickListener(clickListener);
        findViewById(R.id.text_code_not_recieved).setOnClickListener(clickListener);
        
        
    }
    
    /**
     * Checks run in order: blank, then trimmed length, then digits on the untrimmed text. For
     * example "12345 " trims to five characters and gets the length alert, while " 123456" trims
     * to six but fails the digit check on its space, so only a string of exactly six digit
     * characters reaches the request. Each local failure dismisses the progress dialog before its
     * alert.
     */
    private void onButtonSubmitPressed() {
        
        showProgressDialog();

        Intent intent = getIntent();
        
        // Both extras come from the phone step; if either is missing nothing is validated or sent.
        if (!intent.hasExtra(USER_ID) || !intent.hasExtra(PHONE_NUMBER))
            return;
            
        final String userId = intent.getStringExtra(USER_ID);
        final String phoneNumber = intent.getStringExtra(PHONE_NUMBER);
        
        EditText editCode = (EditText) findViewById(R.id.register_confirmation_code);
        final String confirmationCode = editCode.getText().toString();
        
        
        // Only an empty string counts as blank here; spaces alone fall through to the length
        // check.
        if(confirmationCode.equals("")){
            
            dismissProgressDialog();

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            
            AlertDialog alertDialog = builder
                    .setMessage("Enter confirmation code.")

                    // set alert dialog buttons
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).create();

            // show dialog
            alertDialog.show();
        }
        else{
            
            if(confirmationCode.trim().length() != 6){

                dismissProgressDialog();

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
            
                AlertDialog alertDialog = builder
                            .setMessage("Confirmation code is a 6-digit code.")
        
                            // set alert dialog buttons
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
        
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).create();

                // show dialog
                alertDialog.show();

            }
            else{
                if(!TextUtils.isDigitsOnly(confirmationCode)){

                    dismissProgressDialog();

                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(this);
        
                    AlertDialog alertDialog = builder
                                .setMessage("Confirmation code is numeric.")
                    
                                // set alert dialog buttons
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                    
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).create();
                    
                    // show dialog
                    alertDialog.show();

                } 
                else{
                    // Sends the number the phone step submitted, not anything typed here, with the
                    // code and the current time in milliseconds.
                    final RegisterConfirmationRequest request = new RegisterConfirmationRequest(
                            userId,
                            confirmationCode,
                            phoneNumber,
                            System.currentTimeMillis());
                    
                    // Asynchronous; the listener below finishes the flow, and
                    // REQUEST_TAG_CONFIRMATION tags the request.
                    WCApiManager.getInstance().registerConfirmation(
                            request,
                            new ResponseListener<RegisterConfirmationResponse>() {
                                
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    
                                    dismissProgressDialog();

                                    // Exact class comparison, so only a plain NoConnectionError
                                    // cancels every request on the shared queue and shows the
                                    // no-connection alert; any other error shows the generic
                                    // alert.
                                    if (error.getClass().equals(NoConnectionError.class)) {
                                        WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                            @Override
                                            public boolean apply(Request<?> request) {
                                                return true;
                                            }
                                        });

                                        showAlertDialogNoConnection();
                                    }
                                    else {
                                        showAlertDialog();
                                    }
                                }
                                
                                @Override
                                public void onResponse(RegisterConfirmationResponse response) {
                                    
                                    Log.i("WCApplication", "registerConfirmation succeeded: " + response.isSucceeded());

                                    // Unlike the phone step, the returned user and its credentials
                                    // are saved whenever present, even when the confirmation did
                                    // not succeed.
                                    if (response.getMobileUser() != null) {
                                        WCPreferencesManager.getInstance().set("mobileUser", new Gson().toJson(response.getMobileUser()));
                                        WCPreferencesManager.getInstance().set("username", response.getMobileUser().getUsername());
                                        WCPreferencesManager.getInstance().set("password", response.getMobileUser().getPassword());
                                    }

                                    if (response.isSucceeded()) {

                                            // A full-screen translucent theme, a transparent
                                            // window background and a fade animation let the
                                            // success layout float over this screen.
                                            final CustomDialog dialog = new CustomDialog(WCRegisterSixthActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                                            View dialogLayout = getLayoutInflater().inflate(R.layout.register_success_layout, null);
                                            dialog.setContentView(dialogLayout);
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
                                            dialog.show();
                                            
                                            // A Handler built with no arguments posts to the
                                            // looper of the thread running this callback; after
                                            // TimeUnit.SECONDS.toMillis(1), which is 1000 ms, the
                                            // welcome screen opens and the overlay is dismissed.
                                            // This activity is not finished, so it stays beneath
                                            // the welcome screen.
                                            Handler handler = new Handler();
                                            
                                            handler.postDelayed(new Runnable() { 
                                                 public void run() { 
                                                     
                                                     Bundle bundle = new Bundle();
                                                     bundle.putSerializable(MOBILE_USER, mMobileUser);
                                                     
                                                    startActivity(new Intent(WCRegisterSixthActivity.this, WCRegisterWellcomeActivity.class)
                                                            .putExtras(bundle));
                                                    dialog.dismiss();  

                                                 }   
                                            }, TimeUnit.SECONDS.toMillis(1));
                                        }
                                    else {
                                            // A failure shows the server message only when the
                                            // next step to follow is 3; any other value just
                                            // closes the progress dialog with no message.
                                            if (response.getNextStepToFollow() == 3) {
                                                AlertDialog.Builder builder;
                                                builder = new AlertDialog.Builder(WCRegisterSixthActivity.this);
        
                                                AlertDialog alertDialog = builder
                                                        .setMessage(response.getMessage())
        
                                                        // set alert dialog buttons
                                                        .setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
        
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                    }
                                                                }).create();
        
                                                // show dialog
                                                alertDialog.show();
                                            }
                                        }

                                    // Runs after both branches, so on success the progress dialog
                                    // closes while the overlay is already showing.
                                    dismissProgressDialog();
                                    
                                }
                                
                            }, 
                            REQUEST_TAG_CONFIRMATION);                  
                }
                
                
            }
        }
    }
    
    
    /**
     * Up finishes this screen, first opening sign-up with SINGLE_TOP unless "registerFifthActive"
     * is set; the phone step clears that flag in its onStop, so it tells whether that screen is
     * currently started.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if (item.getItemId() == android.R.id.home) {
            if (!WCPreferencesManager.getInstance().get("registerFifthActive", false))
                startActivity(new Intent(this, WCSignUpActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Back follows the same rule as Up before the default handling finishes this activity.
     */
    @Override
    public void onBackPressed() {

        if (!WCPreferencesManager.getInstance().get("registerFifthActive", false))
            startActivity(new Intent(WCRegisterSixthActivity.this, WCSignUpActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        
        super.onBackPressed();
    }
}
