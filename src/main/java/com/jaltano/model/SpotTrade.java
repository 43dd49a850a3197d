/*
 * Read-only record of one spot trade parsed by Gson, with the pair nested under asset_pair as base
 * and quote asset symbols plus a name. Getters flatten that nesting and turn the fee strings into
 * BigDecimal values, while amount and price stay strings.
 */
package com.jaltano.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

public class SpotTrade {
    private static class Asset {
        @SerializedName("symbol")
        public String symbol;
    }

    private static class AssetPair {
        @SerializedName("base_asset")
        public Asset baseAsset;
        @SerializedName("quote_asset")
        public Asset quoteAsset;

        @SerializedName("name")
        public String name;
    }

    @SerializedName("amount")
    private String amount;

    @SerializedName("asset_pair")
    private AssetPair assetPair;

    @SerializedName("inserted_at")
    private Date insertedAt;

    @SerializedName("maker_fee")
    private String makerFee;

    @SerializedName("price")
    private String price;

    @SerializedName("taker_fee")
    private String takerFee;

    @SerializedName("taker_side")
    private String takerSide;

    @SerializedName("viewer_side")
    private String viewerSide;

    public String getAmount() {
        return amount;
    }

    /**
     * Requires asset_pair and its base_asset to be present; otherwise the chained access throws
     * NullPointerException, and the same holds for getName and getQuoteName.
     */
    public String getBaseName() {
        return assetPair.baseAsset.symbol;
    }

    public Date getInsertedAt() {
        return insertedAt;
    }

    public BigDecimal getMakerFee() {
        // A null or empty fee yields ZERO; other text goes through new BigDecimal, so a
        // non-numeric value throws NumberFormatException. For example, "0.002" becomes 0.002.
        return TextUtils.isEmpty(makerFee) ? BigDecimal.ZERO : new BigDecimal(makerFee);
    }

    public String getName() {
        return assetPair.name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuoteName() {
        return assetPair.quoteAsset.symbol;
    }

    public BigDecimal getTakerFee() {
        return TextUtils.isEmpty(takerFee) ? BigDecimal.ZERO : new BigDecimal(takerFee);
    }

    public String getTakerSide() {
        return takerSide;
    }

    public String getViewerSide() {
        return viewerSide;
    }
}
