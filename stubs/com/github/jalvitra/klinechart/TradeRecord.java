// Stand-in for the k-line chart library (com.github.jalvitra.klinechart.TradeRecord): one trade
// shown on a candle: whether it was a buy, its name and code, and its time.
package com.github.jalvitra.klinechart;

public class TradeRecord {
    public boolean isBuy;
    public String name;
    public String code;
    public long time;
}
