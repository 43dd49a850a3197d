/*
 * Carries the text that one decoding step produced and the position where reading goes on. The
 * constructor used decides whether a leftover digit exists.
 */
package app.lanrolio;

/** Text decoded up to newPosition, and possibly one digit left over for the next segment. */
final class Segment {
    private final int newPosition;
    private final String text;
    private final int remainder;
    private final boolean hasRemainder;

    Segment(int newPosition, String text) {
        this.newPosition = newPosition;
        this.text = text;
        // Without a leftover, remainder reads 0, just as a real leftover of 0 would, so check
        // hasRemainder before using getRemainder.
        this.remainder = 0;
        this.hasRemainder = false;
    }

    Segment(int newPosition, String text, int remainder) {
        this.newPosition = newPosition;
        this.text = text;
        this.remainder = remainder;
        this.hasRemainder = true;
    }

    int getNewPosition() {
        return newPosition;
    }

    String getText() {
        return text;
    }

    boolean hasRemainder() {
        return hasRemainder;
    }

    int getRemainder() {
        return remainder;
    }
}
