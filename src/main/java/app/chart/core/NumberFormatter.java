/*
 * Converts chart numbers between decimals, truncated display strings and scaled longs, filling the
 * text, scalar and timestamp fields of ChartValue. parseDecimal and formatLong mirror each other:
 * one truncates a BigDecimal and stores its digits without the point as a long, and the other puts
 * the point back into a long. Truncation is toward zero.
 */
package app.chart.core;

import app.chart.ChartValue;

import java.math.BigDecimal;

public class NumberFormatter {
    private static final int[] UNIT_VALUES = {1_000, 1_000_000};
    private static final String[] UNIT_SUFFIXES = {"K", "M"};
    /**
     * Index k holds "0." followed by k zeros, used to pad a long that has fewer digits than
     * decimal places.
     */
    private static final String[] DECIMAL_PATTERNS = new String[11];

    static {
        DECIMAL_PATTERNS[0] = "0.";
        DECIMAL_PATTERNS[1] = "0.0";
        DECIMAL_PATTERNS[2] = "0.00";
        DECIMAL_PATTERNS[3] = "0.000";
        DECIMAL_PATTERNS[4] = "0.0000";
        DECIMAL_PATTERNS[5] = "0.00000";
        DECIMAL_PATTERNS[6] = "0.000000";
        DECIMAL_PATTERNS[7] = "0.0000000";
        DECIMAL_PATTERNS[8] = "0.00000000";
        DECIMAL_PATTERNS[9] = "0.000000000";
        DECIMAL_PATTERNS[10] = "0.0000000000";
    }

    public static ChartValue parseDecimal(BigDecimal value, int decimalNumber) {
        ChartValue chartValue = new ChartValue();
        // ROUND_DOWN truncates toward zero, so 12.3456 with 2 becomes 12.34 and -1.239 becomes
        // -1.23.
        value = value.setScale(decimalNumber, BigDecimal.ROUND_DOWN);
        StringBuilder builder = new StringBuilder(value.toPlainString());
        chartValue.text = builder.toString();
        chartValue.scalar = Float.parseFloat(chartValue.text);
        if (decimalNumber > 0) {
            // The point sits decimalNumber + 1 characters from the end: removing index 2 from
            // "12.34" gives "1234".
            builder.deleteCharAt(chartValue.text.length() - decimalNumber - 1);
        }
        // Long.parseLong throws if the digits exceed the long range.
        chartValue.timestamp = Long.parseLong(builder.toString());
        return chartValue;
    }

    public static String formatFloat(float price, int decimalNumber) {
        if (Float.isNaN(price)) {
            price = 0;
        }
        // Example: 1.239f with 2 gives 1.23. Infinity makes the
        // BigDecimal constructor throw.
        return new BigDecimal(String.valueOf(price)).setScale(decimalNumber, BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String formatCompact(float val) {
        String unitSuffix = "";
        for (int i = UNIT_VALUES.length - 1; i >= 0; i--) {
            final int unitValue = UNIT_VALUES[i];
            // The comparison is strict, so exactly 1000 stays unscaled as 1000.00, while 2500000
            // becomes 2.50M.
            if (val > unitValue) {
                unitSuffix = UNIT_SUFFIXES[i];
                val /= unitValue;
                break;
            }
        }
        return formatFloat(val, 2) + unitSuffix;
    }

    public static ChartValue formatLong(long price, int decimalNumber) {
        ChartValue chartValue = new ChartValue();
        StringBuilder builder = new StringBuilder(String.valueOf(price));
        if (decimalNumber > 0) {
            int digitCount;
            int posixOffset;
            if (price < 0) {
                digitCount = builder.length() - 1;
                posixOffset = 1;
            } else {
                digitCount = builder.length();
                posixOffset = 0;
            }
            // With more digits than places, the point goes inside: 1234 with 2 gives 12.34.
            // posixOffset skips a leading minus sign.
            if (decimalNumber < digitCount) {
                builder.insert(digitCount - decimalNumber + posixOffset, ".");
            } else {
                // Otherwise pad with "0." and zeros: -5 with 2 has offset 1, giving -0.05. Offsets
                // beyond 10 reuse the longest pattern.
                int offset = decimalNumber - digitCount;
                String fstr;
                if (offset < DECIMAL_PATTERNS.length) {
                    fstr = DECIMAL_PATTERNS[offset];
                } else {
                    fstr = DECIMAL_PATTERNS[DECIMAL_PATTERNS.length - 1];
                }
                builder.insert(posixOffset, fstr);
            }
        }
        chartValue.text = builder.toString();
        chartValue.scalar = Float.parseFloat(chartValue.text);
        // timestamp keeps the raw long, which is what parseDecimal stores for the same text.
        chartValue.timestamp = price;
        return chartValue;
    }
}
