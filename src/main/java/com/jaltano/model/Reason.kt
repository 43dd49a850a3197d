/*
 * Wraps an optional Remark and implements java.io.Serializable.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Reason (
    @SerializedName("remark")
    var remark: Remark?
) : Serializable
