/*
 * Sorts OrderPatch values newest first by createdAt; the swapped compareValues arguments put nulls
 * last.
 */
package com.jaltano.ui

import com.jaltano.model.OrderPatch
import java.util.Comparator

class OrderPatchCreatedComparator : Comparator<OrderPatch> {
    override fun compare(left: OrderPatch, right: OrderPatch): Int {
        return compareValues(right.createdAt, left.createdAt)
    }
}
