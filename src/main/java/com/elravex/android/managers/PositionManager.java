/*
 * Reports whether location providers are enabled and passes provider on/off broadcasts on to
 * registered listeners. Three query methods ask the LocationManager about one provider, all of a
 * set, or any of a set, turning failures into false. A receiver for PROVIDERS_CHANGED_ACTION is
 * registered when the first listener arrives and unregistered when the last one leaves, with the
 * listener list as the lock.
 */
package com.elravex.android.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.elravex.android.Application;

import java.util.ArrayList;

public final class PositionManager {
	
	public static final PositionManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private static final class SingletonHolder {
		static final PositionManager INSTANCE = new PositionManager();
	}
	
	public static interface PositionManagerListener {
		
		void onLocationProviderEvent(Intent event);
		
	}
	
	private final Context mContext;
	private final LocationManager mLocationManager;
	private final ArrayList<PositionManagerListener> mListeners;
	
	private LocationProviderReceiver mLocationProviderEventsReceiver;

	private PositionManager() {
		mContext = Application.getInstance();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mListeners = new ArrayList<PositionManagerListener>();
	}
	
	public final boolean isProviderEnabled(String provider) {
		boolean retValue = false;
		// A null or empty provider name, or any exception from the query, yields false.
		if (provider != null && provider.length() != 0) {
			try {
				retValue = mLocationManager.isProviderEnabled(provider);
			}
			catch (Throwable t) {}
		}
		return retValue;
	}

	/**
	 * False for a null or empty array; otherwise true only if each provider is enabled. The first
	 * disabled provider returns false at once, and an exception from any query makes the whole
	 * answer false, e.g. two providers where the second query throws.
	 */
	public final boolean areAllProvidersEnabled(String[] providers) {
		boolean retValue = false;
		if (providers != null && providers.length != 0) {
			try {
				for (String p : providers) {
					if (!mLocationManager.isProviderEnabled(p)) {
						return false;
					}
				}
				retValue = true;
			}
			catch (Throwable t) {}
		}
		return retValue;
	}
	
	public final boolean isAnyProviderEnabled(String... providers) {
		boolean retValue = false;
		if (providers != null && providers.length != 0) {
			// Unlike areAllProvidersEnabled, an exception is caught for each provider and the loop
			// moves on, so with {a, b} where the query for a throws and b is enabled, the result
			// is true.
			for (String p : providers) {
				try {
					if (mLocationManager.isProviderEnabled(p)) {
						return true;
					}
				}
				catch (Throwable t) {}
			}
		}
		return retValue;
	}
	
	public final void addListener(PositionManagerListener listener) {
		if (listener != null) {
			synchronized (mListeners) {
				// The first listener registers the receiver; later duplicates are ignored.
				if (mListeners.size() == 0) {
					mLocationProviderEventsReceiver = new LocationProviderReceiver();
					mContext.registerReceiver(
							mLocationProviderEventsReceiver, 
							new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
				}
				else if (mListeners.contains(listener)) {
					return;
				}
				mListeners.add(listener);
			}
		}
	}
	
	public final void removeListener(PositionManagerListener listener) {
		if (listener != null) {
			synchronized (mListeners) {
				if (mListeners.remove(listener)) {
					// Unregisters only when this removal left the list empty.
					if (mListeners.size() == 0 && mLocationProviderEventsReceiver != null) {
						mContext.unregisterReceiver(mLocationProviderEventsReceiver);
						mLocationProviderEventsReceiver = null;
					}
				}
			}
		}
	}
	
	private final void onLocationProviderEvent(Intent event) {
		ArrayList<PositionManagerListener> listeners = null;
		synchronized (mListeners) {
			// Callbacks run on a snapshot taken under the lock, so they may change the listener
			// list while it is being walked.
			listeners = new ArrayList<PositionManager.PositionManagerListener>(mListeners);
		}
		for (PositionManagerListener listener: listeners) {
			listener.onLocationProviderEvent(event);
		}
	}
	
	private final class LocationProviderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// Forwards only provider-change broadcasts; anything else is dropped.
				if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
					onLocationProviderEvent(intent);
				}
			}
		}
	}
	
}
