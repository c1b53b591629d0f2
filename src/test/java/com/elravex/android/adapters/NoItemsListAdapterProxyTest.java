/*
 * Checks a list proxy that shows one disabled row with no data while its wrapped adapter is empty,
 * and switches to the real rows once items arrive. That row can be turned off, which sends one
 * change notice and leaves the proxy empty.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NoItemsListAdapterProxyTest {

	/**
	 * Starts with no items and is shared, so tests can add rows behind the proxy.
	 */
	private final ArrayAdapter<String> mRows = Rows.of();

	private final NoItemsListAdapterProxy mProxy = new NoItemsListAdapterProxy(mRows) {
		@Override
		protected View getNoItemsView(View convertView, ViewGroup parent) {
			return new ImageView(parent.getContext());
		}
	};

	@Test
	public void anEmptyListShowsOneDisabledRowUntilItemsCome() {
		ListView list = Rows.list(mProxy);
		// The only row is the no-items view, shown by its class name.
		assertEquals(List.of("ImageView"), Rows.texts(list));
		assertFalse(mProxy.isEmpty());
		assertFalse(mProxy.isEnabled(0));
		assertNull(mProxy.getItem(0));
		// ArrayAdapter.add notifies its observers by default, so the next layout shows the real
		// row in place of the no-items row.
		mRows.add("a");
		assertEquals(List.of("a"), Rows.texts(Rows.layout(list)));
		assertTrue(mProxy.isEnabled(0));
	}

	@Test
	public void theRowCanBeTurnedOff() {
		Rows.Counter counter = new Rows.Counter();
		mProxy.registerDataSetObserver(counter);
		// Turning the row off sends a change notice; with nothing to show, the proxy then counts
		// as empty.
		mProxy.setShowingNoItems(false);
		assertEquals(1, counter.changed);
		assertEquals(List.of(), Rows.texts(Rows.list(mProxy)));
		assertTrue(mProxy.isEmpty());
	}
}
