/*
 * Posts and cancels status-bar notifications through the system NotificationManager. Every
 * showNotification overload ends in the one that takes an explicit id, filling in the current time
 * and FLAG_AUTO_CANCEL where the caller gives none. Overloads that take a plain Intent wrap it in
 * a PendingIntent first. Ids come from an in-memory counter starting at 0, so the first generated
 * id is 1 and each later call adds one. Callers keep the returned id to pass to
 * cancelNotification.
 */
package com.elravex.android.managers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elravex.android.Application;

public final class NotificationsManager {

	public static final NotificationsManager getInstance() {
		return NotificationServiceHolder.INSTANCE;
	}

	private static final class NotificationServiceHolder {
		private static final NotificationsManager INSTANCE = new NotificationsManager();
	}
	
	private static final String CHANNEL_ID = "default";

	private final Context mContext;
	private final NotificationManager mNotificationManager;
	/**
	 * Last id handed out; it is incremented before use, so ids run 1, 2, 3 and so on.
	 */
	private int mNotificationIdGenerator;
	
	private NotificationsManager() {
		mContext = Application.getInstance();
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationIdGenerator = 0;
	}
	
	public final int showNotification(int imageResourceId, CharSequence text, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent) {
		// FLAG_AUTO_CANCEL makes the notification go away when the user taps it.
		return showNotification(imageResourceId, text, contentTitle, contentText, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL, contentIntent);
	}
	
	public final int showNotification(int imageResourceId, CharSequence text, CharSequence contentTitle, CharSequence contentText, Intent contentIntent) {
		// The Intent is wrapped as an activity PendingIntent whose request code is the notification id,
		// immutable as Android 12 and later require.
		return showNotification(imageResourceId, text, contentTitle, contentText, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL, contentIntent);
	}
	
	public final int showNotification(int imageResourceId, CharSequence text, CharSequence contentTitle, CharSequence contentText, int defaults, PendingIntent contentIntent) {
		return showNotification(imageResourceId, text, contentTitle, contentText, System.currentTimeMillis(), defaults, contentIntent);
	}
	
	public final int showNotification(int imageResourceId, CharSequence text, CharSequence contentTitle, CharSequence contentText, int defaults, Intent contentIntent) {
		return showNotification(imageResourceId, text, contentTitle, contentText, System.currentTimeMillis(), defaults, contentIntent);
	}
	
	public final int showNotification(int imageResourceId, CharSequence text, CharSequence contentTitle, CharSequence contentText, long when, int defaults, PendingIntent contentIntent) {
		// Takes the next counter value as the id, e.g. 3 after two earlier generated
		// notifications.
		return showNotification(++mNotificationIdGenerator, imageResourceId, text, contentTitle, contentText, when, defaults, contentIntent);
	}
	
	public final int showNotification(int imageResourceId, CharSequence text, CharSequence contentTitle, CharSequence contentText, long when, int defaults, Intent contentIntent) {
		// The id is fixed first because it also serves as the PendingIntent request code, so the
		// intents of different notifications stay distinct PendingIntents.
		int nid = ++mNotificationIdGenerator;
		return showNotification(nid, imageResourceId, text, contentTitle, contentText, when, defaults, PendingIntent.getActivity(mContext, nid, contentIntent, PendingIntent.FLAG_IMMUTABLE));
	}
	
	/**
	 * With an explicit nid, a caller can replace a notification already shown by posting again
	 * with the same id.
	 */
	public final int showNotification(int nid, int imageResourceId, CharSequence text, CharSequence contentTitle, CharSequence contentText, long when, int defaults, PendingIntent contentIntent) {
		Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(imageResourceId).setTicker(text).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent);
		// Android 8 and later show a notification only through a channel; one default channel serves all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		Notification n = builder.build();
		// The defaults argument is written straight into the flags field, replacing whatever flags
		// the builder set.
		n.flags = defaults;
		mNotificationManager.notify(nid, n);
		return nid;
	}
	
	public final void cancelNotification(int nid) {
		// Takes an id returned by showNotification.
		mNotificationManager.cancel(nid);
	}
	
}
