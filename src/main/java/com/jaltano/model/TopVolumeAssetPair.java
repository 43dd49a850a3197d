/*
 * Gson-mapped result naming the asset pair with the highest volume, along with a volume figure and
 * a fiat volume figure, both kept as unparsed strings.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class TopVolumeAssetPair {
    @SerializedName("max_volume_asset_pair")
    private AssetPair assetPair;

    @SerializedName("fiat_volume")
    private String fiatVolume;

    @SerializedName("volume")
    private String volume;

    public AssetPair getAssetPair() {
        return assetPair;
    }

    public String getFiatVolume() {
        return fiatVolume;
    }

    public String getVolume() {
        return volume;
    }
}
