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

    private int code;

    /**
     * An error that comes with its own numeric code, such as an upload SDK's failure callback.
     */
    public ApiException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    /** The code given to the constructor; 0 when none was given. */
    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
