/*
 * Wraps a single market uuid in a Builder-made body that Gson writes as asset_pair_uuid; nothing
 * checks it, so an unset uuid stays null.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body that adds a market to the user's favourites.
 */
public class CreateFavouriteInput {
    @SerializedName("asset_pair_uuid")
    private String assetPairUuid;

    /**
     * Private, so the Builder is the only way to make one.
     */
    private CreateFavouriteInput(Builder builder) {
        this.assetPairUuid = builder.assetPairUuid;
    }

    public static final class Builder {
        private String assetPairUuid;

        public Builder() {}

        public Builder assetPairUuid(String assetPairUuid) {
            this.assetPairUuid = assetPairUuid;
            return this;
        }

        public CreateFavouriteInput build() {
            return new CreateFavouriteInput(this);
        }
    }
}
