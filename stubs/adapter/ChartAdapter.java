// Stand-in for the wk chart library's adapter base (adapter.ChartAdapter): the entries a
// com.wk.chart.ChartView draws, with the decimals of the amounts, telling its chart view when
// they change.
package adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public class ChartAdapter<T> {

    private final DataSetObservable observable = new DataSetObservable();
    private final List<T> items = new ArrayList<>();
    private int baseScale;

    /** Replaces the entries and tells the chart view. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        observable.notifyChanged();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** Decimals of the amounts (base asset) shown. */
    public int getBaseScale() {
        return baseScale;
    }

    public void setBaseScale(int baseScale) {
        this.baseScale = baseScale;
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
