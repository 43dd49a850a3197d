package app.lanrolio;

/** The read position in a bit stream and the decoding mode in force; it starts at 0 in pair mode. */
final class BitCursor {
    private enum Mode { PAIR, ALNUM, SYMBOL }

    private int position;
    private Mode mode = Mode.PAIR;

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void incrementPosition(int delta) {
        position += delta;
    }

    boolean isAlnumMode() {
        return mode == Mode.ALNUM;
    }

    boolean isSymbolMode() {
        return mode == Mode.SYMBOL;
    }

    void setPairMode() {
        mode = Mode.PAIR;
    }

    void setAlnumMode() {
        mode = Mode.ALNUM;
    }

    void setSymbolMode() {
        mode = Mode.SYMBOL;
    }
}
