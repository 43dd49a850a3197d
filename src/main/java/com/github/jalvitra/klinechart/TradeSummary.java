/*
 * Gathers trade records for one point into a buy side and a sell side. The constructor fills the
 * side named by the first record, and add fills an empty side from its first record or otherwise
 * only counts it.
 */
package com.github.jalvitra.klinechart;

public class TradeSummary {

    /**
     * 名字
     */
    public String buyName;
    /**
     * 代码
     */
    public String buyCode;
    /**
     * 交易时间
     */
    public long buyTime;
    /**
     * 数量
     */
    public int buyCount;

    /**
     * 名字
     */
    public String sellName;
    /**
     * 代码
     */
    public String sellCode;
    /**
     * 交易时间
     */
    public long sellTime;
    /**
     * 数量
     */
    public int sellCount;

    /**
     * A null record fails with a NullPointerException at the isBuy read.
     */
    public TradeSummary(TradeRecord record) {
        initFrom(record);
    }

    /**
     * Writes only the side chosen by isBuy and sets its count to 1, leaving the other side as it
     * was.
     */
    private void initFrom(TradeRecord record) {
        if (record.isBuy) {
            this.buyName = record.name;
            buyCode = record.code;
            buyTime = record.time;
            this.buyCount = 1;
        } else {
            this.sellName = record.name;
            sellCode = record.code;
            sellTime = record.time;
            this.sellCount = 1;
        }
    }

    public void add(TradeRecord record) {
        if (record.isBuy) {
            // The first buy fills the buy side; later buys only raise buyCount.
            if (this.buyCount == 0) {
                initFrom(record);
            } else {
                this.buyCount++;
            }
        } else {
            // Sells follow the same rule: the order sell, buy, sell gives sellCount 2 and buyCount
            // 1, with the sell fields taken from the first sell.
            if (this.sellCount == 0) {
                initFrom(record);
            } else {
                this.sellCount++;
            }
        }
    }
}
