/*
 * Describes the result of adding liquidity to a market. It holds the base and quote amounts added,
 * the share gained and its ratio, the resulting share, a guid, and a processing state. Gson binds
 * every value from snake_case keys, and the class has only getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class AddLiquidity {

    /**
     * 基础单位增加的数量
     */
    @SerializedName("delta_base_amount")
    private String deltaBaseAmount;

    /**
     * quote 单位增加的数量
     */
    @SerializedName("delta_quote_amount")
    private String deltaQuoteAmount;

    /**
     * 增加的份额
     */
    @SerializedName("delta_share")
    private String deltaShare;

    /**
     * 增加的份额比例
     */
    @SerializedName("delta_share_ratio")
    private String deltaShareRatio;

    /**
     * 唯一标识
     */
    @SerializedName("guid")
    private String guid;

    /**
     * 市场名
     */
    @SerializedName("market_name")
    private String marketName;

    /**
     * 市场id
     */
    @SerializedName("market_uuid")
    private String marketUuid;

    /**
     * 份额
     */
    @SerializedName("share")
    private String share;

    /**
     * 状态
     */
    @SerializedName("state")
    private AddLiquidityState state;

    /**
     * Gson maps the JSON state string to these constants by name. An unrecognised string becomes
     * null, so callers should handle a null state.
     */
    public enum AddLiquidityState {
        PENDING /*待审核*/,
        TRANSFERRED /*转账成功*/,
        FAILED /*失败*/,
        REFUNDED /*退款*/,
        SUCCESS /*成功*/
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

    /**
     * This is the guid field of the response. AddLiquidityBody carries a field bound to the same
     * "guid" key.
     */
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

    /**
     * Returns null when the state is missing or matches no constant.
     */
    public AddLiquidityState getState() {
        return state;
    }
}
