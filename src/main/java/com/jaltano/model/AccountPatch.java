/*
 * An immutable value holding an asset symbol, a balance and a locked balance, put together through
 * the nested Builder. Any field that is never set stays null. equals and hashCode compare the same
 * three fields, so two patches built with equal values match and hash alike. toString prints a
 * multi-line block for logging.
 */
package com.jaltano.model;

import java.util.Objects;

public class AccountPatch {
    private String assetSymbol;
    private String balance;
    private String lockedBalance;

    /**
     * Indents every line after the first by four spaces, so that nested multi-line values line up
     * inside the block from toString. For example, "a\nb" becomes "a\n    b". A null value is
     * printed as the word null.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass values instead of using instanceof means an instance of a subclass
        // never equals an AccountPatch.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        com.jaltano.model.AccountPatch accountPatch = (AccountPatch) o;
        return Objects.equals(this.assetSymbol, accountPatch.assetSymbol)
                && Objects.equals(this.balance, accountPatch.balance)
                && Objects.equals(this.lockedBalance, accountPatch.lockedBalance);
    }

    public String getAssetSymbol() {
        return assetSymbol;
    }

    public String getBalance() {
        return balance;
    }

    public String getLockedBalance() {
        return lockedBalance;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps the two methods consistent
        // for use in hash-based collections.
        return Objects.hash(assetSymbol, balance, lockedBalance);
    }

    @Override
    public String toString() {
        return "\n"
                + "class AccountPatch {\n"
                + "    assetSymbol: " + toIndentedString(assetSymbol) + "\n"
                + "    balance: " + toIndentedString(balance) + "\n"
                + "    lockedBalance: " + toIndentedString(lockedBalance) + "\n"
                + "}";
    }

    /**
     * Takes a snapshot of the builder's three values. If the builder is changed later, patches
     * already built keep their own values.
     */
    private AccountPatch(Builder builder) {
        assetSymbol = builder.assetSymbol;
        balance = builder.balance;
        lockedBalance = builder.lockedBalance;
    }

    /**
     * Each setter returns the same builder, so calls can be chained in any order before build().
     * build() can be called more than once, and each call produces a separate patch.
     */
    public static final class Builder {
        private String assetSymbol;
        private String balance;
        private String lockedBalance;

        public Builder() {
        }

        // accepts assetSymbol
        public Builder assetSymbol(String assetSymbol) {
            this.assetSymbol = assetSymbol;
            return this; // return the builder
        }

        // accepts balance
        public Builder balance(String balance) {
            this.balance = balance;
            return this; // return the builder
        }

        // returns a AccountPatch
        public AccountPatch build() {
            return new AccountPatch(this);
        }

        // accepts lockedBalance
        public Builder lockedBalance(String lockedBalance) {
            this.lockedBalance = lockedBalance;
            return this; // return the builder
        }
    }
}
