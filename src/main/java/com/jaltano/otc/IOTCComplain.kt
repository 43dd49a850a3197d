/*
 * Serializable complaint with reason id, detail and status; IOTCOrder holds one as nullable.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCComplain: Serializable {
    val reasonId: Int
    val detail: String
    val status: Int
}
