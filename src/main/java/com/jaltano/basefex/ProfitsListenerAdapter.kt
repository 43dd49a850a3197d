/*
 * Delivers a Pair of Profit lists: a non-null first goes to snapshot, and only when it is null
 * does a non-null second go to update. Exceptions from the listener are muted.
 */
package com.jaltano.basefex

class ProfitsListenerAdapter(private val listener: BFWSDataListener<List<Profit>, List<Profit>>?) : Function1<Pair<List<Profit>?, List<Profit>?>, Unit> {

    override fun invoke(p1: Pair<List<Profit>?, List<Profit>?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<List<Profit>?, List<Profit>?>) {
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
