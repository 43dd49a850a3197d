/*
 * Wraps the contract account from JSON as a tree of inner classes: an Account that holds an Asset,
 * which holds a Logo. Each class maps one JSON object and only exposes getters, so reflective
 * binding is the only source of values. The classes are inner, not static, which ties each
 * instance to its enclosing wrapper. The field set matches AcctContractAccount, except that the
 * asset uses the local Asset type and there is no BTC estimate.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * 合约账户
 */
public class AcctContractAccounts {

    /**
     * 合约总资产
     */
    @SerializedName("account")
    private Account account;

    /**
     * The account is null when the response has no "account" key.
     */
    public Account getAccount() {
        return account;
    }

    /**
     * These nested types shadow the package-level Account and Asset. The account field and its
     * getters resolve to the inner versions, not com.jaltano.model.Account.
     */
    public class Logo {

        @SerializedName("default")
        private String defaultIcon;
        @SerializedName("white")
        private String whiteIcon;

        public String getDefaultIcon() {
            return defaultIcon;
        }

        public String getWhiteIcon() {
            return whiteIcon;
        }

    }

    public class Asset {

        @SerializedName("logo")
        private Logo logo;
        /**
         * A missing "scale" key leaves this field at 0.
         */
        @SerializedName("scale")
        private int scale;
        @SerializedName("symbol")
        private String symbol;
        @SerializedName("uuid")
        private String uuid;

        public Logo getLogo() {
            return logo;
        }

        public int getScale() {
            return scale;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getUuid() {
            return uuid;
        }

    }

    /**
     * The Javadoc on the fields below holds the meaning of each amount. Every value is kept as the
     * raw JSON string.
     */
    public class Account {

        @SerializedName("asset")
        private Asset asset;
        /**
         * 可用余额
         */
        @SerializedName("available")
        private String available;
        /**
         * 合约账户总资产
         */
        @SerializedName("balance")
        private String balance;
        /**
         * 奖励
         */
        @SerializedName("bonus_balance")
        private String bonusBalancel;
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

        public Asset getAsset() {
            return asset;
        }

        public String getAvailable() {
            return available;
        }

        public String getBalance() {
            return balance;
        }

        /**
         * Returns the value bound from "bonus_balance". Callers must use this exact method name.
         */
        public String getBonusBalancel() {
            return bonusBalancel;
        }

        public String getLockedBalance() {
            return lockedBalance;
        }

        public String getMargin() {
            return margin;
        }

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
            return unrealizedPnl;
        }

    }

}
