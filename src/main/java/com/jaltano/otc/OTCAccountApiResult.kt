/*
 * Gson target for a JSON object keyed by asset symbol, with each value an OTCAccount.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCAccountApiResult {
    /**
     * Nullable, so a symbol missing from the response leaves its property null.
     */
    @field:SerializedName("USDT")
    val usdt: OTCAccount?

    @field:SerializedName("BTC")
    val btc: OTCAccount?

    @field:SerializedName("ETH")
    val eth: OTCAccount?

    @field:SerializedName("EOS")
    val eos: OTCAccount?

    constructor(usdt: OTCAccount?, btc: OTCAccount?, eth: OTCAccount?, eos: OTCAccount?) {
        this.usdt = usdt
        this.btc = btc
        this.eth = eth
        this.eos = eos
    }
}
