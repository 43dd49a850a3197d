/*
 * Gson-mapped row of transfer history, where each @SerializedName ties a snake_case JSON key to a
 * property that ITransferHistory requires.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class TransferHistory(
    @SerializedName("currency_type")
    override val currencyType: String,
    @SerializedName("direction")
    override val direction: Int,
    @SerializedName("amount")
    override val amount: String,
    @SerializedName("status")
    override val status: Int,
    @SerializedName("updated_at")
    override val updatedAt: String
): ITransferHistory {}
