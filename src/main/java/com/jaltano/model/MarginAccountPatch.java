/*
 * Carries a set of margin-account values as plain strings: a name, a risk rate and a liquidation
 * price, then a name, balance, lock and loan for each of the base and quote sides. The constructor
 * is private, so instances come only from Builder: a caller sets any subset on a Builder, calls
 * build() and reads the result through the getters. There are no setters, so a built patch does
 * not change afterwards, and any value never given to the Builder reads back as null.
 */
package com.jaltano.model;

public class MarginAccountPatch {

    public String getBaseBalance() {
        return baseBalance;
    }

    public String getBaseLoan() {
        return baseLoan;
    }

    public String getBaseLock() {
        return baseLock;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getLiquidationPrice() {
        return liquidationPrice;
    }

    public String getName() {
        return name;
    }

    public String getQuoteBalance() {
        return quoteBalance;
    }

    public String getQuoteLoan() {
        return quoteLoan;
    }

    public String getQuoteLock() {
        return quoteLock;
    }

    public String getQuoteName() {
        return quoteName;
    }

    public String getRiskRate() {
        return riskRate;
    }

    private String name;

    private String riskRate;

    private String liquidationPrice;

    /**
     * Base-side values; the quote group below mirrors it field for field.
     */
    private String baseName;
    private String baseBalance;
    private String baseLock;
    private String baseLoan;

    private String quoteName;
    private String quoteBalance;
    private String quoteLock;
    private String quoteLoan;

    /**
     * Copies all eleven Builder fields one by one, so a field added to both classes must also be
     * copied here or it will always read null.
     */
    private MarginAccountPatch(Builder builder) {
        name = builder.name;
        riskRate = builder.riskRate;
        liquidationPrice = builder.liquidationPrice;
        baseName = builder.baseName;
        baseBalance = builder.baseBalance;
        baseLock = builder.baseLock;
        baseLoan = builder.baseLoan;
        quoteName = builder.quoteName;
        quoteBalance = builder.quoteBalance;
        quoteLock = builder.quoteLock;
        quoteLoan = builder.quoteLoan;
    }


    /**
     * Each setter stores its argument and returns the same Builder, so calls chain; calling one
     * setter twice keeps the last value.
     */
    public final static class Builder {
        private String name;
        private String riskRate;
        private String liquidationPrice;
        private String baseName;
        private String baseBalance;
        private String baseLock;
        private String baseLoan;
        private String quoteName;
        private String quoteBalance;
        private String quoteLock;
        private String quoteLoan;

        public Builder() {
        }

        public Builder baseBalance(String baseBalance) {
            this.baseBalance = baseBalance;
            return this;
        }

        public Builder baseLoan(String baseLoan) {
            this.baseLoan = baseLoan;
            return this;
        }

        public Builder baseLock(String baseLock) {
            this.baseLock = baseLock;
            return this;
        }

        public Builder baseName(String baseName) {
            this.baseName = baseName;
            return this;
        }

        /**
         * Does no validation; each call makes a new patch from the Builder's current values, so
         * one Builder can produce several patches.
         */
        public MarginAccountPatch build() {
            return new MarginAccountPatch(this);
        }

        public Builder liquidationPrice(String liquidationPrice) {
            this.liquidationPrice = liquidationPrice;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder quoteBalance(String quoteBalance) {
            this.quoteBalance = quoteBalance;
            return this;
        }

        public Builder quoteLoan(String quoteLoan) {
            this.quoteLoan = quoteLoan;
            return this;
        }

        public Builder quoteLock(String quoteLock) {
            this.quoteLock = quoteLock;
            return this;
        }

        public Builder quoteName(String quoteName) {
            this.quoteName = quoteName;
            return this;
        }

        public Builder riskRate(String riskRate) {
            this.riskRate = riskRate;
            return this;
        }
    }
}
