/*
 * Holds read-only totals for the whole portfolio, each one a string valued in BTC. It covers each
 * account type (coffer, contract, fund, margin, OTC, spot) together with an overall total. Gson
 * fills the fields by reflection from the snake_case keys. Getters only return the stored text, so
 * any sum or comparison needs parsing, for example with BigDecimal.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * 总资产统计
 */
public class AccountSummary {

    /**
     * 宝藏余额
     */
    @SerializedName("coffer_total_estimated_btc")
    private String cofferBTC;

    /**
     * 宝藏累计收益
     */
    @SerializedName("coffer_total_profit_estimated_btc")
    private String cofferProfitBTC;

    /**
     * 合约资产
     */
    @SerializedName("contract_total_estimated_btc")
    private String contractBTC;

    /**
     * 合约的冻结资产
     */
    @SerializedName("contract_total_locked_estimated_btc")
    private String contractLockedBTC;

    /**
     * 合约仓位价值
     */
    @SerializedName("contract_total_position_value_estimated_btc")
    private String contractPositionValueBTC;

    /**
     * 合约未实现盈亏
     */
    @SerializedName("contract_total_unrealized_pnl_estimated_btc")
    private String contractUnPNLBTC;


    /**
     * 钱包余额
     */
    @SerializedName("fund_total_estimated_btc")
    private String fundBTC;


    /**
     * 杠杆借入金额
     */
    @SerializedName("margin_total_loan_estimated_btc")
    private String loanBTC;

    /**
     * 杠杆余额
     */
    @SerializedName("margin_total_estimated_btc")
    private String marginBTC;

    /**
     * otc余额
     */
    @SerializedName("otc_total_estimated_btc")
    private String otcBTC;

    /**
     * 现货余额
     */
    @SerializedName("exchange_total_estimated_btc")
    private String spotBTC;

    /**
     * 总资产
     */
    @SerializedName("total_btc")
    private String totalBTC;

    /**
     * This and the other getters return the field as stored. A key missing from the response gives
     * null, not "0".
     */
    public String getCofferBTC() {
        return cofferBTC;
    }

    public String getCofferProfitBTC() {
        return cofferProfitBTC;
    }

    public String getContractBTC() {
        return contractBTC;
    }

    public String getContractLockedBTC() {
        return contractLockedBTC;
    }

    public String getContractPositionValueBTC() {
        return contractPositionValueBTC;
    }

    /**
     * Unrealized profit or loss can be negative, so code that parses this value must allow a
     * leading minus sign.
     */
    public String getContractUnPNLBTC() {
        return contractUnPNLBTC;
    }

    public String getFundBTC() {
        return fundBTC;
    }

    public String getLoanBTC() {
        return loanBTC;
    }

    public String getMarginBTC() {
        return marginBTC;
    }

    public String getOTCBTC() {
        return otcBTC;
    }

    public String getSpotBTC() {
        return spotBTC;
    }

    /**
     * This total is a separate value from the response. Nothing here computes it from the
     * per-account figures above.
     */
    public String getTotalBTC() {
        return totalBTC;
    }
}
