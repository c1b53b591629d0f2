/*
 * Tests ExpandableListAdapterProxy placed between an ExpandableListView and another adapter, using
 * the Rows test helpers. The tests check that the list shows the wrapped groups and children. They
 * check that a checked row keeps its item when an earlier group expands. They check that change
 * and invalidation notices reach the innermost adapter, whether it is another proxy or an adapter
 * of an unknown type.
 */
package com.elravex.android.adapters;

import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExpandableListAdapterProxyTest {

	/** An adapter of no known type that has a public notifyDataSetChanged. */
	public interface Notified extends ExpandableListAdapter {
		void notifyDataSetChanged();
	}

	@Test
	public void anExpandableListShowsTheWrappedGroupsAndChildren() {
		ExpandableListAdapterProxy proxy = new ExpandableListAdapterProxy(
				Rows.groups(Map.entry("g1", List.of("c1", "c2")), Map.entry("g2", List.of("c3"))));
		// The expected rows show g1's children under it and g2 collapsed.
		assertEquals(List.of("g1", "c1", "c2", "g2"), Rows.texts(Rows.list(proxy, 0)));
	}

	@Test
	public void aCheckedChildStaysCheckedWhenAnEarlierGroupExpands() {
		ExpandableListView list = Rows.list(new ExpandableListAdapterProxy(
				Rows.groups(Map.entry("g1", List.of("c1")), Map.entry("g2", List.of("c2")))), 1);
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Row 2 is c2. Expanding g1 inserts c1 above it, so c2 moves to row 3, and the checked
		// position must move with it.
		list.setItemChecked(2, true);
		list.expandGroup(0);
		Rows.layout(list);
		assertEquals("c2", Rows.texts(list).get(list.getCheckedItemPosition()));
	}

	@Test
	public void notifyReachesTheInnermostAdapterOfAnyType() {
		Rows.Counter counter = new Rows.Counter();
		// A proxy inside a proxy: the observer is registered on the outer one, and each call must
		// be counted exactly once.
		ExpandableListAdapterProxy outer = new ExpandableListAdapterProxy(new ExpandableListAdapterProxy(Rows.groups()));
		outer.registerDataSetObserver(counter);
		outer.notifyDataSetChanged();
		outer.notifyDataSetInvalidated();
		assertEquals(1, counter.changed);
		assertEquals(1, counter.invalidated);

		List<String> calls = new ArrayList<>();
		// A dynamic proxy that records every method called on it, standing for an adapter type the
		// proxy does not know.
		Notified other = (Notified) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Notified.class},
				(self, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		new ExpandableListAdapterProxy(other).notifyDataSetChanged();
		new ExpandableListAdapterProxy(other).notifyDataSetInvalidated();
		// Notified has no notifyDataSetInvalidated, so only the change call can reach it.
		assertEquals(List.of("notifyDataSetChanged"), calls);
	}
}
