/*
 * Read-only result naming a market by name and uuid, with base and quote lock amounts. The amounts
 * stay as strings, so callers parse them before doing any arithmetic.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class LiquiditiyCalculationAmount {
    @SerializedName("market_name")
    private String marketName;
    @SerializedName("market_uuid")
    private String marketUuid;
    @SerializedName("base_lock")
    private String baseLock;
    @SerializedName("quote_lock")
    private String quoteLock;

    public String getBaseLock() {
        return baseLock;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMarketUuid() {
        return marketUuid;
    }

    public String getQuoteLock() {
        return quoteLock;
    }


}
