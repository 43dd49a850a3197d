package app.errors;

/**
 * Raised when a bit stream holds a value no decoding mode defines. One shared instance without a
 * stack trace, since decoders raise it often while probing.
 */
public final class DecodeException extends Exception {
    private static final DecodeException INSTANCE = new DecodeException();

    private DecodeException() {
        super(null, null, false, false);
    }

    public static DecodeException getInstance() {
        return INSTANCE;
    }
}
