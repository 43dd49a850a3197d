/*
 * Sorts margin or contract accounts by estimated BTC value, choosing how to read that value from
 * the runtime type of the pair.
 */
package com.jaltano.ui.wallet

import util.toBig
import utils.valueOrDefault
import com.jaltano.model.AcctContractAccount
import com.jaltano.model.AcctMarginAccount

import java.util.Comparator

class EstimatedBtcComparator : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Descending by estimated BTC value
        if (o1 is AcctMarginAccount && o2 is AcctMarginAccount) {
            return compareValues(o2.estimatedBtc.valueOrDefault(), o1.estimatedBtc.valueOrDefault())
        }
        // Any pair that is not two margin accounts is cast to contract accounts, whose
        // estimatedBtc strings are compared as big decimals via toBig.
        o1 as AcctContractAccount
        o2 as AcctContractAccount
        return o2.estimatedBtc.toBig().compareTo(o1.estimatedBtc.toBig())
    }
}
