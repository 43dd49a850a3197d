package app.res;

/**
 * Reports a call's outcome as either a result or an ApiException.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(ApiException exception);
}
