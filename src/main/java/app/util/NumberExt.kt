@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import com.jaltano.model.Ticker
import com.jaltano.model.TickerPatch
import java.math.BigDecimal
import java.math.RoundingMode

// Numbers arrive from the server as strings. The helpers here parse them leniently (blank or
// unparsable counts as zero), compute in BigDecimal, and format to the scale the caller passes.
// Unless a name says otherwise (HalfUp, Up), formatting rounds DOWN, i.e. towards zero, so a
// shown amount never exceeds what is really there; the sign of a value is kept.

private val HUNDRED = BigDecimal(100)

/** Scale used for the quotient of [divideStrings]. */
private const val DIVIDE_SCALE = 18

// ---- parsing ----------------------------------------------------------------------------------

/** The number this string holds, or null when it is null, blank or not a number. */
internal fun String?.toBigDecimalOrNullSafe(): BigDecimal? {
    val s = this?.trim()?.replace(",", "")
    if (s.isNullOrEmpty()) return null
    return try {
        BigDecimal(s)
    } catch (e: NumberFormatException) {
        null
    }
}

/** The number this string holds; zero when it is null, blank or not a number. */
fun String?.toBigDecimalOrZero(): BigDecimal = toBigDecimalOrNullSafe() ?: BigDecimal.ZERO

fun String?.toBigDecimalOrDefault(default: BigDecimal = BigDecimal.ZERO): BigDecimal =
    toBigDecimalOrNullSafe() ?: default

/** The number this string holds, or [default] when it is blank or not a number. */
fun String?.toBigDecimalSafe(default: Int = 0): BigDecimal = toBigDecimalOrNullSafe() ?: BigDecimal(default)

fun String?.toDecimal(): BigDecimal = toBigDecimalOrZero()

@JvmName("toDecimalOf")
fun toDecimal(value: String?): BigDecimal = value.toBigDecimalOrZero()

fun String?.toDecimalOrZero(): BigDecimal = toBigDecimalOrZero()

@JvmName("toDecimalOrZeroOf")
fun toDecimalOrZero(value: String?): BigDecimal = value.toBigDecimalOrZero()

fun String?.parseDecimal(): BigDecimal = toBigDecimalOrZero()

@JvmName("parseDecimalOf")
fun parseDecimal(value: String?): BigDecimal = value.toBigDecimalOrZero()

fun String?.parseAmount(): BigDecimal = toBigDecimalOrZero()

@JvmName("parseAmountOf")
fun parseAmount(value: String?): BigDecimal = value.toBigDecimalOrZero()

fun String?.parseBigDecimal(): BigDecimal = toBigDecimalOrZero()

fun String?.toNumber(): BigDecimal = toBigDecimalOrZero()

fun String?.toBigDecimalValue(): BigDecimal = toBigDecimalOrZero()

fun Int.toBigDecimalValue(): BigDecimal = BigDecimal(this)

/** The whole number this string holds (a fraction is cut off), or [default] when there is none. */
fun String?.toIntOrDefault(default: Int = 0): Int =
    toBigDecimalOrNullSafe()?.let {
        try {
            it.setScale(0, RoundingMode.DOWN).intValueExact()
        } catch (e: ArithmeticException) {
            null
        }
    } ?: default

fun String?.toIntOrZero(): Int = toIntOrDefault(0)

fun String?.toIntValue(): Int = toIntOrDefault(0)

fun String?.toSafeInt(): Int = toIntOrDefault(0)

fun String?.parseIntSafe(): Int = toIntOrDefault(0)

fun String?.toFloatOrDefault(default: Float = 0f): Float = toBigDecimalOrNullSafe()?.toFloat() ?: default

fun String?.toDoubleOrDefault(default: Double = 0.0): Double = toBigDecimalOrNullSafe()?.toDouble() ?: default

fun String?.parseFloatOr(default: Float = 0f): Float = toFloatOrDefault(default)

// ---- sign and zero ----------------------------------------------------------------------------

/** Above zero, or at zero too when [includeZero] is set; null counts as zero. */
fun BigDecimal?.isPositiveValue(includeZero: Boolean = false): Boolean {
    val sign = (this ?: BigDecimal.ZERO).signum()
    return sign > 0 || (includeZero && sign == 0)
}

/** Above zero, or at zero too when [includeZero] is set; blank or unparsable counts as zero. */
fun String?.isPositiveValue(includeZero: Boolean = false): Boolean =
    toBigDecimalOrZero().isPositiveValue(includeZero)

@JvmName("isPositiveValueOf")
fun isPositiveValue(value: BigDecimal?, includeZero: Boolean = false): Boolean =
    value.isPositiveValue(includeZero)

@JvmName("isPositiveValueOfString")
fun isPositiveValue(value: String?, includeZero: Boolean = false): Boolean =
    value.isPositiveValue(includeZero)

fun BigDecimal?.isPositive(includeZero: Boolean = false): Boolean = isPositiveValue(includeZero)

@JvmName("isPositiveOf")
fun isPositive(value: BigDecimal?, includeZero: Boolean = false): Boolean = value.isPositiveValue(includeZero)

/** True at zero (any scale: 0.00 is zero); null counts as zero. */
fun BigDecimal?.isZero(): Boolean = (this ?: BigDecimal.ZERO).signum() == 0

fun String?.isZero(): Boolean = toBigDecimalOrZero().isZero()

@JvmName("isZeroOf")
fun isZero(value: BigDecimal?): Boolean = value.isZero()

fun BigDecimal?.isNonZero(): Boolean = !isZero()

fun BigDecimal?.isZeroOrPositive(): Boolean = isPositiveValue(true)

// ---- arithmetic on number strings -------------------------------------------------------------

private fun BigDecimal.plainString(): String = stripTrailingZeros().toPlainString()

/** this + [other] as a plain number string; unparsable operands count as zero. */
fun String?.addStrings(other: String?): String = toBigDecimalOrZero().add(other.toBigDecimalOrZero()).plainString()

fun String?.subtractStrings(other: String?): String =
    toBigDecimalOrZero().subtract(other.toBigDecimalOrZero()).plainString()

fun String?.multiplyStrings(other: String?): String =
    toBigDecimalOrZero().multiply(other.toBigDecimalOrZero()).plainString()

@JvmName("addStringsOf")
fun addStrings(a: String?, b: String?): String = a.addStrings(b)

@JvmName("divideStringsOf")
fun divideStrings(a: String?, b: String?): String = a.divideStrings(b)

@JvmName("multiplyStringsOf")
fun multiplyStrings(a: String?, b: String?): String = a.multiplyStrings(b)

@JvmName("subtractStringsOf")
fun subtractStrings(a: String?, b: String?): String = a.subtractStrings(b)

/**
 * this / [other] as a plain number string, cut down to 18 decimals. Dividing by zero (or by
 * something unparsable) gives "0".
 */
fun String?.divideStrings(other: String?): String {
    val divisor = other.toBigDecimalOrZero()
    if (divisor.signum() == 0) return "0"
    return toBigDecimalOrZero().divide(divisor, DIVIDE_SCALE, RoundingMode.DOWN).plainString()
}

/** 1 / this, to 18 decimals (cut down); zero stays zero. */
fun BigDecimal.reciprocal(): BigDecimal =
    if (signum() == 0) BigDecimal.ZERO else BigDecimal.ONE.divide(this, DIVIDE_SCALE, RoundingMode.DOWN)

// ---- formatting -------------------------------------------------------------------------------

/** Plain string of this number at [scale] decimals (rounded by [mode]), "+" in front when asked and above zero. */
private fun BigDecimal.scaled(scale: Int, mode: RoundingMode, withSign: Boolean = false): String {
    val s = setScale(scale, mode).toPlainString()
    return if (withSign && signum() > 0 && setScale(scale, mode).signum() > 0) "+$s" else s
}

/** Cuts the number down to [scale] decimals, keeping trailing zeros: "1.239" at 2 gives "1.23", "1" gives "1.00". */
fun BigDecimal?.formatScaleDownString(scale: Int): String = (this ?: BigDecimal.ZERO).scaled(scale, RoundingMode.DOWN)

fun String?.formatScaleDownString(scale: Int): String = toBigDecimalOrZero().formatScaleDownString(scale)

@JvmName("formatScaleDownStringOf")
fun formatScaleDownString(value: String?, scale: Int): String = value.formatScaleDownString(scale)

/** Cuts the number down to [scale] decimals and drops trailing zeros: "1.2000" at 4 gives "1.2". */
fun BigDecimal?.formatScaleDownPlain(scale: Int): String =
    (this ?: BigDecimal.ZERO).setScale(scale, RoundingMode.DOWN).plainString()

fun String?.formatScaleDownPlain(scale: Int): String = toBigDecimalOrZero().formatScaleDownPlain(scale)

/** Cuts down to [scale] decimals keeping trailing zeros; "+" before a value above zero when [withSign]. */
fun BigDecimal?.formatScaleDown(scale: Int = 8, withSign: Boolean = false): String =
    (this ?: BigDecimal.ZERO).scaled(scale, RoundingMode.DOWN, withSign)

fun String?.formatScaleDown(scale: Int = 8, withSign: Boolean = false): String =
    toBigDecimalOrZero().formatScaleDown(scale, withSign)

@JvmName("formatScaleDownOf")
fun formatScaleDown(value: String?, scale: Int = 8, withSign: Boolean = false): String =
    value.formatScaleDown(scale, withSign)

fun String?.formatScaled(scale: Int): String = formatScaleDownString(scale)

fun BigDecimal?.formatScaled(scale: Int): String = formatScaleDownString(scale)

fun String?.formatPrecision(precision: Int): String = formatScaleDownString(precision)

fun BigDecimal?.formatPrecision(precision: Int): String = formatScaleDownString(precision)

fun String?.formatValue(precision: Int): String = formatScaleDownString(precision)

fun BigDecimal?.formatValue(precision: Int): String = formatScaleDownString(precision)

/** A price cut down to [scale] decimals, trailing zeros kept; "+" before a price above zero when [withSign]. */
fun String?.formatPrice(scale: Int, withSign: Boolean = false): String = formatScaleDown(scale, withSign)

fun BigDecimal?.formatPrice(scale: Int, withSign: Boolean = false): String = formatScaleDown(scale, withSign)

@JvmName("formatPriceOf")
fun formatPrice(value: String?, scale: Int, withSign: Boolean = false): String = value.formatPrice(scale, withSign)

/** As [formatPrice] with no "+": the deposit or withdrawal detail that passes [withSign] puts its own sign in front. */
fun String?.formatPriceString(scale: Int, withSign: Boolean = false): String = formatPrice(scale)

@JvmName("formatPriceStringOf")
fun formatPriceString(value: String?, scale: Int, withSign: Boolean = false): String = value.formatPrice(scale)

/** Rounds half up to [scale] decimals, trailing zeros kept; "+" before a value above zero when [withSign]. */
fun String?.formatRoundedHalfUpString(scale: Int, withSign: Boolean = false): String =
    toBigDecimalOrZero().scaled(scale, RoundingMode.HALF_UP, withSign)

@JvmName("formatRoundedHalfUpStringOf")
fun formatRoundedHalfUpString(value: String?, scale: Int, withSign: Boolean = false): String =
    value.formatRoundedHalfUpString(scale, withSign)

/** A fraction as a percentage rounded half up to [scale] decimals (2 by default), trailing zeros kept: "0.5" gives "50.00%". */
fun formatRoundedHalfUp(value: String?, scale: Int = 2): String =
    value.toBigDecimalOrZero().multiply(HUNDRED).scaled(scale, RoundingMode.HALF_UP) + "%"

/** Rounds UP (away from zero) to [scale] decimals, trailing zeros kept: "1.231" at 2 gives "1.24". */
fun String?.formatUpDecimal(scale: Int): String = toBigDecimalOrZero().scaled(scale, RoundingMode.UP)

@JvmName("formatUpDecimalOf")
fun formatUpDecimal(value: String?, scale: Int): String = value.formatUpDecimal(scale)

/** Amount cut down to [scale] decimals, trailing zeros kept. */
fun String?.formatAmount(scale: Int = 8): String = formatScaleDownString(scale)

fun BigDecimal?.formatAmount(scale: Int = 8): String = formatScaleDownString(scale)

@JvmName("formatAmountOf")
fun formatAmount(value: String?, scale: Int = 8): String = value.formatScaleDownString(scale)

/** Cut down to [scale] decimals (2 by default), trailing zeros kept; "+" before a value above zero when [prefixPlus]. */
fun String?.formatWithScale(scale: Int = 2, prefixPlus: Boolean = false): String =
    toBigDecimalOrZero().scaled(scale, RoundingMode.DOWN, prefixPlus)

/** Cut down to [scale] decimals (2 by default), trailing zeros kept; "+" before a value above zero when [withSign]. */
fun String?.formatDecimal(scale: Int = 2, withSign: Boolean = false): String =
    toBigDecimalOrZero().scaled(scale, RoundingMode.DOWN, withSign)

/** Same as [String.formatDecimal], for a number. */
fun BigDecimal?.formatDecimal(scale: Int = 2, withSign: Boolean = false): String =
    (this ?: BigDecimal.ZERO).scaled(scale, RoundingMode.DOWN, withSign)

@JvmName("formatDecimalOf")
fun formatDecimal(value: String?, scale: Int = 2, withSign: Boolean = false): String =
    value.formatDecimal(scale, withSign)

/** Balance cut down to [scale] decimals (8 by default), trailing zeros kept; stays a parsable number. */
fun String?.formatBalance(scale: Int = 8): String = formatScaleDownString(scale)

fun BigDecimal?.formatBalance(scale: Int = 8): String = formatScaleDownString(scale)

@JvmName("formatBalanceOf")
fun formatBalance(value: String?, scale: Int = 8): String = value.formatScaleDownString(scale)

/** Plain string without trailing zeros ("0.0500" gives "0.05"); null gives "0". */
fun BigDecimal?.toPlainStringOrZero(): String = this?.plainString() ?: "0"

/** Puts "+" before a number above zero; negatives keep their "-", zero and non-numbers are left as they are. */
fun String?.formatSignedString(): String {
    val s = this.orEmpty()
    return if (s.toBigDecimalOrZero().signum() > 0 && !s.trimStart().startsWith("+")) "+$s" else s
}

@JvmName("formatSignedStringOf")
fun formatSignedString(value: String?): String = value.formatSignedString()

/**
 * A fraction as a percentage: "0.0123" gives "1.23%" at the default scale 2, cut down; "+" before
 * a value above zero when [withSign].
 */
@JvmOverloads
fun String?.formatPercent(withSign: Boolean = false, scale: Int = 2): String =
    toBigDecimalOrZero().multiply(HUNDRED).scaled(scale, RoundingMode.DOWN, withSign) + "%"

@JvmName("formatPercentOf")
fun formatPercent(value: String?, withSign: Boolean = false, scale: Int = 2): String = value.formatPercent(withSign, scale)

/** A rate (fraction) as a percentage at [scale] decimals (2 by default), as [formatPercent] does. */
fun String?.formatRate(scale: Int = 2, withSign: Boolean = false): String = formatPercent(withSign, scale)

@JvmName("formatRateOf")
fun formatRate(value: String?, scale: Int = 2, withSign: Boolean = false): String = value.formatPercent(withSign, scale)

/** A fraction as a percentage: "0.1" gives "10.00%" at scale 2; "+" before a value above zero when [withSign]. */
fun String?.toPercentString(scale: Int = 2, withSign: Boolean = false): String = formatPercent(withSign, scale)

@JvmName("toPercentStringOf")
fun toPercentString(value: String?, scale: Int = 2, withSign: Boolean = false): String = value.formatPercent(withSign, scale)

/** A number that already is a percentage, with "%" after it: "2.5" gives "2.50%" at scale 2. */
fun String?.toPercentText(withSign: Boolean = false, scale: Int = 2): String =
    toBigDecimalOrZero().scaled(scale, RoundingMode.DOWN, withSign) + "%"

fun BigDecimal?.toPercentText(withSign: Boolean = false, scale: Int = 2): String =
    (this ?: BigDecimal.ZERO).scaled(scale, RoundingMode.DOWN, withSign) + "%"

/**
 * Drops trailing zeros of the number in a percentage text, and the dot when nothing is left after
 * it: "1.50%" gives "1.5%", "+2.00%" gives "+2%". Text without a fraction is returned as it is.
 */
fun String?.trimZeroPercent(): String {
    val s = this.orEmpty()
    val percent = s.endsWith("%")
    val number = s.removeSuffix("%")
    if (!number.contains('.')) return s
    val trimmed = number.trimEnd('0').trimEnd('.')
    return if (percent) "$trimmed%" else trimmed
}

@JvmName("trimZeroPercentOf")
fun trimZeroPercent(value: String?): String = value.trimZeroPercent()

/** Rounds half up to [scale] decimals (8 by default); blank or unparsable counts as zero. */
fun String?.roundScale(scale: Int = 8): BigDecimal = toBigDecimalOrZero().setScale(scale, RoundingMode.HALF_UP)

fun BigDecimal?.roundScale(scale: Int = 8): BigDecimal = (this ?: BigDecimal.ZERO).setScale(scale, RoundingMode.HALF_UP)

@JvmName("roundScaleOf")
fun roundScale(value: String?, scale: Int = 8): BigDecimal = value.roundScale(scale)

/** Cuts down to [scale] decimals (8 by default), or rounds half up when [halfUp] is set. */
fun String?.roundToScale(scale: Int = 8, halfUp: Boolean = false): BigDecimal =
    toBigDecimalOrZero().roundToScale(scale, halfUp)

fun BigDecimal?.roundToScale(scale: Int = 8, halfUp: Boolean = false): BigDecimal =
    (this ?: BigDecimal.ZERO).setScale(scale, if (halfUp) RoundingMode.HALF_UP else RoundingMode.DOWN)

/**
 * Groups the characters in blocks of four separated by spaces, for reading account numbers:
 * "6222020200112233" gives "6222 0202 0011 2233". Spaces already there are dropped first.
 */
fun String?.formatGroupedSpaces(): String =
    this.orEmpty().replace(" ", "").chunked(4).joinToString(" ")

@JvmName("formatGroupedSpacesOf")
fun formatGroupedSpaces(value: String?): String = value.formatGroupedSpaces()

/** Plain number with "+" in front when above zero: 1.5 gives "+1.5", -2 gives "-2", 0 gives "0". */
fun BigDecimal?.formatSigned(): String {
    val value = this ?: BigDecimal.ZERO
    val s = value.toPlainString()
    return if (value.signum() > 0) "+$s" else s
}

/** Cut down to [scale] decimals, trailing zeros kept. */
fun BigDecimal?.toScaleString(scale: Int): String = formatScaleDownString(scale)

fun String?.scaleValue(scale: Int): String = formatScaleDownString(scale)

@JvmName("scaleValueOf")
fun scaleValue(value: String?, scale: Int): String = value.formatScaleDownString(scale)

fun String?.formatDecimalString(scale: Int): String = formatScaleDownString(scale)

fun String?.formatCount(scale: Int): String = formatScaleDownString(scale)

fun String?.formatPriceScaled(scale: Int): String = formatScaleDownString(scale)

@JvmName("formatPriceScaledOf")
fun formatPriceScaled(value: String?, scale: Int): String = value.formatScaleDownString(scale)

fun String?.bdFormat(scale: Int): String = formatScaleDownString(scale)

fun String?.toPrecision(precision: Int): String = formatScaleDownString(precision)

/** Rounded half up to [scale] decimals, trailing zeros kept. */
fun BigDecimal?.formatRoundedDot(scale: Int): String = (this ?: BigDecimal.ZERO).scaled(scale, RoundingMode.HALF_UP)

/** Cut down to [scale] decimals without trailing zeros: 1.230 at 2 gives "1.23", 2.001 gives "2". */
fun BigDecimal?.formatDotPlain(scale: Int): String = formatScaleDownPlain(scale)

/** A chart axis label: rounded half up to 2 decimals without trailing zeros ("12.50" gives "12.5"). */
fun String?.formatAxisValue(): String = toBigDecimalOrZero().setScale(2, RoundingMode.HALF_UP).plainString()

@JvmName("formatAxisValueOf")
fun formatAxisValue(value: String?): String = value.formatAxisValue()

/** A leverage without trailing zeros: "10.00" gives "10", "12.5" stays. */
fun formatLeverage(leverage: String?): String = leverage.toBigDecimalOrZero().plainString()

/** An APR fraction as a percentage ("0.1234" gives "12.34%"), as [formatPercent] does. */
fun String?.formatApr(): String = formatPercent()

/** A percent change text with "%" (and "+" above zero when [showSign]): "1.5" gives "+1.50%". */
fun String?.formatChangeText(showSign: Boolean = false): String = toPercentText(showSign)

fun String?.toChangePercent(showSign: Boolean = false): String = toPercentText(showSign)

/** True for a number above zero. */
fun String?.isValidAmount(): Boolean = toBigDecimalOrZero().signum() > 0

fun BigDecimal?.isValidAmount(): Boolean = (this ?: BigDecimal.ZERO).signum() > 0

fun BigDecimal?.isZeroAmount(): Boolean = isZero()

fun String?.toDecimalAmount(): BigDecimal = toBigDecimalOrZero()

/** Cut down to [scale] decimals, without trailing zeros. */
fun BigDecimal.scaleDownStripped(scale: Int): BigDecimal = setScale(scale, RoundingMode.DOWN).stripTrailingZeros()

/** Cut down (towards zero) to [scale] decimals; trailing zeros stay. */
fun BigDecimal.scaleDownTo(scale: Int): BigDecimal = setScale(scale, RoundingMode.DOWN)

/** The number in the text as a float; blank or unparsable gives 0. */
fun String?.parseNumber(): Float = toFloatOrDefault(0f)

/** A duration part without leading zeros: "05" gives "5", "00" gives "0". */
fun String?.formatDurationPart(): String = toIntOrZero().toString()

/**
 * A large number in short form, cut down to 2 decimals without trailing zeros: 1234 gives
 * "1.23K", 5600000 gives "5.6M", 7000000000 gives "7B"; below 1000 the number itself.
 */
fun String?.formatCompactNumber(): String {
    val value = toBigDecimalOrZero()
    val abs = value.abs()
    val (divisor, unit) = when {
        abs >= BigDecimal("1000000000") -> BigDecimal("1000000000") to "B"
        abs >= BigDecimal("1000000") -> BigDecimal("1000000") to "M"
        abs >= BigDecimal("1000") -> BigDecimal("1000") to "K"
        else -> BigDecimal.ONE to ""
    }
    return value.divide(divisor, 2, RoundingMode.DOWN).plainString() + unit
}

/**
 * The ticker's 24h change as the percent number the server sends ("-1.239" for a 1.239% fall),
 * unrounded, so callers cut it to the scale they show; a missing ticker or change gives "".
 */
fun Ticker?.getTickerChangeText(): String = this?.dailyChangePercent?.trim().orEmpty()

@JvmName("getTickerChangeTextOf")
fun getTickerChangeText(ticker: Ticker?): String = ticker.getTickerChangeText()

/** A ticker patch's 24h change, as [getTickerChangeText] gives it for a ticker. */
fun getPatchChangeText(patch: TickerPatch?): String = patch?.dailyChangePercent?.trim().orEmpty()

/** A fraction as a percentage, as [formatPercent] gives: "0.0123" gives "+1.23%" with [withSign]. */
fun String?.formatChangeRateText(withSign: Boolean = false): String = formatPercent(withSign)

@JvmName("formatDotHalfOf")
fun formatDotHalf(value: String?, scale: Int = 2, withSign: Boolean = false): String = value.formatDotHalf(scale, withSign)

/** Rounds half up to [scale] decimals (2 by default), trailing zeros kept; "+" before a value above zero when [withSign]. */
fun String?.formatDotHalf(scale: Int = 2, withSign: Boolean = false): String {
    val value = toBigDecimalOrZero().setScale(scale, RoundingMode.HALF_UP)
    val s = value.toPlainString()
    return if (withSign && value.signum() > 0) "+$s" else s
}

/**
 * A change that already is a percent number, cut down to [scale] decimals with "%" ("+" before a
 * rise when [showSign]): "1.239" gives "+1.23%". Text that isn't a number counts as 0.
 */
fun String?.formatChangeRate(scale: Int = 2, showSign: Boolean = false): String = toPercentText(showSign, scale)

@JvmName("formatChangeRateOf")
fun formatChangeRate(value: String?, scale: Int = 2, showSign: Boolean = false): String = value.toPercentText(showSign, scale)
