/*
 * Describes one margin market: its name and id, leverage, risk rate, estimated liquidation price,
 * and a BTC estimate. The base side and the quote side each go into a MarginValue, which carries
 * that currency's balance, loan, interest, locked amount, transferable amount and state. For Java
 * serialization to succeed, every object reachable from these fields must also be serializable.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AcctMarginAccount implements Serializable {
    /**
     * base值
     */
    @SerializedName("base")
    private MarginValue base;
    /**
     * btc估值
     */
    @SerializedName("estimated_btc")
    private String estimatedBtc;
    /**
     * 杠杆的倍数
     */
    @SerializedName("leverage")
    private int leverage;
    /**
     * 预估爆仓价格
     */
    @SerializedName("liquidation_price")
    private String liquidationPrice;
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
     * quote值
     */
    @SerializedName("quote")
    private MarginValue quote;
    /**
     * 风险度=（借入金额+利息）/（总值）
     */
    @SerializedName("risk_rate")
    private String riskRate;

    /**
     * 杠杆实体类
     */
    public static class MarginValue implements Serializable {
        /**
         * asset
         */
        @SerializedName("asset")
        private BasicLogoAsset asset;
        /**
         * 币种总值
         */
        @SerializedName("balance")
        private String balance;
        /**
         * 币种利息
         */
        @SerializedName("interest")
        private String interest;
        /**
         * 币种借入值
         */
        @SerializedName("loan_balance")
        private String loanBalance;
        /**
         * 币种锁定值
         */
        @SerializedName("locked_balance")
        private String lockedBalance;
        /**
         * 币种状态
         */
        @SerializedName("state")
        private AcctMarginSummaryAccounts.State state;
        /**
         * 币种可转余额
         */
        @SerializedName("transferable_amount")
        private String transferableAmount;

        public BasicLogoAsset getAsset() {
            return asset;
        }

        public String getBalance() {
            return balance;
        }

        public String getInterest() {
            return interest;
        }

        public String getLoanBalance() {
            return loanBalance;
        }

        public String getLockedBalance() {
            return lockedBalance;
        }

        public AcctMarginSummaryAccounts.State getState() {
            return state;
        }

        public String getTransferableAmount() {
            return transferableAmount;
        }
    }

    /**
     * Base and quote are separate MarginValue objects. Either one is null if its key is missing.
     */
    public MarginValue getBase() {
        return base;
    }

    public String getEstimatedBtc() {
        return estimatedBtc;
    }

    public int getLeverage() {
        return leverage;
    }

    public String getLiquidationPrice() {
        return liquidationPrice;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMarketUuid() {
        return marketUuid;
    }

    public MarginValue getQuote() {
        return quote;
    }

    public String getRiskRate() {
        return riskRate;
    }
}
