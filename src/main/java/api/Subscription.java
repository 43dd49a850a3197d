package api;

/**
 * Handle of a live stream subscription; unsubscribe ends it.
 */
public interface Subscription {
    void unsubscribe();
}
