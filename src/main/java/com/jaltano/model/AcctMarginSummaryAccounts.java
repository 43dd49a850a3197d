/*
 * Pairs the list of margin market accounts with an overall margin summary from one JSON response.
 * The summary's totals are read as separate strings and are not summed from the list. It also
 * declares the State enum that AcctMarginAccount.MarginValue uses for each currency's status.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 杠杆账户资产列表余额
 */
public class AcctMarginSummaryAccounts {

    /**
     * 杠杆账户列表
     */
    @SerializedName("accounts")
    private List<AcctMarginAccount> accounts;

    /**
     * 杠杆余额
     */
    @SerializedName("summary")
    private Summary summary;

    /**
     * Returns the bound list itself, not a copy, or null if the key is absent.
     */
    public List<AcctMarginAccount> getAccounts() {
        return accounts;
    }

    public Summary getSummary() {
        return summary;
    }

    /**
     * AcctMarginAccount.MarginValue refers to this enum, so renaming or removing a constant
     * changes how the state strings from JSON map.
     */
    public enum State {
        NORMAL, LIQUIDATION, PIERCING
    }

    /**
     * 杠杆总余额
     */
    public class Summary {

        /**
         * 杠杆总值
         */
        @SerializedName("total_balance")
        private String totalBalance;
        /**
         * 总借入
         */
        @SerializedName("total_loan")
        private String totalLoan;
        /**
         * 总锁定
         */
        @SerializedName("total_locked_balance")
        private String totalLockedBalance;

        public String getTotalBalance() {
            return totalBalance;
        }

        public String getTotalLoan() {
            return totalLoan;
        }

        public String getTotalLockedBalance() {
            return totalLockedBalance;
        }
    }

}
