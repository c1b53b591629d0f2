/*
 * Handles the password reset screen: one button press checks the typed email and, if it passes,
 * sends a reset request through the shared API manager. The response listener closes the progress
 * dialog and picks a dialog. Auth failures and lost connections cancel every queued request. Other
 * errors and unsuccessful replies show an alert. A successful reset shows a full-screen success
 * layout, then closes the activity after two seconds.
 */
package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.model.request.ForgotPasswordRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.ForgotPasswordResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.widget.CustomDialog;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WCForgotPasswordActivity extends BaseSignInSignUpActivity {

   /**
    * Pre-increments the inherited static counter once, when the class is initialized, and uses
    * that value as the tag for the forgot password request.
    */
   private static final long REQUEST_TAG_FORGOT_PASSWORD = ++REQUEST_TAG_GENERATOR;

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_forgot_password);

      // Switches on the view id, but only the submit button is given this listener.
      final View.OnClickListener clickListener = new View.OnClickListener() {
         @Override public void onClick(View view) {
            switch (view.getId()) {
               case R.id.forgot_password_button:
                  onButtonSubmitPressed();
                  break;
            }
         }
      };
      findViewById(R.id.forgot_password_button).setOnClickListener(clickListener);

   }

   // Button click
   // ---------------------------------------------------------------------------------------------------

   // Validates the entered email and sends the forgot password request; a succeeded reset shows a success dialog.
   private void onButtonSubmitPressed() {
      String emailAddress = ((EditText) findViewById(R.id.edit_email_forgot_password)).getText().toString();
      // The pattern is compiled on every press, and matches() must cover the whole string, so an
      // address with leading or trailing spaces is rejected as invalid.
      Pattern pattern = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
      Matcher macherEmail = pattern.matcher(emailAddress);

      // Checked before the pattern, so a blank or whitespace-only entry gets the "must be filled
      // in" message rather than the invalid-address one.
      if (emailAddress.trim().equals("")) {
         showAlertDialog("The email must be filled in.");
      } else if (!macherEmail.matches()) {
         new AlertDialog.Builder(WCForgotPasswordActivity.this).setMessage(
                 "The email address provided is invalid. Please check the value and try again.").setPositiveButton("OK",
               new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int id) {
                  }
               }).create().show();
         // Moves focus back to the email field so the user can correct it while the dialog is up.
         findViewById(R.id.edit_email_forgot_password).requestFocus();
      } else {
         // Sends the raw entered email together with the current time in milliseconds.
         ForgotPasswordRequest forgotPasswordRequest =
               new ForgotPasswordRequest(emailAddress, System.currentTimeMillis());
         WCApiManager.getInstance().forgotPassword(forgotPasswordRequest, new ResponseListener<ForgotPasswordResponse>() {
            @Override public void onErrorResponse(VolleyError volleyError) {
               dismissProgressDialog();
               // Treated as an expired token if the HTTP status is 401 or the error message
               // contains the no-authentication string; the ternary yields false when the message
               // is null, so contains() is never called on null.
               if ((volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) || (
                     volleyError.getMessage() != null ? volleyError.getMessage()
                           .contains(getString(R.string.KServerErrorNoAuthentication)) : false)) {
                  // This filter returns true for every request, so it cancels everything in the
                  // shared queue, not just requests tagged with this activity's tag.
                  WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                     public boolean apply(Request<?> r) {
                        return true;
                     }
                  });
                  showAlertDialogTokenFailed();
               } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                  WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                     public boolean apply(Request<?> r) {
                        return true;
                     }
                  });
                  showAlertDialogNoConnection();
               } else {
                  showAlertDialog();
               }
            }

            @Override public void onResponse(ForgotPasswordResponse forgotPasswordResponse) {
               dismissProgressDialog();
               // Logs the whole response as pretty-printed JSON.
               Log.i("WCApplication",
                     new GsonBuilder().setPrettyPrinting().create().toJson(forgotPasswordResponse).toString());
               // A missing inner reset response is reported as an unknown user. Otherwise the
               // succeeded flag picks the success dialog or an alert, and both show the server's
               // message.
               if (forgotPasswordResponse.getResetPasswordResponse() != null) {
                  if (forgotPasswordResponse.getResetPasswordResponse().isSucceeded()) {
                     showSuccessDialog(forgotPasswordResponse.getResetPasswordResponse().getMessage());
                  } else {
                     showAlertDialog(forgotPasswordResponse.getResetPasswordResponse().getMessage());
                  }
               } else {
                  showAlertDialog("An user with this account information doesn't exist.");
               }
            }
         }, REQUEST_TAG_FORGOT_PASSWORD);
      }
   }

   private void showSuccessDialog(String message) {
      // A translucent, untitled theme plus a colour value of 0 (fully transparent) leaves only the
      // inflated layout visible, with a fade animation.
      CustomDialog dialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
      View contentView = getLayoutInflater().inflate(R.layout.reset_password_success_layout, null);
      dialog.setContentView(contentView);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
      // If show() throws, the error is only printed and the delayed finish is never scheduled, so
      // the activity stays open.
      try {
         dialog.show();
         // The Handler is made on the UI thread, so after 2 s (2000 ms) the runnable finishes the
         // activity with a fade transition, then dismisses the dialog, guarding against the window
         // already being gone.
         final Handler handler = new Handler();
         handler.postDelayed(new Runnable() {
            @Override public void run() {
               finish();
               overridePendingTransition(R.anim.abc_fade_in, R.anim.fade_out);
               try {
                  dialog.dismiss();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }, TimeUnit.SECONDS.toMillis(2));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
