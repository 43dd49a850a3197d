/*
 * Adapts a Pair of candle lists for the listener. A non-null first list goes whole to snapshot;
 * otherwise each candle in the second list goes to update.
 */
package com.jaltano.basefex

class CandleStickListenerAdapter(private val listener: BFWSDataListener<List<CandleStick>, CandleStick>?) : Function1<Pair<List<CandleStick>?, List<CandleStick>?>, Unit> {

    override fun invoke(p1: Pair<List<CandleStick>?, List<CandleStick>?>) {
        handleResult(p1)
    }

    fun handleResult(result: Pair<List<CandleStick>?, List<CandleStick>?>) {
        try {
            result.first?.let {
                listener?.snapshot(it)
            } ?: run {
                // Makes one update call per candle, in list order; if one throws, the remaining
                // candles are skipped and the exception is swallowed.
                result.second?.forEach {
                    listener?.update(it)
                }
            }
        } catch (e: Exception) {
            /////  Mute
        }
    }

}
