/*
 * Adds loading placeholders to an expandable list whose groups and children are fetched on demand.
 * While the wrapped adapter has no groups and groups are not loaded, one placeholder group is
 * shown; an existing group with no children likewise gets one placeholder child until its children
 * are loaded. Binding a placeholder is what starts the load and returns the subclass's in-progress
 * view.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

public abstract class LazyExpandableListAdapterProxy extends ExpandableListAdapterProxy {
	public LazyExpandableListAdapterProxy(ExpandableListAdapter expandableListAdapter) {
		super(expandableListAdapter);
	}

	@Override
	public boolean isEmpty() {
		// An empty wrapped adapter counts as empty only once groups are loaded; before that the
		// placeholder group fills the list.
		return super.isEmpty() ? hasLoadedGroups() : false;
	}

	@Override
	public int getGroupCount() {
		int count = super.getGroupCount();
		if (count <= 0) {
			// Example: 0 wrapped groups with loading unfinished give a count of 1, the placeholder
			// at position 0.
			count = hasLoadedGroups() ? 0 : 1;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition < super.getGroupCount() ? super.getGroup(groupPosition) : null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count;
		if (groupPosition < super.getGroupCount()) {
			count = super.getChildrenCount(groupPosition);
			if (count <= 0) {
				count = hasLoadedChildren(groupPosition) ? 0 : 1;
			}
		} else {
			// The placeholder group lies past the wrapped groups and has no children.
			count = 0;
		}
		return count;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition < super.getGroupCount() && childPosition < super.getChildrenCount(groupPosition) ? super
				.getChild(groupPosition, childPosition) : null;
	}

	/**
	 * Ids are plain positions. The combined ids put the group in the high 32 bits and the child in
	 * the low bits; a child's also sets the top bit. For example, group 2 and child 5 give
	 * 0x8000000200000005.
	 */
	@Override
	public long getGroupId(int groupPositon) {
		return groupPositon;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return groupId << 32;
	}

	@Override
	public long getChildId(int groupPosition, int childPostion) {
		return childPostion;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0x8000000000000000L | (groupId << 32) | childId;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return groupPosition < super.getGroupCount() && childPosition < super.getChildrenCount(groupPosition) ? super
				.isChildSelectable(groupPosition, childPosition) : false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view;
		if (groupPosition < super.getGroupCount()) {
			view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		} else {
			if (!hasLoadedGroups()) {
				// loadGroups runs on every bind of the placeholder while hasLoadedGroups is false,
				// not only the first, so repeated calls reach the subclass.
				loadGroups();
			}
			view = getLoadingGroupsInProgressView(parent);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view;
		if (groupPosition < super.getGroupCount() && childPosition < super.getChildrenCount(groupPosition)) {
			view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		} else {
			// Reached for the placeholder child of a group, or for any group past the wrapped
			// count.
			if (!hasLoadedChildren(groupPosition)) {
				loadChildren(groupPosition);
			}
			view = getLoadingChildrenInProgressView(groupPosition, parent);
		}
		return view;
	}

	/**
	 * Subclass hooks: the two views show while data loads, the has-loaded checks decide whether
	 * placeholders are counted, and the load methods start fetching.
	 */
	protected abstract View getLoadingGroupsInProgressView(ViewGroup parent);

	protected abstract View getLoadingChildrenInProgressView(int groupPosition, ViewGroup parent);

	protected abstract boolean hasLoadedGroups();

	protected abstract boolean hasLoadedChildren(int groupPosition);

	protected abstract void loadGroups();

	protected abstract void loadChildren(int groupPosition);
}
