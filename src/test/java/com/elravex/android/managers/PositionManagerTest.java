/*
 * Checks the PositionManager singleton. Its provider checks follow LocationManager's enabled flags
 * for one provider, for any of several, or for all of a list, where an empty list does not count
 * as all enabled. Listeners hear provider-change broadcasts while they are added, and the receiver
 * is gone after the listener is removed.
 */
package com.elravex.android.managers;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionManagerTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void checksOneAllOrAnyProvider() {
		LocationManager locations = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// GPS is on and network is off, so an "any" check passes and an "all" check fails.
		shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(NETWORK_PROVIDER, false);
		PositionManager manager = PositionManager.getInstance();
		assertTrue(manager.isProviderEnabled(GPS_PROVIDER));
		assertFalse(manager.isProviderEnabled(NETWORK_PROVIDER));
		// One enabled provider among the given ones is enough for true.
		assertTrue(manager.isAnyProviderEnabled(NETWORK_PROVIDER, GPS_PROVIDER));
		assertFalse(manager.areAllProvidersEnabled(new String[] {GPS_PROVIDER, NETWORK_PROVIDER}));
		// An empty array gives false, not true.
		assertFalse(manager.areAllProvidersEnabled(new String[0]));
	}

	@Test
	public void listenersHearProviderChangesWhileAdded() {
		List<Intent> heard = new ArrayList<>();
		PositionManager.PositionManagerListener listener = heard::add;
		Intent event = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);
		PositionManager.getInstance().addListener(listener);
		mContext.sendBroadcast(event);
		// Runs the main looper, so that the broadcast is delivered before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		PositionManager.getInstance().removeListener(listener);
		// After removal, no receiver for provider changes remains.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(event));
	}
}
