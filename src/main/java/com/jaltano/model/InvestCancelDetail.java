/*
 * Gson binds a cancellation payload to this class: the top-level amount, asset symbol, exit damage
 * and running period, plus two lists of amount/symbol pairs, one under exit_profits and one under
 * expire_profits. Every value is kept as text, so decimals such as "12.000000000" survive
 * unchanged. A numeric JSON value in one of these fields is read as its text, so running_period 30
 * becomes "30".
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills fields directly rather than through the setters. A key missing from the payload
 * leaves its field null.
 */
public class InvestCancelDetail {

    /**
     * amount : 12.000000000
     * asset_symbol : BTC
     * exit_damage : 1
     * exit_profits : [{"amount":"12.000000000","symbol":"BTC"},{"amount":"8.000","symbol":"BTC"}]
     * expire_profits : [{"amount":"12.000000000","symbol":"BTC"},{"amount":"8.000","symbol":"BTC"}]
     * running_period : 30
     */

    @SerializedName("amount")
    private String amount;
    @SerializedName("asset_symbol")
    private String assetSymbol;
    /**
     * The JSON key is exit_damage, in the singular, while the Java field and accessors say
     * exitDamages. Only the annotation string decides which key is read, so renaming the field
     * does not change the binding.
     */
    @SerializedName("exit_damage")
    private String exitDamages;
    @SerializedName("running_period")
    private String runningPeriod;
    /**
     * An absent key leaves this list null, not empty, so a caller must check it before iterating.
     * Element order follows the JSON array.
     */
    @SerializedName("exit_profits")
    private List<ExitProfitsBean> exitProfits;
    @SerializedName("expire_profits")
    private List<ExpireProfitsBean> expireProfits;

    public String getAmount() {
        return amount;
    }

    public String getAssetSymbol() {
        return assetSymbol;
    }

    public String getExitDamages() {
        return exitDamages;
    }

    public List<ExitProfitsBean> getExitProfits() {
        return exitProfits;
    }

    public List<ExpireProfitsBean> getExpireProfits() {
        return expireProfits;
    }

    public String getRunningPeriod() {
        return runningPeriod;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAssetSymbol(String assetSymbol) {
        this.assetSymbol = assetSymbol;
    }

    public void setExitDamages(String exitDamages) {
        this.exitDamages = exitDamages;
    }

    public void setExitProfits(List<ExitProfitsBean> exitProfits) {
        this.exitProfits = exitProfits;
    }

    public void setExpireProfits(List<ExpireProfitsBean> expireProfits) {
        this.expireProfits = expireProfits;
    }

    public void setRunningPeriod(String runningPeriod) {
        this.runningPeriod = runningPeriod;
    }

    /**
     * ExitProfitsBean and ExpireProfitsBean have identical fields but are separate types. An
     * element from one list cannot be put into the other without copying its amount and symbol.
     */
    public static class ExitProfitsBean {
        /**
         * amount : 12.000000000
         * symbol : BTC
         */

        @SerializedName("amount")
        private String amount;
        @SerializedName("symbol")
        private String symbol;

        public String getAmount() {
            return amount;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
    }

    public static class ExpireProfitsBean {
        /**
         * amount : 12.000000000
         * symbol : BTC
         */

        @SerializedName("amount")
        private String amount;
        @SerializedName("symbol")
        private String symbol;

        public String getAmount() {
            return amount;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
    }
}
