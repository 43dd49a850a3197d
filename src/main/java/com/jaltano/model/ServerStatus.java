/*
 * Parses a nested system object and reports whether its status is ok.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class ServerStatus {

    private static class System {
        @SerializedName("status")
        String status;
    }

    @SerializedName("system")
    private System system;

    /**
     * Returns true only for the exact lowercase "ok"; a missing system object or status gives
     * false.
     */
    public boolean isStatusOK() {
        if (system != null && system.status != null && system.status.equals("ok")) {
            return true;
        }

        return false;
    }
}
