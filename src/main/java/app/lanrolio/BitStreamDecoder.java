/*
 * Turns a bit stream into text by reading variable-width codes in one of three modes held by the
 * cursor: digit pairs, an alphanumeric set and a wider symbol set. decodeText calls
 * decodeSegmentAt again and again. Each call clears the shared result buffer, seeds it with any
 * carried digit, and lets decodeSegment run the step decoder for the current mode until a segment
 * ends or no bits are consumed. Step decoders append characters to result, and they move the
 * cursor or switch its mode when they meet a three-zero terminator, a latch pattern or zero
 * padding. Each segment's text goes through EscapeUtils.parse before it joins the caller's buffer.
 */
package app.lanrolio;

import app.bits.BitSource;
import app.errors.DecodeException;
import com.google.zxing.FormatException;

final class BitStreamDecoder {
    private final BitSource bits;
    /**
     * Holds the read position and the current mode. decodeSegmentAt resets only the position, so
     * each call continues in the mode the previous call left.
     */
    private final BitCursor cursor = new BitCursor();
    /**
     * Text of the segment being decoded; cleared at the start of every decodeSegmentAt call.
     */
    private final StringBuilder result = new StringBuilder();

    BitStreamDecoder(BitSource bits) {
        this.bits = bits;
    }

    /**
     * Tries a 5-bit code first: 15 gives '$' and 5 to 14 give digits, so 7 gives '2'. Otherwise it
     * rereads 6 bits: 32 to 57 map to 'A' to 'Z' by adding 33 (32 gives 'A'), and 58 to 62 map to
     * punctuation. After canReadAlnum has passed, a 6-bit value that reaches this branch is 32 to
     * 62, because 6-bit values 16 to 31 start with a 5-bit value of 8 to 15.
     */
    private CharEntry readAlnumEntry(int pos) {
        int n = readBitsAt(pos, 5);
        if (n == 15) {
            return new CharEntry(pos + 5, '$');
        } else if (n >= 5 && n < 15) {
            return new CharEntry(pos + 5, (char) ('0' + n - 5));
        } else {
            n = readBitsAt(pos, 6);
            if (n >= 32 && n < 58) {
                return new CharEntry(pos + 6, (char) (n + 33));
            } else {
                char c;
                switch (n) {
                case 58:
                    c = '*';
                    break;
                case 59:
                    c = ',';
                    break;
                case 60:
                    c = '-';
                    break;
                case 61:
                    c = '.';
                    break;
                case 62:
                    c = '/';
                    break;
                default:
                    throw new IllegalStateException("Decoding invalid alphanumeric value: " + n);
                }
                return new CharEntry(pos + 6, c);
            }
        }
    }

    /**
     * Uses the same 5-bit digits and '$' as the alphanumeric set. Otherwise it reads 7 bits: 64 to
     * 89 give 'A' to 'Z' (n+1, so 64 is 'A') and 90 to 115 give 'a' to 'z' (n+7, so 90 is 'a').
     * Failing that it reads 8 bits, where 232 to 252 map to punctuation and space and anything
     * else throws DecodeException.
     */
    private CharEntry readSymbolEntry(int pos) throws DecodeException {
        int n = readBitsAt(pos, 5);
        if (n == 15) {
            return new CharEntry(pos + 5, '$');
        } else if (n >= 5 && n < 15) {
            return new CharEntry(pos + 5, (char) ('0' + n - 5));
        } else {
            n = readBitsAt(pos, 7);
            if (n >= 64 && n < 90) {
                return new CharEntry(pos + 7, (char) (n + 1));
            } else if (n >= 90 && n < 116) {
                return new CharEntry(pos + 7, (char) (n + 7));
            } else {
                n = readBitsAt(pos, 8);
                char c;
                switch (n) {
                case 232:
                    c = '!';
                    break;
                case 233:
                    c = '"';
                    break;
                case 234:
                    c = '%';
                    break;
                case 235:
                    c = '&';
                    break;
                case 236:
                    c = '\'';
                    break;
                case 237:
                    c = '(';
                    break;
                case 238:
                    c = ')';
                    break;
                case 239:
                    c = '*';
                    break;
                case 240:
                    c = '+';
                    break;
                case 241:
                    c = ',';
                    break;
                case 242:
                    c = '-';
                    break;
                case 243:
                    c = '.';
                    break;
                case 244:
                    c = '/';
                    break;
                case 245:
                    c = ':';
                    break;
                case 246:
                    c = ';';
                    break;
                case 247:
                    c = '<';
                    break;
                case 248:
                    c = '=';
                    break;
                case 249:
                    c = '>';
                    break;
                case 250:
                    c = '?';
                    break;
                case 251:
                    c = '_';
                    break;
                case 252:
                    c = ' ';
                    break;
                default:
                    throw DecodeException.getInstance();
                }

                return new CharEntry(pos + 8, c);
            }
        }
    }

    // A digit value of 10 marks the end of the data.
    private PairEntry readPairEntry(int pos) throws DecodeException {
        // With fewer than 7 bits left, a short 4-bit code is read and the position jumps to the
        // end. A value of 0 yields two end markers, and a value n yields digit n-1 followed by an
        // end marker, so 4 gives 3. canReadPair ensures at least 4 bits remain here.
        if (pos + 7 > bits.getSize()) {
            int n = readBitsAt(pos, 4);
            if (n == 0) {
                return new PairEntry(bits.getSize(), 10, 10);
            } else {
                --n;
                return new PairEntry(bits.getSize(), n, 10);
            }
        } else {
            // A full code packs two base-11 digits after 8 is subtracted: 100 gives 92, which is
            // digits 8 and 4. The largest value, 127, gives 10 and 9, where 10 is the end marker.
            // canReadPair rejects codes whose first four bits are zero, since those would make n
            // negative.
            int n = readBitsAt(pos, 7) - 8;
            int firstDigit = n / 11;
            int secondDigit = n % 11;
            return new PairEntry(pos + 7, firstDigit, secondDigit);
        }
    }

    /**
     * Reads bits most significant first: bits 1,0,1 with numBits 3 give 4|1 = 5. Within this class
     * numBits is at most 8.
     */
    static int readBits(BitSource bits, int position, int numBits) {
        int result = 0;

        for (int num = 0; num < numBits; ++num) {
            if (bits.get(position + num)) {
                result |= 1 << numBits - num - 1;
            }
        }

        return result;
    }

    /**
     * A terminator is three zero bits; with fewer than three bits left it never matches.
     */
    private boolean isTerminator(int pos) {
        if (pos + 3 > bits.getSize()) {
            return false;
        } else {
            for (int num = pos; num < pos + 3; ++num) {
                if (bits.get(num)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Matches the five-bit pattern 0,0,1,0,0 but checks only bits that exist, so near the end a
     * matching prefix, even a single 0, is enough. At least one bit must remain.
     */
    private boolean isByteLatch(int pos) {
        if (pos + 1 > bits.getSize()) {
            return false;
        } else {
            for (int num = 0; num < 5; ++num) {
                if (num + pos >= bits.getSize()) {
                    break;
                }

                if (num == 2) {
                    if (!bits.get(pos + 2)) {
                        return false;
                    }
                } else if (bits.get(num + pos)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Padding is up to four zero bits, likewise cut short at the end of the stream; at least one
     * bit must remain.
     */
    private boolean isPadding(int pos) {
        if (pos + 1 > bits.getSize()) {
            return false;
        } else {
            for (int remaining = 0; remaining < 4; ++remaining) {
                if (remaining + pos >= bits.getSize()) {
                    break;
                }

                if (bits.get(remaining + pos)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Accepts a 5-bit value of 5 to 15 (digits and '$') or a 6-bit value of 16 to 62. Each width
     * is tested only when that many bits remain, so the read in readAlnumEntry stays inside the
     * stream.
     */
    private boolean canReadAlnum(int pos) {
        if (pos + 5 > bits.getSize()) {
            return false;
        } else {
            int num = readBitsAt(pos, 5);
            if (num >= 5 && num < 16) {
                return true;
            } else if (pos + 6 > bits.getSize()) {
                return false;
            } else {
                num = readBitsAt(pos, 6);
                return num >= 16 && num < 63;
            }
        }
    }

    /**
     * Mirrors readSymbolEntry width by width, checking 5, 7 and then 8 bits only when enough bits
     * remain, so no read there runs past the stream's size.
     */
    private boolean canReadSymbol(int pos) {
        if (pos + 5 > bits.getSize()) {
            return false;
        } else {
            int num = readBitsAt(pos, 5);
            if (num >= 5 && num < 16) {
                return true;
            } else if (pos + 7 > bits.getSize()) {
                return false;
            } else {
                num = readBitsAt(pos, 7);
                if (num >= 64 && num < 116) {
                    return true;
                } else if (pos + 8 > bits.getSize()) {
                    return false;
                } else {
                    num = readBitsAt(pos, 8);
                    return num >= 232 && num < 253;
                }
            }
        }
    }

    /**
     * Near the end, any 4 remaining bits allow the short code in readPairEntry. Otherwise a full
     * code is readable unless its first four bits are all zero, a prefix that would give a value
     * under 8.
     */
    private boolean canReadPair(int pos) {
        if (pos + 7 > bits.getSize()) {
            return pos + 4 <= bits.getSize();
        } else {
            for (int num = pos; num < pos + 3; ++num) {
                if (bits.get(num)) {
                    return true;
                }
            }

            return bits.get(pos + 3);
        }
    }

    /**
     * Appends characters until the next code is not alphanumeric, then looks for a mode change.
     * Three zeros move the cursor to pair mode and end this step. The latch skips its five bits,
     * or jumps to the end if they run past it, and moves to symbol mode. The step reports
     * unfinished unless an entry signals an end, so decodeSegment keeps calling as long as the
     * position moves.
     */
    private StepResult decodeAlnumSegment() {
        while(true) {
            int pos;
            while (canReadAlnum(cursor.getPosition())) {
                CharEntry entry = readAlnumEntry(cursor.getPosition());
                cursor.setPosition(entry.getNewPosition());
                if (entry.isEnd()) {
                    pos = cursor.getPosition();
                    Segment seg = new Segment(pos, result.toString());
                    return new StepResult(seg, true);
                }

                result.append(entry.getValue());
            }

            if (isTerminator(cursor.getPosition())) {
                cursor.incrementPosition(3);
                cursor.setPairMode();
                return new StepResult();
            } else if (isByteLatch(cursor.getPosition())) {
                pos = cursor.getPosition() + 5;
                if (pos < bits.getSize()) {
                    cursor.incrementPosition(5);
                } else {
                    cursor.setPosition(bits.getSize());
                }

                cursor.setSymbolMode();
            }

            return new StepResult();
        }
    }

    // Runs the block decoder of the current mode until a block finishes or nothing more can be read.
    private Segment decodeSegment() throws DecodeException {
        StepResult sr;
        boolean isFinished;
        do {
            int oldPosition = cursor.getPosition();
            if (cursor.isAlnumMode()) {
                sr = decodeAlnumSegment();
                isFinished = sr.isFinished();
            } else if (cursor.isSymbolMode()) {
                sr = decodeSymbolSegment();
                isFinished = sr.isFinished();
            } else {
                sr = decodePairSegment();
                isFinished = sr.isFinished();
            }

            // Stops when a step consumed nothing and did not finish, such as bits that fit no
            // code, terminator, latch or padding; without this the loop would repeat the same
            // position forever.
            if (oldPosition == cursor.getPosition() && !isFinished) {
                break;
            }
        } while(!isFinished);

        // decodeSegmentAt allows for a null segment here.
        return sr.getSegment();
    }

    /**
     * Same flow as decodeAlnumSegment but with the symbol set. Here the latch switches back to
     * alphanumeric mode, so the same five-bit pattern toggles between the two sets.
     */
    private StepResult decodeSymbolSegment() throws DecodeException {
        while(true) {
            int pos;
            while (canReadSymbol(cursor.getPosition())) {
                CharEntry entry = readSymbolEntry(cursor.getPosition());
                cursor.setPosition(entry.getNewPosition());
                if (entry.isEnd()) {
                    pos = cursor.getPosition();
                    Segment seg = new Segment(pos, result.toString());
                    return new StepResult(seg, true);
                }

                result.append(entry.getValue());
            }

            if (isTerminator(cursor.getPosition())) {
                cursor.incrementPosition(3);
                cursor.setPairMode();
                return new StepResult();
            } else if (isByteLatch(cursor.getPosition())) {
                pos = cursor.getPosition() + 5;
                if (pos < bits.getSize()) {
                    cursor.incrementPosition(5);
                } else {
                    cursor.setPosition(bits.getSize());
                }

                cursor.setAlnumMode();
            }

            return new StepResult();
        }
    }

    /**
     * Reads digit pairs while it can. A first digit of 10 ends the segment and keeps the second
     * digit as a remainder unless that is also 10. A second digit of 10 ends it after the first
     * digit is appended: the short code 4 appends "3" and stops. When no pair fits, zero padding
     * skips four bits and returns to alphanumeric mode.
     */
    private StepResult decodePairSegment() throws DecodeException {
        while(canReadPair(cursor.getPosition())) {
            PairEntry pairEntry = readPairEntry(cursor.getPosition());
            cursor.setPosition(pairEntry.getNewPosition());
            if (pairEntry.isFirstEnd()) {
                Segment seg;
                if (pairEntry.isSecondEnd()) {
                    seg = new Segment(cursor.getPosition(), result.toString());
                } else {
                    seg = new Segment(cursor.getPosition(), result.toString(), pairEntry.getSecondDigit());
                }

                return new StepResult(seg, true);
            }

            result.append(pairEntry.getFirstDigit());
            if (pairEntry.isSecondEnd()) {
                Segment seg = new Segment(cursor.getPosition(), result.toString());
                return new StepResult(seg, true);
            }

            result.append(pairEntry.getSecondDigit());
        }

        if (isPadding(cursor.getPosition())) {
            cursor.setAlnumMode();
            cursor.incrementPosition(4);
        }

        return new StepResult();
    }

    /**
     * Decodes one segment after another from position and returns once a segment ends where it
     * started, meaning it consumed no bits. The whole of buf is returned, so any text already in
     * it stays at the front.
     */
    String decodeText(StringBuilder buf, int position) throws FormatException, DecodeException {
        String twoCharactersValue = null;

        while(true) {
            Segment segment = decodeSegmentAt(position, twoCharactersValue);
            String resText = EscapeUtils.parse(segment.getText());
            if (resText != null) {
                buf.append(resText);
            }

            if (segment.hasRemainder()) {
                // A remainder digit such as 7 becomes "7", which decodeSegmentAt puts at the start
                // of the next segment's text.
                twoCharactersValue = String.valueOf(segment.getRemainder());
            } else {
                twoCharactersValue = null;
            }

            if (position == segment.getNewPosition()) {
                return buf.toString();
            }

            position = segment.getNewPosition();
        }
    }

    /**
     * Rebuilds the returned segment from the cursor's final position and the whole result buffer,
     * carried prefix included, and takes only the remainder from the inner segment.
     */
    Segment decodeSegmentAt(int position, String carryBuffer) throws DecodeException {
        result.setLength(0);
        if (carryBuffer != null) {
            result.append(carryBuffer);
        }

        cursor.setPosition(position);

        Segment segment = decodeSegment();
        if (segment != null && segment.hasRemainder()) {
            return new Segment(cursor.getPosition(), result.toString(), segment.getRemainder());
        } else {
            return new Segment(cursor.getPosition(), result.toString());
        }
    }

    int readBitsAt(int pos, int length) {
        return readBits(this.bits, pos, length);
    }
}
