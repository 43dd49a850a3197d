/*
 * Serializable holder for an ad's remark text, nested in IOTCOrder.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCAdInfo: Serializable {
    val remark: String
}
