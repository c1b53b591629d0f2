/*
 * Shows one placeholder row, built by getNoItemsView, when the wrapped list is empty and showing
 * is on. Every position-based call checks whether the wrapped adapter is empty and, if so, answers
 * for the placeholder instead of forwarding.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class NoItemsListAdapterProxy extends ListAdapterProxy {
	private boolean mShowingNoItems = true;

	public NoItemsListAdapterProxy(ListAdapter realAdapter) {
		super(realAdapter);
	}

	public void setShowingNoItems(boolean showingNoItems) {
		mShowingNoItems = showingNoItems;
		// Notifying makes the list re-read getCount, which on an empty list switches between 0 and
		// 1 with this flag.
		notifyDataSetChanged();
	}

	public boolean isShowingNoItems() {
		return mShowingNoItems;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() ? !mShowingNoItems : false;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		if (count <= 0) {
			count = mShowingNoItems ? 1 : 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return super.isEmpty() ? null : super.getItem(position);
	}

	@Override
	public boolean hasStableIds() {
		// With no wrapped rows the only row is the placeholder, whose id 0 does not change.
		return super.isEmpty() ? true : super.hasStableIds();
	}

	@Override
	public long getItemId(int position) {
		return super.isEmpty() ? 0 : super.getItemId(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.isEmpty() ? false : super.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		// The placeholder row is never enabled.
		return super.isEmpty() ? false : super.isEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		// The placeholder has its own view type after the wrapped ones, so a wrapped row is never
		// handed the placeholder as its convertView.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The placeholder takes the next free type: with 2 wrapped types, 0 and 1, it gets 2.
		return super.isEmpty() ? super.getViewTypeCount() : super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.isEmpty() ? getNoItemsView(convertView, parent) : super.getView(position, convertView, parent);
	}

	protected abstract View getNoItemsView(View convertView, ViewGroup parent);
}
