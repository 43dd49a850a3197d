/*
 * Holds one margin position as decoded from JSON. Gson fills the private fields by reflection
 * through the @SerializedName keys, and the getters only read them back. The position carries two
 * nested Asset records, one for each side of the pair, plus position-wide figures such as
 * leverage, profit and risk rate. Every amount and rate stays a string that nothing here parses or
 * checks, so callers must convert it and handle null for any key the payload left out.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarginAccount implements Serializable {

    @SerializedName("base")
    private Asset baseAsset;

    /**
     * Filled from the estimated_btc key, so the short field name differs from the JSON name.
     */
    @SerializedName("estimated_btc")
    private String btc;

    @SerializedName("leverage")
    private String leverage;

    @SerializedName("liquidation_price")
    private String liquidationPrice;

    @SerializedName("market_uuid")
    private String marketUuid;

    @SerializedName("profit")
    private String profit;

    @SerializedName("profit_rate")
    private String profitRate;

    @SerializedName("quote")
    private Asset quoteAsset;

    @SerializedName("risk_rate")
    private String riskRate;

    public Asset getBaseAsset() {
        return baseAsset;
    }

    public String getBtc() {
        return btc;
    }

    public String getLeverage() {
        return leverage;
    }

    public String getLiquidationPrice() {
        return liquidationPrice;
    }

    public String getMarketUuid() {
        return marketUuid;
    }

    public String getProfit() {
        return profit;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public Asset getQuoteAsset() {
        return quoteAsset;
    }

    public String getRiskRate() {
        return riskRate;
    }

    public static class Asset implements Serializable {

        @SerializedName("balance")
        private String balance;

        @SerializedName("interest")
        private String interest;

        @SerializedName("loan_balance")
        private String loanBalance;

        @SerializedName("locked_balance")
        private String lockedBalance;

        /**
         * A primitive int, so a missing asset_scale key leaves 0 rather than null.
         */
        @SerializedName("asset_scale")
        private int scale;

        /**
         * Decoded by matching the JSON string against the AssetState constant names.
         */
        @SerializedName("state")
        private AssetState state;

        @SerializedName("asset_symbol")
        private String symbol;

        @SerializedName("transferable_amount")
        private String transferableAmount;

        @SerializedName("asset_uuid")
        private String uuid;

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

        public int getScale() {
            return scale;
        }

        public AssetState getState() {
            return state;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getTransferableAmount() {
            return transferableAmount;
        }

        public String getUuid() {
            return uuid;
        }
    }

    /**
     * The constants must keep these exact spellings because Gson matches them to the incoming
     * state text by name.
     */
    public enum AssetState {
        NORMAL, LIQUIDATION, PIERCING
    }
}
