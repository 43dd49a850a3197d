/*
 * Gson request body holding only a phone number, under the key phone.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class CreateSendSMSCodeInput(phone: String) {
    @field:SerializedName("phone")
    val phone: String = phone
}
