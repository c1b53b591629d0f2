/*
 * Checks that the base list proxy, made concrete by empty anonymous subclasses, shows the rows of
 * the wrapped adapter. It also checks that notify calls on an outer proxy reach its observers
 * exactly once each, even with another proxy nested inside it.
 */
package com.elravex.android.adapters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterProxyTest {

	@Test
	public void aListShowsTheWrappedRows() {
		assertEquals(List.of("a", "b"), Rows.texts(Rows.list(new ListAdapterProxy(Rows.of("a", "b")) {})));
	}

	@Test
	public void notifyReachesObserversThroughNestedProxies() {
		Rows.Counter counter = new Rows.Counter();
		ListAdapterProxy outer = new ListAdapterProxy(new ListAdapterProxy(Rows.of("a")) {}) {};
		outer.registerDataSetObserver(counter);
		outer.notifyDataSetChanged();
		outer.notifyDataSetInvalidated();
		// Each notice is counted once; the inner proxy does not double it.
		assertEquals(1, counter.changed);
		assertEquals(1, counter.invalidated);
	}
}
