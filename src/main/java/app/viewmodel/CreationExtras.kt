package app.viewmodel

/** A map of extras required to create the associated [ViewModel]. */
public abstract class CreationExtras {
    /**
     * Subclasses read and write this map directly; MutableCreationExtras copies another instance's
     * entries from it.
     */
    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Key for the elements of [CreationExtras].
     *
     * Keys are used to identify elements stored on the [CreationExtras]. The type parameter [T] is
     * used to optimistically return the value with the correct type.
     */
    public interface Key<T>

    /**
     * Retrieve an element from this [CreationExtras] instance.
     *
     * @param key The key of the element to return.
     * @return The element associated with the given [key], or `null` if the element could not
     *   be found.
     */
    public abstract fun <T> get(key: Key<T>): T?

    /** Return an empty [CreationExtras] instance. */
    public object Empty : CreationExtras() {
        // Always returns null, whatever its map holds.
        override fun <T> get(key: Key<T>): T? = null
    }
}
