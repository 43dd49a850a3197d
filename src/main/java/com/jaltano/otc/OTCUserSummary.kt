/*
 * Reads a phone string and, from key googlecode, a Boolean stored as bindGA.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCUserSummary(
    @SerializedName("phone")
    override val phone: String,
    @SerializedName("googlecode")
    override val bindGA: Boolean
) : IOTCUserSummary
