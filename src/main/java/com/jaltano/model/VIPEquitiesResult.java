/*
 * Gson-mapped map from string keys to VIPEquity entries, read from the equities key.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class VIPEquitiesResult {

    @SerializedName("equities")
    private Map<String, VIPEquity> equities;

    public Map<String, VIPEquity> getEquities() {
        return equities;
    }

}
