/*
 * ApiException for a timed-out request, recording the limit in milliseconds and the message; only
 * code in app.res can create it.
 */
package app.res;

public class RequestTimeoutException extends ApiException {
    private long timeoutMillis;
    private String detail;

    RequestTimeoutException(long timeoutMillis, String message) {
        super(message);
        this.timeoutMillis = timeoutMillis;
        this.detail = message;
    }
}
