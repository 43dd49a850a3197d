/*
 * Base class for chart entries that keeps a date and a default scale. It converts double,
 * BigDecimal or long inputs into ChartValue through NumberFormatter. The one-argument converters
 * use the stored scale, and the two-argument ones use the scale passed in.
 */
package app.chart;

import app.chart.core.NumberFormatter;

import java.math.BigDecimal;
import java.util.Date;

public abstract class TimedEntry {

    private Date date;
    private int scale;
    public TimedEntry(Date date, int scale) {
        this.date = date;
        this.scale = scale;
    }



    /**
     * String.valueOf keeps the double's shortest decimal form, so 0.1 becomes BigDecimal 0.1 and
     * not the long binary expansion that new BigDecimal(0.1) would give.
     */
    ChartValue toValue(double d) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(d));
        return NumberFormatter.parseDecimal(bigDecimal, this.scale);
    }

    ChartValue toValue(double d, int scale) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(d));
        return NumberFormatter.parseDecimal(bigDecimal, scale);
    }

    ChartValue toValue(BigDecimal bigDecimal) {
        return NumberFormatter.parseDecimal(bigDecimal, this.scale);
    }

    ChartValue toValue(BigDecimal bigDecimal, int scale) {
        return NumberFormatter.parseDecimal(bigDecimal, scale);
    }



    public Date getDate() {
        return date;
    }

    ChartValue toLongValue(long d) {
        return NumberFormatter.formatLong(d, this.scale);
    }

    ChartValue toLongValue(long d, int scale) {
        return NumberFormatter.formatLong(d, scale);
    }
}
