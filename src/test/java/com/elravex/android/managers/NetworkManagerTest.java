/*
 * Checks the NetworkManager singleton. isConnected follows whatever ConnectivityManager reports as
 * the active network. Connectivity broadcasts reach an added listener once, even when that
 * listener was added twice. The manager holds a broadcast receiver while it has listeners, and one
 * removal unregisters it.
 */
package com.elravex.android.managers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void followsTheActiveNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network as the active one.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkManager.getInstance().isConnected());
		// With no active network, the manager reports that it is not connected.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(NetworkManager.getInstance().isConnected());
	}

	@Test
	public void eachListenerHearsBroadcastsOnceWhileAdded() {
		List<Intent> heard = new ArrayList<>();
		NetworkManager.NetworkListener listener = heard::add;
		Intent event = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		NetworkManager.getInstance().addListener(listener);
		// A second add of the same listener must not lead to double delivery.
		NetworkManager.getInstance().addListener(listener);
		// Adding a listener registers a receiver for connectivity broadcasts.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(event));
		mContext.sendBroadcast(event);
		// Runs the main looper, so that the queued broadcast reaches the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		// One removal is enough even after two adds; after it, no receiver is left.
		NetworkManager.getInstance().removeListener(listener);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(event));
	}
}
