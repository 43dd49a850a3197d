@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import android.net.Uri
import java.util.Locale

/** A market name with a slash for its dash: "BTC-USDT" gives "BTC/USDT". Null gives "". */
fun String?.replaceDashWithSlash(): String = this.orEmpty().replace("-", "/")

fun String?.endsWithIgnoreCase(suffix: String?): Boolean =
    this != null && suffix != null && endsWith(suffix, ignoreCase = true)

@JvmName("endsWithIgnoreCaseOf")
fun endsWithIgnoreCase(text: String?, suffix: String?): Boolean = text.endsWithIgnoreCase(suffix)

fun String?.equalsIgnoreCase(other: String?): Boolean = this.equals(other, ignoreCase = true)

/** Upper case in a fixed (English) locale, so letters map the same on every device language. */
fun String?.lanToUpper(): String = this.orEmpty().uppercase(Locale.ENGLISH)

/** Left-pads with zeros to two characters: "5" gives "05"; longer text is left as it is. */
fun String?.padWithZeros(): String = this.orEmpty().padStart(2, '0')

/** Trims the input and drops grouping commas, so "1,234.5 " gives "1234.5". */
fun String?.normalizeNumberString(): String = this.orEmpty().trim().replace(",", "")

fun String?.formatNumber(): String = normalizeNumberString()

/** True when the text is a number above zero. */
fun String?.isValidNumber(): Boolean = toBigDecimalOrNullSafe()?.let { it.signum() > 0 } ?: false

private val EMAIL_PATTERN = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

fun isEmail(text: CharSequence?): Boolean = text != null && EMAIL_PATTERN.matches(text.trim())

/** The query parameter [name] of this URI, or "" when it is absent. */
fun Uri.getQueryParamOrEmpty(name: String): String = getQueryParameter(name).orEmpty()

/** The query parameter [name] of the link [url], or "" when it is absent or the link can't be read. */
fun getQueryParam(url: String?, name: String): String =
    if (url.isNullOrBlank()) "" else try {
        Uri.parse(url).getQueryParameter(name).orEmpty()
    } catch (e: Exception) {
        ""
    }

/**
 * Points a help-centre article address at the app's language: the "/hc/<lang>/" part becomes
 * "zh-cn" when the app runs in Chinese and "en-us" otherwise. Other addresses are left as they are.
 */
fun String?.localizeZendeskUrlLang(): String {
    val url = this.orEmpty()
    val lang = if (Locale.getDefault().language == "zh") "zh-cn" else "en-us"
    return url.replace(Regex("/hc/[A-Za-z]{2}(-[A-Za-z]{2})?/"), "/hc/$lang/")
}

fun String?.getLocalizedZendeskUrl(): String = localizeZendeskUrlLang()

@JvmName("getLocalizedZendeskUrlOf")
fun getLocalizedZendeskUrl(url: String?): String = url.localizeZendeskUrlLang()

/**
 * A help-centre API address in the app's language: the "/help_center/<lang>/" part becomes "zh-cn"
 * when the app runs in Chinese and "en-us" otherwise, as [localizeZendeskUrlLang] does for pages.
 */
fun String.toRequestUrl(): String {
    val lang = if (Locale.getDefault().language == "zh") "zh-cn" else "en-us"
    return replace(Regex("/help_center/[A-Za-z]{2}(-[A-Za-z]{2})?/"), "/help_center/$lang/")
}
