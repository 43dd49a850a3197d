/*
 * Read-only price quote parsed by Gson: base and quote symbols, a price and an update Date.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PriceItem {

    @SerializedName("base_asset_symbol")
    private String baseSymbol;

    /**
     * Kept as the raw string, so callers must parse it before doing arithmetic.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("quote")
    private String quoteSymbol;

    @SerializedName("updated_at")
    private Date updateAt;

    public String getBaseSymbol() {
        return baseSymbol;
    }

    public String getPrice() {
        return price;
    }

    public String getQuoteSymbol() {
        return quoteSymbol;
    }

    public Date getUpdateAt() {
        return updateAt;
    }
}
