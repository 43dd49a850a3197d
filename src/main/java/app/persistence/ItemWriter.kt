package app.persistence

/** Writes a batch of items to its store. */
interface ItemWriter<T> {
    fun write(items: List<T>)
}
