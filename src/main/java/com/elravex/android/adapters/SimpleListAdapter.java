/*
 * Keeps one DataSetObservable per adapter and hands observer registration and the change and
 * invalidation notices to it, so subclasses only supply the data side of ListAdapter.
 */
package com.elravex.android.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.ListAdapter;

/**
 * List adapter whose change notifications go only to observers registered here. Subclasses supply
 * the rest of ListAdapter.
 */
public abstract class SimpleListAdapter implements ListAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        // DataSetObservable throws when the observer is null or is already registered, so each
        // observer must be registered once and unregistered before it is added again.
        mDataSetObservable.registerObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.unregisterObserver(dataSetObserver);
    }

    /**
     * Call after the data changes; each registered observer, such as a list bound to this adapter,
     * is told to read the adapter again.
     */
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

}
