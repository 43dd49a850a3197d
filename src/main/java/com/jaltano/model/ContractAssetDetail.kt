/*
 * Gson-mapped contract account entry extending IAssetDetail. Amount, balances and oldBalances are
 * strings, next to a numeric readableId and a Date. A nullable ContractType and a nullable
 * ContractMeta carry the caller and direction.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class ContractAssetDetail(
    @SerializedName("id")
    var id: String,
    @SerializedName("userId")
    var userId: String,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("amount")
    var amount: String,
    @SerializedName("balances")
    var balances: String,
    @SerializedName("oldBalances")
    var oldBalances: String,
    @SerializedName("readableId")
    var readableId: Int,
    @SerializedName("type")
    var type: ContractType?,
    @SerializedName("meta")
    var meta: ContractMeta?,
    @SerializedName("time")
    var time: Date
) : IAssetDetail()
