/*
 * Shows placeholders in an expandable list where the wrapped adapter has nothing. One group,
 * rendered by getNoGroupsView, stands in when there are no groups, and one child, rendered by
 * getNoChildrenView, appears under a group that has no children. Position checks against the
 * wrapped counts decide whether a call is forwarded or answered for a placeholder. Ids are derived
 * from positions rather than forwarded.
 */
package com.elravex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

public abstract class NoItemsExpandableListAdapterProxy extends ExpandableListAdapterProxy {
	/**
	 * Both flags start true and decide whether the group and child placeholders are counted.
	 */
	private boolean mShowingNoGroupItems = true;
	private boolean mShowingNoChildItems = true;

	public NoItemsExpandableListAdapterProxy(ExpandableListAdapter expandableListAdapter) {
		super(expandableListAdapter);
	}

	@Override
	public boolean isEmpty() {
		// An empty wrapped adapter is reported non-empty while the group placeholder is counted.
		return super.isEmpty() ? !mShowingNoGroupItems : false;
	}

	@Override
	public int getGroupCount() {
		int count = super.getGroupCount();
		if (count <= 0) {
			count = mShowingNoGroupItems ? 1 : 0;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition < super.getGroupCount() ? super.getGroup(groupPosition) : null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int groupCount = super.getGroupCount();
		// Children are only asked of the wrapped adapter when it has groups, so the placeholder
		// group's position is never forwarded.
		int childrenCount = groupCount > 0 ? super.getChildrenCount(groupPosition) : 0;
		if (childrenCount <= 0) {
			// Example: a wrapped group with 0 children reports 1, the placeholder; with no wrapped
			// groups, the placeholder group reports 0.
			childrenCount = groupCount > 0 ? (mShowingNoChildItems ? 1 : 0) : 0;
		}
		return childrenCount;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition < super.getGroupCount() && childPosition < super.getChildrenCount(groupPosition) ? super
				.getChild(groupPosition, childPosition) : null;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come straight from positions, which is why they are reported stable. For example,
		// group 1 and child 3 combine to 0x8000000000000000L | (1 << 32) | 3.
		return true;
	}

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
		// A position past the wrapped groups can only be the placeholder group.
		return groupPosition < super.getGroupCount() ? super.getGroupView(groupPosition, isExpanded, convertView,
				parent) : getNoGroupsView(parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return childPosition < super.getChildrenCount(groupPosition) ? super.getChildView(groupPosition, childPosition,
				isLastChild, convertView, parent) : getNoChildrenView(groupPosition, parent);
	}

	protected abstract View getNoGroupsView(ViewGroup parent);

	protected abstract View getNoChildrenView(int groupPosition, ViewGroup parent);
}
