/*
 * Wraps another ExpandableListAdapter and forwards every interface call to it unchanged, so
 * subclasses override only the calls they need to alter and inherit the rest. A proxy is itself an
 * ExpandableListAdapter, so proxies can be stacked. Observers register on the wrapped adapter, so
 * change notifications have to be raised there. The two notify methods pass them down through
 * nested proxies, and use reflection for adapter types they do not know.
 */
package com.elravex.android.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import java.lang.reflect.Method;

public class ExpandableListAdapterProxy implements ExpandableListAdapter {
	/**
	 * The one adapter that every call is forwarded to; it is final, so observers registered
	 * through this proxy stay attached to the same adapter.
	 */
	private final ExpandableListAdapter mExpandableListAdapter;

	public ExpandableListAdapterProxy(ExpandableListAdapter expandableListAdapter) {
		mExpandableListAdapter = expandableListAdapter;
	}

	/**
	 * Exposes the wrapped adapter, for example to reach a type-specific method this proxy does not
	 * forward.
	 */
	public final ExpandableListAdapter getExpandableListAdapter() {
		return mExpandableListAdapter;
	}

	@Override
	public boolean isEmpty() {
		return mExpandableListAdapter.isEmpty();
	}

	@Override
	public int getGroupCount() {
		return mExpandableListAdapter.getGroupCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mExpandableListAdapter.getGroup(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mExpandableListAdapter.getChildrenCount(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mExpandableListAdapter.getChild(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return mExpandableListAdapter.hasStableIds();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mExpandableListAdapter.getGroupId(groupPosition);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return mExpandableListAdapter.getCombinedGroupId(groupId);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mExpandableListAdapter.getChildId(groupPosition, childPosition);
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return mExpandableListAdapter.getCombinedChildId(groupId, childId);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mExpandableListAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return mExpandableListAdapter.isChildSelectable(groupPosition, childPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		mExpandableListAdapter.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		mExpandableListAdapter.onGroupCollapsed(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return mExpandableListAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return mExpandableListAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {
		mExpandableListAdapter.registerDataSetObserver(dataSetObserver);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
		mExpandableListAdapter.unregisterDataSetObserver(dataSetObserver);
	}

	/**
	 * Known adapter types are cast and called directly, and a nested proxy recurses, so a chain of
	 * proxies passes the call to its innermost adapter; any other type falls back to reflection.
	 */
	public void notifyDataSetInvalidated() {
		if (mExpandableListAdapter instanceof BaseExpandableListAdapter) {
			((BaseExpandableListAdapter) mExpandableListAdapter).notifyDataSetInvalidated();
		} else if (mExpandableListAdapter instanceof SimpleExpandableListAdapter) {
			((SimpleExpandableListAdapter) mExpandableListAdapter).notifyDataSetInvalidated();
		} else if (mExpandableListAdapter instanceof ExpandableListAdapterProxy) {
			((ExpandableListAdapterProxy) mExpandableListAdapter).notifyDataSetInvalidated();
		} else {
			// Reflection reaches adapters that have a notifyDataSetInvalidated method without
			// sharing a known supertype; getMethod only finds public methods, so a non-public one
			// counts as missing and is ignored.
			Class<? extends ExpandableListAdapter> expandableListAdapterClass = mExpandableListAdapter.getClass();

			try {
				// A null parameter-type array looks up the no-argument overload, and the null
				// argument array likewise invokes it with no arguments.
				Method notifyDataSetInvalidatedMethod = expandableListAdapterClass.getMethod("notifyDataSetInvalidated",
						(Class[]) null);
				notifyDataSetInvalidatedMethod.invoke(mExpandableListAdapter, (Object[]) null);
			}
			// These can occur if the list adapter doesn't have the method or if
			// access to the method is denied, in which case there is nothing to
			// be done
			catch (NoSuchMethodException e) {
				// Intentional fall-through to do nothing
			} catch (IllegalAccessException e) {
				// Intentional fall-through to do nothing
			} catch (Exception e) {
				// Any other failure, such as an exception thrown inside the invoked method and
				// reported as InvocationTargetException, is rethrown unchecked so it is not lost.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Dispatches the same way as notifyDataSetInvalidated: direct calls for known types, recursion
	 * for nested proxies, and reflection otherwise, where a missing or inaccessible method is
	 * silently skipped.
	 */
	public void notifyDataSetChanged() {
		if (mExpandableListAdapter instanceof BaseExpandableListAdapter) {
			((BaseExpandableListAdapter) mExpandableListAdapter).notifyDataSetChanged();
		} else if (mExpandableListAdapter instanceof SimpleExpandableListAdapter) {
			((SimpleExpandableListAdapter) mExpandableListAdapter).notifyDataSetChanged();
		} else if (mExpandableListAdapter instanceof ExpandableListAdapterProxy) {
			((ExpandableListAdapterProxy) mExpandableListAdapter).notifyDataSetChanged();
		} else {
			Class<? extends ExpandableListAdapter> expandableListAdapterClass = mExpandableListAdapter.getClass();

			try {
				Method notifyDataSetChangedMethod = expandableListAdapterClass.getMethod("notifyDataSetChanged",
						(Class[]) null);
				notifyDataSetChangedMethod.invoke(mExpandableListAdapter, (Object[]) null);
			}
			// These can occur if the list adapter doesn't have the method or if
			// access to the method is denied, in which case there is nothing to
			// be done
			catch (NoSuchMethodException e) {
				// Intentional fall-through to do nothing
			} catch (IllegalAccessException e) {
				// Intentional fall-through to do nothing
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
