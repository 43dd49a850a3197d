/*
 * Serializable extra payment details: bankName, bankExt and name strings.
 */
package com.jaltano.otc

import java.io.Serializable

interface IPaymentExtra: Serializable {
    val bankName: String
    val bankExt: String
    val name: String
}
