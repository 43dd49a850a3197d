package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a main-API error answer: the server's error code and its message.
 */
public class ApiError {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
