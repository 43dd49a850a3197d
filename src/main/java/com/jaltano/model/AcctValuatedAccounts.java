/*
 * Holds the list of priced accounts and a portfolio summary, bound from the keys "accounts" and
 * "summary". The list can be replaced through a setter, for example after filtering. The summary
 * reports total balance, loan and profit, the profit also in BTC and USD, and separate strategy,
 * mixin and liquidity amounts.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 已定价账户
 */
public class AcctValuatedAccounts implements Serializable {

    @SerializedName("accounts")
    private List<AcctValuatedAccount> acctValuatedAccounts;

    @SerializedName("summary")
    private Summary summary;

    /**
     * Returns the stored list reference. Changes to it show up in this object, and it is null when
     * "accounts" was missing.
     */
    public List<AcctValuatedAccount> getAccounts() {
        return acctValuatedAccounts;
    }

    public Summary getSummary() {
        return summary;
    }

    /**
     * Replaces the list as a whole and does not copy it. Later changes to the passed list stay
     * visible here.
     */
    public void setAcctValuatedAccounts(List<AcctValuatedAccount> acctValuatedAccounts) {
        this.acctValuatedAccounts = acctValuatedAccounts;
    }

    /**
     * An inner Serializable class. Serializing it also writes the hidden reference to its
     * enclosing AcctValuatedAccounts, which is serializable too.
     */
    public class Summary implements Serializable {

        @SerializedName("total_balance")
        private String totalBalance;
        @SerializedName("total_loan")
        private String totalLoan;
        @SerializedName("total_profit")
        private String totalProfit;
        @SerializedName("total_profit_in_btc")
        private String totalProfitBtc;
        @SerializedName("total_profit_in_usd")
        private String totalProfitUsd;

        /**
         * The Java field names differ from the JSON keys. For example, totalCofferStrategy binds
         * to "total_dual_strategy_amount", so the keys must match the server's names, not these
         * names.
         */
        @SerializedName("total_strategy_trade_amount")
        private String totalStrategy;

        @SerializedName("total_dual_strategy_amount")
        private String totalCofferStrategy;

        @SerializedName("total_mixin_investing")
        private String totalCofferMixin;

        @SerializedName("total_liquidity_amount")
        private String totalLiquidity;

        public String getTotalBalance() {
            return totalBalance;
        }

        public String getTotalCofferMixin() {
            return totalCofferMixin;
        }

        public String getTotalCofferStrategy() {
            return totalCofferStrategy;
        }

        public String getTotalLiquidity() {
            return totalLiquidity;
        }

        public String getTotalLoan() {
            return totalLoan;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

        public String getTotalProfitBtc() {
            return totalProfitBtc;
        }

        public String getTotalProfitUsd() {
            return totalProfitUsd;
        }

        public String getTotalStrategy() {
            return totalStrategy;
        }
    }
}
