/*
 * Request body for a transfer in. Callers fill the amount, binding asset guid and target account
 * through setters, and Gson writes them under the annotated keys; the class has no getters.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class MixinTransferInInput {

    @SerializedName("amount")
    private String amount;

    @SerializedName("binding_asset_guid")
    private String guid;

    @SerializedName("target_account")
    private String targetAccount;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }
}
