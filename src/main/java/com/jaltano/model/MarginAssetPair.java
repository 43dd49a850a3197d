/*
 * Describes one tradable pair with margin settings. Gson decodes it from JSON into private fields,
 * and only getters expose them. It links the base and quote assets both as nested objects and by
 * uuid, and adds limits such as leverage, liquidation risk rate and minimum and maximum quote
 * value, all kept as strings.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarginAssetPair implements Serializable {

    @SerializedName("base_asset")
    private BasicAsset baseAsset;

    @SerializedName("base_asset_uuid")
    private String baseAssetUuid;

    /**
     * Boxed Integer, so an absent base_scale reads as null and callers must check before unboxing;
     * quoteScale behaves the same way.
     */
    @SerializedName("base_scale")
    private Integer baseScale;

    /**
     * A primitive, so a missing is_amm key reads as false.
     */
    @SerializedName("is_amm")
    private boolean isAmm;

    @SerializedName("leverage")
    private String leverage;

    @SerializedName("liquidation_risk_rate")
    private String liquidationRiskRate;

    /**
     * Both quote-value bounds are strings that nothing here compares or parses.
     */
    @SerializedName("max_quote_value")
    private String maxQuoteValue;

    @SerializedName("min_quote_value")
    private String minQuoteValue;

    @SerializedName("name")
    private String name;

    @SerializedName("quote_asset")
    private BasicAsset quoteAsset;

    @SerializedName("quote_asset_uuid")
    private String quoteAssetUuid;

    @SerializedName("quote_scale")
    private Integer quoteScale;

    @SerializedName("ticker")
    private Ticker ticker;

    @SerializedName("uuid")
    private String uuid;

    public BasicAsset getBaseAsset() {
        return baseAsset;
    }

    public String getBaseAssetUuid() {
        return baseAssetUuid;
    }

    public Integer getBaseScale() {
        return baseScale;
    }

    public String getLeverage() {
        return leverage;
    }

    public String getLiquidationRiskRate() {
        return liquidationRiskRate;
    }

    public String getMaxQuoteValue() {
        return maxQuoteValue;
    }

    public String getMinQuoteValue() {
        return minQuoteValue;
    }

    public String getName() {
        return name;
    }

    public BasicAsset getQuoteAsset() {
        return quoteAsset;
    }

    public String getQuoteAssetUuid() {
        return quoteAssetUuid;
    }

    public Integer getQuoteScale() {
        return quoteScale;
    }

    public Ticker getTicker() {
        return ticker;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Named isAmm() rather than getIsAmm(), unlike Market.
     */
    public boolean isAmm() {
        return isAmm;
    }
}
