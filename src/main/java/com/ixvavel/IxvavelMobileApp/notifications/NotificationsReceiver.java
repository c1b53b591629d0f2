package com.ixvavel.IxvavelMobileApp.notifications;

import android.app.Activity;
import android.app.ActivityManager;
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

		// The service is started only if it is not already running. The incoming intent is reused,
		// so its extras reach the service.
		if ( false == isMyServiceRunning( context, NotificationsService.class ) ) {
			final Intent serviceIntent = intent.setComponent( new ComponentName( context.getPackageName(), NotificationsService.class.getName() ) );
			startWakefulService( context, serviceIntent );
		}

		// Marks the ordered broadcast as handled.
		this.setResultCode(Activity.RESULT_OK);
	}

	private boolean isMyServiceRunning( Context serviceContext, Class<?> serviceClass ) {
		ActivityManager manager = (ActivityManager) serviceContext.getSystemService( Context.ACTIVITY_SERVICE );
		// Integer.MAX_VALUE asks for every running service, not just the first few.
		for ( ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE ) ) {
			if ( serviceClass.getName().equals( service.service.getClassName() ) ) {
				return true;
			}
		}
		return false;
	}
}
