/*
 * Serializable user summary holding a phone and a bindGA flag.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCUserSummary: Serializable {
    val phone: String
    val bindGA: Boolean
}
