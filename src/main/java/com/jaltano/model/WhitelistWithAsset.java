/*
 * Holds one asset together with its whitelisted addresses, both filled by Gson from the asset and
 * addresses keys.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhitelistWithAsset {

    @SerializedName("asset")
    private Asset asset;

    @SerializedName("addresses")
    private List<WhitelistAddress> whitelistAddresses;

    public Asset getAsset() {
        return asset;
    }

    public List<WhitelistAddress> getWhitelistAddresses() {
        return whitelistAddresses;
    }


    @Override
    public String toString() {
        // The leading newline puts the block on its own line when it is appended to other text.
        return "\n" +
                "class WhitelistWithAsset {\n" +
                "  asset: " + asset + "\n" +
                "  whitelistAddresses: " + whitelistAddresses + "\n" +
                "}\n";
    }


}
