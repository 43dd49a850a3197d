/*
 * Holds two digits read in one step and the position after them. The constructor throws
 * DecodeException unless both digits lie in 0 to END, so the getters and end checks only ever see
 * in-range digits.
 */
package app.lanrolio;

import app.errors.DecodeException;

/** Two decoded digits and the position after them; a digit of 10 marks the end of the data. */
final class PairEntry {
    private static final int END = 10;

    private final int newPosition;
    private final int firstDigit;
    private final int secondDigit;

    PairEntry(int newPosition, int firstDigit, int secondDigit) throws DecodeException {
        // Both bounds are inclusive, so (3, 11) throws, while (3, 10) is accepted and reports
        // isSecondEnd true.
        if (firstDigit < 0 || firstDigit > END || secondDigit < 0 || secondDigit > END) {
            throw DecodeException.getInstance();
        }
        this.newPosition = newPosition;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }

    int getNewPosition() {
        return newPosition;
    }

    int getFirstDigit() {
        return firstDigit;
    }

    int getSecondDigit() {
        return secondDigit;
    }

    boolean isFirstEnd() {
        return firstDigit == END;
    }

    boolean isSecondEnd() {
        return secondDigit == END;
    }
}
