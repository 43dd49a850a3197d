/*
 * Holds one raw candle's open, close, volume, amount and trade count. Three constructors accept
 * the same data as double, BigDecimal or long. Each one formats open and close at valueDecimals
 * and volume at the entry's decimals, and keeps the amount as the given BigDecimal.
 */
package app.chart;

import java.math.BigDecimal;
import java.util.Date;

public class RawCandleEntry extends  TimedEntry {

    private final ChartValue open;

    private final ChartValue close;
    private final ChartValue volume;
    private final BigDecimal amount;

    private int count;



    public RawCandleEntry(Date date, int decimals, int valueDecimals, double open, double close, double volume, BigDecimal rawAmount, int count) {
        super(date, decimals);


        // Open and close use valueDecimals, while volume uses the decimals passed to the
        // superclass. For example, decimals 4 and valueDecimals 2 give prices at scale 2 and
        // volume at scale 4.
        this.open = toValue(open, valueDecimals);
        this.close = toValue(close, valueDecimals);

        this.volume = toValue(volume);
        // The amount is stored as given, with no scaling or formatting, unlike the three
        // ChartValue fields.
        this.amount = rawAmount;
        this.count = count;
    }

    public ChartValue getOpen() {
        return open;
    }



    public ChartValue getVolume() {
        return volume;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCount() {
        return this.count;
    }

    public RawCandleEntry(Date date, int decimals, int valueDecimals, BigDecimal open, BigDecimal close, BigDecimal volume, BigDecimal rawAmount, int count) {
        super(date, decimals);

        this.open = toValue(open, valueDecimals);
        this.close = toValue(close, valueDecimals);
        this.volume = toValue(volume);
        this.amount = rawAmount;
        this.count = count;
    }


    /**
     * The long variant goes through NumberFormatter.formatLong instead of parseDecimal.
     */
    public RawCandleEntry(Date time, int decimals, int valueDecimals, long openValue, long closeValue, long sVolume, BigDecimal rawAmount, int count) {
        super(time, decimals);

        this.open = toLongValue(openValue, valueDecimals);
        this.close = toLongValue(closeValue, valueDecimals);
        this.volume = toLongValue(sVolume);
        this.amount = rawAmount;
        this.count = count;
    }

}
