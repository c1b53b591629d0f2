/*
 * Checks that the infinite proxy reports Integer.MAX_VALUE rows and wraps each position around
 * onto the wrapped rows, and that an empty wrapped adapter gives a list with no rows.
 */
package com.elravex.android.adapters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InfiniteListAdapterProxyTest {

	@Test
	public void rowsWrapAround() {
		InfiniteListAdapterProxy proxy = new InfiniteListAdapterProxy(Rows.of("a", "b", "c"));
		assertEquals(Integer.MAX_VALUE, proxy.getCount());
		assertEquals(List.of("a", "b", "c", "a", "b"), Rows.texts(Rows.list(proxy)).subList(0, 5));
		// Over three rows, position 7 lands on wrapped position 1 (7 mod 3), so the item is "b"
		// and the id is 1.
		assertEquals("b", proxy.getItem(7));
		assertEquals(1, proxy.getItemId(7));
	}

	@Test
	public void anEmptyAdapterShowsNoRows() {
		assertEquals(List.of(), Rows.texts(Rows.list(new InfiniteListAdapterProxy(Rows.of()))));
	}
}
