// Stand-in for the k-line chart library's number helper (numbers.NumberConverter): turns the
// amounts of a candle into the floats a chart draws.
package numbers;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberConverter {

    private NumberConverter() {
    }

    /** The value rounded half-up to scale decimals, as a float; null counts as zero. */
    public static float toFloat(BigDecimal value, int scale) {
        if (value == null) {
            return 0f;
        }
        return value.setScale(Math.max(scale, 0), RoundingMode.HALF_UP).floatValue();
    }
}
