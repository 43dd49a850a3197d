/*
 * Read-only holder of verified identity data: an acceptance date, a name and a number. With no
 * setters, the values come only from Gson's reflective field filling.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class KYCInfo {
    @SerializedName("accepted_at")
    private Date acceptedDate;
    @SerializedName("name")
    private String name;
    @SerializedName("number")
    private String number;

    public Date getAcceptedDate() {
        return acceptedDate;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
