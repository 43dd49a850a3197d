/*
 * Routes a Pair of Trade lists: a non-null first goes to snapshot, otherwise a non-null second
 * goes to update, and listener exceptions are caught and dropped.
 */
package com.jaltano.basefex

class TradesListenerAdapter(private val listener: BFWSDataListener<List<Trade>, List<Trade>>?) : Function1<Pair<List<Trade>?, List<Trade>?>, Unit> {

    override fun invoke(p1: Pair<List<Trade>?, List<Trade>?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<List<Trade>?, List<Trade>?>) {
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
