package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Reports Integer.MAX_VALUE rows and maps every position back with modulo the wrapped count, so
 * the rows repeat endlessly. For example, with 3 rows position 7 shows row 1. An empty wrapped
 * adapter reports no rows.
 */
public class InfiniteListAdapterProxy extends ListAdapterProxy {
	public InfiniteListAdapterProxy(ListAdapter listAdapter) {
		super(listAdapter);
	}

	@Override
	public int getCount() {
		return super.getCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position % super.getCount());
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position % super.getCount());
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position % super.getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position % super.getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position % super.getCount(), convertView, parent);
	}
}
