/*
 * Wrapper holding a list of IOTCOrder entries.
 */
package com.jaltano.otc

interface IOTCOrdersResult {
    val list: List<IOTCOrder>
}
