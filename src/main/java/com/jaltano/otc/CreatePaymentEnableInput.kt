/*
 * Gson body carrying one integer status, sent under the "status" key.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class CreatePaymentEnableInput(@SerializedName("status") val status:Int) {
}
