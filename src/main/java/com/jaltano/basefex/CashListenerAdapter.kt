/*
 * Routes a Pair of Cash values to the listener: a non-null first goes to snapshot, otherwise a
 * non-null second goes to update, and any exception the listener throws is swallowed.
 */
package com.jaltano.basefex

class CashListenerAdapter(private val listener: BFWSDataListener<Cash, Cash>?) : Function1<Pair<Cash?, Cash?>, Unit> {

    override fun invoke(p1: Pair<Cash?, Cash?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<Cash?, Cash?>) {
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
