// Stand-in for the Facebook SDK's LoginButton: a plain Button whose click runs the app's own click listener, then a Facebook login with the permissions set.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

/**
 * A Button whose click runs the app's listener, then a LoginManager login with whichever
 * permission list was set last.
 */
public class LoginButton extends Button {

    private List<String> readPermissions;
    private List<String> publishPermissions;
    private OnClickListener externalOnClickListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalOnClickListener != null) {
                    externalOnClickListener.onClick(v);
                }
                // Starts a login even when an access token is current, unlike the Facebook SDK's
                // button, which then offers to log out.
                Activity activity = getActivity();
                if (publishPermissions != null) {
                    LoginManager.getInstance().logInWithPublishPermissions(activity, publishPermissions);
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
                }
            }
        });
    }

    /**
     * The listener runs before the login starts.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        externalOnClickListener = l;
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
        publishPermissions = null;
    }

    public void setPublishPermissions(List<String> permissions) {
        publishPermissions = permissions;
        readPermissions = null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("LoginButton is not in an Activity");
        }
        return (Activity) context;
    }
}
