package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body. Gson writes the constant name, and by default omits cancel_type entirely when it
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
        CANCEL,QUICK_CANCEL
    }
}
