/*
 * Gson wrapper mapping the JSON list key to TransferHistory rows.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class TransferHistoryResult(
    @SerializedName("list")
    override val list: List<TransferHistory>): ITransferHistoryResult {}
