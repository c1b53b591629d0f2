/*
 * Appends one extra row after the wrapped rows while hasMore is true, and binding that row asks
 * the subclass to fetch more. The mLoadMoreTriggered flag makes loadMore run once per appearance
 * of the row. The notify methods clear the flag after passing on the change, so the next bind can
 * trigger again.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class LoadMoreListAdapterProxy extends ListAdapterProxy {
	private boolean mLoadMoreTriggered = false;

	public LoadMoreListAdapterProxy(ListAdapter listAdapter) {
		super(listAdapter);
	}

	@Override
	public int getCount() {
		// Example: 10 wrapped rows with more to load give 11 rows, the load-more row at position
		// 10.
		return hasMore() ? super.getCount() + 1 : super.getCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return hasMore() ? false : super.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		// The load-more row is never enabled.
		return position < super.getCount() ? super.isEnabled(position) : false;
	}

	@Override
	public int getViewTypeCount() {
		// View type 0 is the load-more row. Wrapped types always move up by one, so a wrapped row
		// is never handed the load-more row as its convertView.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		if (position < super.getCount()) {
			viewType = super.getItemViewType(position) + 1;
		} else {
			viewType = 0;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position < super.getCount()) {
			view = super.getView(position, convertView, parent);
		} else {
			view = getLoadMoreView(convertView, parent);
			if (!mLoadMoreTriggered) {
				mLoadMoreTriggered = true;
				loadMore();
			}
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Cleared after forwarding, so the next bind of the load-more row fetches again.
		mLoadMoreTriggered = false;
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		mLoadMoreTriggered = false;
	}

	protected abstract View getLoadMoreView(View convertView, ViewGroup parent);

	protected abstract boolean hasMore();

	protected abstract void loadMore();
}
