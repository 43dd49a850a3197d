package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import java.io.File
import java.math.BigDecimal

/** Small helpers for theme colours, clipboard, input checks and device state. */
object CommonUtils {

    /** The colour the context's theme gives [attr]; a colour-resource reference is resolved. */
    @JvmStatic
    @ColorInt
    fun getThemeAttrValue(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0 && value.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            ContextCompat.getColor(context, value.resourceId)
        } else {
            value.data
        }
    }

    /** Same as [getThemeAttrValue]. */
    @JvmStatic
    @ColorInt
    fun resolveAttrColor(context: Context, @AttrRes attr: Int): Int = getThemeAttrValue(context, attr)

    /** [dp] in pixels for the context's display, rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * The drawable [resId] tinted with [color]. With [mutate] the tint applies to this copy only;
     * without it the tint is shared by every user of the same drawable.
     */
    @JvmStatic
    fun tintDrawable(context: Context, @DrawableRes resId: Int, @ColorInt color: Int, mutate: Boolean): Drawable? {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        val wrapped = DrawableCompat.wrap(if (mutate) drawable.mutate() else drawable)
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    /**
     * The light icon [resId] in the theme's text colour (attribute b1_text_white_or_black), so it shows on
     * the light and the dark theme alike. The tint applies to this copy only.
     */
    @JvmStatic
    fun getThemedIcon(context: Context, @DrawableRes resId: Int): Drawable? =
        tintDrawable(context, resId, getThemeAttrValue(context, bigone.api.R.attr.b1_text_white_or_black), true)

    /** Same as [tintDrawable]. */
    @JvmStatic
    fun getTintedDrawable(context: Context, @DrawableRes resId: Int, @ColorInt color: Int, mutate: Boolean): Drawable? =
        tintDrawable(context, resId, color, mutate)

    /**
     * The white icon [resId] as the k-line theme shows it: tinted with the text colour of
     * [context]'s theme (the k-line screens take the k-line theme) when that theme is light, else
     * as drawn.
     */
    @JvmStatic
    fun getKlineThemedIcon(context: Context, @DrawableRes resId: Int): Drawable? =
        if (com.jaltano.app.ThemeHelper.isKlineLight()) {
            tintDrawable(context, resId, getThemeAttrValue(context, bigone.api.R.attr.b1_text_white_or_black), true)
        } else {
            ContextCompat.getDrawable(context, resId)
        }

    /** Puts [text] on the clipboard as plain text. */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** The clipboard's first text item, or "" when the clipboard holds no text. */
    @JvmStatic
    fun getClipboardText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    /** The clipboard text with surrounding whitespace removed, ready to paste into a field. */
    @JvmStatic
    fun pasteTextFromClipboard(context: Context): String = getClipboardText(context).trim()

    /** True when the device has a network connection. */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.isConnected == true
        }
    }

    /** "0" for a null or empty string, otherwise the string itself. */
    @JvmStatic
    fun emptyToZero(value: String?): String = if (value.isNullOrEmpty()) "0" else value

    @JvmStatic
    fun nullToZero(value: BigDecimal?): BigDecimal = value ?: BigDecimal.ZERO

    /** The number written out without exponent; "0" for null. */
    @JvmStatic
    fun toPlainString(value: BigDecimal?): String = value?.toPlainString() ?: "0"

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    /** True for an address of the form name@domain.tld. */
    @JvmStatic
    fun isValidEmail(email: String?): Boolean = email != null && EMAIL.matches(email)

    private val MAINLAND_MOBILE = Regex("^1[3-9]\\d{9}$")

    /** True for an 11-digit mainland mobile number (the callers check only nation code 86). */
    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = phone != null && MAINLAND_MOBILE.matches(phone)

    private val PASSWORD_PATTERNS = listOf(
        Regex("^.{8,20}$"),
        Regex(".*\\d.*"),
        Regex(".*[a-z].*"),
        Regex(".*[A-Z].*")
    )

    /** The new-password rule: 8 to 20 characters with a digit, a lower-case and an upper-case letter. */
    @JvmStatic
    fun matchesAllPatterns(password: String?): Boolean =
        password != null && PASSWORD_PATTERNS.all { it.matches(password) }

    /**
     * How well [text] matches the search [key], lower is better: 0 equal, 1 starts with it,
     * 2 contains it, 3 otherwise (all ignoring case).
     */
    @JvmStatic
    fun searchRank(text: String?, key: String?): Int {
        if (text == null || key == null) return 3
        return when {
            text.equals(key, ignoreCase = true) -> 0
            text.startsWith(key, ignoreCase = true) -> 1
            text.contains(key, ignoreCase = true) -> 2
            else -> 3
        }
    }

    /** Logs an exception the caller has chosen not to handle. */
    @JvmStatic
    fun ignoreError(e: Throwable?) {
        Log.w("CommonUtils", "ignored", e)
    }

    /**
     * True when the launcher may go on without the storage permission: from Android 10 the app
     * writes its files through scoped storage and needs no storage permission.
     */
    @JvmStatic
    fun skipPermissionCheck(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
        "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/su",
        "/data/local/bin/su", "/data/local/xbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/su/bin/su", "/system/app/Superuser.apk"
    )

    /**
     * True on a rooted device: a build signed with test keys, or an su binary (or the Superuser
     * app) on one of the usual paths.
     */
    @JvmStatic
    fun isDeviceRooted(): Boolean {
        val tags = Build.TAGS
        if (tags != null && tags.contains("test-keys")) return true
        return SU_PATHS.any { File(it).exists() }
    }

    /** True for the Google Play build: the app was installed by the Play Store. */
    @JvmStatic
    fun isFlagDisabled(): Boolean {
        val context = com.jaltano.app.app
        @Suppress("DEPRECATION")
        return context.packageManager.getInstallerPackageName(context.packageName) == "com.android.vending"
    }
}
