/*
 * Gson-mapped lists of digital and fiat currencies for card trades, each entry with a scale, buy
 * and sell switches and a symbol; digital entries also carry withdrawal info. Both entry types
 * build an icon path from their symbol, and a two-value enum names the two lists.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisaCurrencies {

    @SerializedName("digitals")
    private List<Digitals> digitals;
    @SerializedName("fiats")
    private List<Fiats> fiats;

    public List<Digitals> getDigitals() {
        return digitals;
    }

    public List<Fiats> getFiats() {
        return fiats;
    }

    public class Digitals {

        /**
         * The field name CScale keeps a capital first letter and is read from the c_scale key.
         */
        @SerializedName("c_scale")
        private int CScale;
        @SerializedName("buy_enabled")
        private boolean buyEnabled;
        @SerializedName("sell_enabled")
        private boolean sellEnabled;
        @SerializedName("symbol")
        private String symbol;
        @SerializedName("withdrawal_info")
        private WithdrawalInfo withdrawalInfo;

        public int getCScale() {
            return CScale;
        }

        /**
         * Lowercases the symbol before appending it, so "BTC" gives a path ending in "btc.png". A
         * null symbol throws NullPointerException, and toLowerCase without a Locale follows the
         * default locale.
         */
        public String getPath() {
            return "https://assets.exchange.example/assets/v1/color/normal/" + symbol.toLowerCase() + ".png";
        }

        public String getSymbol() {
            return symbol;
        }

        public WithdrawalInfo getWithdrawalInfo() {
            return withdrawalInfo;
        }

        public boolean isBuyEnabled() {
            return buyEnabled;
        }

        public boolean isSellEnabled() {
            return sellEnabled;
        }

    }

    public class Fiats {

        @SerializedName("c_scale")
        private int CScale;
        @SerializedName("buy_enabled")
        private boolean buyEnabled;
        @SerializedName("sell_enabled")
        private boolean sellEnabled;
        @SerializedName("symbol")
        private String symbol;

        public int getCScale() {
            return CScale;
        }

        /**
         * Unlike the digital path, this keeps the symbol's case, so "USD" gives a path ending in
         * "USD.png". A null symbol yields "null.png" through string concatenation.
         */
        public String getPath() {
            return "https://b.exchange.example/credit/coins/" + symbol + ".png";
        }

        public String getSymbol() {
            return symbol;
        }

        public boolean isBuyEnabled() {
            return buyEnabled;
        }

        public boolean isSellEnabled() {
            return sellEnabled;
        }

    }

    /**
     * Withdrawal details for a digital currency, with the display and gateway names, minimum
     * amount and fee all kept as strings.
     */
    public class WithdrawalInfo {

        @SerializedName("display_name")
        private String displayName;
        @SerializedName("gateway_name")
        private String gatewayName;
        @SerializedName("min_withdrawal_amount")
        private String minWithdrawalAmount;
        @SerializedName("withdrawal_fee")
        private String withdrawalFee;

        public String getDisplayName() {
            return displayName;
        }

        public String getGatewayName() {
            return gatewayName;
        }

        public String getMinWithdrawalAmount() {
            return minWithdrawalAmount;
        }

        public String getWithdrawalFee() {
            return withdrawalFee;
        }

    }

    public enum VisaCurrenciesKind {
        DIGITALS, FIATS
    }

}
