package app.lanrolio;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.FormatException;

/**
 * Splits a GS1 element string (application identifiers and their data, as decoded from the
 * general-purpose field) into "(AI)data" fields. Lengths are the GS1 General Specifications' data
 * lengths: a fixed field takes exactly that many characters, a variable one up to that many (it
 * ends at the end of the text, where FNC1 stopped the segment).
 */
final class EscapeUtils {
    private static final Map<String, Integer> FIXED = new HashMap<>();
    private static final Map<String, Integer> VARIABLE = new HashMap<>();

    static {
        fixed(18, "00");
        fixed(14, "01", "02");
        fixed(6, "11", "12", "13", "15", "16", "17");
        fixed(2, "20");
        variable(20, "10", "21", "22");
        variable(8, "30", "37");
        variable(30, "90");
        variable(90, "91", "92", "93", "94", "95", "96", "97", "98", "99");

        variable(28, "235");
        variable(30, "240", "241", "250", "251", "253", "400", "401", "403");
        variable(6, "242");
        variable(20, "243", "254", "420", "710", "711", "712", "713", "714", "715");
        variable(25, "255");
        fixed(17, "402");
        fixed(13, "410", "411", "412", "413", "414", "415", "416", "417");
        variable(12, "421");
        fixed(3, "422", "424", "426");
        variable(15, "423", "425");
        variable(3, "427");

        // Four-digit identifiers whose fourth digit is the decimal point position (310n ...).
        for (int n = 0; n <= 9; n++) {
            for (int ai = 310; ai <= 369; ai++) {
                if (ai <= 316 || (ai >= 320 && ai <= 337) || (ai >= 340 && ai <= 357) || ai >= 360) {
                    fixed(6, ai + "" + n);
                }
            }
            variable(15, "390" + n, "392" + n);
            variable(18, "391" + n, "393" + n);
            fixed(4, "394" + n);
            fixed(6, "395" + n);
            variable(30, "703" + n);
        }

        fixed(13, "7001");
        variable(30, "7002", "7023", "8003", "8004", "8010");
        fixed(10, "7003");
        variable(4, "7004");
        variable(12, "7005", "7007", "8008", "8011");
        fixed(6, "7006", "8005");
        variable(3, "7008");
        variable(10, "7009", "7011", "8019");
        variable(2, "7010");
        variable(20, "7020", "7021", "7022", "7240", "8002", "8012");
        fixed(14, "8001");
        fixed(18, "8006", "8017", "8018", "8026");
        variable(34, "8007");
        variable(50, "8009");
        variable(25, "8013", "8020");
        variable(70, "8110", "8112", "8200");
        fixed(4, "8111");
    }

    private EscapeUtils() {
    }

    private static void fixed(int length, String... ais) {
        for (String ai : ais) {
            FIXED.put(ai, length);
        }
    }

    private static void variable(int maxLength, String... ais) {
        for (String ai : ais) {
            VARIABLE.put(ai, maxLength);
        }
    }

    /**
     * Returns the fields of raw as "(AI)data..." text, or null for empty text. An unknown
     * identifier or a fixed field cut short is a format error.
     */
    static String parse(String raw) throws FormatException {
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < raw.length()) {
            int aiLength = 2;
            while (aiLength <= 4 && (pos + aiLength > raw.length()
                    || !(FIXED.containsKey(raw.substring(pos, pos + aiLength))
                    || VARIABLE.containsKey(raw.substring(pos, pos + aiLength))))) {
                aiLength++;
            }
            if (aiLength > 4) {
                throw FormatException.getFormatInstance();
            }
            String ai = raw.substring(pos, pos + aiLength);
            int start = pos + aiLength;
            int end;
            Integer fixedLength = FIXED.get(ai);
            if (fixedLength != null) {
                end = start + fixedLength;
                if (end > raw.length()) {
                    throw FormatException.getFormatInstance();
                }
            } else {
                end = Math.min(raw.length(), start + VARIABLE.get(ai));
            }
            out.append('(').append(ai).append(')').append(raw, start, end);
            pos = end;
        }
        return out.toString();
    }
}
