/*
 * Wrapper holding a list of IOTCGather entries.
 */
package com.jaltano.otc

interface IOTCGatherResult {
    val list: List<IOTCGather>
}
