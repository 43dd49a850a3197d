/*
 * Serializable complaint reason pairing an id with its content text.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCComplainReason: Serializable {
    val id: Int
    val content: String
}
