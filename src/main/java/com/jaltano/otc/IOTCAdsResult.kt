/*
 * Wrapper holding a list of IOTCAd entries.
 */
package com.jaltano.otc

interface IOTCAdsResult {
    val list: List<IOTCAd>
}
