/*
 * Forwards a Pair of OrdersOpening lists. A non-null first list goes to snapshot and the second is
 * then ignored; otherwise a non-null second list goes to update. Exceptions are swallowed.
 */
package com.jaltano.basefex

class OrdersOpeningListenerAdapter(private val listener: BFWSDataListener<List<OrdersOpening>, List<OrdersOpening>>?) : Function1<Pair<List<OrdersOpening>?, List<OrdersOpening>?>, Unit> {

    override fun invoke(p1: Pair<List<OrdersOpening>?, List<OrdersOpening>?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<List<OrdersOpening>?, List<OrdersOpening>?>) {
        try {
            result.first?.let {
                listener?.snapshot(it)
            } ?: run {
                result.second?.let {
                    listener?.update(it)
                }
            }
        } catch (e: Exception) {
            /////  Mute
        }
    }

}
