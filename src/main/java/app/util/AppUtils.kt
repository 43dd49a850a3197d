@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.os.SystemClock
import android.text.Html
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import app.api.OtcAccountHelper
import app.dialog2.RateNoticeDialog
import app.dialog2.WithdrawOnlyDialog
import app.res.ApiClient
import app.shell.FavouriteMarkets
import bigone.api.R
import com.google.android.gms.common.ConnectionResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk
import com.jaltano.MainActivity
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ApplicationLifecycleMonitor
import com.jaltano.app.BiometricUtil
import com.jaltano.app.ColorReversedEvent
import com.jaltano.app.ModulesStatus
import com.jaltano.app.ThemeHelper
import com.jaltano.app.app
import com.jaltano.dialog.CommonDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AssetPair
import com.jaltano.model.AssetPairRiskWarning
import com.jaltano.model.Customer
import com.jaltano.model.MyAssetPair
import com.jaltano.model.NationCode
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.account.SecurityCenterActivity
import com.jaltano.view.DividerItemDecoration
import com.jaltano.view.snackbar.SnackbarUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import kotlinx.android.synthetic.main.item_email_tip.view.*
import kotlinx.android.synthetic.main.view_email_tip.view.*
import kotlinx.android.synthetic.main.view_liquidity_apr.view.*
import org.greenrobot.eventbus.EventBus
import com.datadog.android.log.Logger
import java.io.InputStreamReader
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import util.dpFloat

object AppUtils {

/** Resolves a theme attribute to its data value, or -1 when it is not set. */
@JvmStatic fun resolveThemeAttr(context: Context, @AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    val found = context.theme.resolveAttribute(attrRes, typedValue, true)
    return if (found) typedValue.data else -1
}

/** Resolves a theme attribute for the application context. */
@JvmStatic fun getThemeAttr(@AttrRes attrRes: Int): Int {
    return resolveThemeAttr(app, attrRes)
}

fun getTimeZoneOffset(): String =
    try {
        // A short name such as "GMT+08:00" becomes "+08:00"; any failure, including a null name,
        // falls back to "+08:00".
        TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
            ?.replace("GMT", "") ?: throw NullPointerException("Couldn't get time zone")
    } catch (e: Exception) {
        "+08:00"
    }

val topActivity: Activity?
    get() =
        ApplicationLifecycleMonitor.getInstance().allActivity.lastOrNull()

@JvmStatic fun postEvent(event: Any) {
    EventBus.getDefault().post(event)
}

val currentTimeString: String
    get() {
        // Preference value 2 selects UTC in ISO style; any other value uses the UTC+8 format
        // without the "GMT" text.
        return if (com.jaltano.ui.account.PreferenceActivity.getChangeBase() == 2) {
            utcFormat.format(Date())
        } else {
            OtcAccountHelper.dateFormat.format(Date()).replace("GMT", "")
        }
    }

@JvmStatic val loginUser: LoginUser
    get() =
        LoginUser.getInstance()

@JvmStatic fun registerEventBus(sub: Any) {
    EventBus.getDefault().register(sub)
}

@JvmStatic fun unregisterEventBus(sub: Any) {
    EventBus.getDefault().unregister(sub)
}

@JvmStatic var appContext: Context = app

/**
 * SimpleDateFormat keeps mutable state, so these shared instances should be used from one thread
 * at a time; the locale is taken once at first use.
 */
@JvmStatic val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

val gmtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
    timeZone = TimeZone.getTimeZone("GMT")
}

/** True when the customer registered less than a day ago. */
val isNewUser: Boolean
    get() = customer2?.regTime?.let {
        // 86400000 ms is 24 hours; without a customer or a registration time this is false.
        System.currentTimeMillis() - it.time < 86400000L
    } == true

@JvmStatic fun findAssetPairs(symbol: String): List<MyAssetPair> {
    // Matches by the end of baseName, ignoring case, over pairs already reduced to one per name.
    return getUniqueAssetPairs().filter {
        it.baseName.endsWithIgnoreCase(symbol)
    }
}

/** Asset pairs without duplicate names, in their original order. */
fun getUniqueAssetPairs(): List<MyAssetPair> =
    FavouriteMarkets.getInstance().assetPairs.distinctBy { it.name }

fun isEtfPair(symbol: String): Boolean =
    findAssetPairs(symbol).firstOrNull()?.assetPair?.isETF ?: false

@JvmStatic fun getWechatAppId(): String {
    if (CommonUtils.isFlagDisabled()) {
        return "WECHAT_APP_ID_PLACEHOLDER_1"
    }
    return "WECHAT_APP_ID_PLACEHOLDER_2"
}

/**
 * The added 0.5 makes the toInt() callers round to nearest: 10sp at 2.625 gives 26.25 + 0.5 =
 * 26.75, then 26.
 */
fun spToPx(sp: Float): Float =
    sp * metrics.scaledDensity + 0.5f

@JvmStatic fun spToPxInt(sp: Int): Int =
    spToPx(sp.toFloat()).toInt()

fun buildPriceSpan(num: String, unit: String): Spanned =
    Html.fromHtml("$num <font color=${getThemeAttr(R.attr.b1_text_light_dark_gray)}>$unit</font>")

fun showTextViews(vararg tvs: TextView) {
    tvs.forEach {
        it.showHoldLongHint()
    }
}

fun hideTextViews(vararg tvs: TextView) {
    tvs.forEach { it.hideHoldLongHint() }
}

/** Masks the amount with the word the rows show while balances are hidden; showing them sets it again. */
fun TextView.hideHoldLongHint() = setText(R.string.hide)

fun TextView.showHoldLongHint() = visible()

val windowManager by lazy {
    app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}

fun String.getLongestCommonSequence(str: String): String {
    val source = lowercase()
    val search = str.lowercase()
    var result = ""
    var current = ""
    // Matching ignores case, and a character that breaks the run starts a new run with itself;
    // "abcd" against "xbcy" gives "bc".
    for (element in source) {
        if (search.contains(element)) {
            if (search.contains(current + element)) {
                current += element
                if (result.length < current.length) result = current
            } else {
                current = element.toString()
            }
        }
    }
    return result
}

val roundingUp: RoundingMode = RoundingMode.UP

val roundingHalfUp: RoundingMode = RoundingMode.HALF_UP

@JvmStatic val roundingDown: RoundingMode = RoundingMode.DOWN

val bigDecimalZero: BigDecimal = BigDecimal.ZERO

val bigDecimalOne: BigDecimal = BigDecimal.ONE

private val res: Resources
    get() = appContext.resources

fun getAppResources(): Resources = res

/**
 * Display metrics and the sizes below are computed once on first access, so a later change of
 * appContext or screen configuration does not update them.
 */
val metrics: DisplayMetrics by lazy { getAppResources().displayMetrics }

@JvmStatic val screenWidth by lazy { metrics.widthPixels }

@JvmStatic val screenHeight by lazy { metrics.heightPixels }

val statusBarHeight by lazy { getStatusBarHeightPx() }

val navigationBarHeight by lazy { getNavigationBarHeightPx() }

@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun getNavigationBarHeightPx(): Int {
    val identifier = res.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (identifier > 0) res.getDimensionPixelSize(identifier) else 0
}

@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun getStatusBarHeightPx(): Int {
    var identifier = res.getIdentifier("config_showNavigationBar", "bool", "android")
    if (identifier != 0) {
        identifier = res.getIdentifier("status_bar_height", "dimen", "android")
    }
    return if (identifier > 0) res.getDimensionPixelSize(identifier) else 0
}

fun dpToPx(dp: Float): Float {
    return dpToPxRaw(dp) + 0.5f
}

@JvmStatic fun dpToPxInt(dp: Int): Int {
    return dp.dp
}

/**
 * No rounding term here, unlike dpToPx.
 */
fun dpToPxRaw(dp: Float): Float {
    return dp * metrics.density
}

@JvmStatic fun dpToPxRawOf(dp: Int): Float {
    return dp.dpFloat
}

private val analytics by lazy {
    Logger.Builder()
        .setNetworkInfoEnabled(true)
        .setLogcatLogsEnabled(true)
        .setBundleWithTraceEnabled(true)
        .setBundleWithRumEnabled(true).setService("Example_Android_App").setName("ClickMap")
        .build()
}

val redColor by lazy { getColor(R.color.red_FF6262) }

val redColorAlt by lazy { getColor(R.color.red_FC4E50) }

val greenColor by lazy { getColor(R.color.green_2CC597) }

val greenColorAlt by lazy { getColor(R.color.green_0AB161) }

val mainActivity: MainActivity?
    get() = ApplicationLifecycleMonitor.getInstance().allActivity.find { it is MainActivity } as? MainActivity

val dotDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

val dashDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

val shortDateFormat = SimpleDateFormat("yy-MM-dd", Locale.getDefault())

val yearMonthFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())

val monthDayHourMinuteFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

val dateHourMinuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

val monthDayTimeFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())

val monthDayFormat = SimpleDateFormat("MM-dd", Locale.getDefault())

val timeSecondsFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

val hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

@JvmStatic val dateTimeSecondsFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

val slashDateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

val dotDateTimeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())

private val lastActionTimes = HashMap<String, Long>()

/** Returns true when the action with this key ran less than [gap] ms ago. */
fun isRateLimited(key: String, gap: Int = 500): Boolean {
    return if (lastActionTimes.containsKey(key)) {
        // uptimeMillis is unaffected by wall clock changes. With gap 500: the first call returns
        // false and stores the time, a call 300 ms later returns true without updating it, and one
        // 600 ms after the first returns false and restarts the window.
        val currentTime = SystemClock.uptimeMillis()
        val lastActionTime = lastActionTimes[key]!!
        if (currentTime - lastActionTime > gap) {
            lastActionTimes[key] = SystemClock.uptimeMillis()
            false
        } else {
            true
        }
    } else {
        lastActionTimes[key] = SystemClock.uptimeMillis()
        false
    }
}

@JvmStatic val dataManager: ApiClient
    get() = ApiClient.getInstance()

@JvmStatic val isXnModuleEnabled: Boolean
    get() = !ModulesStatus.isShowMaintain("xn")

@JvmStatic val isContractModuleEnabled: Boolean
    get() = !ModulesStatus.isShowMaintain("contract")

val isMgModuleEnabled: Boolean
    get() = !ModulesStatus.isShowMaintain("mg")

val isCfModuleEnabled: Boolean
    get() = !ModulesStatus.isShowMaintain("cf")

val isOtcModuleEnabled: Boolean
    get() = !ModulesStatus.isShowMaintain("otc")

@JvmStatic val isDisabledFeature: Boolean
    get() = false

private val quoteAssets = listOf("ONE", "USDT")

/**
 * ONE and USDT use 2 decimal places, every other symbol 8.
 */
fun getPrecision(symbol: String): Int =
    if (quoteAssets.contains(symbol)) 2 else 8

fun pickImage(act: BaseActivity) {
    val rxPermissions = RxPermissions(act)
    act.addDisposable(rxPermissions.request(imagePermission).subscribe {
        if (it) {
            // Callers must handle request code 108 in onActivityResult to receive the picked
            // image.
            act.startActivityForResult(Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }, 108)
        } else {
            act.toastError(R.string.str_common_permission_acquisition_failed_message)
        }
    })
}

@JvmStatic val imagePermission: String
    get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

fun pickImage(frag: AbsFragment) {
    val rxPermissions = RxPermissions(frag)
    frag.addSubscription(rxPermissions.request(
        imagePermission
    ).subscribe {
        if (it) {
            frag.startActivityForResult(Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }, 108)
        } else {
            frag.activity?.showActivityMessageRes(
                R.string.str_common_permission_acquisition_failed_message
            )
        }
    })
}

var keyboardHeight: Int = 0

private val emailDomains = listOf(
    "@gmail.com",
    "@hotmail.com",
    "@icloud.com",
    "@outlook.com",
    "@yahoo.com",
    "@sina.com",
    "@163.com",
    "@126.com",
    "@qq.com"
)

private var emailTipPopup: PopupWindow? = null

private fun clearEmailTipWindow() {
    emailTipPopup = null
}

private val inputMethodManager by lazy {
    app.getSystemService(Context.INPUT_METHOD_SERVICE)
        as? InputMethodManager
}

/** Shows a drop-down under [anchor] that completes the typed text with common e-mail domains. */
fun showEmailSuggestions(
    anchor: View,
    margin: Int,
    str: String,
    callback: (String) -> Unit
) {
    val itemHeight = dpToPxInt(30)
    if (emailTipPopup?.isShowing != true) {
        val view = anchor.inflateFromView(R.layout.view_email_tip)
        view.emailRoot.removeAllViews()
        val width = anchor.width + margin * 2
        emailDomains.forEach { domain ->
            val emailList = view.emailRoot
            val itemView = view.inflateFromView(R.layout.item_email_tip)
            itemView.setOnClickListener { clickedView ->
                val name = clickedView.eName.getTextString()
                val email = clickedView.eDomain.getTextString()
                callback("$name$email")
                dismissEmailTip()
            }
            itemView.eDomain.text = domain
            itemView.gone()
            emailList.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        }
        val popupWindow =
            PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setOnDismissListener {
                    clearEmailTipWindow()
                }
                isFocusable = false
                isOutsideTouchable = false
            }
        emailTipPopup = popupWindow
    }
    // The popup is reused only while it shows; otherwise a fresh one is inflated for this anchor and
    // callback, with all nine domain rows hidden.
    val index = str.indexOf("@")
    val hasAtSymbol = str.contains("@")
    val accountName = if (hasAtSymbol) {
        str.substring(0, index)
    } else {
        str
    }
    val email = if (hasAtSymbol) {
        str.substring(index, str.length)
    } else {
        ""
    }
    if (accountName.isBlank()) {
        dismissEmailTip()
        return
    }
    emailTipPopup?.apply {
        val view = contentView.emailRoot
        var visibleCount = 0
        // A row stays visible only when its domain starts with the typed suffix and is not equal
        // to it, so typing "@gm" keeps "@gmail.com", and typing the whole "@gmail.com" hides that
        // row.
        for (i in 0 until view.childCount) {
            val childAt = view.getChildAt(i)
            childAt.eName.text = accountName
            val tvEmail = childAt.eDomain
            if (tvEmail.getTextString()
                    .startsWithIgnoreCase(email) && tvEmail.getTextString() != email
            ) {
                childAt.visible()
                visibleCount++
            } else {
                childAt.gone()
            }
        }
        val viewPosition = IntArray(2)
        anchor.getLocationOnScreen(viewPosition)
        // Space left between the anchor and the keyboard, less the status and navigation bars and
        // a 20dp gap; the list is capped to it only when the rows (30dp each) would be taller.
        val height =
            screenHeight - keyboardHeight - viewPosition[1] - statusBarHeight - navigationBarHeight - dpToPxInt(20)
        val scrollView = contentView.sv_email
        val layoutParams = scrollView.layoutParams
        val calculatedHeight = itemHeight * visibleCount
        layoutParams.height = if (calculatedHeight > height) {
            height
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // showAsDropDown needs the anchor attached to a window, so nothing is shown while
        // windowToken is null; the x offset of -margin lines the popup up with its width of anchor
        // plus two margins.
        if (visibleCount > 0 && !isShowing && anchor.windowToken != null) {
            showAsDropDown(anchor, -margin, dpToPxInt(4))
        } else if (visibleCount == 0) {
            dismiss()
        }
    }
}

@JvmStatic fun dismissEmailTip() {
    emailTipPopup?.dismiss()
}

var cachedFlag: Boolean? = null

private var colorReversed: Boolean? = null

@JvmStatic fun getAppDrawable(id: Int): Drawable =
    AppCompatResources.getDrawable(app, id) ?: ColorDrawable(Color.TRANSPARENT)

@JvmStatic fun getDrawable(resId: Int): Drawable? {
    return ResourcesCompat.getDrawable(res, resId, null)
}

fun getStringRes(id: Int): String =
    res.getString(id)

fun getColor(id: Int) =
    ResourcesCompat.getColor(res, id, null)

@JvmStatic var currentKey: String? = ""

fun getTypeface(resId: Int): Typeface? =
    ResourcesCompat.getFont(appContext, resId)

@JvmStatic fun trackHomeEvent(event: String) {
    trackEvent("Home/" + event)
}

@JvmStatic fun trackEvent(event: String) {
    analytics.d(event)
}

fun showSoftKeyboard(view: View) {
    inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

@JvmStatic val isLoggedIn: Boolean
    get() = loginUser.isLogin

private var canReachGoogle = false

@JvmStatic fun checkGoogleReachable() {
    Single.create<String> { singleEmitter ->
        canReachGoogle = try {
            InetAddress.getByName("www.google.com").isReachable(3000)
        } catch (e: Exception) {
            false
        }
        LogUtils.logErrorWithTag("PassKey", "Can reach google: ${canReachGoogle}")
        singleEmitter.emitSuccessIfActive("")
    }.newTask().subscribe()
}

/**
 * Needs all three: the reachability check passed, the services check, and API 28 or newer.
 */
fun isGoogleLoginAvailable(context: Context): Boolean =
    canReachGoogle && isGmsAvailable(context) && isSdkAtLeast(Build.VERSION_CODES.P)

fun isGmsAvailable(context: Context): Boolean {
    val playServicesStatus = PassKeyManager.getPlayServicesStatus(context)
    val status = if (playServicesStatus == ConnectionResult.SUCCESS) {
        true
    } else {
        false
    }
    LogUtils.logErrorWithTag("PassKey", "GMS Available: $status")
    return status
}

@JvmStatic fun isSdkAtLeast(sdk: Int): Boolean =
    Build.VERSION.SDK_INT >= sdk

val pendingIntentFlag: Int
    get() = if (isSdkAtLeast(Build.VERSION_CODES.M)) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

@JvmStatic val isLightTheme: Boolean
    get() = ThemeHelper.isLight()

@JvmStatic val isKlineLight: Boolean
    get() = ThemeHelper.isKlineLight()

fun getThemePath(lightPath: String, darkPath: String): String =
    if (!isLightTheme) darkPath else lightPath

@JvmStatic val isColorReversed: Boolean
    get() {
        val value = colorReversed
        // The stored value is read once and cached; later reads use the cache, which
        // setColorReversed keeps in step.
        return value ?: Hawk.get("color_reversed", false).apply {
            colorReversed = this
        }
    }

/**
 * Cache and storage are updated before the event is posted, so subscribers that read
 * isColorReversed see the new value.
 */
@JvmStatic fun setColorReversed(value: Boolean) {
    colorReversed = value
    Hawk.put("color_reversed", value)
    postEvent(ColorReversedEvent())
}

/**
 * True means green unless colors are reversed, which swaps it to red; the light theme uses the Alt
 * shades.
 */
@JvmStatic val Boolean.themeColor: Int
    get() = if (isLightTheme) {
        if (this != isColorReversed) {
            greenColorAlt
        } else {
            redColorAlt
        }
    } else {
        if (this != isColorReversed) {
            greenColor
        } else {
            redColor
        }
    }

@JvmStatic val isGestureEnabled: Boolean
    get() = Hawk.get("isGesture", false)

fun setGestureEnabled(value: Boolean): Boolean =
    Hawk.put("isGesture", value)

@JvmStatic val isFingerprintLoginEnabled2: Boolean
    get() = loginUser.isFingerprintLoginEnabled

@JvmStatic val customer2: Customer?
    get() = loginUser.customer

val customerId: String
    get() = customer2?.id ?: ""

val canUseBiometric: Boolean
    get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        false
    } else {
        BiometricUtil.canUseBio()
    }

val isOTPEnabled: Boolean
    get() = customer2?.isOTPEnabled ?: false

fun createXnStatusFilter() = IntentFilter().apply {
    addAction("action_xn_status")
    addAction("action_xn_status_off")
}

@JvmStatic val otcCid: String
    get() = loginUser.otcLoginStatus?.cid ?: ""

val isOtcMerchant: Boolean
    get() = loginUser.otcLoginStatus?.role == 2

/**
 * Compares the enum ordinal, so this depends on the declaration order of the kycState values;
 * reordering them changes who counts as verified.
 */
val isKycVerified: Boolean
    get() = (customer2?.kycState?.ordinal ?: 0) >= 3

@JvmStatic val isSubAccount2: Boolean
    get() = loginUser.isSubAccount

val isCorporate: Boolean
    get() = customer2?.isCorporate ?: false

/**
 * Requires login and the OTC module, and excludes sub-accounts and withdraw-only accounts.
 */
val canUseTradingFeatures: Boolean
    get() = isLoggedIn && isOtcModuleEnabled && !isSubAccount2 && !isWithdrawOnly

@JvmStatic val isWithdrawOnly: Boolean
    get() = customer2?.isWithdrawOnly ?: false

val hasSecurityBinding: Boolean
    get() = hasMobile || isOTPEnabled

val hasMobile: Boolean
    get() = customer2?.mobile?.isNotBlank() ?: false

val hasEmail: Boolean
    get() = customer2?.email?.isNotBlank() ?: false

val hasPwdSimilarWarning: Boolean
    get() = customer2?.isPwdSimilarWarning ?: false

val hasAssetPin: Boolean
    get() = customer2?.isAssetPinEnabled ?: false

fun isDigits(str: String): Boolean =
    digitsPattern.matcher(str).matches()

private val digitsPattern = Pattern.compile("[0-9]*")

/** Cuts the text of [et] down to [decimalPlaces] digits after the decimal point. */
fun limitDecimalPlaces(et: EditText, decimalPlaces: Int) {
    // A negative count leaves the text as is; zero removes every dot.
    if (decimalPlaces < 0) {
        return
    }
    val text = et.getTextString()
    val dotIndex = text.indexOf('.')
    val nullableDotIndex = if (dotIndex > -1) {
        dotIndex
    } else {
        null
    }
    nullableDotIndex?.let {
        if (decimalPlaces == 0) {
            et.setTextKeepCursor(text.replace(".", ""))
        } else if (text.length - 1 - it > decimalPlaces) {
            val substring = text.substring(0, it + decimalPlaces + 1)
            et.setTextKeepCursor(substring)
        }
        // A leading dot gets a zero in front, ".5" becomes "0.5".
        if (it == 0 && decimalPlaces > 0) {
            et.setTextKeepCursor("0" + et.getTextString())
        }
    }
}

fun showWithdrawOnlyDialog() {
    if (isWithdrawOnly) {
        // Does nothing once the "withdraw_only_showed" flag is stored; a failure to show the
        // dialog is ignored.
        val flag = Hawk.get("withdraw_only_showed", false)
        if (!flag) {
            topActivity?.let {
                try {
                    WithdrawOnlyDialog(it).show()
                } catch (e: Exception) {
                }
            }
        }
    }
}

val loggedChinese: Boolean
    get() = LanguageUtils.getCurrentLanguage(app).endsWithIgnoreCase("zh-CN")

@JvmStatic fun hideKeyboard(shouldClearFocus: Boolean = false) {
    topActivity?.let {
        if (shouldClearFocus) {
            it.currentFocus?.clearFocus()
        }
        // The decor view's token hides the keyboard whichever view has focus.
        inputMethodManager?.hideSoftInputFromWindow(
            it.window.decorView.windowToken,
            0
        )
    }
}

fun showSnackbar(
    v: View,
    msg: String,
    long: Boolean,
    isSnackBarFloat: Boolean = true,
    action: (() -> Unit)? = null
) {
    val length = if (!long) {
        SnackbarUtils.LENGTH_SHORT
    } else {
        SnackbarUtils.LENGTH_LONG
    }
    val bgColor = if (long) {
        Color.WHITE
    } else {
        0
    }
    SnackbarUtils.make(v, msg, length, bgColor, isSnackBarFloat).apply {
        if (action != null) {
            addCallback(object : SnackbarUtils.SnackbarCallback() {
                override fun onDismissed(
                    snackbar: SnackbarUtils?,
                    event: Int
                ) {
                    super.onDismissed(snackbar, event)
                    // The action runs on every dismissal, whatever the dismiss event.
                    action()
                }
            })
        }
    }.show()
}

fun showPwdSimilarWarning() {
    if (!hasPwdSimilarWarning) return
    topActivity?.run {
        val viewContent = inflate(R.layout.view_liquidity_apr)

        val dialogBuilder = CommonDialog.Builder(this)
        val dialog = dialogBuilder.setContentView(viewContent)
            .setCancelableOnTouchOutside(false)
            .setCancelText("", null)
            .setOkText(R.string.str_modify_now) {
                // Opening it from inside SecurityCenterActivity would stack a second copy of the
                // same screen.
                if (this !is SecurityCenterActivity) {
                    startActivity(Intent(this, SecurityCenterActivity::class.java))
                }
            }.build()

        viewContent.titleTv.setText(R.string.str_security_warning)
        viewContent.content.setText(R.string.pwd_similar_to_acc_modify)

        dialog.setOnDismissListener {
            OtcAccountHelper.warmUpApi().subscribe()
        }

        dialog.setCancelable(false)
        dialog.show()
    }
}

/** Shows the rate note and the risk warnings of a pair, each only until it was marked as shown. */
@JvmStatic fun showAssetPairRiskWarning(
    act: Activity,
    assetPair: AssetPair?,
    riskWarning: List<AssetPairRiskWarning.Warnings>
) {
    if (assetPair == null) return
    if (!assetPair.rateNote.isNullOrBlank() || riskWarning.isNotEmpty()) {
        val rateShowedKey = assetPair.name + "_rate_showed"
        val riskWarningKey = assetPair.name + "_risk_warning"
        val rateShowed = Hawk.get(rateShowedKey, false)
        val riskWarningShowed = Hawk.get(riskWarningKey, false)
        // Each pair has its own two flags, keyed by pair name, so showing one pair's notice never
        // hides another's.
        if (rateShowed && riskWarningShowed) return

        // A null rateNote parses to a null map, so note falls through to null; otherwise the app
        // language entry is used and a blank one falls back to "en-US".
        val rateNoteMap = Gson().fromJson(assetPair.rateNote, Map::class.java)
        val note = rateNoteMap?.get(LanguageUtils.getCurrentLanguage(act))?.toString()?.takeIf { !it.isBlank() }
            ?: rateNoteMap?.get("en-US")?.toString()

        if (note.isNullOrBlank() && riskWarning.isEmpty()) return

        var warningNote = ""
        var riskNote = ""
        if (!note.isNullOrBlank() && riskWarning.isEmpty()) {
            warningNote = note
            riskNote = ""
            if (rateShowed) {
                return
            }
            RateNoticeDialog(act, assetPair.name, warningNote, riskNote, false).show()
        } else if (note.isNullOrEmpty() && riskWarning.isNotEmpty()) {
            warningNote = ""
            riskWarning.forEachIndexed { index, warning ->
                riskNote += if (index < riskWarning.size - 1) {
                    warning.contentStr + "\n"
                } else warning.contentStr
            }
            if (riskWarningShowed) {
                return
            }
            RateNoticeDialog(act, assetPair.name, warningNote, riskNote, true).show()
        } else {
            warningNote = if (rateShowed) "" else note!!
            riskWarning.forEachIndexed { index, warning ->
                riskNote += if (index < riskWarning.size - 1) {
                    warning.contentStr + "\n"
                } else warning.contentStr
            }
            if (riskWarningShowed) {
                riskNote = ""
            }
            RateNoticeDialog(act, assetPair.name, warningNote, riskNote, false) {
                if (!warningNote.isNullOrBlank() && !riskNote.isNullOrBlank()) {
                    warningNote = ""
                    RateNoticeDialog(act, assetPair.name, warningNote, riskNote, true).show()
                }
            }.show()
        }
    }
}

/** Sorts the pairs by their ticker value, largest first. */
fun sortAssetPairsByTicker(l: List<AssetPair>): List<AssetPair> =
    l.sortedByDescending { it.ticker.tickerValue().toDecimal() }

/** Value traded in the quote asset: last price times base volume; null parts count as zero. */
private fun com.jaltano.model.Ticker?.tickerValue(): String =
    (this?.close.toDecimal() * this?.volume.toDecimal()).toPlainString()

fun getPaletteColors(): List<Int> = listOf(
    PaletteColors.color9,
    PaletteColors.color10,
    PaletteColors.color11,
    PaletteColors.color3,
    PaletteColors.color4,
    PaletteColors.color5,
    PaletteColors.color1,
    PaletteColors.color2,
    PaletteColors.color12,
    PaletteColors.color13,
    PaletteColors.color14,
    PaletteColors.color6,
    PaletteColors.color7,
    PaletteColors.color8,
    PaletteColors.color15,
    PaletteColors.color16,
    PaletteColors.color17
)

fun createRoundedDrawable(color: Int, radius: Int): GradientDrawable = createRoundBackground(color, radius)

@JvmStatic fun createLightDivider(context: Context, showLastDivider: Boolean = true): DividerItemDecoration {
    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL, showLastDivider)
    val drawable = ShapeDrawable(RectShape())
    drawable.paint.color = resolveThemeAttr(context, R.attr.b1_split_light)
    drawable.intrinsicHeight = dpToPx(0.5f).toInt()
    decoration.setDrawable(drawable)
    return decoration
}

fun createDivider(context: Context, showLastDivider: Boolean = true): DividerItemDecoration {
    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL, showLastDivider)
    val drawable = ShapeDrawable(RectShape())
    drawable.paint.color = resolveThemeAttr(context, R.attr.b1_split)
    drawable.intrinsicHeight = dpToPx(0.5f).toInt()
    decoration.setDrawable(drawable)
    return decoration
}

/** Checks the MD5 of the signing certificate against the known release certificates. */
@JvmStatic fun isSignatureValid(): Boolean = AppSession.isAppIntegrityValid()

fun loadNationCodes(context: Context): List<NationCode> {
    // Codes are sorted by English name; the stream is closed after parsing.
    val stream = context.assets.open("country_nation_code.json")
    val list = Gson().fromJson<Collection<NationCode>>(
        InputStreamReader(stream, Charsets.UTF_8),
        object : TypeToken<List<NationCode>>() {}.type
    ).sortedBy { it.nameEn }
    stream.close()
    return list
}

fun createStaticLayout(txt: String, paint: TextPaint, w: Int): StaticLayout =
    if (isSdkAtLeast(Build.VERSION_CODES.M)) {
        // The Builder's defaults (normal alignment, spacing 1.0 and 0.0, include padding) match
        // the arguments of the older constructor, so both branches lay out alike.
        StaticLayout.Builder.obtain(txt, 0, txt.length, paint, w).build()
    } else {
        StaticLayout(txt, paint, w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true)
    }

@Suppress("UNCHECKED_CAST")
fun <T> Any?.unsafeCast(): T = this as T

/** The REST client, the same instance as [dataManager]. */
@JvmStatic fun getApi(): ApiClient = dataManager

/** Same as [getApi]. */
fun getApiClient(): ApiClient = dataManager

/** Same as [getApi]. */
fun apiClient(): ApiClient = dataManager

/** Same as [getApi]. */
fun API(): ApiClient = dataManager

/** Same as [getApi]. */
fun getInstance(): ApiClient = dataManager

/** Same as [dataManager]. */
val mDataManager: ApiClient
    get() = dataManager

/** The signed-in user's session, the same as [loginUser]. */
fun getSessionManager(): LoginUser = loginUser

/** [dp] in whole pixels, as [dpToPxInt]. */
@JvmStatic fun dp2px(dp: Int): Int = dpToPxInt(dp)

/** [dp] in pixels without rounding, as [dpToPxRawOf]. */
@JvmStatic fun dp2pxFloat(dp: Int): Float = dpToPxRawOf(dp)

/** Same as [getStringRes]. */
fun getString(id: Int): String = getStringRes(id)

/** [value] as the type the caller expects (an unchecked cast, as [unsafeCast]). */
@JvmStatic fun <T> cast(value: Any?): T = value.unsafeCast()

/** Same as [cast]. */
@JvmStatic fun <T> castTo(value: Any?): T = value.unsafeCast()

/** Same as [cast]. */
fun <T> uncheckedCast(value: Any?): T = value.unsafeCast()

/** The format of the API's timestamps ([utcFormat]). */
fun getApiDateFormat(): SimpleDateFormat = utcFormat

/** Date and time to the second ([dateTimeSecondsFormat]). */
fun getDateFormat(): SimpleDateFormat = dateTimeSecondsFormat

/** Same as [createStaticLayout]. */
@JvmStatic fun buildStaticLayout(txt: String, paint: TextPaint, w: Int): StaticLayout = createStaticLayout(txt, paint, w)

/** True while the spot (xn) module is not under maintenance, as [isXnModuleEnabled]. */
@JvmStatic fun isServiceAvailable(): Boolean = isXnModuleEnabled

/** True when rising prices show in red, that is when the colours are reversed. */
@JvmStatic fun isRedUp(): Boolean = isColorReversed

/** The rise (true) or fall (false) colour of the theme, as [themeColor]. */
@JvmStatic @JvmName("themeColorOf") fun getThemeColor(isBuy: Boolean): Int = isBuy.themeColor

/** Same as [getThemeColor]. */
@JvmStatic fun getChangeColor(isUp: Boolean): Int = isUp.themeColor

/** Same as [getThemeColor]. */
fun getTrendColor(isUp: Boolean): Int = isUp.themeColor

/** Same as [getThemeAttr]. */
fun getAttrColor(@AttrRes attrRes: Int): Int = getThemeAttr(attrRes)

/** Same as [resolveThemeAttr]. */
fun getAttrColor(context: Context, @AttrRes attrRes: Int): Int = resolveThemeAttr(context, attrRes)

/** True for a repeated click on [key] within 500 ms, as [isRateLimited]. */
fun isFastClick(key: String): Boolean = isRateLimited(key)

/** Same as [createDivider]. */
fun getDividerDecoration(context: Context): DividerItemDecoration = createDivider(context)

/** Same as [createDivider]. */
fun createDividerDecoration(context: Context): DividerItemDecoration = createDivider(context)

/** Same as [createDivider]. */
fun createSectionDivider(context: Context): DividerItemDecoration = createDivider(context)

/** Same as [createDivider]. */
fun getListDecoration(context: Context): DividerItemDecoration = createDivider(context)

/** Same as [postEvent]. */
fun post(event: Any) = postEvent(event)

/** Same as [pickImage] for a fragment. */
fun pickImageFromFragment(frag: AbsFragment) = pickImage(frag)

/** The home guide's first step, identity verification, is done. */
@JvmStatic fun isFirstGuideDone(): Boolean = isKycVerified

/** The home guide's second step, a phone or authenticator bound, is done. */
@JvmStatic fun isSecondGuideDone(): Boolean = hasSecurityBinding

/** Same as [loggedChinese]. */
fun isChineseLanguage(): Boolean = loggedChinese

/** A phone or an authenticator is bound ([hasSecurityBinding]). */
fun hasSecondFactor(): Boolean = hasSecurityBinding

/** Same as [pendingIntentFlag]. */
fun getPendingIntentFlags(): Int = pendingIntentFlag

/** Same as [CommonUtils.getClipboardText]. */
fun getClipboardText(context: Context): String = CommonUtils.getClipboardText(context)

/** The asset pairs, one per name ([getUniqueAssetPairs]). */
fun getAssetPairs(): List<MyAssetPair> = getUniqueAssetPairs()

/** The light-theme path in the light theme, the dark one otherwise, as [getThemePath]. */
fun selectThemePath(lightPath: String, darkPath: String): String = getThemePath(lightPath, darkPath)

/** Same as [customer2]. */
@JvmStatic fun getCustomer(): Customer? = customer2

/** Same as [isSubAccount2]. */
@JvmStatic fun isSubAccount(): Boolean = isSubAccount2

/** Same as [isFingerprintLoginEnabled2]. */
@JvmStatic fun isFingerprintLoginEnabled(): Boolean = isFingerprintLoginEnabled2

/** A new list holding the elements of [list]. */
fun <T> copyList(list: List<T>): List<T> = ArrayList(list)

/*
 * The properties above as the functions Kotlin callers call them by (getX() / isX()); the JVM
 * names keep clear of the properties' own getters, which Java callers use.
 */
@JvmName("getDataManagerFn") fun getDataManager(): ApiClient = dataManager
@JvmName("isLoggedInFn") fun isLoggedIn(): Boolean = isLoggedIn
@JvmName("isLightThemeFn") fun isLightTheme(): Boolean = isLightTheme
@JvmName("isColorReversedFn") fun isColorReversed(): Boolean = isColorReversed
@JvmName("getDateTimeSecondsFormatFn") fun getDateTimeSecondsFormat(): SimpleDateFormat = dateTimeSecondsFormat
@JvmName("getLoginUserFn") fun getLoginUser(): LoginUser = loginUser
@JvmName("getSlashDateTimeFormatFn") fun getSlashDateTimeFormat(): SimpleDateFormat = slashDateTimeFormat
@JvmName("isXnModuleEnabledFn") fun isXnModuleEnabled(): Boolean = isXnModuleEnabled
@JvmName("isWithdrawOnlyFn") fun isWithdrawOnly(): Boolean = isWithdrawOnly
@JvmName("isSubAccount2Fn") fun isSubAccount2(): Boolean = isSubAccount2
@JvmName("getCustomer2Fn") fun getCustomer2(): Customer? = customer2
@JvmName("getDashDateFormatFn") fun getDashDateFormat(): SimpleDateFormat = dashDateFormat
@JvmName("isKycVerifiedFn") fun isKycVerified(): Boolean = isKycVerified
@JvmName("isContractModuleEnabledFn") fun isContractModuleEnabled(): Boolean = isContractModuleEnabled
@JvmName("getUtcFormatFn") fun getUtcFormat(): SimpleDateFormat = utcFormat
@JvmName("getScreenWidthFn") fun getScreenWidth(): Int = screenWidth
fun canUseBiometric(): Boolean = canUseBiometric
@JvmName("isKlineLightFn") fun isKlineLight(): Boolean = isKlineLight
fun hasAssetPin(): Boolean = hasAssetPin
@JvmName("isDisabledFeatureFn") fun isDisabledFeature(): Boolean = isDisabledFeature
@JvmName("getDotDateFormatFn") fun getDotDateFormat(): SimpleDateFormat = dotDateFormat
@JvmName("isMgModuleEnabledFn") fun isMgModuleEnabled(): Boolean = isMgModuleEnabled
@JvmName("getBigDecimalZeroFn") fun getBigDecimalZero(): BigDecimal = bigDecimalZero
@JvmName("isOtcModuleEnabledFn") fun isOtcModuleEnabled(): Boolean = isOtcModuleEnabled
fun hasMobile(): Boolean = hasMobile
fun hasSecurityBinding(): Boolean = hasSecurityBinding
fun hasEmail(): Boolean = hasEmail
@JvmName("isOTPEnabledFn") fun isOTPEnabled(): Boolean = isOTPEnabled
@JvmName("isFingerprintLoginEnabled2Fn") fun isFingerprintLoginEnabled2(): Boolean = isFingerprintLoginEnabled2
@JvmName("isOtcMerchantFn") fun isOtcMerchant(): Boolean = isOtcMerchant
@JvmName("getCachedFlagFn") fun getCachedFlag(): Boolean? = cachedFlag
@JvmName("getCustomerIdFn") fun getCustomerId(): String = customerId
fun dashDateFormat(): SimpleDateFormat = dashDateFormat
@JvmName("getBigDecimalOneFn") fun getBigDecimalOne(): BigDecimal = bigDecimalOne
@JvmName("getImagePermissionFn") fun getImagePermission(): String = imagePermission
@JvmName("getTopActivityFn") fun getTopActivity(): Activity? = topActivity
fun dataManager(): ApiClient = dataManager
@JvmName("getScreenHeightFn") fun getScreenHeight(): Int = screenHeight
@JvmName("isCfModuleEnabledFn") fun isCfModuleEnabled(): Boolean = isCfModuleEnabled
@JvmName("getShortDateFormatFn") fun getShortDateFormat(): SimpleDateFormat = shortDateFormat
fun dateTimeSecondsFormat(): SimpleDateFormat = dateTimeSecondsFormat
@JvmName("getStatusBarHeightFn") fun getStatusBarHeight(): Int = statusBarHeight
@JvmName("getNavigationBarHeightFn") fun getNavigationBarHeight(): Int = navigationBarHeight
@JvmName("getMonthDayTimeFormatFn") fun getMonthDayTimeFormat(): SimpleDateFormat = monthDayTimeFormat
@JvmName("getYearMonthFormatFn") fun getYearMonthFormat(): SimpleDateFormat = yearMonthFormat
fun monthDayTimeFormat(): SimpleDateFormat = monthDayTimeFormat
@JvmName("getRoundingDownFn") fun getRoundingDown(): RoundingMode = roundingDown
@JvmName("isNewUserFn") fun isNewUser(): Boolean = isNewUser
@JvmName("getTimeSecondsFormatFn") fun getTimeSecondsFormat(): SimpleDateFormat = timeSecondsFormat
@JvmName("getAppContextFn") fun getAppContext(): Context = appContext
@JvmName("getMainActivityFn") fun getMainActivity(): MainActivity? = mainActivity
@JvmName("setCachedFlagFn") fun setCachedFlag(value: Boolean?) { cachedFlag = value }

/** Same as [getTimeZoneOffset]. */
val timeZoneOffset: String
    @JvmName("timeZoneOffsetValue") get() = getTimeZoneOffset()

/** The rise (true) or fall (false) colour of the theme, as [themeColor]. */
fun themeColor(isUp: Boolean): Int = isUp.themeColor

/** Same as [getLongestCommonSequence], for callers that pass both strings. */
@JvmName("longestCommonSequenceOf") fun getLongestCommonSequence(source: String, str: String): String = source.getLongestCommonSequence(str)

/** The home tab's quick entries are hidden for a sub-account, whose parent account holds the funds. */
@JvmStatic fun isQuickEntryHidden(): Boolean = isSubAccount2

/** A sub-account gets no new-user guide: identity and security are set up on its parent account. */
@JvmStatic fun isGuideDisabled(): Boolean = isSubAccount2

/** The ranked pairs that the app's market list holds (matched by uuid), in their ranked order. */
@JvmStatic fun filterPairs(pairs: List<AssetPair>): List<AssetPair> =
    pairs.filter { FavouriteMarkets.getInstance().getPairByUuid(it.uuid) != null }
}

/** The page at [path] on the current domain's H5 host; an absolute URL is returned as it is. */
fun toH5Url(path: String): String = if (path.startsWith("http://") || path.startsWith("https://")) path
    else "https://${com.jaltano.app.DomainHolder.h5}/${path.removePrefix("/")}"

@JvmName("toH5UrlOf") fun String.toH5Url(): String = toH5Url(this)

/** Brings the main screen to the front (closing the screens above it) and shows its tab [index]. */
fun Activity.openMainTab(index: Int) {
    startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    AppUtils.mainActivity?.selectTab(index)
}

/**
 * This URL moved to the current domain's H5 host when its host is the H5 host of one of the known
 * domains; any other URL is returned as it is.
 */
fun String.replaceH5Host(): String {
    val uri = android.net.Uri.parse(this)
    val host = uri.host ?: return this
    val holder = com.jaltano.app.DomainHolder
    val h5Hosts = (holder.domains + holder.DEFAULT_DOMAIN + holder.DEFAULT_BETA_DOMAIN).map { it.h5 }
    if (host !in h5Hosts || host == holder.h5) return this
    return uri.buildUpon().encodedAuthority(holder.h5).build().toString()
}

/**
 * True when the beta domain is pinned: DomainHolder restores only that one from preferences,
 * keeps it through speed tests and fetches no domain list for it.
 */
fun CommonUtils.isDomainChecked(): Boolean =
    com.jaltano.app.DomainHolder.current.value == com.jaltano.app.DomainHolder.DEFAULT_BETA_DOMAIN.value

/**
 * A link from the index config as a page to open: a full address goes through [replaceH5Host], a
 * path is taken as a page on the current H5 host.
 */
fun resolveLink(link: String): String =
    if (link.startsWith("http://") || link.startsWith("https://")) link.replaceH5Host() else toH5Url(link)

/**
 * The help-centre page of the announcements category (the one the index reads its articles from)
 * in [lang]; "hc" gives the help centre's default language.
 */
fun buildZendeskUrl(lang: String): String =
    "https://${com.jaltano.app.AppSettingsManager.zendeskDomain}/hc/" +
        (if (lang == "hc") "" else "$lang/") + "categories/900000022243"

/** Shows [t] to the user as [ErrorHandler.showError] does: auth errors go to the session handler. */
@JvmName("showErrorOf") fun showError(t: Throwable, activity: Activity) = ErrorHandler.showError(t, activity)

fun Throwable.showError(activity: Activity) = ErrorHandler.showError(this, activity)

/** The REST client, as [AppUtils.dataManager], for callers that import it from app.util. */
fun getDataManager(): ApiClient = AppUtils.dataManager

/** True when the signed-in user is this OTC order's buyer. */
fun com.jaltano.otc.IOTCOrder.isSelfOrder(): Boolean = buyerCid.isNotEmpty() && buyerCid == AppUtils.otcCid

/** The app's title-and-message dialogs, shown through [CommonDialog]. */
object DialogUtils {

    /** A dialog with [title] and [message] and one confirm button that runs [callback]. */
    @JvmStatic fun showInfoDialog(act: Activity, title: String?, message: CharSequence?, callback: View.OnClickListener?) {
        CommonDialog.Builder(act)
            .setContentView(messageContent(act, title, message))
            .setOkText("", callback)
            .build()
            .show()
    }

    /** A hint: [title] and [message] with one confirm button, as [showInfoDialog]. */
    @JvmStatic fun showHint(act: Activity, title: String?, message: CharSequence?, callback: View.OnClickListener?) =
        showInfoDialog(act, title, message, callback)

    /**
     * A dialog with [title] and [message], a confirm button [okText] and a cancel button
     * [cancelText]; an empty cancel text with no callback leaves the cancel button out.
     */
    @JvmStatic fun showConfirmDialog(
        act: Activity, title: String?, message: CharSequence?,
        okText: String?, okCallback: View.OnClickListener?,
        cancelText: String?, cancelCallback: View.OnClickListener?
    ) {
        val builder = CommonDialog.Builder(act)
            .setContentView(messageContent(act, title, message))
            .setOkText(okText, okCallback)
        if (!cancelText.isNullOrEmpty() || cancelCallback != null) builder.setCancelText(cancelText, cancelCallback)
        builder.build().show()
    }

    /** The title (left out when blank) over the message, whose id lets CommonDialog align long text to the start. */
    private fun messageContent(act: Activity, title: String?, message: CharSequence?): View {
        // CommonDialog's panel is white in both themes, so the text is dark in both.
        val textColor = androidx.core.content.ContextCompat.getColor(act, R.color.black_1A2530)
        val padding = AppUtils.dpToPxInt(20)
        return android.widget.LinearLayout(act).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            if (!title.isNullOrBlank()) {
                addView(TextView(act).apply {
                    text = title
                    textSize = 16f
                    typeface = Typeface.DEFAULT_BOLD
                    gravity = android.view.Gravity.CENTER
                    setTextColor(textColor)
                    setPadding(0, 0, 0, AppUtils.dpToPxInt(12))
                })
            }
            addView(TextView(act).apply {
                id = R.id.message
                text = message
                textSize = 14f
                gravity = android.view.Gravity.CENTER
                setTextColor(textColor)
            })
        }
    }
}

/** Opens [url] in the in-app web page titled [title] ([ActivityLauncher.openWebPage]). */
fun Activity.openWebPage(url: String, title: String) = ActivityLauncher.openWebPage(this, url, title)

/** Opens [url] as [ActivityLauncher.openUrl] does from this activity. */
fun Activity.openUrl(url: String) = ActivityLauncher.openUrl(this, url)

/** Same as [Activity.openUrl], for callers that pass the activity. */
@JvmName("openUrlOf") fun openUrl(activity: Activity, url: String) = ActivityLauncher.openUrl(activity, url)

/** Opens the star board ([ActivityLauncher.openStarBoard]). */
fun Activity.openStarBoard() = ActivityLauncher.openStarBoard(this)

/** Starts identity verification ([ActivityLauncher.verifyIdentity]). */
fun Activity.verifyIdentity() = ActivityLauncher.verifyIdentity(this)

/** Same as [Activity.verifyIdentity], for callers that pass the activity. */
@JvmName("verifyIdentityOf") fun verifyIdentity(activity: Activity) = ActivityLauncher.verifyIdentity(activity)

/** Opens all orders of [orderType] at [contractCurrent] ([ActivityLauncher.openAllOrdersWithStatus]). */
fun BaseActivity.openAllOrdersWithStatus(
    myAssetPair: MyAssetPair?, orderType: com.jaltano.ui.order.AllOrdersActivity.OrderType,
    orderSerialNo: String, contractCurrent: com.jaltano.ui.order.AllOrdersActivity.ContractCurrent
) = ActivityLauncher.openAllOrdersWithStatus(this, myAssetPair, orderType, orderSerialNo, contractCurrent)

/** An amount of [currency] cut down to that currency's decimals ([AppUtils.getPrecision]): 2 for ONE and USDT, 8 otherwise. */
fun String?.formatFiatAmount(currency: String): String = formatScaleDownString(AppUtils.getPrecision(currency))

/** The unit contract amounts are shown in: the contract alias when the user counts in contracts, else [settleOrBaseCurrency]. */
fun com.jaltano.basefex.Symbol.getUnitLabel(ctx: Context): String =
    if (PreferenceActivity.isContractUnitCont()) ctx.getString(R.string.contract_per_unit_alias) else settleOrBaseCurrency

/**
 * A count of contracts in the unit the user chose ([getUnitLabel]): the count itself, or its
 * [contractValue] at [price] ("0" when an inverse symbol has no price). Contracts keep no
 * decimals, coin amounts the value precision (inverse) or the multiplier's decimals (linear); all
 * cut down. [trimZeros] drops the trailing zeros, for text put into an input.
 */
fun String?.formatPositionSize(symbol: com.jaltano.basefex.Symbol, trimZeros: Boolean = false, price: String? = null): String {
    val (amount, scale) = when {
        PreferenceActivity.isContractUnitCont() -> this to 0
        symbol.isInverse -> (contractValue(symbol, price) ?: "0") to symbol.valuePrecision
        else -> contractValue(symbol, price) to symbol.multiplier.toBigDecimalOrZero().stripTrailingZeros().scale().coerceAtLeast(0)
    }
    return if (trimZeros) amount.formatScaleDownPlain(scale) else amount.formatScaleDownString(scale)
}

/**
 * The unrealised profit of this position in the settle currency, and that profit as a fraction of
 * the position margin, at the mark price (or the latest price when the user bases ROE on it,
 * [OtcAccountHelper.isRoeByMarkPrice]). Both are null without an [instrument]; the fraction is null too
 * when the margin is zero. Linear: size × multiplier × (price − entry); inverse: size × multiplier
 * × (1 / entry − 1 / price).
 */
fun com.jaltano.basefex.Position.calculatePnl(
    symbol: com.jaltano.basefex.Symbol, instrument: com.jaltano.basefex.Instrument?,
): Pair<BigDecimal?, BigDecimal?> {
    if (instrument == null) return null to null
    val price = (if (OtcAccountHelper.isRoeByMarkPrice()) instrument.markPrice else instrument.latestPrice).toBigDecimalOrZero()
    val entry = entryPrice.toBigDecimalOrZero()
    val quantity = size.toBigDecimalOrZero().multiply(symbol.multiplier.toBigDecimalOrZero())
    val pnl = if (symbol.isInverse) {
        quantity.multiply(entry.reciprocal().subtract(price.reciprocal()))
    } else {
        quantity.multiply(price.subtract(entry))
    }
    val marginValue = margin.toBigDecimalOrZero()
    val rate = if (marginValue.signum() == 0) null else pnl.divide(marginValue, 18, RoundingMode.DOWN)
    return pnl to rate
}

/** Opens the login screen. */
object LoginNavigator {
    @JvmStatic fun toLogin(context: Context) {
        val intent = Intent(context, com.jaltano.ui.account.LoginActivity::class.java)
        // Started from a non-activity context the screen needs a task of its own.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/**
 * A contract count in the unit the user picked: as is in contracts; in coin it is count x multiplier,
 * divided by [price] for inverse symbols at valuePrecision. E.g. 5 contracts x 0.01 gives 0.05.
 */
fun String.formatTradeSize(symbol: com.jaltano.basefex.Symbol, price: String): String {
    if (PreferenceActivity.isContractUnitCont()) return this
    val value = toBigDecimalSafe().multiply(symbol.multiplier.toBigDecimalSafe())
    return if (symbol.isInverse) value.divide(price.toBigDecimalSafe(1), symbol.valuePrecision, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    else value.stripTrailingZeros().toPlainString()
}

/** An open order's size in the user's unit ([formatTradeSize] at the order price). */
fun formatOpeningSize(order: com.jaltano.basefex.OrdersOpening, symbol: com.jaltano.basefex.Symbol): String = order.size.formatTradeSize(symbol, order.price)

/** An open order's filled amount in the user's unit ([formatTradeSize] at the average fill price). */
fun formatOpeningFilled(order: com.jaltano.basefex.OrdersOpening, symbol: com.jaltano.basefex.Symbol): String = order.filled.formatTradeSize(symbol, order.avgPrice)

/** Same as [String.formatFiatAmount], for callers that pass the amount. */
@JvmName("formatFiatAmountOf") fun formatFiatAmount(value: String?, currency: String): String = value.formatFiatAmount(currency)

/** Label of an order whose meta carries a profit type: take-profit, else stop-loss. */
fun getStopTypeStringRes(order: com.jaltano.basefex.OrdersOpening): Int =
    if (order.meta?.profit == "TAKE_PROFIT") R.string.order_check_surplus else R.string.order_stop_loss
