/*
 * Gson-mapped equity entry: a symbol, a display value read from value_text, and an integer
 * vip_level that is 0 when the key is absent.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VIPEquity {

    @SerializedName("symbol")
    private String symbol;
    @SerializedName("value_text")
    private String value;
    @SerializedName("vip_level")
    private int vipLevel;

    public String getSymbol() {
        return symbol;
    }

    public String getValue() {
        return value;
    }

    public int getVipLevel() {
        return vipLevel;
    }

}
