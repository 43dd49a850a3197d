/*
 * Delivers a Pair of Trade lists whole: snapshot for a non-null first, otherwise update for a
 * non-null second. With a null listener nothing is called, and exceptions are swallowed.
 */
package com.jaltano.basefex

class RecentTradesListenerAdapter(private val listener: BFWSDataListener<List<Trade>, List<Trade>>?) : Function1<Pair<List<Trade>?, List<Trade>?>, Unit> {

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
