package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON body of a failed main-API response: {"code": 40004, "message": "..."}. HttpException
 * reads it for its error code and message.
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
