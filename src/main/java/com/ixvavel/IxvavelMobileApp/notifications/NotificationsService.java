/*
 * Runs each intent queued by NotificationsReceiver on its worker thread, one at a time, passes it
 * to NotificationsManager, then releases the wake lock that startWakefulService took.
 */
package com.ixvavel.IxvavelMobileApp.notifications;

import android.app.IntentService;
import android.content.Intent;

public final class NotificationsService extends IntentService {

	public NotificationsService() {
		super( NotificationsService.class.getSimpleName() );
	}

	@Override
	protected void onHandleIntent( Intent intent ) {
		NotificationsManager.getInstance().onNotificationIntent( intent );
		NotificationsReceiver.completeWakefulIntent( intent );
	}
}
