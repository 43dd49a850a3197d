package app.sink

import app.model.WriteItem

/** Receives lists of items between [start] and [complete]; [close] releases it. */
interface ListSink {
    fun start()

    fun write(list: List<WriteItem>?)

    fun complete()

    fun close()
}
