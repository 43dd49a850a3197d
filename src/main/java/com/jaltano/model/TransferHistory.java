/*
 * Gson-mapped entry for one past transfer: the amount as a string, the asset, a direction that
 * reuses the OTC transfer input's Direction enum, and the transfer time.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;
import com.jaltano.otc.CreateOTCTransferInput;

import java.util.Date;

public class TransferHistory {

    @SerializedName("amount")
    private String amount;
    @SerializedName("asset")
    private Asset asset;
    @SerializedName("direction")
    private CreateOTCTransferInput.Direction direction;
    /**
     * Maps the JSON key spelled transfered_at into the field time.
     */
    @SerializedName("transfered_at")
    private Date time;

    public String getAmount() {
        return amount;
    }

    public Asset getAsset() {
        return asset;
    }

    public CreateOTCTransferInput.Direction getDirection() {
        return direction;
    }

    public Date getTime() {
        return time;
    }

}
