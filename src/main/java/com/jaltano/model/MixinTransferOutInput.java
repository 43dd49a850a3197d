/*
 * Request body for a transfer out, filled only through setters and serialized by Gson under the
 * annotated keys.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class MixinTransferOutInput {

    @SerializedName("amount")
    private String amount;

    @SerializedName("binding_asset_guid")
    private String assetGuid;

    /**
     * Holds the PIN already encrypted by the caller; nothing here encrypts it.
     */
    @SerializedName("encrypted_asset_pin")
    private String encryptedPin;

    /**
     * A separate value from assetGuid, which goes out as binding_asset_guid.
     */
    @SerializedName("guid")
    private String guid;

    @SerializedName("target_account")
    private String targetAccount;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAssetGuid(String assetGuid) {
        this.assetGuid = assetGuid;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }
}
