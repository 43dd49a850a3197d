/*
 * Passes a Pair of Depth values on: the first, when non-null, goes to snapshot; otherwise the
 * second, when non-null, goes to update. Exceptions are muted.
 */
package com.jaltano.basefex

class DepthListenerAdapter(private val listener: BFWSDataListener<Depth, Depth>?) : Function1<Pair<Depth?, Depth?>, Unit> {

    override fun invoke(p1: Pair<Depth?, Depth?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<Depth?, Depth?>) {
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
