/*
 * Checks the NotificationsManager singleton against Robolectric's notification shadow. Each post
 * returns an id one higher than the previous one, and the notification carries its title, only the
 * auto-cancel flag and the "default" channel. Cancelling removes only that id. Each notification's
 * content intent keeps its own extras, so two intents that differ only in their extras don't
 * collapse into one.
 */
package com.elravex.android.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {

	private static final int ICON = android.R.drawable.ic_dialog_info;

	/**
	 * Shadow of the system notification manager, which lists what has been posted by id.
	 */
	private final ShadowNotificationManager mShown = shadowOf((NotificationManager)
			RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void postsWithRisingIdsThenCancels() {
		NotificationsManager manager = NotificationsManager.getInstance();
		int id = manager.showNotification(ICON, "ticker", "Title", "Text", new Intent(Intent.ACTION_VIEW));
		Notification shown = mShown.getNotification(id);
		assertEquals("Title", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The flags equal auto-cancel exactly, so no other flag is set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags);
		assertEquals("default", shown.getChannelId());
		// The overload that takes an explicit PendingIntent, null here, still takes the next id.
		assertEquals(id + 1, manager.showNotification(ICON, "t", "Two", "x", 0, (PendingIntent) null));
		manager.cancelNotification(id);
		assertNull(mShown.getNotification(id));
		// Only the second notification remains after the first is cancelled.
		assertEquals(1, mShown.size());
	}

	@Test
	public void eachNotificationOpensItsOwnIntent() {
		NotificationsManager manager = NotificationsManager.getInstance();
		int first = manager.showNotification(ICON, "t", "One", "x", new Intent(Intent.ACTION_VIEW).putExtra("n", 1));
		int second = manager.showNotification(ICON, "t", "Two", "x", new Intent(Intent.ACTION_VIEW).putExtra("n", 2));
		// The extras are read back from the intent saved inside each notification's pending
		// intent.
		assertEquals(1, shadowOf(mShown.getNotification(first).contentIntent).getSavedIntent().getIntExtra("n", 0));
		assertEquals(2, shadowOf(mShown.getNotification(second).contentIntent).getSavedIntent().getIntExtra("n", 0));
	}
}
