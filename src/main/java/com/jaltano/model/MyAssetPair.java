/*
 * Wraps either a spot AssetPair or a MarginAssetPair behind one set of getters, so callers can
 * read names, assets, scales, quote limits and the ticker without knowing which kind they hold.
 * Each constructor sets only its own source field and leaves the other null. Most getters test
 * assetPair for null and forward the call to whichever source is present. Base and quote names are
 * split from the pair name once, at construction, and kept as fields.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyAssetPair implements Serializable {
    /**
     * Only one of assetPair and marginAssetPair is set, by whichever constructor ran; the getters
     * treat a null assetPair as meaning the margin pair is the source.
     */
    @SerializedName("asset_pair")
    private AssetPair assetPair;
    @SerializedName("base_name")
    private String baseName;
    @SerializedName("quote_name")
    private String quoteName;
    @SerializedName("margin_asset_pair")
    private com.jaltano.model.MarginAssetPair marginAssetPair;

    //init marginAssetPair
    public MyAssetPair(com.jaltano.model.MarginAssetPair marginAssetPair) {
        this.marginAssetPair = marginAssetPair;
        // Splits on "-", so "BTC-USDT" gives base "BTC" and quote "USDT". A name with a third part
        // keeps only the first two parts. A name with no "-" yields a one-element array, and
        // reading nameStr[1] then throws ArrayIndexOutOfBoundsException.
        String nameStr[] = marginAssetPair.getName().split("-");
        this.baseName = nameStr[0];
        this.quoteName = nameStr[1];
    }

    //init assetPair
    public MyAssetPair(AssetPair assetPair) {
        this.assetPair = assetPair;
        // Same split as the margin constructor, applied to the spot pair's name.
        String nameStr[] = assetPair.getName().split("-");
        this.baseName = nameStr[0];
        this.quoteName = nameStr[1];
    }

    public AssetPair getAssetPair() {
        return assetPair;
    }

    public BasicAsset getBaseAsset() {
        if (assetPair == null) {
            return marginAssetPair.getBaseAsset();
        } else {
            return assetPair.getBaseAsset();

        }
    }

    public String getBaseAssetUuid() {
        if (assetPair == null) {
            return marginAssetPair.getBaseAssetUuid();
        } else {
            return assetPair.getBaseAssetUuid();
        }
    }

    public String getBaseName() {
        return baseName;
    }

    public Integer getBaseScale() {
        if (assetPair == null) {
            return marginAssetPair.getBaseScale();
        } else {
            return assetPair.getBaseScale();
        }
    }

    /**
     * Reads marginAssetPair without a null test, so it needs an instance built from a
     * MarginAssetPair.
     */
    public String getLeverage() {
        return marginAssetPair.getLeverage();
    }

    public MarginAssetPair getMarginAssetPair() {
        return marginAssetPair;
    }

    public String getMaxQuoteValue() {
        if (assetPair == null) {
            return marginAssetPair.getMaxQuoteValue();
        } else {
            return assetPair.getMaxQuoteValue();
        }
    }

    public String getMinQuoteValue() {
        if (assetPair == null) {
            return marginAssetPair.getMinQuoteValue();
        } else {
            return assetPair.getMinQuoteValue();
        }
    }

    public String getName() {
        if (assetPair == null) {
            return marginAssetPair.getName();
        } else {
            return assetPair.getName();
        }
    }

    public BasicAsset getQuoteAsset() {
        if (assetPair == null) {
            return marginAssetPair.getQuoteAsset();
        } else {
            return assetPair.getQuoteAsset();
        }
    }

    public String getQuoteAssetUuid() {
        if (assetPair == null) {
            return marginAssetPair.getQuoteAssetUuid();
        } else {
            return assetPair.getQuoteAssetUuid();
        }
    }

    public String getQuoteName() {
        return quoteName;
    }

    public Integer getQuoteScale() {
        if (assetPair == null) {
            return marginAssetPair.getQuoteScale();
        } else {
            return assetPair.getQuoteScale();
        }
    }

    public Ticker getTicker() {
        if (assetPair == null) {
            return marginAssetPair.getTicker();
        } else {
            return assetPair.getTicker();
        }
    }

    public String getUuid() {
        if (assetPair == null) {
            // For a margin pair the id is taken from its ticker's asset pair uuid, so that ticker
            // must be present.
            return marginAssetPair.getTicker().getAssetPairUuid();
        } else {
            return assetPair.getUuid();
        }
    }

}
