/*
 * Forwards a Pair of Position values: a non-null first goes to snapshot, otherwise a non-null
 * second goes to update, and any exception the listener throws is swallowed.
 */
package com.jaltano.basefex

class PositionListenerAdapter(private val listener: BFWSDataListener<Position, Position>?) : Function1<Pair<Position?, Position?>, Unit> {

    override fun invoke(p1: Pair<Position?, Position?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<Position?, Position?>) {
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
