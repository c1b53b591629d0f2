package com.ixvavel.IxvavelMobileApp.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands GCM broadcasts to NotificationsService while holding a wake lock.
 */
public final class NotificationsReceiver extends WakefulBroadcastReceiver {

	@Override
	public final void onReceive( final Context context, final Intent intent ) {

		// Every push is handed on, even while the service runs: it queues each intent it is
		// started with. The incoming intent is reused, so its extras reach the service.
		final Intent serviceIntent = intent.setComponent( new ComponentName( context.getPackageName(), NotificationsService.class.getName() ) );
		startWakefulService( context, serviceIntent );

		// Marks the ordered broadcast as handled.
		this.setResultCode(Activity.RESULT_OK);
	}
}
