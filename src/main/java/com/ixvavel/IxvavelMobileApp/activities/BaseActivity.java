package com.ixvavel.IxvavelMobileApp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

/**
 * Base of every AppCompat screen. onCreate sets the base layout (setupLayout) and binds it
 * (setup); a screen's own layout then goes into the base layout's main_container. It also holds
 * the request tag counter, the progress dialog and the common alerts.
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * Shared counter the screens take their Volley request tags from, one increment per tag.
     */
    public static long REQUEST_TAG_GENERATOR = 0;

    private Dialog mProgressDialog;
    /**
     * The base layout's main_container, or null when the screen has no base layout.
     */
    private ViewGroup mContentContainer;
    /**
     * The screen layout last put into mContentContainer, replaced by the next setContentView.
     */
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout();
        setup();
    }

    /**
     * Sets the base layout through setContentViewBase. Screens without one keep this empty
     * version and set their layout straight on the window.
     */
    protected void setupLayout() {
    }

    /**
     * Binds the base layout's views. Runs in onCreate right after setupLayout.
     */
    protected void setup() {
    }

    protected void setContentViewBase(int layoutResID) {
        super.setContentView(layoutResID);
        mContentContainer = (ViewGroup) findViewById(R.id.main_container);
        mContentView = null;
    }

    /**
     * With a base layout, the screen layout replaces the previous one inside main_container and
     * the base layout's own views stay; without one it becomes the whole content.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (mContentContainer == null) {
            super.setContentView(layoutResID);
            return;
        }

        if (mContentView != null) {
            mContentContainer.removeView(mContentView);
        }
        mContentView = getLayoutInflater().inflate(layoutResID, mContentContainer, false);
        mContentContainer.addView(mContentView);
    }

    /**
     * Screen width in dp, i.e. pixels divided by density.
     */
    protected int getScreenWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density);
    }

    /**
     * Does nothing while the dialog is already showing, so overlapping requests share one dialog.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        try {
            mProgressDialog = new Dialog(this, R.style.Progress);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.progress_dialog_layout);
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Throwable t) {
            Log.e("WCApplication", t.getMessage(), t);
        }
    }

    /**
     * A failure, for example a window already gone, is only logged, so a response arriving late
     * does not crash its callback.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Throwable t) {
                Log.e("WCApplication", t.getMessage(), t);
            }
        }
    }

    protected void showAlertDialog(String message) {
        showOkDialog(message);
    }

    protected void showAlertDialog() {
        showOkDialog(getString(R.string.KTextGenericErrorMessage));
    }

    protected void showAlertDialogNoConnection() {
        showOkDialog(getString(R.string.KTextConnectionErrorMessage));
    }

    /**
     * The server refused the token: the saved login is cleared and the user is sent back to sign
     * in. The shared menu state is reset, as on logout, so the next user starts afresh.
     */
    protected void showAlertDialogTokenFailed() {
        dismissProgressDialog();

        WCPreferencesManager.getInstance().clear();
        BaseMenuActivity.mNotifications = null;
        BaseMenuActivity.mSelectedItemId = R.id.button_home;

        Toast.makeText(this, "Invalid token", Toast.LENGTH_SHORT).show();
        // The sign-in screen is already where the user has to be.
        if (this instanceof WCSignInActivity) {
            return;
        }
        Intent signInIntent = new Intent(this, WCSignInActivity.class);
        signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signInIntent);
        finish();
    }

    /**
     * show() can throw once the screen is finishing; that is only logged.
     */
    private void showOkDialog(String message) {
        try {
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).create().show();
        } catch (Throwable t) {
            Log.e("WCApplication", t.getMessage(), t);
        }
    }
}
