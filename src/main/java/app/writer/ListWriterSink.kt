/*
 * Adapts an ItemWriter to ListSink by passing each non-null list straight to writer; start,
 * complete and close do nothing.
 */
package app.writer

import app.persistence.ItemWriter
import app.model.WriteItem
import app.sink.ListSink

class ListWriterSink(val writer: ItemWriter<WriteItem>) : ListSink {
    override fun start() {
    }

    override fun write(list: List<WriteItem>?) {
        if (list != null) {
            writer.write(list)
        }
    }

    override fun complete() {
    }

    override fun close() {
    }

}
