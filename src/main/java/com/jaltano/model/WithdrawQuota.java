/*
 * Read-only view of a 24-hour withdrawal quota as returned by the server and filled by Gson, with
 * no setters or constructor logic. Amounts are kept as text, so any arithmetic or comparison
 * between them is left to callers.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class WithdrawQuota {

    // 当前数字资产标识
    @SerializedName("asset_symbol_in_24h")
    private String assetSymbol;

    // 合约收益的提币额度
    @SerializedName("contract_profit_amount_24h_in_quote_asset")
    private String contractAmountQuoteAsset;

    // 当前剩余的可提的金额
    @SerializedName("final_remaining_quota_in_24h")
    private String finalRemainingQuotaIn24h;

    // 无总配额的原因
    @SerializedName("no_total_quota_reason")
    private NoQuotaReason noQuotaReason;

    // OTC 入金 的提币额度
    @SerializedName("otc_inflow_amount_24h_in_quote_asset")
    private String otcAmountQuoteAsset;

    // 当前剩余可转账的额度
    @SerializedName("remaining_quota_in_24h")
    private String remainingQuota;


    // 剩余额度的 BTC 等值
    @SerializedName("remaining_quota_in_24h_btc")
    private String remainingQuotaInBtc;

    // 是否跳过剩余额度检查
    @SerializedName("skip_remaining_check")
    private Boolean skipRemainingCheck;

    // 总的可转账额度
    @SerializedName("total_quota_in_24h")
    private String totalQuota;

    // 已经提出的金额
    @SerializedName("withdrawn_amount_in_24h")
    private String withdrawnAmount;

    public String getAssetSymbol() {
        return assetSymbol;
    }

    public String getContractAmountQuoteAsset() {
        return contractAmountQuoteAsset;
    }

    /**
     * This comes from a JSON key separate from remaining_quota_in_24h behind getRemainingQuota,
     * and this class derives neither value from the other.
     */
    public String getFinalRemainingQuotaIn24h() {
        return finalRemainingQuotaIn24h;
    }

    /**
     * Null when the response carries no no_total_quota_reason key.
     */
    public NoQuotaReason getNoQuotaReason() {
        return noQuotaReason;
    }

    public String getOtcAmountQuoteAsset() {
        return otcAmountQuoteAsset;
    }

    public String getRemainingQuota() {
        return remainingQuota;
    }

    /**
     * The BTC equivalent comes from the server, and no conversion happens here.
     */
    public String getRemainingQuotaInBtc() {
        return remainingQuotaInBtc;
    }

    /**
     * Boxed Boolean: returns null when the key is absent, so unboxing it straight into a boolean
     * throws NullPointerException.
     */
    public Boolean getSkipRemainingCheck() {
        return skipRemainingCheck;
    }

    public String getTotalQuota() {
        return totalQuota;
    }

    public String getWithdrawnAmount() {
        return withdrawnAmount;
    }
}
