/*
 * Gson body sending one image as a base64 string under "img".
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class CreateOTCPaymentImageInput(@SerializedName("img") val base64:String)
