/*
 * Serializable, Gson-mapped payment with an account string, a gateway and a name; it has no
 * getters, only a multi-line toString.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment implements Serializable {
    /*
     * account info
     */
    @SerializedName("account")
    private String account;

    @SerializedName("gateway")
    private Gateway gateway;
    /*
     * Name
     */
    @SerializedName("name")
    private String name;


    /**
     * Concatenates the fields directly, so nulls print as "null" and the gateway prints through
     * its own toString.
     */
    @Override
    public String toString() {
        return "\n" +
                "class Payment {\n" +
                "  account: " + account + "\n" +
                "  gateway: " + gateway + "\n" +
                "  name: " + name + "\n" +
                "}\n";
    }
}
