/*
 * Passes system connectivity-change broadcasts on to registered in-app listeners and answers
 * whether a network is currently connected. One BroadcastReceiver is registered only while at
 * least one listener exists: the first addListener registers it, and removing the last listener
 * unregisters it. The listener list is the lock for both the list and the receiver field.
 */
package com.elravex.android.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elravex.android.Application;

import java.util.ArrayList;

public final class NetworkManager {
	
	public static interface NetworkListener {
		
		void onNetworkEvent(Intent event);
		
	}
	
	public static final NetworkManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private static final class SingletonHolder {
		static final NetworkManager INSTANCE = new NetworkManager();
	}
	
	private final Context mContext;
	private final ConnectivityManager mConnectivityManager;
	private final ArrayList<NetworkListener> mNetworkListeners;
	
	private NetworkEventsReceiver mNetworkEventsReceiver;
	
	private NetworkManager() {
		mContext = Application.getInstance();
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkListeners = new ArrayList<NetworkListener>();
	}
	
	/**
	 * False when there is no active network (null info) or when one exists but is not yet
	 * connected.
	 */
	public final boolean isConnected() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public final void addListener(NetworkListener listener) {
		if (listener != null) {
			synchronized (mNetworkListeners) {
				// An empty list means no receiver is registered yet, so one is created before the
				// listener is added; a listener already present is not added twice.
				if (mNetworkListeners.size() == 0) {
					mNetworkEventsReceiver = new NetworkEventsReceiver();
					mContext.registerReceiver(
							mNetworkEventsReceiver, 
							new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				}
				else if (mNetworkListeners.contains(listener)) {
					return;
				}
				mNetworkListeners.add(listener);
			}
		}
	}
	
	public final void removeListener(NetworkListener listener) {
		if (listener != null) {
			synchronized (mNetworkListeners) {
				if (mNetworkListeners.remove(listener)) {
					// Unregisters only when a real removal emptied the list; removing an unknown
					// listener leaves the receiver in place.
					if (mNetworkListeners.size() == 0 && mNetworkEventsReceiver != null) {
						mContext.unregisterReceiver(mNetworkEventsReceiver);
						mNetworkEventsReceiver = null;
					}
				}
			}
		}
	}
	
	private final void onNetworkEvent(Intent event) {
		ArrayList<NetworkListener> listeners = null;
		synchronized (mNetworkListeners) {
			// Listeners are called on a copy taken under the lock, so a callback can add or remove
			// listeners without disturbing the loop, and the lock is not held during callbacks.
			listeners = new ArrayList<NetworkListener>(mNetworkListeners);
		}
		for (NetworkListener listener: listeners) {
			listener.onNetworkEvent(event);
		}
	}
	
	private final class NetworkEventsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only connectivity broadcasts are forwarded; intents with no action or another action
			// are dropped.
			if (action != null) {
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					onNetworkEvent(intent);
				}
			}
		}
	}
}
