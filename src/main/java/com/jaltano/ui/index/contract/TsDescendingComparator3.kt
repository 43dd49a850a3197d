package com.jaltano.ui.index.contract

import com.jaltano.basefex.OrdersOpening

// Orders with the newest timestamp come first
class TsDescendingComparator3<T> : Comparator<Any?> {
    /**
     * Swapped arguments put larger ts first and null ts last; non-OrdersOpening items throw.
     */
    override fun compare(o: Any?, o1: Any?): Int {
        return compareValues(
            (o1 as OrdersOpening).ts,
            (o as OrdersOpening).ts
        )
    }
}
