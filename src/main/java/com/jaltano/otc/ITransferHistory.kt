/*
 * One transfer record: direction and status codes, currency, amount and update time.
 */
package com.jaltano.otc

interface ITransferHistory {
    val direction: Int
    val status: Int
    val currencyType: String
    val amount: String
    val updatedAt: String
}
