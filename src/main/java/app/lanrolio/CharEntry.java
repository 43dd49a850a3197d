package app.lanrolio;

/** One decoded character and the position after it; '$' stands for FNC1, the end of a variable field. */
final class CharEntry {
    private static final char END = '$';

    private final int newPosition;
    private final char value;

    CharEntry(int newPosition, char value) {
        this.newPosition = newPosition;
        this.value = value;
    }

    int getNewPosition() {
        return newPosition;
    }

    char getValue() {
        return value;
    }

    boolean isEnd() {
        return value == END;
    }
}
