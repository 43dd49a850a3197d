/*
 * Holds a market's average price and its buy and sell price-difference thresholds, which Gson
 * reads from JSON as strings.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class MarketConfig {

    @SerializedName("avg_price")
    private String avgPrice;

    /**
     * The field names are shortened from their JSON keys.
     */
    @SerializedName("buy_price_diff_threshold")
    private String buyThreshold;

    @SerializedName("sell_price_diff_threshold")
    private String sellThreshold;

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getBuyThreshold() {
        return buyThreshold;
    }

    public String getSellThreshold() {
        return sellThreshold;
    }
}
