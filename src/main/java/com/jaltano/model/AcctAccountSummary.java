/*
 * Groups per-account-type portfolio totals, one nested object per JSON key (coffer, contract,
 * funding, margin, otc, spot, total). Each nested class maps only the fields its JSON object
 * carries. Coffer and Margin include loan amounts, Contract includes position value and unrealized
 * PnL, and Total carries a single balance. The nested classes are inner, not static, so each
 * instance is tied to an enclosing summary. None of them has a setter, so only reflective JSON
 * binding fills them.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * 资产列表-投资组合统计
 */
public class AcctAccountSummary {

    @SerializedName("coffer")
    private Coffer coffer;
    @SerializedName("contract")
    private Contract contract;
    @SerializedName("funding")
    private Funding funding;
    @SerializedName("margin")
    private Margin margin;
    @SerializedName("otc")
    private Otc otc;
    @SerializedName("spot")
    private Spot spot;
    @SerializedName("total")
    private Total total;

    /**
     * Returns null when the response has no "coffer" object. The same holds for every section
     * getter in this class.
     */
    public Coffer getCoffer() {
        return coffer;
    }

    public Contract getContract() {
        return contract;
    }

    public Funding getFunding() {
        return funding;
    }

    public Margin getMargin() {
        return margin;
    }

    public Otc getOtc() {
        return otc;
    }

    public Spot getSpot() {
        return spot;
    }

    public Total getTotal() {
        return total;
    }

    /**
     * Inner classes like this one can only be built in code as outerInstance.new Total(), which is
     * why their values come from JSON binding rather than from constructors.
     */
    public class Total {

        @SerializedName("balance")
        private String balance;

        public String getBalance() {
            return balance;
        }

    }

    public class Funding {

        @SerializedName("total_balance")
        private String totalBalance;

        public String getTotalBalance() {
            return totalBalance;
        }

    }

    public class Spot {

        @SerializedName("total_balance")
        private String totalBalance;

        public String getTotalBalance() {
            return totalBalance;
        }

    }

    public class Otc {

        @SerializedName("total_balance")
        private String totalBalance;

        public String getTotalBalance() {
            return totalBalance;
        }

    }

    /**
     * The coffer section keeps balance, loan and profit apart. Its balance is not reduced by the
     * loan here.
     */
    public class Coffer {

        @SerializedName("total_balance")
        private String totalBalance;
        @SerializedName("total_loan")
        private String totalLoan;
        @SerializedName("total_profit")
        private String totalProfit;

        public String getTotalBalance() {
            return totalBalance;
        }

        public String getTotalLoan() {
            return totalLoan;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

    }

    /**
     * Locked balance and loan are reported next to the total balance and are not subtracted from
     * it.
     */
    public class Margin {

        @SerializedName("total_balance")
        private String totalBalance;
        @SerializedName("total_loan")
        private String totalLoan;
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

    /**
     * Mirrors the contract section of the summary. Position value and unrealized PnL are kept as
     * separate strings alongside the balance.
     */
    public class Contract {

        @SerializedName("total_balance")
        private String totalBalance;
        @SerializedName("total_locked_balance")
        private String totalLockedBalance;
        @SerializedName("total_position_value")
        private String totalPositionValue;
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
