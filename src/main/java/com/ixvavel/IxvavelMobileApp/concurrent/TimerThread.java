/*
 * Polls the server every three minutes on a background thread whenever a token and user id are
 * stored. Each run fetches the user's notifications and, when the stored connection flag is set,
 * also fetches the remaining step amount. Results go to BaseMenuActivity.mNotifications or the
 * remainingAmountSteps preference and are announced through the static handlers. An authentication
 * failure cancels every queued request, clears preferences and opens WCSignInActivity from
 * mContext. The static start, stop and restart methods share one scheduler, future and task, so
 * mContext must be set before a run can reach that path.
 */
package com.ixvavel.IxvavelMobileApp.concurrent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.activities.BaseMenuActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignInActivity;
import com.ixvavel.IxvavelMobileApp.api.WCApiManager;
import com.ixvavel.IxvavelMobileApp.api.database.WCDatabase;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetNotificationForUserRequest;
import com.ixvavel.IxvavelMobileApp.api.model.request.GetRemainingAmountForActivityRequest;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetNotificationsForUserResponse;
import com.ixvavel.IxvavelMobileApp.api.model.response.GetRemainingAmountForActivityResponse;
import com.ixvavel.IxvavelMobileApp.api.volley.ResponseListener;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerThread extends TimerTask {

    /**
     * Period in minutes, which becomes 180000 ms when scheduled.
     */
    private static final long NOTIFICATION_TIME = 3;
    /**
     * Shared by start and restart. Stop cancels only the future and leaves this scheduler alive
     * for reuse.
     */
    public static ScheduledExecutorService mScheduler;
    public static ScheduledFuture<?> mScheduledFuture;
    /**
     * Used for the Toast and the sign-in Intent on auth failure. It is never assigned here, so the
     * caller sets it before the first run.
     */
    public static Context mContext;
    private static final long REQUEST_TAG_GET_NOTIFICATIONS = 0;
    private static final long REQUEST_TAG_REMAINING_AMOUNT = 1;
    /**
     * Optional receivers: a message is sent only when the matching handler is non-null.
     */
    public static Handler handler;
    public static Handler handlerRemainingSteps;
    /**
     * The task that restart reuses, which stays null until startNotificationTimerTask runs.
     */
    private static TimerThread timerThread;

    @Override
    public void run() {
        // Every request needs both values, so when either is null or empty the run returns without
        // a call and the schedule keeps ticking.
        final String token = WCPreferencesManager.getInstance().get("token", null);
        final String userId = WCPreferencesManager.getInstance().get("userId", null);

        if (Util.isNullOrEmpty(token) || Util.isNullOrEmpty(userId)) {
            return;
        }

        final String timeZone = WCPreferencesManager.getInstance().get("timezone", null);

        final GetNotificationForUserRequest getNotificationForUserRequest = new GetNotificationForUserRequest(token,
                userId,
                timeZone,
                20,
                System.currentTimeMillis());

        //getNotifications for user.
        WCApiManager
                .getInstance()
                .getNotificationsForUser(getNotificationForUserRequest,
                        new ResponseListener<GetNotificationsForUserResponse>() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Counts as an expired session when the status is 401 or the
                                // message contains the no-authentication server string. Any other
                                // error is ignored, and the next run tries again.
                                if ((volleyError.networkResponse != null &&
                                        volleyError.networkResponse.statusCode == 401)
                                        || (volleyError.getMessage() != null
                                            && volleyError.getMessage().contains(WCApplication.getInstance().
                                            getString(R.string.KServerErrorNoAuthentication)))){

                                    // A filter that returns true matches every request, so all
                                    // pending calls in the shared queue are cancelled, not only
                                    // this task's.
                                    WCApiManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                        @Override
                                        public boolean apply(Request<?> request) {
                                            return true;
                                        }
                                    });

                                    // Clearing preferences removes the token, so later runs return
                                    // at the empty-token check until the user signs in again.
                                    WCPreferencesManager.getInstance().clear();
                                    Toast.makeText(mContext, "Invalid token", Toast.LENGTH_SHORT).show();
                                    Intent aboutIntent = new Intent(mContext, WCSignInActivity.class);
                                    aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(aboutIntent);
                                    BaseMenuActivity.mSelectedItemId = R.id.button_home;
                                }
                            }

                            @Override
                            public void onResponse(GetNotificationsForUserResponse getNotificationsForUserResponse) {
                                Log.i("WCApplication", new GsonBuilder()
                                        .setPrettyPrinting()
                                        .create()
                                        .toJson(getNotificationsForUserResponse)
                                        .toString());
                                // The data goes into a static field, and the handler message
                                // carries only result=true as a signal.
                                BaseMenuActivity.mNotifications = getNotificationsForUserResponse;
                                Bundle msgBundle = new Bundle();
                                msgBundle.putBoolean("result", true);

                                Message msg =new Message();
                                msg.setData(msgBundle);

                                if(handler != null)
                                {
                                    handler.sendMessage(msg);
                                }
                            }

                        }, REQUEST_TAG_GET_NOTIFICATIONS);


        // Defaults to false, so the step request is skipped until the flag is stored.
        boolean isGoogleFitEnabled = WCPreferencesManager.getInstance().get("isGoogleFitConnected", false);


        if (isGoogleFitEnabled) {
            //getRemainingSteps from server
            Calendar c = Calendar.getInstance();
            // The zone does not change getTimeInMillis, since epoch millis are the same in any
            // zone, and the +0000 suffix marks them as UTC.
            c.setTimeZone(TimeZone.getTimeZone("UTC"));

            // For example, epoch millis 1000 become /Date(1000+0000)/.
            String dateTimeFormatted = "/Date(" + c.getTimeInMillis() + "+0000" + ")" + "/";

            String timezone = WCPreferencesManager.getInstance().get("timezone", null);
            GetRemainingAmountForActivityRequest getRemainingAmountForActivityRequest = new GetRemainingAmountForActivityRequest(
                    WCDatabase.getInstance().getActivity("Count Steps").getActivityId(),
                    dateTimeFormatted,
                    token, userId, timezone, System.currentTimeMillis());

            WCApiManager
                    .getInstance()
                    .getRemainingAmountForActivity(getRemainingAmountForActivityRequest,
                            new ResponseListener<GetRemainingAmountForActivityResponse>() {
                                // Errors are ignored, so the stored remaining amount keeps its
                                // last value until a later run succeeds.
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }

                                @Override
                                public void onResponse(GetRemainingAmountForActivityResponse getRemainingAmountForActivityResponse) {
                                    Log.i("WCApplication", new GsonBuilder()
                                            .setPrettyPrinting()
                                            .create()
                                            .toJson(getRemainingAmountForActivityResponse)
                                            .toString());
                                    // Only a non-null reply updates the preference and sends
                                    // remainingSteps=true.
                                    if (getRemainingAmountForActivityResponse != null) {
                                        WCPreferencesManager.getInstance().set("remainingAmountSteps", getRemainingAmountForActivityResponse.getRemainingAmount());
                                        Bundle msgBundle = new Bundle();
                                        msgBundle.putBoolean("remainingSteps", true);

                                        Message msg =new Message();
                                        msg.setData(msgBundle);

                                        if(handlerRemainingSteps != null)
                                        {
                                            handlerRemainingSteps.sendMessage(msg);
                                        }
                                    }
                                }
                            }, REQUEST_TAG_REMAINING_AMOUNT);
        }
    }

    /**
     * Each call creates a new scheduler and task. The first run starts at once, then every 180000
     * ms, and an exception escaping run stops all later runs of this schedule.
     */
    public static void startNotificationTimerTask(){

        mScheduler = Executors.newScheduledThreadPool(1);

        timerThread = new TimerThread();

        mScheduledFuture = mScheduler.scheduleAtFixedRate(timerThread, 0L,
                TimeUnit.MINUTES.toMillis(NOTIFICATION_TIME), TimeUnit.MILLISECONDS);
    }

    /**
     * Call only after startNotificationTimerTask has set mScheduledFuture. cancel(true) interrupts
     * a run in progress.
     */
    public static void stopNotificationTimerTask(){

        if(!mScheduledFuture.isCancelled()){
            mScheduledFuture.cancel(true);
        }
    }

    /**
     * Schedules the existing task again on the existing scheduler with no delay, or starts from
     * scratch when no scheduler exists. Call stop first, or the old schedule keeps running
     * alongside the new one.
     */
    public static void restartNotificationTimerTask(){
        if(mScheduler != null) {
            mScheduledFuture = mScheduler.scheduleAtFixedRate(timerThread, 0L,
                    TimeUnit.MINUTES.toMillis(NOTIFICATION_TIME), TimeUnit.MILLISECONDS);
        } else {
            startNotificationTimerTask();
        }
    }

    /**
     * Shows the invalid-token toast and opens sign-in from mContext, like the auth branch in run
     * but without clearing preferences or cancelling requests.
     */
    protected void showAlertDialogTokenFailed() {
        Toast.makeText(mContext, "Invalid token", Toast.LENGTH_SHORT).show();
        Intent aboutIntent = new Intent(mContext, WCSignInActivity.class);
        aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(aboutIntent);
    }
}
