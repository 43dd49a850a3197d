/*
 * Request body for a loan, built only through Builder because the constructor is private. Builder
 * copies its three values into a LoanInput at build time, and any value never set stays null.
 * Under Gson's default settings, null fields are left out of the serialized JSON.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class LoanInput {

    @SerializedName("market_uuid")
    private String marketUuid;
    @SerializedName("asset_uuid")
    private String assetUuid;
    @SerializedName("amount")
    private String amount;

    private LoanInput(Builder builder) {
        this.marketUuid = builder.marketUuid;
        this.assetUuid = builder.assetUuid;
        this.amount = builder.amount;
    }

    /**
     * Each setter returns the same Builder so calls can chain. build may be called more than once,
     * and each call gives a separate LoanInput.
     */
    public static class Builder {
        private String marketUuid;
        private String assetUuid;
        private String amount;

        public Builder marketUuid(String marketUuid) {
            this.marketUuid = marketUuid;
            return this;
        }

        public Builder assetUuid(String assetUuid) {
            this.assetUuid = assetUuid;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }
        public LoanInput build() {
            return new LoanInput(this);
        }
    }
}
