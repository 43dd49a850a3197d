// Stand-in for the k-line chart library's adapter interface (adapter.ListAdapter, the type its
// BaseListAdapter implements): a counted list of items that tells registered observers when it
// changes.
package adapter;

import android.database.DataSetObserver;

public interface ListAdapter {
    int getCount();

    Object getItem(int position);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
