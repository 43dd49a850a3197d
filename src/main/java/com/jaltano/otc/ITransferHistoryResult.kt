/*
 * Wrapper holding a list of ITransferHistory entries.
 */
package com.jaltano.otc

interface ITransferHistoryResult {
    val list: List<ITransferHistory>
}
