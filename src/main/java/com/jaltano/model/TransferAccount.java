/*
 * Gson-mapped snapshot of balances per account type, each balance giving an asset with its
 * transferable and withdrawable amounts as strings. Single-asset account types hold one Account,
 * margin holds a list of per-market pairs of base and quote Account, and the two mixin lists hold
 * MixinAccount entries. Every class here implements Serializable, so Java serialization of a
 * TransferAccount also walks into each nested Account and list.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransferAccount implements Serializable {

    @SerializedName("contract")
    private Account contract;
    /**
     * The field is named earn but is read from the JSON key coffer.
     */
    @SerializedName("coffer")
    private Account earn;
    @SerializedName("funding")
    private Account funding;
    @SerializedName("margin")
    private List<MarginAccount> margin;
    @SerializedName("mixin")
    private List<MixinAccount> mixin;
    /**
     * newMixin reads the safe_mixin key and uses the same MixinAccount type as mixin.
     */
    @SerializedName("safe_mixin")
    private List<MixinAccount> newMixin;
    @SerializedName("otc")
    private Account otc;
    @SerializedName("spot")
    private Account spot;

    public Account getContract() {
        return contract;
    }

    public Account getEarn() {
        return earn;
    }

    public Account getFunding() {
        return funding;
    }

    public List<MarginAccount> getMargin() {
        return margin;
    }

    public List<MixinAccount> getMixin() {
        return mixin;
    }

    public List<MixinAccount> getNewMixin() {
        return newMixin;
    }

    public Account getOtc() {
        return otc;
    }

    public Account getSpot() {
        return spot;
    }

    public static class Account implements Serializable {

        @SerializedName("asset")
        private BasicLogoAsset asset;
        @SerializedName("transferable_amount")
        private String transferableAmount;
        @SerializedName("withdrawable_amount")
        private String withdrawableAmount;

        public BasicLogoAsset getAsset() {
            return asset;
        }

        public String getTransferableAmount() {
            return transferableAmount;
        }

        public String getWithdrawableAmount() {
            return withdrawableAmount;
        }

    }

    /**
     * One margin market, pairing the base and quote Account for the market named by marketName.
     */
    public static class MarginAccount implements Serializable {

        @SerializedName("base")
        private Account base;
        @SerializedName("market_name")
        private String marketName;
        @SerializedName("quote")
        private Account quote;

        public Account getBase() {
            return base;
        }

        public String getMarketName() {
            return marketName;
        }

        public Account getQuote() {
            return quote;
        }

    }

}
