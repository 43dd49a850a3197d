package app.viewmodel

class MutableCreationExtras (
    initialExtras: CreationExtras = CreationExtras.Empty,
) : CreationExtras() {

    init {
        // One-time copy: entries added to initialExtras later are not visible here.
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? {
        // Returns null for a missing key or a stored null; the cast is unchecked because T is
        // erased.
        return map[key] as? T
    }

    /**
     * Associates the specified value with the specified key in the underlying map.
     *
     * @param key The key for the association.
     * @param t The value to be associated with the key.
     */
    operator fun <T> set(key: Key<T>, t: T) {
        map[key] = t
    }
}
