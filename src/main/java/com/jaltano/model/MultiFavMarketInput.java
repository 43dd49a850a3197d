/*
 * Request body that sends a list of asset pair uuids under the asset_pair_uuids key.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiFavMarketInput {
    public MultiFavMarketInput(List<String> uuids) {
        // Keeps the caller's list reference, so later edits to that list change what gets sent.
        this.uuids = uuids;
    }

    @SerializedName("asset_pair_uuids")
    public List<String> uuids;
}
