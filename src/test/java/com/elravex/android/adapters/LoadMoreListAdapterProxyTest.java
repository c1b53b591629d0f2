/*
 * Checks a load-more proxy that adds one trailing, disabled row while hasMore is true and calls
 * loadMore when that row is shown. A second layout with no new data does not ask again. A change
 * notice lets the next showing ask once more, and once hasMore is false the row goes away.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListAdapterProxyTest {

	/**
	 * Shared with the proxy, so tests can add rows behind it.
	 */
	private final ArrayAdapter<String> mRows = Rows.of("a", "b");
	/**
	 * Answer of hasMore; setting it to false removes the trailing row.
	 */
	private boolean mMore = true;
	/**
	 * Number of loadMore calls made so far.
	 */
	private int mLoads;

	private final LoadMoreListAdapterProxy mProxy = new LoadMoreListAdapterProxy(mRows) {
		@Override
		protected View getLoadMoreView(View convertView, ViewGroup parent) {
			return new ProgressBar(parent.getContext());
		}

		@Override
		protected boolean hasMore() {
			return mMore;
		}

		@Override
		protected void loadMore() {
			mLoads++;
		}
	};

	@Test
	public void loadMoreRowComesLastAndAsksOnce() {
		ListView list = Rows.list(mProxy);
		assertEquals(List.of("a", "b", "ProgressBar"), Rows.texts(list));
		assertEquals(1, mLoads);
		assertFalse(mProxy.isEnabled(2));
		// The load-more row takes view type 0 and the wrapped rows take type 1.
		assertEquals(0, mProxy.getItemViewType(2));
		assertEquals(1, mProxy.getItemViewType(0));
		// Forces a second layout with no data change; the load count must stay at 1.
		list.requestLayout();
		Rows.layout(list);
		assertEquals(1, mLoads);
	}

	@Test
	public void nextBatchIsAskedAfterNotifyAndTheRowGoesWhenNoMore() {
		ListView list = Rows.list(mProxy);
		mRows.add("c");
		// After rows are added and the notice is sent, the trailing row shows again and asks once
		// more, which makes 2 requests.
		mProxy.notifyDataSetChanged();
		assertEquals(List.of("a", "b", "c", "ProgressBar"), Rows.texts(Rows.layout(list)));
		assertEquals(2, mLoads);
		mMore = false;
		// With no more to load, the notice removes the row, and no further request is made.
		mProxy.notifyDataSetChanged();
		assertEquals(List.of("a", "b", "c"), Rows.texts(Rows.layout(list)));
		assertEquals(2, mLoads);
	}
}
