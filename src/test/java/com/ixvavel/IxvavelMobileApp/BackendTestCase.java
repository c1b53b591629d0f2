package com.ixvavel.IxvavelMobileApp;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvavel.IxvavelMobileApp.activities.BaseMenuActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCHomeActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCLogActivityStepThreeActivity;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.WCServerConfig;
import com.ixvavel.IxvavelMobileApp.api.model.request.LoginRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.LoginResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.MobileUser;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.concurrent.TimerThread;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on loopback, which the app's
 * "api.host" setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // A new process: Robolectric keeps the screens' static state from test to test.
        BaseMenuActivity.mNotifications = null;
        BaseMenuActivity.mSelectedItemId = -1;
        BaseMenuActivity.className = null;
        WCHomeActivity.mRefresh = false;
        WCHomeActivity.mIsFromMenu = false;
        WCHomeActivity.mIsTutorial = false;
        WCHomeActivity.mIsTutorialFinished = false;
        WCHomeActivity.mTutorialPhoto = null;
        WCHomeActivity.mActivityList = null;
        WCLogActivityStepThreeActivity.mImagesToDelete = null;
        backend = BackendServer.start(0, "stubs/backend/seed.json");
        System.setProperty("api.host", backend.url());
        WCServerConfig.getInstance().setProductionServer(true);
        WCPreferencesManager.getInstance().clear();
    }

    @After
    public void stopBackend() {
        // Calls still under way would answer into the next test, and the poll that a login
        // starts would run into it.
        WCApiManager.getInstance().cancelRequestQueue();
        if (TimerThread.mScheduler != null) {
            TimerThread.mScheduler.shutdownNow();
            TimerThread.mScheduler = null;
        }
        TimerThread.handler = null;
        TimerThread.handlerRemainingSteps = null;
        TimerThread.mContext = null;
        backend.stop();
    }

    /** Signs in through the server and keeps the login as the home screen does after a sign-in. */
    public static MobileUser signIn(String username, String password) {
        Answer<LoginResponse> answer = new Answer<>();
        WCApiManager.getInstance().login(new LoginRequest(username, password, null,
                System.currentTimeMillis(), "phone-1", null), answer, 1);
        MobileUser user = answer.await().response.getMobileUser();
        WCPreferencesManager preferences = WCPreferencesManager.getInstance();
        preferences.set("mobileUser", new Gson().toJson(user));
        preferences.set("token", user.getMobileToken());
        preferences.set("username", user.getUsername());
        preferences.set("password", user.getPassword());
        preferences.set("userId", user.getId());
        preferences.set("timezone", user.getTimezone());
        preferences.set("sharedPreferencesEmployerCode", user.getEmployerCode());
        preferences.set("followingNumber", user.getFollowingNo());
        return user;
    }

    /** A listener that keeps the answer or the error, for calls made straight to WCApiManager. */
    public static final class Answer<T> implements ResponseListener<T> {
        public T response;
        public VolleyError error;
        private boolean mDone;

        @Override
        public void onResponse(T response) {
            this.response = response;
            mDone = true;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
            mDone = true;
        }

        public Answer<T> await() {
            Screens.waitUntil(() -> mDone);
            return this;
        }
    }
}
