/*
 * Gson-mapped description of one tier: a title, a quota amount and quota symbol as strings, and
 * two flags.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class VIPInfo {

    /**
     * Both boolean flags are false when their keys are absent. Their getters drop the get prefix
     * and are named isCurrentLevel and isHighestQuota.
     */
    @SerializedName("is_current_level")
    private boolean isCurrentLevel;
    @SerializedName("is_highest_quota")
    private boolean isHighestQuota;
    @SerializedName("quota")
    private String quota;
    @SerializedName("quota_symbol")
    private String quotaSymbol;
    @SerializedName("title")
    private String title;

    public String getQuota() {
        return quota;
    }

    public String getQuotaSymbol() {
        return quotaSymbol;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCurrentLevel() {
        return isCurrentLevel;
    }

    public boolean isHighestQuota() {
        return isHighestQuota;
    }

}
