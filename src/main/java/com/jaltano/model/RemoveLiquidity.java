/*
 * Read-only result of a liquidity removal parsed by Gson: the market it applies to, the base and
 * quote amounts and shares it changed, and a RemoveLiquidityState. There are no setters, so values
 * come only from deserialization.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class RemoveLiquidity {

    @SerializedName("guid")
    private String guid;

    @SerializedName("market_uuid")
    private String marketUuid;

    @SerializedName("market_name")
    private String marketName;

    /**
     * Amounts, shares and the ratio stay raw strings; callers parse them before doing arithmetic.
     */
    @SerializedName("delta_base_amount")
    private String deltaBaseAmount;

    @SerializedName("delta_quote_amount")
    private String deltaQuoteAmount;

    @SerializedName("share")
    private String share;

    @SerializedName("delta_share_ratio")
    private String deltaShareRatio;

    @SerializedName("delta_share")
    private String deltaShare;

    @SerializedName("state")
    private RemoveLiquidityState state;


    /***********************************     enum类       ***********************************/

    public enum RemoveLiquidityState {
        /**
         * Gson maps the JSON state string to these constants by exact name; an unrecognized value
         * leaves state null.
         */
        PENDING,
        TRANSFERRED,
        FAILED,
        REFUNDED,
        SUCCESS,                                 //成功
    }

    public String getDeltaBaseAmount() {
        return deltaBaseAmount;
    }

    public String getDeltaQuoteAmount() {
        return deltaQuoteAmount;
    }

    public String getDeltaShare() {
        return deltaShare;
    }

    public String getDeltaShareRatio() {
        return deltaShareRatio;
    }

    public String getGuid() {
        return guid;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMarketUuid() {
        return marketUuid;
    }

    public String getShare() {
        return share;
    }

    public RemoveLiquidityState getState() {
        return state;
    }
}
