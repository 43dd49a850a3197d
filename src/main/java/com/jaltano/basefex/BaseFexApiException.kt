/*
 * Carries a failed call's HTTP status and an anomaly code read from the error JSON: the first
 * anomalies entry, else the anomaly field, else empty text when parsing fails.
 */
package com.jaltano.basefex

import org.json.JSONArray
import org.json.JSONObject

class BaseFexApiException(val httpCode: String, private val errorJson: String) :
    RuntimeException("BaseFex HTTP failed, Status: $httpCode") {

    val anomaly: String

    init {
        anomaly = try {
            val json = JSONObject(errorJson)
            val anomalies: JSONArray? = json.optJSONArray("anomalies")
            if (anomalies != null && anomalies.length() > 0) {
                anomalies.optString(0)
            } else {
                json.optString("anomaly")
            }
        } catch (e: Exception) {
            ""
        }
    }

}
