/*
 * Holds the fields of a whitelist-address request: an asset id, an address with tag and memo, a
 * pin, a gateway name, and a two-factor channel and code. Gson serializes it with the snake_case
 * keys given by @SerializedName. Instances are made only by the nested Builder, whose build()
 * copies all eight fields without checking them.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class CreateWhitelistAddressInput {
    @SerializedName("asset_uuid")
    private String assetUuid;
    /**
     * tag and memo are separate keys that the builder sets independently, so either may be left
     * null.
     */
    @SerializedName("tag")
    private String tag;
    @SerializedName("memo")
    private String memo;
    @SerializedName("address")
    private String address;
    /**
     * The pin is sent as given under the key pin; this class has no encrypted variant, unlike the
     * asset-PIN and withdrawal inputs.
     */
    @SerializedName("pin")
    private String pin;
    @SerializedName("gateway_name")
    private String gatewayName;
    /**
     * Shares CreateLoginInput.TwoFactorChannel with the other two-factor inputs, sent under
     * two_fa_channel.
     */
    @SerializedName("two_fa_channel")
    private CreateLoginInput.TwoFactorChannel twoFactorChannel;
    @SerializedName("two_fa_code")
    private String twoFactorCode;

    private CreateWhitelistAddressInput(Builder builder) {
        this.assetUuid = builder.assetUuid;
        this.tag = builder.tag;
        this.memo = builder.memo;
        this.address = builder.address;
        this.pin = builder.pin;
        this.gatewayName = builder.gatewayName;
        this.twoFactorChannel = builder.twoFactorChannel;
        this.twoFactorCode = builder.twoFactorCode;
    }

    public static final class Builder {
        private String assetUuid;
        private String tag;
        private String memo;
        private String address;
        private String pin;
        private String gatewayName;
        private CreateLoginInput.TwoFactorChannel twoFactorChannel;
        private String twoFactorCode;

        public Builder() {}

        /**
         * Setters return CreateWhitelistAddressInput.Builder, which is this same Builder type, so
         * calls chain as in the other builders.
         */
        public CreateWhitelistAddressInput.Builder assetUuid(String assetUuid) {
            this.assetUuid = assetUuid;
            return this;
        }

        public CreateWhitelistAddressInput.Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public CreateWhitelistAddressInput.Builder memo(String memo) {
            this.memo = memo;
            return this;
        }

        public CreateWhitelistAddressInput.Builder address(String address) {
            this.address = address;
            return this;
        }

        public CreateWhitelistAddressInput.Builder pin(String pin) {
            this.pin = pin;
            return this;
        }

        public CreateWhitelistAddressInput.Builder gatewayName(String gatewayName) {
            this.gatewayName = gatewayName;
            return this;
        }

        public CreateWhitelistAddressInput.Builder twoFactorChannel(CreateLoginInput.TwoFactorChannel twoFactorChannel) {
            this.twoFactorChannel = twoFactorChannel;
            return this;
        }

        public CreateWhitelistAddressInput.Builder twoFactorCode(String twoFactorCode) {
            this.twoFactorCode = twoFactorCode;
            return this;
        }

        /**
         * Creates a new instance on each call from the builder's current values; unset fields
         * arrive as null.
         */
        public CreateWhitelistAddressInput build() {
            return new CreateWhitelistAddressInput(this);
        }
    }
}
