package com.jaltano.model

import org.json.JSONObject

/**
 * A fiat currency prices can be shown in, read from the bundled fiat_price.json. The no-argument
 * form is an empty placeholder until the list is loaded.
 */
class FiatPriceEntity(
    val id: Int = -1,
    val name: String = "",
    val currencySymbol: String = "",
    /** The quote key prices of this currency are requested with. */
    val requestKey: String = "",
    /** The app language this currency is the default for; empty for none. */
    val languageCode: String = ""
) {
    companion object {
        /**
         * Null when the entry has no id or no name.
         */
        @JvmStatic
        fun getInstanceFromJson(json: JSONObject?): FiatPriceEntity? {
            if (json == null || !json.has("id") || json.optString("name").isEmpty()) return null
            return FiatPriceEntity(
                json.optInt("id"),
                json.optString("name"),
                json.optString("currency_symbol"),
                json.optString("request_key"),
                json.optString("language_code")
            )
        }
    }
}
