/*
 * Serializable payment entry; bankName, bankExt and name sit in the nested IPaymentExtra.
 */
package com.jaltano.otc

import java.io.Serializable

interface IOTCPayment: Serializable {
    val id: String
    val paymentType: Int
    val accountId: String
    val image: String
    val taxNum: String
    val extra: IPaymentExtra
}
