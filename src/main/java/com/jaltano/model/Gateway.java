package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A chain or network an asset moves over, as named inside an asset or payment.
 */
public class Gateway implements Serializable {
    @SerializedName("guid")
    private String guid;
    @SerializedName("name")
    private String name;

    @Override
    public String toString() {
        return "class Gateway {\n  guid: " + guid + "\n  name: " + name + "\n}\n";
    }
}
