/*
 * Gson-mapped app update notice whose data sits one level down, under update_info. The public
 * getters flatten that nested object, so callers never handle InnerUpdate directly. It also
 * declares a Channel enum with two values.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("update_info")
    private InnerUpdate innerUpdate;

    /**
     * Each getter reads through innerUpdate, so every one of them throws NullPointerException when
     * the response lacked update_info.
     */
    public String getDescription() {
        return innerUpdate.description;
    }

    public String getDownloadUrl() {
        return innerUpdate.downloadUrl;
    }

    public String getRestoreUrl() {
        return innerUpdate.restoreUrl;
    }

    public int getVersionCode() {
        return innerUpdate.versionCode;
    }

    public String getVersionName() {
        return innerUpdate.versionName;
    }

    public boolean isCurrentAvailable() {
        return innerUpdate.isCurrentAvailable;
    }

    public boolean isForceUpdate() {
        return innerUpdate.isForceUpdate;
    }

    private static class InnerUpdate {
        @SerializedName("description")
        private String description;
        @SerializedName("download_url")
        private String downloadUrl;
        @SerializedName("is_available")
        private boolean isCurrentAvailable;
        @SerializedName("is_mandatory")
        private boolean isForceUpdate;
        @SerializedName("restore_url")
        private String restoreUrl;
        /**
         * versionCode takes the JSON key build, while versionName takes version.
         */
        @SerializedName("build")
        private int versionCode;
        @SerializedName("version")
        private String versionName;
    }

    public enum Channel {
        APP_CENTER, GOOGLE_PLAY
    }

}
