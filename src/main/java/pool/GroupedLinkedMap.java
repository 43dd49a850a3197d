package pool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups values by key and keeps the keys in a linked list ordered by use.
 *
 * @param <K> the type of the keys, which implement {@link Poolable}.
 * @param <V> the type of the values.
 */
class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * Sentinel of a circular list: head.next is most recently used, head.prev least; an empty map
     * has head linked to itself.
     */
    private final Entry<K, V> head = new Entry<>();
    private final Map<K, Entry<K, V>> keyToEntry = new HashMap<>();

    private void addToHead(Entry<K, V> key) {
        // New entries start linked to themselves, so this unlink is a no-op for them.
        unlinkEntry(key);
        key.prev = head;
        key.next = head.next;
        linkEntry(key);
    }

    private void addToTail(Entry<K, V> key) {
        unlinkEntry(key);
        key.prev = head.prev;
        key.next = head;
        linkEntry(key);
    }

    private static <K, V> void unlinkEntry(Entry<K, V> key) {
        key.prev.next = key.next;
        key.next.prev = key.prev;
    }

    /**
     * prev and next must already be set before relinking neighbours to this entry.
     */
    private static <K, V> void linkEntry(Entry<K, V> key) {
        key.next.prev = key;
        key.prev.next = key;
    }

    /**
     * Returns a value for the given key or null if no value is present.
     */
    public V get(K key) {
        Entry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            // A miss still records the key with an empty entry, so pop returns null but the key
            // keeps its place.
            entry = new Entry<>(key);
            keyToEntry.put(key, entry);
        } else {
            // An entry already holds an equal key, so the caller's duplicate key is released for
            // reuse.
            key.offer();
        }

        addToHead(entry);
        return entry.pop();
    }

    /**
     * Adds the given value to the list of values for the given key.
     */
    public void put(K key, V value) {
        Entry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            entry = new Entry<>(key);
            // New keys go to the tail so a put alone does not count as recent use.
            addToTail(entry);
            keyToEntry.put(key, entry);
        } else {
            key.offer();
        }
        entry.add(value);
    }

    /**
     * Removes and returns the last recently used value for the last recently used key if one exists
     * or null otherwise.
     */
    public V removeLast() {
        Entry<K, V> last = head.prev;
        // Walks from least recently used toward head; keys with no values are unlinked, unmapped
        // and released on the way.
        while (!last.equals(head)) {
            V value = last.pop();
            if (value != null) {
                return value;
            }

            // Entries without values are dropped.
            unlinkEntry(last);
            keyToEntry.remove(last.key);


            last.key.offer();
            last = last.prev;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        Entry<K, V> current = head.next;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            current = current.next;
        }
        if (hadAtLeastOneItem) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    private static class Entry<K, V> {
        final K key;
        private List<V> values;
        Entry<K, V> next = this;
        Entry<K, V> prev = this;

        Entry() {
            this(null);
        }

        Entry(K key) {
            this.key = key;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }

        public V pop() {
            final int valueSize = size();
            // Pops from the end so ArrayList does not shift elements.
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }
}
