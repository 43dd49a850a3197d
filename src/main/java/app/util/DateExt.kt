@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Formats [date] with this format; a null date gives "". */
fun SimpleDateFormat.formatDateSafe(date: Date?): String = if (date == null) "" else format(date)

@JvmName("formatDateSafeOf")
fun formatDateSafe(format: SimpleDateFormat, date: Date?): String = format.formatDateSafe(date)

fun SimpleDateFormat.formatDate(date: Date?): String = formatDateSafe(date)

@JvmName("formatDateOf")
fun formatDate(format: SimpleDateFormat, date: Date?): String = format.formatDateSafe(date)

/** Reads [text] with this format, or null when it is null or does not fit the format. */
fun SimpleDateFormat.parseDate(text: String?): Date? =
    if (text.isNullOrBlank()) null else try {
        parse(text)
    } catch (e: ParseException) {
        null
    }

/** Reads [text] with this format; the current time when it can't be read. */
fun SimpleDateFormat.parseDateOrDefault(text: String?, default: Date = Date()): Date = parseDate(text) ?: default

@JvmName("parseDateOrDefaultOf")
fun parseDateOrDefault(format: SimpleDateFormat, text: String?, default: Date = Date()): Date =
    format.parseDateOrDefault(text, default)

/** The same moment [days] calendar days earlier (a negative count goes forward). */
fun Date.minusDays(days: Int): Date = Calendar.getInstance().run {
    time = this@minusDays
    add(Calendar.DAY_OF_YEAR, -days)
    time
}

@JvmName("minusDaysOf")
fun minusDays(date: Date, days: Int): Date = date.minusDays(days)
