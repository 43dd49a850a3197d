package app.res;

/**
 * Unchecked, so callers are never forced to declare or catch it.
 */
public class ApiException extends RuntimeException {
    public ApiException(final String message) {
        super(message);
    }

    public ApiException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
