/*
 * Checks a proxy over an expandable adapter that fills gaps with placeholders: one placeholder
 * group when there are no groups, and one placeholder child under an expanded group that has none.
 * The placeholders carry no data and can't be selected. The third test checks that flat positions
 * account for the extra rows, so that a single-choice check stays on the same child when a group
 * above it expands.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NoItemsExpandableListAdapterProxyTest {

	/**
	 * Builds a proxy whose placeholder views name what is missing, so the row texts show where
	 * each placeholder appears.
	 */
	private static NoItemsExpandableListAdapterProxy proxy(Rows.Groups groups) {
		return new NoItemsExpandableListAdapterProxy(groups) {
			@Override
			protected View getNoGroupsView(ViewGroup parent) {
				return Rows.view("no groups");
			}

			@Override
			protected View getNoChildrenView(int groupPosition, ViewGroup parent) {
				return Rows.view("none in " + groupPosition);
			}
		};
	}

	@Test
	public void noGroupsShowOnePlaceholderGroupWithoutChildren() {
		NoItemsExpandableListAdapterProxy proxy = proxy(Rows.groups());
		assertEquals(List.of("no groups"), Rows.texts(Rows.list(proxy)));
		assertFalse(proxy.isEmpty());
		assertNull(proxy.getGroup(0));
		// The placeholder group has no children at all, not even a placeholder child.
		assertEquals(0, proxy.getChildrenCount(0));
	}

	@Test
	public void aGroupWithoutChildrenShowsOnePlaceholderChild() {
		NoItemsExpandableListAdapterProxy proxy = proxy(Rows.groups(Map.entry("g1", List.of()), Map.entry("g2", List.of("c"))));
		// Groups 0 and 1 are expanded; the empty group 0 shows "none in 0" and group 1 shows its
		// real child.
		assertEquals(List.of("g1", "none in 0", "g2", "c"), Rows.texts(Rows.list(proxy, 0, 1)));
		assertFalse(proxy.isChildSelectable(0, 0));
		assertNull(proxy.getChild(0, 0));
	}

	@Test
	public void aCheckedChildStaysCheckedWhenAnEarlierGroupExpands() {
		// Only group 1 is expanded, so the flat rows are g1, g2, b and "b" sits at position 2.
		ExpandableListView list = Rows.list(proxy(Rows.groups(Map.entry("g1", List.of("a")), Map.entry("g2", List.of("b")))), 1);
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		list.setItemChecked(2, true);
		// Expanding group 0 pushes "b" down to position 3 (g1, a, g2, b); the checked position has
		// to follow it.
		list.expandGroup(0);
		Rows.layout(list);
		assertEquals("b", Rows.texts(list).get(list.getCheckedItemPosition()));
	}
}
