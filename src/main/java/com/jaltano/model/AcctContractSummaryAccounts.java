/*
 * Pairs a list of per-contract accounts with a summary of contract totals, both read from one JSON
 * response. The summary values are separate strings from the response and are not computed from
 * the list. This class declares its own State enum, with the same three constants as the one in
 * AcctMarginSummaryAccounts.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AcctContractSummaryAccounts {

    @SerializedName("accounts")
    private List<AcctContractAccount> accounts;
    @SerializedName("summary")
    private Summary summary;

    /**
     * Returns the list that was bound, not a copy. It is null when the "accounts" key is missing.
     */
    public List<AcctContractAccount> getAccounts() {
        return accounts;
    }

    public Summary getSummary() {
        return summary;
    }

    public enum State {
        NORMAL, LIQUIDATION, PIERCING
    }

    /**
     * An inner class, not static, so each instance is tied to its enclosing response object.
     */
    public class Summary {
        /**
         * 合约总资产
         */
        @SerializedName("total_balance")
        private String totalBalance;
        /**
         * 总冻结资产
         */
        @SerializedName("total_locked_balance")
        private String totalLockedBalance;
        /**
         * 合约仓位总价值
         */
        @SerializedName("total_position_value")
        private String totalPositionValue;
        /**
         * 合约总的未实现盈亏
         */
        @SerializedName("total_unrealized_pnl")
        private String totalUnrealizedPnl;

        public String getTotalBalance() {
            return totalBalance;
        }

        public String getTotalLockedBalance() {
            return totalLockedBalance;
        }

        public String getTotalPositionValue() {
            return totalPositionValue;
        }

        public String getTotalUnrealizedPnl() {
            return totalUnrealizedPnl;
        }
    }
}
