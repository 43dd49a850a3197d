package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body. Gson writes the constant's serialized name, and by default omits cancel_type entirely when it
 * is null.
 */
public class InvestDetailParam {

    /**
     * cancel_type : quick_cancel / cancel
     */

    @SerializedName("cancel_type")
    private investDetailParam cancelType;


    public investDetailParam getCancelType() {
        return cancelType;
    }

    public void setCancelType(investDetailParam cancelType) {
        this.cancelType = cancelType;
    }

    public enum investDetailParam {
        @SerializedName("cancel") CANCEL,
        @SerializedName("quick_cancel") QUICK_CANCEL
    }
}
