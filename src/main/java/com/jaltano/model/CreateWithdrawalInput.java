/*
 * Holds a withdrawal request: an asset id, a target address, a target account of SPOT or FUNDING,
 * an amount as text, and an asset PIN in plain or encrypted form. It also carries a two-factor
 * channel and code, a memo, a note and a binding asset guid. Gson serializes it under the
 * snake_case keys given by @SerializedName. Instances are made through the nested Builder, whose
 * build() copies all eleven fields without checking them.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateWithdrawalInput {
    /**
     * Gson writes these by constant name, so target_account is "SPOT" or "FUNDING"; a null value
     * is left out or written as null, depending on whether the Gson instance serializes nulls.
     */
    public enum WithdrawTargetAccount {
        SPOT, FUNDING
    }

    @SerializedName("asset_uuid")
    private String assetUuid;
    @SerializedName("target_address")
    private String targetAddress;
    @SerializedName("target_account")
    private WithdrawTargetAccount targetAccount;
    /**
     * Amount is a String, so the decimal text is sent exactly as passed, with no binary
     * floating-point rounding.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("asset_pin")
    private String assetPin;
    @SerializedName("two_fa_channel")
    private CreateLoginInput.TwoFactorChannel twoFactor;
    @SerializedName("two_fa_code")
    private String twoFactorCode;
    @SerializedName("memo")
    private String memo;
    @SerializedName("note")
    private String note;
    /**
     * Both asset_pin and encrypted_asset_pin can be set, and the builder does not require one or
     * the other.
     */
    @SerializedName("encrypted_asset_pin")
    private String encryptAssetPin;
    /**
     * The field guid is sent as binding_asset_guid and is set through Builder.guid.
     */
    @SerializedName("binding_asset_guid")
    private String guid;

    private CreateWithdrawalInput(Builder builder) {
        this.assetUuid = builder.assetUuid;
        this.targetAddress = builder.targetAddress;
        this.targetAccount = builder.targetAccount;
        this.amount = builder.amount;
        this.assetPin = builder.assetPin;
        this.twoFactor = builder.twoFactor;
        this.twoFactorCode = builder.twoFactorCode;
        this.memo = builder.memo;
        this.note = builder.note;
        this.encryptAssetPin = builder.encryptAssetPin;
        this.guid = builder.guid;
    }

    public static final class Builder {
        private String assetUuid;
        private String targetAddress;
        private WithdrawTargetAccount targetAccount;
        private String amount;
        private String assetPin;
        private CreateLoginInput.TwoFactorChannel twoFactor;
        private String twoFactorCode;
        private String memo;
        private String note;
        private String encryptAssetPin;
        private String guid;

        public Builder() {}

        public Builder assetUuid(String assetUuid) {
            this.assetUuid = assetUuid;
            return this;
        }

        public Builder targetAddress(String targetAddress) {
            this.targetAddress = targetAddress;
            return this;
        }

        public Builder targetAccount(WithdrawTargetAccount targetAccount) {
            this.targetAccount = targetAccount;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder assetPin(String assetPin) {
            this.assetPin = assetPin;
            return this;
        }

        /**
         * Sets the channel field twoFactor, which is written as two_fa_channel.
         */
        public Builder twoFactor(CreateLoginInput.TwoFactorChannel twoFactor) {
            this.twoFactor = twoFactor;
            return this;
        }

        public Builder twoFactorCode(String twoFactorCode) {
            this.twoFactorCode = twoFactorCode;
            return this;
        }

        public Builder memo(String memo) {
            this.memo = memo;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public Builder encryptAssetPin(String encryptAssetPin) {
            this.encryptAssetPin = encryptAssetPin;
            return this;
        }

        public Builder guid(String guid) {
            this.guid = guid;
            return this;
        }

        /**
         * Unset fields, such as memo or note, reach the built object as null.
         */
        public CreateWithdrawalInput build() {
            return new CreateWithdrawalInput(this);
        }
    }
}
