/*
 * Single-method task with no arguments and no result.
 */
package app.res;

public interface Action {
    void run();
}
