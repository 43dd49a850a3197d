/*
 * Gson body carrying a nickname string under the "nickname" key.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class CreateInitNameInput(@SerializedName("nickname") val name:String) {
}
