/*
 * A spot asset record that subclasses IAssetDetail and is filled from snake_case JSON keys. The
 * balance and the balance change stay as strings, so any arithmetic must parse them first. kind is
 * the only field typed as nullable.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class SpotAssetDetail(@SerializedName("symbol")
                           var symbol: String,
                           @SerializedName("balance")
                           var balance: String,
                           @SerializedName("delta_balance")
                           var deltaBalance: String,
                           @SerializedName("kind")
                           var kind: SpotKind?,
                           @SerializedName("time")
                           var time: Date) :
    IAssetDetail()
