/*
 * Maps one contract account entry from JSON into string amounts plus an asset description of type
 * BasicLogoAsset. Instances arrive in lists such as the one in AcctContractSummaryAccounts. No
 * value is derived here, so available, balance and the margin figures are exactly what the
 * response reports.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * 合约资产列表
 */
public class AcctContractAccount {
    /**
     * asset
     */
    @SerializedName("asset")
    private BasicLogoAsset asset;
    /**
     * 可用余额
     */
    @SerializedName("available")
    private String available;
    /**
     * 总资产
     */
    @SerializedName("balance")
    private String balance;
    /**
     * 奖励
     */
    @SerializedName("bonus_balance")
    private String bonusBalance;
    /**
     * btc
     */
    @SerializedName("estimated_btc")
    private String estimatedBtc;
    /**
     * 该合约总占用保证金（挂单冻结+仓位占用）
     */
    @SerializedName("locked_balance")
    private String lockedBalance;
    /**
     * 该合约仓位占用保证金
     */
    @SerializedName("margin")
    private String margin;
    /**
     * 保证金余额=总资产+未实现盈亏
     */
    @SerializedName("margin_balance")
    private String marginBalance;
    /**
     * 该合约总占用保证金
     */
    @SerializedName("order_margin")
    private String orderMargin;
    /**
     * 该合约仓位占用保证金
     */
    @SerializedName("position_margin")
    private String positionMargin;
    /**
     * 该合约所有仓位的未实现盈亏
     */
    @SerializedName("unrealized_pnl")
    private String unrealizedPnl;

    public BasicLogoAsset getAsset() {
        return asset;
    }

    /**
     * The reported available amount is returned as it is. It is not computed from the balance and
     * the locked figures.
     */
    public String getAvailable() {
        return available;
    }

    public String getBalance() {
        return balance;
    }

    public String getBonusBalance() {
        return bonusBalance;
    }

    public String getEstimatedBtc() {
        return estimatedBtc;
    }

    public String getLockedBalance() {
        return lockedBalance;
    }

    public String getMargin() {
        return margin;
    }

    /**
     * No addition happens here. The string is returned exactly as received.
     */
    public String getMarginBalance() {
        return marginBalance;
    }

    public String getOrderMargin() {
        return orderMargin;
    }

    public String getPositionMargin() {
        return positionMargin;
    }

    public String getUnrealizedPnl() {
        // This value can be negative, so callers that parse it must accept a sign.
        return unrealizedPnl;
    }
}
