package pool;

/**
 * GroupedLinkedMap releases keys via offer once they are no longer stored.
 */
interface Poolable {
    /**
     * Releases this key object for reuse.
     */
    void offer();
}
