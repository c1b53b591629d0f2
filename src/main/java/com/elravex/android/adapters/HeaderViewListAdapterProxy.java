/*
 * Puts one header view at position 0 above the wrapped list and shifts every wrapped position down
 * by one while the header is visible. Each position-based call subtracts that offset before
 * forwarding, and the header row is reported disabled with its own view type. When the wrapped
 * list is empty, the header is the only row and appears only if both show-when-empty and
 * visibility are set.
 */
package com.elravex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class HeaderViewListAdapterProxy extends ListAdapterProxy {
	private final View mHeaderView;
	private boolean mShowHeaderWhenEmpty = false;
	private boolean mHeaderVisible = true;

	public HeaderViewListAdapterProxy(ListAdapter realAdapter, Context context, int headerViewResId) {
		// Inflates the header with no parent view, then hands it to the view-taking constructor.
		this(realAdapter, ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(headerViewResId, null));
	}

	public HeaderViewListAdapterProxy(ListAdapter realAdapter, View headerView) {
		super(realAdapter);
		mHeaderView = headerView;
	}

	public void setShowWhenEmpty(boolean showHeaderWhenEmpty) {
		mShowHeaderWhenEmpty = showHeaderWhenEmpty;
		// Notifying makes the list re-read getCount, which depends on this flag.
		notifyDataSetChanged();
	}

	public boolean isShowingHeaderWhenEmpty() {
		return mShowHeaderWhenEmpty;
	}

	public void setHeaderVisible(boolean visible) {
		mHeaderVisible = visible;
		notifyDataSetChanged();
	}

	public boolean isHeaderVisible() {
		return mHeaderVisible;
	}

	@Override
	public boolean isEmpty() {
		boolean empty;
		if (super.isEmpty()) {
			if (mShowHeaderWhenEmpty && mHeaderVisible) {
				empty = false;
			} else {
				empty = true;
			}
		} else {
			empty = false;
		}
		return empty;
	}

	@Override
	public int getCount() {
		int count;
		int superCount = super.getCount();
		if (superCount > 0) {
			// Example: 3 wrapped rows with the header visible give 4 rows, and position 2 maps to
			// wrapped row 1.
			count = superCount + (mHeaderVisible ? 1 : 0);
		} else if (mShowHeaderWhenEmpty && mHeaderVisible) {
			count = 1;
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return super.isEmpty() ? null : super.getItem(position - (mHeaderVisible ? 1 : 0));
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return super.isEmpty() ? 0 : super.getItemId(position - (mHeaderVisible ? 1 : 0));
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Always false, since the header row, whenever present, is disabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean enabled;
		if (super.isEmpty()) {
			enabled = false;
		} else if (mHeaderVisible) {
			// Position 0 is the header, which is never enabled.
			enabled = position != 0 ? super.isEnabled(position - 1) : false;
		} else {
			enabled = super.isEnabled(position);
		}
		return enabled;
	}

	@Override
	public int getViewTypeCount() {
		// View type 0 is the header. Wrapped types always move up by one, so a wrapped row is never
		// handed the header as its convertView.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType;
		if (super.isEmpty()) {
			itemViewType = 0;
		} else if (mHeaderVisible) {
			// The header gets type 0 and a wrapped type t becomes t + 1, matching the count from
			// getViewTypeCount.
			itemViewType = position != 0 ? 1 + super.getItemViewType(position - 1) : 0;
		} else {
			itemViewType = 1 + super.getItemViewType(position);
		}
		return itemViewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (super.isEmpty()) {
			// With no wrapped rows the only row is the header, returned whatever the position.
			view = mShowHeaderWhenEmpty && mHeaderVisible ? mHeaderView : null;
		} else if (mHeaderVisible) {
			view = position == 0 ? mHeaderView : super.getView(position - 1, convertView, parent);
		} else {
			view = super.getView(position, convertView, parent);
		}
		return view;
	}
}
