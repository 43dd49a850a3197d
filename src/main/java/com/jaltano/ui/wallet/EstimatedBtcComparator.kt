package com.jaltano.ui.wallet

import util.toBig
import com.jaltano.model.AcctContractAccount

import java.util.Comparator

class EstimatedBtcComparator : Comparator<AcctContractAccount> {
    override fun compare(o1: AcctContractAccount, o2: AcctContractAccount): Int {
        // Comparing o2 to o1 gives descending order, with numeric comparison, so "10" sorts before
        // "9".
        return o2.estimatedBtc.toBig().compareTo(o1.estimatedBtc.toBig())
    }
}
