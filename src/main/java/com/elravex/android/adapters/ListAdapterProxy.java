/*
 * Base for list adapter wrappers: every ListAdapter call is forwarded unchanged to the wrapped
 * adapter, and subclasses override only the calls whose behavior they change. Observers register
 * on the wrapped adapter, so change notifications must be raised there. The notify methods route
 * them down through nested proxies to the innermost adapter that can fire them.
 */
package com.elravex.android.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class ListAdapterProxy implements ListAdapter {
	private final ListAdapter mListAdapter;

	public ListAdapterProxy(ListAdapter listAdapter) {
		mListAdapter = listAdapter;
	}

	/**
	 * Returns the wrapped adapter, which this proxy holds for its whole life.
	 */
	public final ListAdapter getListAdapter() {
		return mListAdapter;
	}

	@Override
	public boolean isEmpty() {
		return mListAdapter.isEmpty();
	}

	@Override
	public int getCount() {
		return mListAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mListAdapter.getItem(position);
	}

	@Override
	public boolean hasStableIds() {
		return mListAdapter.hasStableIds();
	}

	@Override
	public long getItemId(int position) {
		return mListAdapter.getItemId(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mListAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mListAdapter.isEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		return mListAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mListAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mListAdapter.getView(position, convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mListAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mListAdapter.unregisterDataSetObserver(observer);
	}

	public void notifyDataSetInvalidated() {
		// Only BaseAdapter, SimpleListAdapter and nested proxies are handled; for any other
		// adapter type the call does nothing.
		if (mListAdapter instanceof BaseAdapter) {
			((BaseAdapter) mListAdapter).notifyDataSetInvalidated();
		} else if (mListAdapter instanceof SimpleListAdapter) {
			((SimpleListAdapter) mListAdapter).notifyDataSetInvalidated();
		} else if (mListAdapter instanceof ListAdapterProxy) {
			((ListAdapterProxy) mListAdapter).notifyDataSetInvalidated();
		}
	}

	/**
	 * Same dispatch as notifyDataSetInvalidated; a chain of proxies recurses until it reaches a
	 * non-proxy adapter.
	 */
	public void notifyDataSetChanged() {
		if (mListAdapter instanceof BaseAdapter) {
			((BaseAdapter) mListAdapter).notifyDataSetChanged();
		} else if (mListAdapter instanceof SimpleListAdapter) {
			((SimpleListAdapter) mListAdapter).notifyDataSetChanged();
		} else if (mListAdapter instanceof ListAdapterProxy) {
			((ListAdapterProxy) mListAdapter).notifyDataSetChanged();
		}
	}
}
