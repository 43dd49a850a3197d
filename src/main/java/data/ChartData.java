package data;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries a chart draws, in drawing order.
 */
public abstract class ChartData<E> {

    protected final List<E> entries = new ArrayList<>();

    public ChartData(List<E> entries) {
        this.entries.addAll(entries);
    }

    public int getCount() {
        return entries.size();
    }

    public E getEntry(int i) {
        return entries.get(i);
    }
}
