/*
 * Gson transfer request: an amount string, an asset uuid, and a Direction naming the source and
 * target accounts.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class CreateOTCTransferInput (@SerializedName("amount") val amount: String,
                              @SerializedName("asset_uuid") val assetUuid: String,
                              @SerializedName("direction") val direction: CreateOTCTransferInput.Direction
) {

  /**
   * Gson writes these by their constant names.
   */
  enum class Direction {
    EXCHANGE_TO_OTC, OTC_TO_EXCHANGE,
    EXCHANGE_TO_COFFER, COFFER_TO_EXCHANGE
  }



}
