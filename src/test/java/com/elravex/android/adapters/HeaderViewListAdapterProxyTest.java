/*
 * Checks, through a ListView laid out by Robolectric, that the header proxy puts one header row
 * ahead of the wrapped rows and shifts each item position by one while that row shows. It also
 * checks that the header row goes away when hidden, or when the wrapped adapter is empty, unless
 * the proxy is asked to show it then. Hiding the header sends one change notice to registered
 * observers, and the next layout shows the rows without it.
 */
package com.elravex.android.adapters;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HeaderViewListAdapterProxyTest {

	private final TextView mHeader = Rows.view("header");

	@Test
	public void headerComesFirstUntilHidden() {
		HeaderViewListAdapterProxy proxy = new HeaderViewListAdapterProxy(Rows.of("a", "b"), mHeader);
		ListView list = Rows.list(proxy);
		assertEquals(List.of("header", "a", "b"), Rows.texts(list));
		// Position 2 maps to wrapped position 1, because the header takes position 0.
		assertEquals("b", proxy.getItem(2));
		// The header row is not enabled, so it can't be clicked as an item.
		assertFalse(proxy.isEnabled(0));
		assertTrue(proxy.isEnabled(1));
		Rows.Counter counter = new Rows.Counter();
		proxy.registerDataSetObserver(counter);
		proxy.setHeaderVisible(false);
		assertEquals(1, counter.changed);
		// The list is laid out again after the notice, because the list only asks the adapter for
		// rows when it lays itself out.
		assertEquals(List.of("a", "b"), Rows.texts(Rows.layout(list)));
		// With the header hidden, position 0 is the first wrapped row again and is enabled.
		assertTrue(proxy.isEnabled(0));
		proxy.setHeaderVisible(true);
		assertEquals(List.of("header", "a", "b"), Rows.texts(Rows.layout(list)));
	}

	@Test
	public void anEmptyListShowsTheHeaderOnlyWhenAsked() {
		HeaderViewListAdapterProxy proxy = new HeaderViewListAdapterProxy(Rows.of(), mHeader);
		// With no wrapped rows the header is not counted, so the count is 0 and the proxy reports
		// empty.
		assertEquals(0, proxy.getCount());
		assertTrue(proxy.isEmpty());
		proxy.setShowWhenEmpty(true);
		assertFalse(proxy.isEmpty());
		assertEquals(List.of("header"), Rows.texts(Rows.list(proxy)));
	}
}
