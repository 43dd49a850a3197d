package com.jaltano.internal

import com.jaltano.model.Candle

/** The websocket candle period for this REST period, or null when the websocket has none (MONTH1). */
fun Candle.Period.toWsPeriod(): WebSocketProtos.Candle.Period? = ProtoMapper.toProtoPeriod(this)
