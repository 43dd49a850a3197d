package com.jaltano.ui.wallet

import utils.valueOrDefault
import com.jaltano.model.AcctMarginAccount
import java.util.Comparator

class EstimatedBtcComparator : Comparator<AcctMarginAccount> {
    // Descending by estimated BTC value
    override fun compare(o1: AcctMarginAccount, o2: AcctMarginAccount): Int {
        // Arguments are swapped so the largest estimated BTC value sorts first.
        return compareValues(o2.estimatedBtc.valueOrDefault(), o1.estimatedBtc.valueOrDefault())
    }
}
