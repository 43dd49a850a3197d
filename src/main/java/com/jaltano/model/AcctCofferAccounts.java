/*
 * Wraps a single coffer account object from JSON. Inside this file, the names Account and Asset
 * refer to the inner classes declared here, not to the package-level model types. The account
 * holds an Asset, which holds a Logo, and each level maps its own JSON object. All classes are
 * inner, not static, and only expose getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * 元宝贷款资产账户信息
 */
public class AcctCofferAccounts {

    /**
     * asset和account
     */
    @SerializedName("account")
    private Account account;

    /**
     * Returns the inner Account declared below, not com.jaltano.model.Account.
     */
    public Account getAccount() {
        return account;
    }

    /**
     * Holds two icon strings, read from the keys "default" and "white".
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
         * When the JSON has no "scale" key, this primitive field keeps its default value of 0.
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
     * Unlike the package-level Account, this class has no id or available-balance method. It
     * exposes balance, locked balance and total profit as raw strings.
     */
    public class Account {

        @SerializedName("asset")
        private Asset asset;
        /**
         * 余额
         */
        @SerializedName("balance")
        private String balance;
        /**
         * 货币已锁定
         */
        @SerializedName("locked_balance")
        private String lockedBalance;
        /**
         * 总收益
         */
        @SerializedName("total_profit")
        private String totalProfit;


        public Asset getAsset() {
            return asset;
        }

        public String getBalance() {
            return balance;
        }

        public String getLockedBalance() {
            return lockedBalance;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

    }

}
