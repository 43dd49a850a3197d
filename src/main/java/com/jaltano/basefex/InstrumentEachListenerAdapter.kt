/*
 * Unpacks a Pair of instrument lists, calling snapshot for each instrument of a non-null first
 * list, otherwise update for each instrument of the second list. Exceptions the listener throws
 * are swallowed.
 */
package com.jaltano.basefex

class InstrumentEachListenerAdapter(private val listener: BFWSDataListener<Instrument, Instrument>?) : Function1<Pair<List<Instrument>?, List<Instrument>?>, Unit> {

    override fun invoke(p1: Pair<List<Instrument>?, List<Instrument>?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<List<Instrument>?, List<Instrument>?>) {
        try {
            result.first?.let {
                // A non-null but empty first list makes no calls and still skips the second list,
                // because the let block yields Unit rather than null.
                for (instrument in it) {
                    listener?.snapshot(instrument)
                }
            } ?: run {
                result.second?.let {
                    for (instrument in it) {
                        listener?.update(instrument)
                    }
                }
            }
        } catch (e: Exception) {
            /////  Mute
        }
    }

}
