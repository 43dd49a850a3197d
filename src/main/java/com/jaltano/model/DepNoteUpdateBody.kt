/*
 * Request body that carries one remark string under the JSON key remark.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class DepNoteUpdateBody(@SerializedName("remark")var remark:String)
