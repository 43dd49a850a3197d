package app.bits;

import com.google.zxing.common.BitArray;

/**
 * A read-only view of a row of bits (for instance a scanned GS1 symbol's data bits): its size and
 * the bit at a position.
 */
public final class BitSource {
    private final BitArray bits;

    public BitSource(BitArray bits) {
        this.bits = bits;
    }

    public int getSize() {
        return bits.getSize();
    }

    public boolean get(int position) {
        return bits.get(position);
    }
}
