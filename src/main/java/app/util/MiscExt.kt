@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.jaltano.model.AssetPair
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

// ---- threads ----------------------------------------------------------------------------------

/** Runs the work on the io scheduler and delivers the result on the main thread. */
fun <T> Single<T>.ioToMain(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.ioMain(): Single<T> = ioToMain()

fun <T> Observable<T>.ioToMain(): Observable<T> = applySchedulers()

// ---- sizes ------------------------------------------------------------------------------------

/** This many dp in pixels, rounded to the nearest pixel. */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** This many dp in pixels, as AppUtils.dpToPxInt gives them. */
fun Int.dpToPxInt(): Int = dp

// ---- text fields ------------------------------------------------------------------------------

/** The text with surrounding blanks removed. */
val TextView.trimmedText: String get() = text?.toString()?.trim().orEmpty()

/** The number typed into the field; zero when it is empty or not a number. */
fun EditText.toBigDecimalInput(): BigDecimal = trimmedText.toBigDecimalOrZero()

/** True when the field holds a number above zero. */
fun EditText.isPositiveInput(): Boolean = toBigDecimalInput().signum() > 0

fun EditText.clearText() {
    setText("")
}

/** Limits the field to [maxLength] characters, keeping its other input filters. */
fun EditText.setMaxLength(maxLength: Int) {
    filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(maxLength)
}

fun EditText.setTextWithCursor(text: CharSequence?) = setTextKeepCursor(text)

fun EditText.onFocusLost(onLost: () -> Unit) = setOnFocusLostListener(onLost)

/** The text colour as a colour int (written like [TextView.setTextColor]). */
var TextView.textColor: Int
    get() = currentTextColor
    set(@ColorInt value) = setTextColor(value)

// ---- views ------------------------------------------------------------------------------------

fun View.setShown() = setVisible()

/** A short tap vibration, as for a key press. */
fun View.performHapticFeedback(): Boolean = performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

/** A solid background of [color] with corners rounded by [radiusDp] dp. */
fun createRoundBackground(@ColorInt color: Int, radiusDp: Int = 2): GradientDrawable = GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = radiusDp.dp.toFloat()
    setColor(color)
}

/** Gives a buy (or sell) button a background in the rise (or fall) colour, rounded by [radiusDp] dp. */
fun setRoundBackground(view: View, isBuy: Boolean, radiusDp: Int = 2) {
    view.background = createRoundBackground(getThemeColor(isBuy), radiusDp)
}

fun Activity.observeKeyboardVisibility(onToggle: (Boolean) -> Unit) = observeKeyboardToggle(onToggle)

// ---- intents, bundles and results -------------------------------------------------------------

/** The serializable extra [key] when it is a [clazz], otherwise null. */
fun <T : Serializable> Intent.getSerializableCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializableExtra(key, clazz)
    else @Suppress("DEPRECATION") getSerializableExtra(key)?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }

fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable(key, clazz)
    else @Suppress("DEPRECATION") getSerializable(key)?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }

/** Registers a launcher for a started activity's result; must be called before the activity starts. */
fun ComponentActivity.registerActivityResult(onResult: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult(it) }

// ---- dates and models -------------------------------------------------------------------------

fun SimpleDateFormat.toDateTime(date: Date?): String = formatDateSafe(date)

/** True for an ETF pair; a missing pair is not one. */
fun AssetPair?.isEtf(): Boolean = this?.isETF ?: false

@JvmName("isEtfOf")
fun isEtf(assetPair: AssetPair?): Boolean = assetPair.isEtf()

/** The id as a number; blank or unparsable gives 0. */
fun String?.idOrZero(): Int = toIntOrDefault(0)

/** Puts [text] on the clipboard as plain text. */
fun Context.copyToClipboard(text: CharSequence?) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
}

@JvmName("copyToClipboardFrom")
fun copyToClipboard(context: Context, text: CharSequence?) = context.copyToClipboard(text)

/** Registers [receiver] for the app's own broadcasts, which are sent through [getLocalBroadcastManager]. */
fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
    getLocalBroadcastManager(context).registerReceiver(receiver, filter)
}

/** Unregisters [receiver]; one that was never registered is ignored. */
fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
    getLocalBroadcastManager(context).unregisterReceiver(receiver)
}

// ---- messages ---------------------------------------------------------------------------------

/** Shows [message] in a snackbar over [view]'s window: briefly when [short], longer otherwise. */
private fun showMessage(view: View?, message: CharSequence?, short: Boolean) {
    if (view == null || message.isNullOrEmpty()) return
    Snackbar.make(view, message, if (short) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG).show()
}

/**
 * Shows [message] over the activity's content: briefly when [short] (a success), longer otherwise
 * (an error, so it can be read). A missing activity shows nothing.
 */
fun Activity?.showActivityMessage(message: String?, short: Boolean) =
    showMessage(this?.findViewById(android.R.id.content), message, short)

/** Shows the string [resId] over the activity's content as an error, as [showActivityMessage] does. */
fun Activity?.showActivityMessageRes(@StringRes resId: Int) {
    if (this != null) showActivityMessage(getString(resId), false)
}

@JvmName("showActivityMessageResOf")
fun showActivityMessageRes(activity: Activity?, @StringRes resId: Int) = activity.showActivityMessageRes(resId)

/** Shows [message] over the dialog's window, briefly when [short], as [showActivityMessage] does for an activity. */
fun Dialog.showDialogMessage(message: String?, short: Boolean) =
    showMessage(window?.decorView?.findViewById(android.R.id.content), message, short)

@JvmName("showDialogMessageOf")
fun showDialogMessage(dialog: Dialog, message: String?, short: Boolean) = dialog.showDialogMessage(message, short)
