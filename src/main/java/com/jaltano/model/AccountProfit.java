/*
 * Holds one profit entry for one period: a profit amount, its rate, the period start and a unit
 * tag. All four are strings taken from JSON keys, with getters and no setters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * 收益明细
 */
public class AccountProfit {

    /**
     * 收益
     */
    @SerializedName("profit")
    private String profit;

    /**
     * 收益率
     */
    @SerializedName("profit_rate")
    private String profitRate;

    /**
     * 周期起始时间
     */
    @SerializedName("start_at")
    private String startAt;

    /**
     * 周期标志
     */
    @SerializedName("unit_type")
    private String unitType;

    /**
     * Returns the raw JSON string. It is null when the key is missing, and no numeric parsing
     * happens here.
     */
    public String getProfit() {
        return profit;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getUnitType() {
        return unitType;
    }
}
