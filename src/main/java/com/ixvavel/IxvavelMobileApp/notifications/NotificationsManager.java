/*
 * Keeps the app's single link to Google Cloud Messaging: it registers the device, stores the
 * registration id in private SharedPreferences, and turns each incoming push into a system
 * notification whose tap opens a screen chosen by the push's extras. Intents arrive through
 * onNotificationIntent, which dispatches on the GCM message type. The one instance is built lazily
 * through a holder class, and its fields read WCApplication.getInstance(), which must already be
 * set at the first getInstance call.
 */
package com.ixvavel.IxvavelMobileApp.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.ixvavel.IxvavelMobileApp.activities.WCActivityDetailsActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCCommunityActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCProfileActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSignUpActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCSplashActivity;
import com.ixvavel.IxvavelMobileApp.activities.WCUserListActivity;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationsManager {

    private static final String APPLICATION_SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String SHARED_PREFERENCES_KEY_REGISTRATION_ID = "REGISTRATION_ID";
    private static final String SHARED_PREFERENCES_NAME = NotificationsManager.class.getSimpleName();

    private final WCApplication mApplication = (WCApplication) WCApplication.getInstance();
    private final GoogleCloudMessaging mGCM = GoogleCloudMessaging.getInstance(mApplication);
    private final NotificationManager mAndroidNotificationManager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Emptied by a timer thread ten seconds after each shown message.
     */
    private List<Notification> notifications = new ArrayList<>();

    private NotificationsManager() {
    }

    /**
     * Drops any earlier registration, clears the stored id, then registers and stores the new one.
     * Every failure is printed and swallowed, so a null return means the stored id was cleared
     * too, unless mGCM.unregister itself failed first and left the old id in place.
     */
    public final String register() throws IOException {
        String registrationId = null;
        try {
            mGCM.unregister();
            setRegistrationId(null);
            registrationId = mGCM.register(APPLICATION_SENDER_ID);
            setRegistrationId(registrationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registrationId;
    }

    /**
     * Unlike register, failures propagate as IOException; if mGCM.unregister throws, the stored id
     * is left as it was.
     */
    public final void unregister() throws IOException {
        mGCM.unregister();
        setRegistrationId(null);
    }

    /**
     * Both accessors synchronize on the manager and use the preferences file named after this
     * class under key REGISTRATION_ID; a missing id reads as null.
     */
    public final synchronized String getRegistrationId() {
        return mApplication.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(SHARED_PREFERENCES_KEY_REGISTRATION_ID, null);
    }

    /**
     * commit writes synchronously, so a following getRegistrationId sees the value; putting null
     * removes the key, which then reads back as null.
     */
    private final synchronized void setRegistrationId(String registrationId) {
        mApplication.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(SHARED_PREFERENCES_KEY_REGISTRATION_ID, registrationId).commit();
    }

    /**
     * Package-private entry used by NotificationsService; any message type other than the three
     * named is ignored.
     */
    final void onNotificationIntent(Intent intent) {
        String messageType = mGCM.getMessageType(intent);
        if ("gcm".equals(messageType)) {
            onMessageReceived(intent);
        } else if ("deleted_messages".equals(messageType)) {
            onMessageDeleted(intent);
        } else if ("send_error".equals(messageType)) {
            onMessageError(intent);
        }
    }

    /**
     * Shows nothing when the message extra is null or empty. Otherwise the first extra present,
     * checked in the order AD, F, VA, AL, picks the screen opened on tap, with the splash screen
     * when none is present; any exception is printed and dropped.
     */
    private final void onMessageReceived(Intent intent) {
        try {
            String message = intent.getStringExtra("message");
            Notification notification = new Notification();

            if (!Util.isNullOrEmpty(message)) {
                notification.setMessage(message);
                // A fresh id per message makes each push a separate system notification instead of
                // replacing the previous one.
                int notificationId = NotificationId.getID();
                String title = mApplication.getString(R.string.KApplicationName);
                PendingIntent pendingIntent;
                if (intent.hasExtra("AD")) { // ACTIVITY DETAIL
                    // Every PendingIntent uses request code 0, and Intent.filterEquals ignores
                    // extras, so the per-notification action is what keeps each Intent distinct;
                    // without it a new FLAG_ONE_SHOT PendingIntent could match an earlier one and
                    // carry its old extras.
                    pendingIntent = PendingIntent.getActivity(mApplication, 0, new Intent(mApplication, WCActivityDetailsActivity.class).putExtra("selectedActivityId", intent.getStringExtra("AD")).putExtra("fromNotification", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).setAction(String.valueOf(notificationId)), PendingIntent.FLAG_ONE_SHOT);
                } else if (intent.hasExtra("F")) { // FRIEND
                    String userId = WCPreferencesManager.getInstance().get("userId", null);
                    boolean isPrivate = WCPreferencesManager.getInstance().get("isPrivate", false);
                    // A public account opens the profile from extra F, falling back to the user's
                    // own id when that extra is empty; a private account opens the user's incoming
                    // requests list instead.
                    if (!isPrivate) {
                        String followerId = intent.getStringExtra("F");
                        pendingIntent = PendingIntent.getActivity(mApplication, 0, new Intent(mApplication, WCProfileActivity.class).putExtra("userId", Util.isNullOrEmpty(followerId) ? userId : followerId).setAction(String.valueOf(notificationId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_ONE_SHOT);
                    } else {
                        pendingIntent = PendingIntent.getActivity(mApplication, 0, new Intent(mApplication, WCUserListActivity.class).putExtra("viewedUserId", userId).putExtra("listType", WCUserListActivity.ListType.REQUESTS_LIST).putExtra("fromNotification", true).putExtra("fromPushNotification", true).setAction(String.valueOf(notificationId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_ONE_SHOT);
                    }
                } else if (intent.hasExtra("VA")) { // VERIFY ACTIVITY
                    pendingIntent = PendingIntent.getActivity(mApplication, 0, new Intent(mApplication, WCCommunityActivity.class).setAction(String.valueOf(notificationId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_ONE_SHOT);
                } else if (intent.hasExtra("AL")) { // AUTOMATIC LOGOUT
                    pendingIntent = PendingIntent.getActivity(mApplication, 0, new Intent(mApplication, WCSignUpActivity.class).putExtra("logout", true).setAction(String.valueOf(notificationId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_ONE_SHOT);
                } else {
                    pendingIntent = PendingIntent.getActivity(mApplication, 0, new Intent(mApplication, WCSplashActivity.class).setAction(String.valueOf(notificationId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_ONE_SHOT);
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mApplication)
                        .setSmallIcon(getNotificationIcon())
                        .setTicker(message)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message)) // lets the notification be shown expanded
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true);

                mAndroidNotificationManager.notify(notificationId, notificationBuilder.build());

                // clear the list of recent notifications after a delay
                Timer timer = new Timer();
                long delay = 10000L;
                timer.cancel();
                timer = new Timer();
                final Timer clearTimer = timer;
                // The task clears the list after 10000 ms and then cancels its own timer so that
                // timer's thread ends; each shown message starts a new timer.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        notifications.clear();
                        clearTimer.cancel();
                    }
                }, delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getNotificationIcon() {
        // API 21 and later get the white icon, older versions the standard one.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.notification_icon_white : R.drawable.notification_icon;
    }

    private void onMessageError(Intent intent) {
    }

    private void onMessageDeleted(Intent intent) {
    }

    /**
     * The holder class loads on the first call, so the instance is created lazily, and class
     * initialisation guarantees it is created once even when first calls run concurrently.
     */
    public static final NotificationsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final NotificationsManager INSTANCE = new NotificationsManager();
    }
}
