/*
 * Reports completion of a result-less operation: success, or failure carrying an ApiException.
 */
package app.res;

public interface ActionCallback {
    void onSuccess();

    void onFailure(final ApiException exception);
}
