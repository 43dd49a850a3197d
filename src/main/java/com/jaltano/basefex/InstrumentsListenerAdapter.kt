/*
 * Hands a Pair of instrument lists to the listener whole: the first goes to snapshot when
 * non-null, otherwise the second goes to update. With a null listener, let yields null, so the
 * elvis branch also runs, but it calls nothing.
 */
package com.jaltano.basefex

class InstrumentsListenerAdapter(private val listener: BFWSDataListener<List<Instrument>, List<Instrument>>?) : Function1<Pair<List<Instrument>?, List<Instrument>?>, Unit> {

    override fun invoke(p1: Pair<List<Instrument>?, List<Instrument>?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<List<Instrument>?, List<Instrument>?>) {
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
