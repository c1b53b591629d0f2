// Stand-in for the Facebook SDK's LoginManager: a login starts a Facebook login activity for result; the result is answered from system properties facebook.userId and facebook.token.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    /**
     * The request code of the login activity; its result must reach CallbackManager.onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback. A login result with RESULT_OK, while the system property
     * facebook.userId is set, answers onSuccess with a token for that user (its token string from
     * facebook.token, or a locally made one) and makes it the current access token; any other
     * result answers onCancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String userId = System.getProperty("facebook.userId");
                if (resultCode == Activity.RESULT_OK && userId != null && !userId.isEmpty()) {
                    String token = System.getProperty("facebook.token", UUID.randomUUID().toString());
                    AccessToken accessToken = new AccessToken(token, userId);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * No login activity is installed: under Robolectric the start is only recorded, and its result
     * is delivered to the activity's onActivityResult by the test. Where the start fails, the
     * callback gets onError.
     */
    private void startLogin(Activity activity) {
        Intent intent = new Intent().setClassName(activity.getPackageName(), "com.facebook.FacebookActivity");
        try {
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("Log in attempt failed: the login activity could not be started"));
            }
        }
    }
}
