/*
 * Orders Order values newest first by insertedAt by swapping compareValues arguments.
 */
package com.jaltano.ui

import com.jaltano.model.Order
import java.util.Comparator

class OrderInsertedComparator : Comparator<Order> {
    override fun compare(left: Order, right: Order): Int {
        return compareValues(right.insertedAt, left.insertedAt)
    }
}
