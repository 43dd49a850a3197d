/*
 * Forwards a Pair of Position lists whole: the first goes to snapshot when non-null, otherwise the
 * second goes to update. Pair(null, null) makes no call, and exceptions are swallowed.
 */
package com.jaltano.basefex

class PositionsListenerAdapter(private val listener: BFWSDataListener<List<Position>, List<Position>>?) : Function1<Pair<List<Position>?, List<Position>?>, Unit> {

    override fun invoke(p1: Pair<List<Position>?, List<Position>?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<List<Position>?, List<Position>?>) {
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
