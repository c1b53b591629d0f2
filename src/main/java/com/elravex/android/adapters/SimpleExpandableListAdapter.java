/*
 * Exposes a list of key-to-list entries as an ExpandableListAdapter: each entry is a group whose
 * key is the group object and whose value list holds its children. Position lookups check for a
 * null list, out-of-range indexes and null value lists, and answer null or 0 instead of throwing.
 * Ids come straight from positions and are packed into combined ids by bit shifting. Observers
 * register on a DataSetObservable. Subclasses build the views, and whoever edits the list must
 * call notifyDataSetChanged or notifyDataSetInvalidated so observers refresh.
 */
package com.elravex.android.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import java.util.List;
import java.util.Map.Entry;

public abstract class SimpleExpandableListAdapter<K, V> implements ExpandableListAdapter {

    private final Context                          mContext;
    private final List<Entry<K, List<V>>>         mData;
    private final DataSetObservable               mDataSetObservable;

    public SimpleExpandableListAdapter(Context context, List<Entry<K, List<V>>> data) {
        mContext = context;
        mData = data;
        mDataSetObservable = new DataSetObservable();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the same list object given to the constructor, so edits made through it change what
     * the adapter reports.
     */
    public List<Entry<K, List<V>>> getData() {
        return mData;
    }

    @Override
    public boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    @Override
    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public K getGroup(int groupPosition) {
        // Yields null for a null list, a position outside 0..size-1, or a null entry; for example,
        // position 3 of a two-entry list gives null.
        Entry<K, List<V>> groupEntry = mData != null && groupPosition >= 0 && groupPosition < mData.size() ? mData.get(groupPosition) : null;
        return groupEntry != null ? groupEntry.getKey() : null;
    }

    @Override
    public int getChildrenCount(int groupPositon) {
        Entry<K, List<V>> groupEntry = mData != null && groupPositon >= 0 && groupPositon < mData.size() ? mData.get(groupPositon) : null;
        List<V> groupChildren = groupEntry != null ? groupEntry.getValue() : null;
        // An entry whose value list is null counts as a group with no children.
        return groupChildren != null ? groupChildren.size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Entry<K, List<V>> group = mData != null && groupPosition >= 0 && groupPosition < mData.size() ? mData.get(groupPosition) : null;
        List<V> groupChildren = group != null ? group.getValue() : null;
        return groupChildren != null && childPosition >= 0 && childPosition < groupChildren.size() ? groupChildren.get(childPosition) : null;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Ids are the positions themselves, so a group's id changes whenever entries are inserted or
     * removed ahead of it.
     */
    @Override
    public long getGroupId(int groupPositon) {
        return groupPositon;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Puts the group id in the upper 32 bits and, for ids below 2^31, leaves the top bit
        // clear, which keeps it apart from combined child ids; group 3 gives 3 << 32 =
        // 0x300000000.
        return groupId << 32;
    }

    @Override
    public long getChildId(int groupPosition, int childPostion) {
        return childPostion;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // The top bit marks a child, the group id fills the upper 32 bits below it and the child id
        // the lower ones. For example, group 2 and child 5 give 0x8000000000000000L | (2 << 32) | 5.
        // A child id must be non-negative and below 2^32, or it spills into the group bits.
        return 0x8000000000000000L | groupId << 32 | childId;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {}

    @Override
    public void onGroupCollapsed(int groupPosition) {}

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.registerObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.unregisterObserver(dataSetObserver);
    }

    @Override
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    /**
     * Notifies every observer registered through the shared DataSetObservable; call it after
     * changing the data list.
     */
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

}
