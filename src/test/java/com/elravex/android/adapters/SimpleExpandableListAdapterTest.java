package com.elravex.android.adapters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractMap;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SimpleExpandableListAdapterTest {

	@Test
	public void lookupsAreNullSafeAndIdsCombine() {
		Rows.Groups groups = Rows.groups(new AbstractMap.SimpleEntry<>("g", null));
		assertEquals(0, groups.getChildrenCount(0));
		assertNull(groups.getChild(0, 0));
		assertNull(groups.getGroup(1));
		assertEquals(0, groups.getChildrenCount(-1));
		assertEquals(8589934597L, groups.getCombinedChildId(2, 5));
	}
}
