/*
 * Serializable wrapper around a single string value.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCRealName: Serializable {
    val value: String
}
