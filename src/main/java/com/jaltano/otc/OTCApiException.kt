package com.jaltano.otc

import org.json.JSONObject
import retrofit2.Response

class OTCApiException(rsp: Response<out Any>) :
    RuntimeException("HTTP request failed, Status: " + rsp.code()) {
    var errorMsg: String = ""
    var errorCode: Int = 0

    /**
     * A parsed body of any type other than OTCApiData yields code 0 and an empty message.
     */
    init {
        val errData = rsp.body()
        if (errData != null) {
            errorCode = if (errData is OTCApiData<*>) errData.code else 0
            errorMsg = if (errData is OTCApiData<*>) errData.message else ""
        } else {
            // With no parsed body, code and message are read from the JSON text, and missing keys
            // give 0 and "". Non-JSON text throws JSONException, and a null from errorBody() throws
            // NullPointerException.
            val errorBody = rsp.errorBody()!!.source().buffer.clone().readUtf8()
            val jsonObj = JSONObject(errorBody)
            errorCode = jsonObj.optInt("status")
            errorMsg = jsonObj.optString("msg")
        }
    }
}
