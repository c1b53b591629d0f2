/*
 * Drives a lazy expandable proxy through a subclass whose "loaded" answers come from test fields
 * and whose load requests are recorded in order. Until the groups are loaded, the proxy shows one
 * placeholder group and asks for the groups. Under an expanded group whose children are not
 * loaded, it shows one placeholder child and asks for that group's children. Flipping the fields
 * changes the counts that the proxy reports at once, with no change notice needed.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LazyExpandableListAdapterProxyTest {

	/**
	 * Answer of hasLoadedGroups; tests set it to switch the proxy between the placeholder group
	 * and the real groups.
	 */
	private boolean mGroupsLoaded;
	/**
	 * Group positions whose children count as loaded; while a group is missing here, that group
	 * shows its loading child when expanded.
	 */
	private final Set<Integer> mChildrenLoaded = new HashSet<>();
	/**
	 * Names of the load requests in the order they were made, shared across both overrides.
	 */
	private final List<String> mLoads = new ArrayList<>();

	private class Lazy extends LazyExpandableListAdapterProxy {
		Lazy(Rows.Groups groups) {
			super(groups);
		}

		@Override
		protected View getLoadingGroupsInProgressView(ViewGroup parent) {
			return Rows.view("loading groups");
		}

		@Override
		protected View getLoadingChildrenInProgressView(int groupPosition, ViewGroup parent) {
			return Rows.view("loading " + groupPosition);
		}

		@Override
		protected boolean hasLoadedGroups() {
			return mGroupsLoaded;
		}

		@Override
		protected boolean hasLoadedChildren(int groupPosition) {
			return mChildrenLoaded.contains(groupPosition);
		}

		@Override
		protected void loadGroups() {
			mLoads.add("groups");
		}

		@Override
		protected void loadChildren(int groupPosition) {
			mLoads.add("children " + groupPosition);
		}
	}

	@Test
	public void aPlaceholderGroupLoadsGroupsUntilLoaded() {
		Lazy lazy = new Lazy(Rows.groups());
		// The only row is the loading view for the groups, and by then the proxy has asked for the
		// groups.
		assertEquals(List.of("loading groups"), Rows.texts(Rows.list(lazy)));
		assertTrue(mLoads.contains("groups"));
		// The placeholder group carries no data, yet it keeps the proxy from counting as empty.
		assertNull(lazy.getGroup(0));
		assertFalse(lazy.isEmpty());
		mGroupsLoaded = true;
		// Once the groups count as loaded, the real count of zero shows and the proxy becomes
		// empty.
		assertEquals(0, lazy.getGroupCount());
		assertTrue(lazy.isEmpty());
	}

	@Test
	public void aPlaceholderChildLoadsThatGroupsChildren() {
		mGroupsLoaded = true;
		Lazy lazy = new Lazy(Rows.groups(Map.entry("g1", List.of("c1")), Map.entry("g2", List.of())));
		// Groups 0 and 1 are expanded; group 1 has no loaded children, so its one child row is the
		// loading view named by its position.
		assertEquals(List.of("g1", "c1", "g2", "loading 1"), Rows.texts(Rows.list(lazy, 0, 1)));
		assertEquals("children 1", mLoads.get(0));
		// The placeholder child can't be selected.
		assertFalse(lazy.isChildSelectable(1, 0));
		mChildrenLoaded.add(1);
		// With group 1 flagged as loaded, its real child count of 0 replaces the placeholder.
		assertEquals(0, lazy.getChildrenCount(1));
	}
}
