/*
 * Timed entry that carries one ChartValue and is created only through the protected constructor,
 * with a null date.
 */
package app.chart;

public class ValueEntry extends TimedEntry {

    private ChartValue value;

    public ChartValue getValue() {
        return value;
    }

    protected ValueEntry() {
        super(null, 0);
    }

}
