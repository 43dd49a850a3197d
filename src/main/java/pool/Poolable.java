package pool;

/**
 * GroupedLinkedMap releases keys via offset once they are no longer stored.
 */
interface Poolable {
    /**
     * Releases this key object for reuse.
     */
    void offset();
}
