/*
 * Holds one candle's values as ChartValue objects, each exposed by a getter. Only five of them
 * have setters here. Each setter turns a raw long into a ChartValue through
 * TimedEntry.toLongValue, so the stored values are whatever NumberFormatter.formatLong produces at
 * either the entry's scale or a fixed scale of 2.
 */
package app.chart;

public class CandleEntry extends TimedEntry {

    /**
     * Every value is a ChartValue rather than a bare number, so a reader gets display text,
     * timestamp and scalar together.
     */
    private ChartValue open;
    private ChartValue high;
    private ChartValue low;
    private ChartValue close;
    private ChartValue ma;
    private ChartValue ema;
    private ChartValue boll;
    private ChartValue volumeValue;
    private ChartValue openInterest;
    private ChartValue closeValue;
    private ChartValue amountValue;
    private ChartValue volume;
    private ChartValue upper;
    private ChartValue middle;
    private ChartValue lower;
    private ChartValue diff;
    private ChartValue dea;
    private ChartValue macd;
    private ChartValue kdjK;
    private ChartValue kdjD;
    private ChartValue kdjJ;
    private ChartValue rsi;
    private ChartValue wr;
    private ChartValue cci;

    public ChartValue getKdjJ() {
        return kdjJ;
    }

    public ChartValue getRsi() {
        return rsi;
    }

    public ChartValue getMa() {
        return ma;
    }

    public ChartValue getVolume() {
        return volume;
    }

    public ChartValue getAmountValue() {
        return amountValue;
    }

    /**
     * The one-argument toLongValue passes the entry's own scale, which the protected constructor
     * sets to 0, to formatLong.
     */
    public void setOpenInterest(long openInterest) {
        this.openInterest = toLongValue(openInterest);
    }

    public void setCloseValue(long closeValue) {
        this.closeValue = toLongValue(closeValue);
    }

    public void setVolumeValue(long volumeValue) {
        this.volumeValue = toLongValue(volumeValue);
    }

    /**
     * Unlike the open interest, close value and volume value setters, volume and amount pass a
     * fixed scale of 2 instead of the entry's scale.
     */
    public void setVolume(long volume) {
        this.volume = toLongValue(volume, 2);
    }

    public void setAmountValue(long amountValue) {
        this.amountValue = toLongValue(amountValue, 2);
    }

    public ChartValue getEma() {
        return ema;
    }

    public ChartValue getBoll() {

        return boll;
    }

    public ChartValue getClose() {
        return close;
    }

    public ChartValue getDea() {
        return this.dea;
    }

    public ChartValue getUpper() {
        return upper;
    }

    public ChartValue getMiddle() {
        return middle;
    }

    public ChartValue getCci() {
        return cci;
    }

    public ChartValue getHigh() {
        return high;
    }

    public ChartValue getMacd() {
        return macd;
    }

    public ChartValue getDiff() {
        return diff;
    }

    public ChartValue getLow() {
        return low;
    }

    public ChartValue getOpenInterest() {
        return openInterest;
    }

    public ChartValue getCloseValue() {
        return closeValue;
    }

    public ChartValue getVolumeValue() {
        return volumeValue;
    }

    public ChartValue getLower() {
        return lower;
    }

    public ChartValue getWr() {
        return wr;
    }

    public ChartValue getOpen() {
        return open;
    }

    public ChartValue getKdjK() {
        return kdjK;
    }

    public ChartValue getKdjD() {
        return kdjD;
    }

    /**
     * Reads the text field of open, high, low and close, so those four values must be set before
     * this is called.
     */
    @Override
    public String toString() {
        return "CandleEntry{" +
                "open=" + getOpen().text +
                ", high=" + getHigh().text +
                ", low=" + getLow().text +
                ", close=" + getClose().text +
                ", time=" + getDate() +
                '}';
    }

    /**
     * The constructor is protected, so instances come from subclasses or this package, and each
     * starts with a null date and a scale of 0.
     */
    protected CandleEntry() {
        super(null, 0);
    }
}
