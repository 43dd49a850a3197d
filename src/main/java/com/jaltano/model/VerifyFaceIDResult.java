/*
 * Gson-mapped verification outcome: isOK reads the verify key and faceIDTryAgain reads
 * faceid_try_again, each false when its key is missing.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VerifyFaceIDResult {

    @SerializedName("faceid_try_again")
    private boolean faceIDTryAgain;
    @SerializedName("verify")
    private boolean isOK;

    public boolean isFaceIDTryAgain() {
        return faceIDTryAgain;
    }

    public boolean isOK() {
        return isOK;
    }

}
