/*
 * Marker types for the connection stream, told apart by class; only Failure carries data.
 */
package socket;

/**
 * Connection events of a socket service.
 */
public final class SocketEvents {
    private SocketEvents() {
    }

    public interface Event {
        final class Open implements Event {
        }

        final class Closed implements Event {
        }

        /**
         * Emitted when the lifecycle turns the socket off, not when the server closes it.
         */
        final class Canceled implements Event {
        }

        final class Failure implements Event {
            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }
        }
    }
}
