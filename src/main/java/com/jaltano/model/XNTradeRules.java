/*
 * Trading limits for one market, read by Gson from snake_case keys. Each limit is text paired with
 * a _sym field naming the symbol it is measured in, for example minOrderQty with minOrderQtySym.
 * The class stores these values without parsing or checking them, so comparing an order against
 * maxOrderValue, minOrderValue, minOrderQty or minPriceMovement is up to callers.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class XNTradeRules {
    @SerializedName("market_name")
    private String marketName;
    @SerializedName("max_order_value")
    private String maxOrderValue;
    @SerializedName("max_order_value_sym")
    private String maxOrderValueSym;
    @SerializedName("min_order_qty")
    private String minOrderQty;
    @SerializedName("min_order_qty_sym")
    private String minOrderQtySym;
    @SerializedName("min_order_value")
    private String minOrderValue;
    @SerializedName("min_order_value_sym")
    private String minOrderValueSym;
    @SerializedName("min_price_movement")
    private String minPriceMovement;
    @SerializedName("min_price_movement_sym")
    private String minPriceMovementSym;

    /**
     * Each getter returns null when its key was absent from the JSON.
     */
    public String getMarketName() {
        return marketName;
    }

    public String getMaxOrderValue() {
        return maxOrderValue;
    }

    public String getMaxOrderValueSym() {
        return maxOrderValueSym;
    }

    public String getMinOrderQty() {
        return minOrderQty;
    }

    public String getMinOrderQtySym() {
        return minOrderQtySym;
    }

    public String getMinOrderValue() {
        return minOrderValue;
    }

    public String getMinOrderValueSym() {
        return minOrderValueSym;
    }

    public String getMinPriceMovement() {
        return minPriceMovement;
    }

    public String getMinPriceMovementSym() {
        return minPriceMovementSym;
    }
}
