/*
 * Collects a phone number during registration, checks it locally, sends it through the shared API
 * manager and, on success, opens the confirmation step with the id and number that were sent.
 * Launch extras shape the screen: a one-time prefilled number, an optional "later" link with a
 * message, and whether that link opens the home screen. The preference "registerFifthActive" is
 * true between onStart and onStop, and the confirmation step reads it on Up and Back, while this
 * screen reads "registerFirstActive" the same way.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.RegisterPhoneNumberRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.MobileUser;
import com.ixvavel.IxvavelMobileApp.api.model.response.RegisterPhoneNumberResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * COMPLETE REGISTRATION PROCESS
 * 5. Submit phone number
 */
public class WCRegisterFifthActivity extends BaseSignInSignUpActivity {
    
    /**
     * Takes the next value of the inherited tag counter when the class is initialised, so its
     * number depends on class-loading order; it tags the phone registration request.
     */
    public static final long REQUEST_TAG_REGISTER_PHONE = ++REQUEST_TAG_GENERATOR;
    
    /**
     * Launch extra keys: CAN_ACTIVATE_LATER reveals the "later" link, CAN_ACTIVATE_LATER_DATE is
     * its message, USER_ID must be present for a submit to validate or send, and GO_TO_HOME
     * defaults to true.
     */
    public static final String CAN_ACTIVATE_LATER = "can_activate_later";
    public static final String CAN_ACTIVATE_LATER_DATE = "can_activate_later_date";
    public static final String USER_ID = "user_id";
    public static final String MOBILE_USER = "mobileUser";
    public static final String GO_TO_HOME = "go_to_home";

    /**
     * User from the launch extras, or null; it is forwarded as is to home and to the confirmation
     * step, even after the server returns a user.
     */
    private MobileUser mMobileUser;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register_fifth);
        setTitle("Phone number");
        
        Intent intent = getIntent();

        if (intent.hasExtra(MOBILE_USER))
            mMobileUser = (MobileUser) intent.getSerializableExtra(MOBILE_USER);
        
        // set auto phone number formatting
        final EditText editPhone = (EditText) findViewById(R.id.register_phone_number);
        // The text read on submit carries whatever separators this watcher inserts, not only
        // digits.
        editPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        
        // set button listener
        View.OnClickListener clickListener = new View.OnClickListener() {
            
            @Override
        	public void onClick(View view) {
        		switch (view.getId()) {
        		
        		case R.id.register_fifth_submit:
        		    onButtonSubmitPressed();
        			break;
        			
        		case R.id.register_fifth_later:
        			
        			// With GO_TO_HOME absent the default true opens home; when it is false the
        			// click does nothing and the user stays here.
        			if (WCRegisterFifthActivity.this.getIntent().getBooleanExtra(GO_TO_HOME, true)) {

        	            // SINGLE_TOP reuses a home instance already on top; this activity is not
        	            // finished, so it stays in the back stack.
        	            WCRegisterFifthActivity.this.startActivity(new Intent(WCRegisterFifthActivity.this, WCHomeActivity.class)
        	                    .putExtra("userDetails", new Gson().toJson(mMobileUser).toString())
        	                    .putExtra("isLogin", true)
        	                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        // The notification timer is started only on this skip path.
                        TimerThread.startNotificationTimerTask();
        			}
        			
        			break;
        			
        		// No break here, so control falls into default, which only breaks.
        		case R.id.phone_explanation:
        			startActivity(new Intent(WCRegisterFifthActivity.this, WCRegisterPhoneActivity.class));
        			
                default:
                    break;
        		}
            }
        };
        
        // assign listener for the buttons
        findViewById(R.id.register_fifth_submit).setOnClickListener(clickListener);
        findViewById(R.id.register_fifth_later).setOnClickListener(clickListener);
        findViewById(R.id.phone_explanation).setOnClickListener(clickListener);
        
    }
    
    @Override
    protected void onResume() {
        
        Intent intent = getIntent();
        
        // The key matches the confirmation step's PHONE_NUMBER, which sends the earlier number
        // back here when no code arrived.
        if (intent.hasExtra("phone_number")) {
            EditText editPhone = (EditText) findViewById(R.id.register_phone_number);
            editPhone.setText(intent.getStringExtra("phone_number"));
            // Removing the extra makes the prefill happen once; otherwise each resume would
            // overwrite what the user typed since.
            intent.removeExtra("phone_number");
        }
        
        // The link and message are only ever made visible, never hidden again; a missing date
        // extra gives setText a null, shown as empty text.
        if (intent.hasExtra(CAN_ACTIVATE_LATER)
                && intent.getBooleanExtra(CAN_ACTIVATE_LATER, false)) {

            TextView textViewDoThisLater = (TextView) findViewById(R.id.register_fifth_later);
            textViewDoThisLater.setVisibility(View.VISIBLE);
            
            TextView textViewDoThisLaterMessage = (TextView) findViewById(R.id.register_fifth_later_date);
            textViewDoThisLaterMessage.setVisibility(View.VISIBLE);
            textViewDoThisLaterMessage.setText(intent.getStringExtra(CAN_ACTIVATE_LATER_DATE));
        }
        
        super.onResume();
    }
    
    /**
     * Validates in two stages, blank then format, and sends only when both pass; each local
     * failure dismisses the progress dialog before its alert, and the asynchronous call leaves the
     * rest to the listener.
     */
    private void onButtonSubmitPressed() {
        
        showProgressDialog();

        Intent intent = this.getIntent();
        
        if (intent.hasExtra(USER_ID)) {
            
            final String userId = intent.getStringExtra(USER_ID);
            
            EditText editPhone = (EditText) findViewById(R.id.register_phone_number);
            String phoneNumber = editPhone.getText().toString();

                // Trimming makes a spaces-only entry count as blank.
                if(phoneNumber.trim().equals(""))
                {
                    dismissProgressDialog();

                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(this);
                    
                    AlertDialog alertDialog = builder
                            .setMessage("Enter phone number.")
        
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
                    // Requires ten digits with the area code and the next group each starting 2 to
                    // 9; the area code may be bracketed with an optional space after, or followed
                    // by an optional hyphen or space, and another optional hyphen or space may
                    // precede the last four. "(212) 555-1234", "212-555-1234" and "2125551234"
                    // match; "1-212-555-1234" fails at its leading 1, and because the untrimmed
                    // text is matched a trailing space fails too.
                    Pattern p = Pattern.compile("^(?:\\([2-9]\\d{2}\\)\\ ?|[2-9]\\d{2}(?:\\-?|\\ ?))[2-9]\\d{2}[- ]?\\d{4}$");
                    Matcher m = p.matcher(phoneNumber);

                    if(m.matches()){
                        // The number is sent exactly as typed, separators included, with the
                        // current time in milliseconds.
                        final RegisterPhoneNumberRequest request = new RegisterPhoneNumberRequest(
                                userId,
                                phoneNumber,
                                System.currentTimeMillis());
            
                        WCApiManager.getInstance().registerPhoneNumber(
                                request,
                                new ResponseListener<RegisterPhoneNumberResponse>() {
                                    
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        
                                        dismissProgressDialog();

                                        // Classes are compared exactly, so only a plain
                                        // NoConnectionError takes this path; other errors,
                                        // subclasses included, get the generic alert.
                                        if (error.getClass().equals(NoConnectionError.class)) {
                                            // A filter accepting every request cancels everything
                                            // on the shared queue, not only this screen's request.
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
                                    public void onResponse(RegisterPhoneNumberResponse response) {

                                        dismissProgressDialog();

                                        Log.i("WCApplication", "registerPhoneNumber succeeded: " + response.isSucceeded());

                                        // Credentials and user JSON are saved only when the call
                                        // succeeded and a user came back; the next step opens on
                                        // success either way.
                                        if (response.isSucceeded()) {

                                            if (response.getMobileUser() != null) {
                                                WCPreferencesManager.getInstance().set("mobileUser", new Gson().toJson(response.getMobileUser()));
                                                WCPreferencesManager.getInstance().set("username", response.getMobileUser().getUsername());
                                                WCPreferencesManager.getInstance().set("password", response.getMobileUser().getPassword());
                                            }
                                            // Id and number come from the request actually sent,
                                            // and the confirmation step builds its own request
                                            // from them; this screen stays in the back stack.
                                            Intent intent = new Intent(WCRegisterFifthActivity.this, WCRegisterSixthActivity.class);
                    
                                            // place extras in Bundle
                                            Bundle bundle = new Bundle();
                                            // This is the launch-extra user, not the one the
                                            // server just returned.
                                            bundle.putSerializable(MOBILE_USER, mMobileUser);
                                            bundle.putString(WCRegisterSixthActivity.USER_ID, request.getUserId());
                                            bundle.putString(WCRegisterSixthActivity.PHONE_NUMBER, request.getPhoneNumber());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                        else{
                                            AlertDialog.Builder builder;
                                            builder = new AlertDialog.Builder(WCRegisterFifthActivity.this);
                                            // A reported failure shows the server's message and
                                            // leaves the user here to change the number.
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
                                },
                                REQUEST_TAG_REGISTER_PHONE);
                    }
                    else{
                        dismissProgressDialog();

                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(this);
                    
                        AlertDialog alertDialog = builder
                                .setMessage("The format of the phone number is incorrect.")
            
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
        }
    }
    
    /**
     * The flag is true only between onStart and onStop, so it turns false once another activity
     * fully covers this one; the confirmation step reads it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WCPreferencesManager.getInstance().set(
                "registerFifthActive",
                true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WCPreferencesManager.getInstance().set(
                "registerFifthActive",
                false);
    }
    
    /**
     * Up opens sign-up first unless "registerFirstActive" is set, SINGLE_TOP avoiding a second
     * copy on top, then finishes; the item still goes to the base implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if (item.getItemId() == android.R.id.home) {
            if (!WCPreferencesManager.getInstance().get("registerFirstActive", false))
                startActivity(new Intent(this, WCSignUpActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Back applies the same rule before the default handling finishes this activity.
     */
    @Override
    public void onBackPressed() {

        if (!WCPreferencesManager.getInstance().get("registerFirstActive", false))
            startActivity(new Intent(WCRegisterFifthActivity.this, WCSignUpActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        
        super.onBackPressed();
    }

}
