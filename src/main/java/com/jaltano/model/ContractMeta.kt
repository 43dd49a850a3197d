/*
 * Serializable pair of caller and direction, each nullable, attached to ContractAssetDetail
 * entries.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ContractMeta(
    @SerializedName("caller")
    var caller: ContractCaller?,
    @SerializedName("type")
    var type: ContractDirection?
) : Serializable
