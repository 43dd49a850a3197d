/*
 * Represents a market that groups asset pairs, with an id, an index, a title and an AMM flag. An
 * instance can come from Gson, which fills the private fields directly, or from Builder, which
 * collects values and hands them to the private constructor. toString lays the fields out one per
 * line for logging.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Market {

    @SerializedName("asset_pairs")
    private List<AssetPair> assetPairs;

    @SerializedName("id")
    private String id;

    @SerializedName("index")
    private Integer index;

    @SerializedName("is_amm")
    private boolean isAmm;

    @SerializedName("title")
    private String title;

    public List<AssetPair> getAssetPairs() {
        return assetPairs;
    }

    public String getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Uses the getIsAmm name, while MarginAssetPair exposes the same kind of flag as isAmm().
     */
    public boolean getIsAmm() {
        return isAmm;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // The assetPairs line relies on the list's own toString, so each AssetPair prints in
        // whatever format that class gives.
        return "\n" +
                "class Market {\n" +
                "  id: " + id + "\n" +
                "  index: " + index + "\n" +
                "  title: " + title + "\n" +
                "  assetPairs: " + assetPairs + "\n" +
                "  isAmm: " + isAmm + "\n" +
                "}\n" +
                "";
    }

    private Market(Builder builder) {
        id = builder.id;
        index = builder.index;
        title = builder.title;
        // Stores the Builder's list reference, so later changes to that list also show in this
        // Market.
        assetPairs = builder.assetPairs;
        isAmm = builder.isAmm;
    }


    public final static class Builder {

        private List<AssetPair> assetPairs;
        private String id;
        private Integer index;
        private boolean isAmm;
        private String title;

        public Builder() {
        }

        public Builder assetPairs(List<AssetPair> assetPairs) {
            this.assetPairs = assetPairs;
            return this;
        }

        public Market build() {
            return new Market(this);
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder index(Integer index) {
            this.index = index;
            return this;
        }

        public Builder isAmm(boolean isAmm) {
            this.isAmm = isAmm;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
    }
}
