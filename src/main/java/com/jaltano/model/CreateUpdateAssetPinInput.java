/*
 * Holds a request carrying an asset PIN, optionally an old one, in plain or encrypted form,
 * together with a two-factor channel and code. Gson serializes it under the snake_case keys from
 * @SerializedName. Instances come from the nested Builder, whose build() copies each of the six
 * fields as they stand and checks none of them.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateUpdateAssetPinInput {
    @SerializedName("two_fa_channel")
    private CreateLoginInput.TwoFactorChannel twoFactorChannel;
    @SerializedName("two_fa_code")
    private String twoFactorCode;
    @SerializedName("old_asset_pin")
    private String oldAssetPin;
    @SerializedName("asset_pin")
    private String assetPin;
    /**
     * The new PIN and the old PIN each have a plain and an encrypted key, and the builder lets any
     * mix of the four be set, including none.
     */
    @SerializedName("encrypted_asset_pin")
    private String encryptAssetPin;
    @SerializedName("encrypted_old_asset_pin")
    private String encryptOldAssetPin;

    private CreateUpdateAssetPinInput(Builder builder) {
        this.twoFactorChannel = builder.twoFactorChannel;
        this.twoFactorCode = builder.twoFactorCode;
        this.oldAssetPin = builder.oldAssetPin;
        this.assetPin = builder.assetPin;
        this.encryptAssetPin = builder.encryptAssetPin;
        this.encryptOldAssetPin = builder.encryptOldAssetPin;
    }

    public static final class Builder {
        private CreateLoginInput.TwoFactorChannel twoFactorChannel;
        private String twoFactorCode;
        private String oldAssetPin;
        private String assetPin;
        private String encryptAssetPin;
        private String encryptOldAssetPin;

        public Builder() {}

        /**
         * Builder method names differ from the fields they fill: oldPin sets oldAssetPin, sent as
         * old_asset_pin, and newPin sets assetPin, sent as asset_pin.
         */
        public Builder oldPin(String oldAssetPin) {
            this.oldAssetPin = oldAssetPin;
            return this;
        }

        public Builder newPin(String assetPin) {
            this.assetPin = assetPin;
            return this;
        }

        public Builder encryptAssetPin(String encryptAssetPin) {
            this.encryptAssetPin = encryptAssetPin;
            return this;
        }

        public Builder encryptOldAssetPin(String encryptOldAssetPin) {
            this.encryptOldAssetPin = encryptOldAssetPin;
            return this;
        }

        /**
         * Sets twoFactorChannel, which goes out under two_fa_channel.
         */
        public Builder twoFactor(CreateLoginInput.TwoFactorChannel twoFactorChannel) {
            this.twoFactorChannel = twoFactorChannel;
            return this;
        }

        public Builder twoFactorCode(String twoFactorCode) {
            this.twoFactorCode = twoFactorCode;
            return this;
        }

        public CreateUpdateAssetPinInput build() {
            return new CreateUpdateAssetPinInput(this);
        }
    }
}
