/*
 * Builds a bit stream by hand and checks that BitStreamDecoder turns it into text with brackets
 * around the two-digit groups, starting from an empty builder.
 */
package app.lanrolio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.zxing.common.BitArray;

import app.bits.BitSource;

public class BitStreamDecoderTest {
    /** (01)12345678901231(10)AB: nine digit pairs, the four-zero latch to alphanumeric, then 'A' and 'B'. */
    @Test
    public void decodesGtinAndBatch() throws Exception {
        BitArray bits = new BitArray();
        String digits = "011234567890123110";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits becomes one 7-bit value, first × 11 + second + 8, so the pair
            // "01" gives 0 × 11 + 1 + 8 = 9.
            bits.appendBits((digits.charAt(i) - '0') * 11 + (digits.charAt(i + 1) - '0') + 8, 7);
        }
        bits.appendBits(0, 4);
        bits.appendBits(32, 6);
        bits.appendBits(33, 6);

        String text = new BitStreamDecoder(new BitSource(bits)).decodeText(new StringBuilder(), 0);

        assertEquals("(01)12345678901231(10)AB", text);
    }
}
