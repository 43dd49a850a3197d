package pool;

import java.util.Queue;

import com.bumptech.glide.util.Util;

abstract class KeyPool<T extends Poolable> {
    /**
     * At most 20 idle keys are kept; extra offered keys are dropped.
     */
    private static final int MAX_SIZE = 20;
    private final Queue<T> queue = Util.createQueue(MAX_SIZE);

    /*
     * Returns a cached entry if one is available, otherwise returns a new entry.
     */
    T get() {
        // poll returns null on an empty queue, which falls through to create.
        T result = queue.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public void offer(T key) {
        if (queue.size() < MAX_SIZE) {
            queue.offer(key);
        }
    }

    abstract T create();
}
