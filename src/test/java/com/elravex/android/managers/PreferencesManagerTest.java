package com.elravex.android.managers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

	@Test
	public void keepsEachTypeAndGivesTheDefaultForAnAbsentKey() {
		PreferencesManager preferences = PreferencesManager.getInstance();
		assertTrue(preferences.set("text", "v") && preferences.set("int", 7) && preferences.set("long", 1L << 40)
				&& preferences.set("float", 1.5f) && preferences.set("bool", true));
		assertEquals("v", preferences.get("text", "d"));
		assertEquals(7, preferences.get("int", 0));
		assertEquals(1L << 40, preferences.get("long", 0L));
		assertEquals(1.5f, preferences.get("float", 0f), 0f);
		assertTrue(preferences.get("bool", false));
		assertEquals("d", preferences.get("absent", "d"));
	}
}
