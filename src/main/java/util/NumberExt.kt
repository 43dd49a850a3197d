package util

import app.util.formatCompactNumber
import app.util.formatPercent
import app.util.formatScaleDownString
import app.util.getTickerChangeText
import app.util.toBigDecimalOrNullSafe
import app.util.toBigDecimalOrZero
import app.util.toFloatOrDefault
import app.util.toIntOrDefault
import app.util.toPercentText
import com.jaltano.model.Ticker
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/** The number this string holds, or [default] when it is blank or not a number. */
fun String?.toBig(default: Int = 0): BigDecimal = toBigDecimalOrNullSafe() ?: BigDecimal(default)

fun String?.normalizeValue(): BigDecimal = toBigDecimalOrZero()

fun String?.toYieldValue(): BigDecimal = toBigDecimalOrZero()

fun zeroDecimal(): BigDecimal = BigDecimal.ZERO

/** Rounding used where a quotient has no rule of its own: down, as amounts are shown. */
fun defaultRoundingMode(): RoundingMode = RoundingMode.DOWN

fun getRoundingHalfUp(): RoundingMode = RoundingMode.HALF_UP

/** Precision for a quotient with no scale of its own: 16 significant digits, rounded down. */
fun mathContext(): MathContext = MathContext(16, defaultRoundingMode())

fun String?.toFloatOrZero(): Float = toFloatOrDefault(0f)

fun String?.toFloatSafe(): Float = toFloatOrDefault(0f)

@JvmName("toFloatSafeOf")
fun toFloatSafe(value: String?): Float = value.toFloatOrDefault(0f)

fun String?.parseFloatOrDefault(default: Float = 0f): Float = toFloatOrDefault(default)

/** The whole number typed into a settings field; 0 when it is empty or not a number. */
fun String?.parseInput(): Int = toIntOrDefault(0)

fun String?.parseIntInput(): Int = toIntOrDefault(0)

fun String?.parseIntOrZero(): Int = toIntOrDefault(0)

fun String?.parseSettingValue(): Int = toIntOrDefault(0)

fun parseInputInt(value: String?): Int = value.toIntOrDefault(0)

fun BigDecimal?.isNegative(): Boolean = (this ?: BigDecimal.ZERO).signum() < 0

/** True for a negative sign (as [signum] gives it). */
fun isNegative(sign: Int): Boolean = sign < 0

/** -1, 0 or 1 for the sign of the number in the text; blank or unparsable gives 0. */
fun signum(value: String?): Int = value.toBigDecimalOrZero().signum()

fun BigDecimal?.isPositiveAmount(): Boolean = (this ?: BigDecimal.ZERO).signum() > 0

fun String?.isPositiveNumber(): Boolean = toBigDecimalOrZero().signum() > 0

/** The text trimmed of blanks, ready to be read as a number. */
fun String?.trimNumeric(): String = this.orEmpty().trim()

/** The number in a change text such as "-1.25%" (the "%" is dropped); zero when there is none. */
fun String?.substringToDecimal(): BigDecimal = this.orEmpty().trim().removeSuffix("%").toBigDecimalOrZero()

/** Without trailing zeros: 1.500 gives 1.5. */
fun BigDecimal.stripZeros(): BigDecimal = stripTrailingZeros()

fun BigDecimal?.toNormalizedString(): String = (this ?: BigDecimal.ZERO).stripTrailingZeros().toPlainString()

fun String?.toNormalizedString(): String = toBigDecimalOrZero().toNormalizedString()

/** Rounds UP (away from zero) to [scale] decimals. */
fun BigDecimal.setScaleUp(scale: Int): BigDecimal = setScale(scale, RoundingMode.UP)

@JvmName("setScaleUpOf")
fun setScaleUp(value: BigDecimal, scale: Int): BigDecimal = value.setScaleUp(scale)

/** Rounds half up to [scale] decimals; [strip] drops the trailing zeros. */
fun String?.halfUp(scale: Int, strip: Boolean = false): BigDecimal =
    toBigDecimalOrZero().setScale(scale, RoundingMode.HALF_UP).let { if (strip) it.stripTrailingZeros() else it }

fun BigDecimal?.formatDecimalAmount(scale: Int): String = formatScaleDownString(scale)

fun String?.formatNotional(precision: Int): String = formatScaleDownString(precision)

fun String?.formatValueAmount(precision: Int): String = formatScaleDownString(precision)

/** A money amount: cut down to 2 decimals. */
fun String?.toMoneyScale(): String = formatScaleDownString(2)

/** A valuation: cut down to 8 decimals. */
fun String?.toValueScale(): String = formatScaleDownString(8)

/** Thousands separated by commas, the decimals kept as they are: "1234567.5" gives "1,234,567.5". */
fun String?.formatGrouped(): String {
    val plain = toBigDecimalOrZero().toPlainString()
    val negative = plain.startsWith("-")
    val digits = plain.removePrefix("-")
    val intPart = digits.substringBefore('.')
    val fraction = digits.substringAfter('.', "")
    val grouped = intPart.reversed().chunked(3).joinToString(",").reversed()
    return (if (negative) "-" else "") + grouped + (if (fraction.isNotEmpty()) ".$fraction" else "")
}

fun String?.formatRateText(): String = formatPercent()

fun formatYield(value: String?): String = value.toPercentText()

fun String?.formatYieldValue(showSign: Boolean = false): String = formatPercent(showSign)

/** A percent change text with "%" (and "+" above zero when [showSign]): "1.5" gives "+1.50%". */
fun String?.formatChange(showSign: Boolean = false): String = toPercentText(showSign)

fun String?.formatChangePercent(showSign: Boolean = false): String = toPercentText(showSign)

fun String?.toPercentStringSigned(showSign: Boolean = false): String = toPercentText(showSign)

/** The ticker's change text, see [getTickerChangeText]. */
val Ticker.tickerChangeText: String get() = getTickerChangeText()

/** Number of single-character edits that turn [a] into [b], ignoring case. */
fun levenshteinDistance(a: String?, b: String?): Int {
    val s = a.orEmpty().lowercase()
    val t = b.orEmpty().lowercase()
    var prev = IntArray(t.length + 1) { it }
    for (i in 1..s.length) {
        val cur = IntArray(t.length + 1)
        cur[0] = i
        for (j in 1..t.length) {
            val cost = if (s[i - 1] == t[j - 1]) 0 else 1
            cur[j] = minOf(prev[j] + 1, cur[j - 1] + 1, prev[j - 1] + cost)
        }
        prev = cur
    }
    return prev[t.length]
}

/** A short form of a large amount, as [app.util.formatCompactNumber] gives: 1234 gives "1.23K". */
fun formatVolume(value: String?): String = value.formatCompactNumber()

fun formatTvl(value: String?): String = value.formatCompactNumber()

/** A fraction as a percentage; [isFullString] adds "+" before a rise: "0.0123" gives "+1.23%". */
fun String?.formatPercentChange(isFullString: Boolean = false): String = formatPercent(isFullString)

/** A device session id as its number, or null when it is missing or not a number. */
fun String?.parseSid(): Int? = this?.trim()?.toIntOrNull()

/** A device session id as its number; 0 (no session) when it is missing or not a number. */
fun String?.toSidNumber(): Int = parseSid() ?: 0

/** A session id names a live (online) session only when it is a positive number. */
fun Int.isOnlineSid(): Boolean = this > 0
