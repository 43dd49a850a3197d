/*
 * Wraps the warnings list, each entry holding an int id and a content text. The list is null when
 * the key is absent, and a missing id reads as 0.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetPairRiskWarning {
    @SerializedName("warnings")
    private List<Warnings> warnings;

    /**
     * Non-static inner class; content maps to contentStr, read through getContentStr.
     */
    public class Warnings {
        @SerializedName("id")
        private int id;

        @SerializedName("content")
        private String contentStr;

        public String getContentStr() {
            return contentStr;
        }

        public int getId() {
            return id;
        }
    }

    public List<Warnings> getWarnings() {
        return warnings;
    }
}
