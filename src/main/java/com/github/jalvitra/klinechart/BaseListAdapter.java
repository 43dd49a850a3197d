/*
 * Keeps one DataSetObservable that forwards change events to every registered observer; refresh
 * uses the adapter's getCount to choose between a change and an invalidation.
 */
package com.github.jalvitra.klinechart;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import adapter.ListAdapter;

public abstract class BaseListAdapter implements ListAdapter {

    /**
     * Shared by register, unregister and refresh.
     */
    private final DataSetObservable observable = new DataSetObservable();

    // Notifies observers of a change, or invalidates them when there is no data.
    public void refresh() {
        if (getCount() > 0) {
            observable.notifyChanged();
        } else {
            observable.notifyInvalidated();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws on a null observer or one already registered.
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
