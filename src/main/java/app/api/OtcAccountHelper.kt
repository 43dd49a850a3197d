/*
 * Wraps blocking account, verification, two-factor, OTC and KYC calls on AppUtils.dataManager, the
 * OTC API and the BaseFex API in RxJava streams, and drives the screens that depend on them. Most
 * fetch methods build a Single whose body makes one blocking call and emits its result, then turn
 * it into an Observable. Those converted with plain toObservable apply no scheduler, which is why
 * callers such as ensureAssetPinSet add applyIoSchedulers themselves. The ensure* flows share one
 * sequence: load the customer profile behind a LoadingDialog, run an optional callback, read a
 * flag from AppUtils, then either close the dialog or fetch two-factor types and open the matching
 * set-up screen. Login state is shared through AppUtils.loginUser and AppConfig2, which
 * refreshOtcToken and ensureOtcLogin update with the OTC login status and its token.
 */
package app.api

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.widget.TextView
import bigone.api.R
import com.bumptech.glide.Glide
import com.jaltano.activity.BaseActivity
import com.jaltano.app.app
import com.jaltano.basefex.CtProfile
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AccessToken
import com.jaltano.model.CreateBindEmailInput
import com.jaltano.model.CreateBindPhoneInput
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateMixinOAuthRequestResult
import com.jaltano.model.CreateRegisterInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.CreateUpdateAssetPinInput
import com.jaltano.model.CreateUpdateOTPInput
import com.jaltano.model.CreateVerificationVerifyInput
import com.jaltano.model.Customer
import com.jaltano.model.DeviceCtrlMD
import com.jaltano.model.Location
import com.jaltano.model.LoginResult
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTPSecretResult
import com.jaltano.model.PingFreezingState
import com.jaltano.model.PreNotice
import com.jaltano.model.RegisterResult
import com.jaltano.model.TradePreference
import com.jaltano.otc.IOTCLoginStatus
import com.jaltano.otc.OTCApiException
import com.jaltano.ui.account.AssetPinActivity
import com.jaltano.ui.account.AssetPinInfoActivity
import com.jaltano.ui.account.BindEmailPhoneActivity
import com.jaltano.ui.account.BindGAActivity
import com.jaltano.ui.account.FingerprintLoginActivity
import com.jaltano.ui.account.OperatGesturesPasswordActivity
import com.jaltano.ui.trade.OTCActivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import app.util.PreferenceStore
import app.res.AppConfig2
import app.util.LoginNavigator
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.LogUtils
import app.util.RsaUtils
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatPriceString
import app.util.parseDateOrDefault
import app.util.toH5Url
import app.util.toObservableIo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutionException

object OtcAccountHelper {

/** simple date format for date string */
@JvmStatic val dateFormat : SimpleDateFormat = SimpleDateFormat(
    "yyyy-MM-dd'T'HH:mm:ssz",
    Locale.getDefault()
).apply {
    // The zone is fixed at GMT+08:00, so this shared instance parses and formats in that offset
    // whatever zone the device uses; the pattern reads a literal T between date and time and a
    // zone name at the end.
    timeZone = TimeZone.getTimeZone("GMT+08:00")
}

var headerMap: HashMap<String, String> = HashMap()
var paramMap: HashMap<String, String> = HashMap()

/* Login / Registration */

fun login(
    identity: String,
    password: String,
    encryptPassword: String,
    twoFactorChannel: CreateLoginInput.TwoFactorChannel? = null,
    twoFactorCode: String? = null,
    nationCode: String? = null,
    guid: String? = null,
    verificationToken: String? = null
): Observable<LoginResult> {
    // Both the plain and the encrypted password go into the input, along with the optional
    // two-factor and unusual-login fields, which are passed to the builder even when null. guid
    // travels to dataManager.login beside the input rather than inside it. Any exception thrown by
    // the blocking call inside Single.create reaches the subscriber as onError.
    return Single.create { sub ->
        val result = AppUtils.dataManager.login(
            guid, CreateLoginInput.Builder()
                .identity(identity)
                .password(password)
                .encryptPassword(encryptPassword)
                .twoFactorChannel(twoFactorChannel)
                .twoFactorCode(twoFactorCode)
                .unusualVerificationToken(verificationToken)
                .nationCode(nationCode)
                .build()
        )
        sub.emitSuccessIfActive(result)
    }.toObservable()
}

fun register(
    type: CreateRegisterInput.RegisterType,
    email: String?,
    mobile: String?,
    nationCode: String?,
    password: String,
    encryptPassword: String,
    verifyToken: String,
    invitationCode: String?
): Observable<RegisterResult> {
    // Same blocking-call pattern as login, with no scheduler applied, so the subscriber decides
    // which thread runs the network call; email, mobile and nationCode are all passed through as
    // given.
    return Single.create { sub ->
        val result = AppUtils.dataManager.register(
            CreateRegisterInput.Builder()
                .registerType(type)
                .email(email)
                .mobile(mobile)
                .nationCode(nationCode)
                .password(password)
                .encryptPassword(encryptPassword)
                .verificationToken(verifyToken)
                .invitationCode(invitationCode)
                .build()
        )
        sub.emitSuccessIfActive(result)
    }.toObservable()
}

fun showSellerRemark(act: Activity, textView: TextView, text: String) {
    val title = act.getString(R.string.otc_trade_seller_remark)
    // The title and the remark are joined by a newline, and every span below covers only [0,
    // title.length), so the remark keeps the TextView's own style. For a 5-character title the
    // spans cover indices 0 to 4 and the newline at index 5 stays plain.
    val titleContent = title + "\n" + text

    val sp = SpannableString(titleContent)
    // The colour comes from a theme attribute resolved against act, so the title follows the
    // activity's theme.
    sp.setSpan(
        ForegroundColorSpan(
            AppUtils.resolveThemeAttr(act, R.attr.b1_text_white_or_black)
        ),
        0, title.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    sp.setSpan(
        StyleSpan(Typeface.BOLD),
        0, title.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // 1.1f draws the title at 110% of the view's text size.
    sp.setSpan(
        RelativeSizeSpan(1.1f),
        0, title.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // RoundedSpan receives 6 dp converted to pixels for the current screen density.
    sp.setSpan(
        RoundedSpan(AppUtils.dpToPxInt(6)),
        0, title.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    textView.text = sp
}

fun sendVerificationCode(
    channel: CreateSendVerificationCodeInput.Channel,
    type: CreateSendVerificationCodeInput.Type,
    email: String? = null,
    nationCode: String? = null, mobile: String? = null,
    token: String? = null,
    guid: String? = null
): Observable<Any> {
    // The server response is discarded and the fixed string "success" is emitted, so subscribers
    // learn only that the call did not throw.
    return Single.create<Any> { sub ->
        AppUtils.dataManager.sendVerificationCode(
            guid,
            CreateSendVerificationCodeInput.Builder()
                .channel(channel)
                .type(type)
                .email(email)
                .nationCode(nationCode)
                .mobile(mobile)
                .token(token)
                .build()
        )
        sub.emitSuccessIfActive("success")
    }.toObservable()
}

fun requestVerificationCode(
    type: CreateSendVerificationCodeInput.Type,
    nationCode: String? = null, mobile: String? = null,
    token: String? = null,
    guid: String? = null
): Observable<Any> {
    // Unlike sendVerificationCode this calls resendVerificationCode, sets neither channel nor
    // email, and is converted with toObservableIo instead of plain toObservable.
    return Single.create<Any> { sub ->
        AppUtils.dataManager.resendVerificationCode(
            guid,
            CreateSendVerificationCodeInput.Builder()
                .type(type)
                .nationCode(nationCode)
                .mobile(mobile)
                .token(token)
                .build()
        )
        sub.emitSuccessIfActive("success")
    }.toObservableIo()
}

fun verifyCode(
    type: CreateVerificationVerifyInput.Type,
    code: String,
    email: String? = null,
    mobile: String? = null,
    nationCode: String? = null
): Observable<AccessToken> {
    // Emits the AccessToken returned for the checked code; a rejected code surfaces as whatever
    // exception dataManager.verifyCode throws, delivered to onError.
    return Single.create { sub ->
        val token = AppUtils.dataManager.verifyCode(
            CreateVerificationVerifyInput.Builder()
                .type(type)
                .code(code)
                .email(email)
                .mobile(mobile)
                .nationCode(nationCode)
                .build()
        )
        sub.emitSuccessIfActive(token)
    }.toObservable()
}

fun fetchTwoFactorTypes(
    type: CreateSendVerificationCodeInput.Type,
): Observable<List<LoginResult.TwoFactorType>> {
    // The two trailing nulls go unchanged to getTwoFactorTypes. The ensure* flows call this with
    // set_pin, bind_email, bind_mobile or set_otp and subscribe with their own scheduling.
    return Single.create { sub ->
        val types = AppUtils.dataManager.getTwoFactorTypes(type, null, null)
        sub.emitSuccessIfActive(types)
    }.toObservable()
}

/**
 * Named function class used as the onNext consumer in ensureAssetPinSet; it opens AssetPinActivity
 * in create mode, not update mode.
 */
class SetPinSuccessHandler(private val act: BaseActivity) : (List<LoginResult.TwoFactorType>) -> Unit {
    override fun invoke(types: List<LoginResult.TwoFactorType>) {
        // AssetPinActivity asks for the two-factor code itself, from the "two_factor" list.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, AssetPinActivity::class.java, arrayOf("two_factor" to types, "is_update" to false))
    }

}

/**
 * Error consumer for the set-PIN two-factor fetch; the error is shown on the same activity that
 * started the flow.
 */
class SetPinErrorHandler(private val act: BaseActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ErrorHandler.showError(error, act)
    }

}

/**
 * Opens the asset PIN info screen when a PIN exists, otherwise starts PIN set-up. The profile is
 * loaded first and callback receives the Customer before AppUtils.hasAssetPin is read, so the flag
 * is checked only after the profile has passed through customerMapper. One dialog instance spans
 * both requests, and each branch below decides who closes it.
 */
fun ensureAssetPinSet(
    act: BaseActivity,
    callback: ((Customer) -> Unit)? = null
) {
    val dialog = LoadingDialog(act)
    act.addDisposable(
        fetchCustomerProfile()
            .doOnSubscribe { dialog.showWithTask(it) }
            .subscribe({
                callback?.invoke(it)
                if (AppUtils.hasAssetPin) {
                    // Closed before navigating because this branch starts no further request.
                    dialog.dismiss()
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, AssetPinInfoActivity::class.java, arrayOf())
                } else {
                    // The nested subscription is added to the activity on its own, so it is
                    // disposed with the activity even though the outer stream has already
                    // finished; attachLoading takes over the dialog that is still showing.
                    act.addDisposable(
                        fetchTwoFactorTypes(CreateSendVerificationCodeInput.Type.set_pin)
                            .applyIoSchedulers()
                            .attachLoading(dialog)
                            .subscribe(SetPinSuccessHandler(act), SetPinErrorHandler(act))
                    )
                }
            }, {
                // On a profile failure the dialog is closed here because no nested request will
                // run.
                dialog.dismiss()
                ErrorHandler.showError(it, act)
            })
    )
}

fun bindEmail(
    email: String,
    verifyCode: String,
    channel: CreateLoginInput.TwoFactorChannel,
    twoFactorCode: String
): Observable<Any> {
    // Binding needs the new email, its verification code and a second factor; the disposal check
    // is done inline rather than through emitSuccessIfActive.
    return Single.create<Any> { sub ->
        AppUtils.dataManager.bindEmail(
            CreateBindEmailInput.Builder()
                .email(email)
                .verifyCode(verifyCode)
                .twoFactorChannel(channel)
                .twoFactorCode(twoFactorCode)
                .build()
        )
        if (!sub.isDisposed()) {
            sub.onSuccess("success")
        }
    }.toObservable()
}

/**
 * Opens BindEmailPhoneActivity in EMAIL mode with the two-factor list; used by ensureBindEmail.
 */
class BindEmailSuccessHandler(private val act: BaseActivity) : (List<LoginResult.TwoFactorType>) -> Unit {
    override fun invoke(types: List<LoginResult.TwoFactorType>) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, BindEmailPhoneActivity::class.java, arrayOf("two_factor" to types, "type" to BindEmailPhoneActivity.BindType.EMAIL))
    }

}

class BindEmailErrorHandler(private val act: BaseActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ErrorHandler.showError(error, act)
    }

}

/**
 * Same shape as ensureAssetPinSet but keyed on AppUtils.hasEmail: only when no email is bound does
 * it fetch bind_email two-factor types and open the bind screen; otherwise it just closes the
 * dialog.
 */
fun ensureBindEmail(
    act: BaseActivity,
    callback: ((Customer) -> Unit)? = null
) {
    val dialog = LoadingDialog(act)
    act.addDisposable(
        fetchCustomerProfile()
            .doOnSubscribe { dialog.showWithTask(it) }
            .subscribe({
                callback?.invoke(it)
                if (!AppUtils.hasEmail) {
                    act.addDisposable(
                        fetchTwoFactorTypes(CreateSendVerificationCodeInput.Type.bind_email)
                            .applyIoSchedulers()
                            .attachLoading(dialog)
                            .subscribe(BindEmailSuccessHandler(act), BindEmailErrorHandler(act))
                    )
                } else {
                    dialog.dismiss()
                }
            }, {
                dialog.dismiss()
                ErrorHandler.showError(it, act)
            })
    )
}

fun showMixinOAuth(act: BaseActivity) {
    val dialog = LoadingDialog(act)
    act.addDisposable(
        Single.create<CreateMixinOAuthRequestResult> { sub ->
            val container = AppUtils.dataManager.createMixinOAuthRequest()
            container?.run {
                sub.emitSuccessIfActive(this)
            }
        }.toObservableIo().attachLoading(dialog).subscribe({ container ->
            val params =
                "id=${container.clientId}&scope=${container.scope}&state=${container.state}"
            try {
                act.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("mixin://apps/${container.clientId}?action=open&mixin-open=true&$params")
                    )
                )
            } catch (e: Exception) {
                ActivityLauncher.openExternalUrl(act, toH5Url("/mixin/open?$params"))
            }
        }, { err -> ErrorHandler.showError(err, act) })
    )
}

/**
 * Like bindEmail, but sends the mobile number with its nation code.
 */
fun bindPhone(
    phone: String,
    nationCode: String,
    verifyCode: String,
    channel: CreateLoginInput.TwoFactorChannel,
    twoFactorCode: String
): Observable<Any> {
    return Single.create<Any> { sub ->
        AppUtils.dataManager.bindPhone(
            CreateBindPhoneInput.Builder()
                .mobile(phone)
                .nationCode(nationCode)
                .verifyCode(verifyCode)
                .twoFactorChannel(channel)
                .twoFactorCode(twoFactorCode)
                .build()
        )
        if (!sub.isDisposed()) {
            sub.onSuccess("success")
        }
    }.toObservable()
}

/**
 * Opens BindEmailPhoneActivity in MOBILE mode with the two-factor list; used by ensureBindMobile.
 */
class BindMobileSuccessHandler(private val act: BaseActivity) : (List<LoginResult.TwoFactorType>) -> Unit {
    override fun invoke(types: List<LoginResult.TwoFactorType>) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, BindEmailPhoneActivity::class.java, arrayOf("two_factor" to types, "type" to BindEmailPhoneActivity.BindType.MOBILE))
    }

}

class BindMobileErrorHandler(private val act: BaseActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ErrorHandler.showError(error, act)
    }

}

/**
 * Mirror of ensureBindEmail keyed on AppUtils.hasMobile, fetching bind_mobile two-factor types
 * when no mobile is bound.
 */
fun ensureBindMobile(
    act: BaseActivity,
    callback: ((Customer) -> Unit)? = null
) {
    val dialog = LoadingDialog(act)
    act.addDisposable(
        fetchCustomerProfile()
            .doOnSubscribe { dialog.showWithTask(it) }
            .subscribe({
                callback?.invoke(it)
                if (!AppUtils.hasMobile) {
                    act.addDisposable(
                        fetchTwoFactorTypes(CreateSendVerificationCodeInput.Type.bind_mobile)
                            .applyIoSchedulers()
                            .attachLoading(dialog)
                            .subscribe(BindMobileSuccessHandler(act), BindMobileErrorHandler(act))
                    )
                } else {
                    dialog.dismiss()
                }
            }, {
                dialog.dismiss()
                ErrorHandler.showError(it, act)
            })
    )
}

/**
 * Reads the contract-trading profile from the BaseFex API and passes it through ctProfileMapper
 * before it is emitted; fetchCustomerProfile triggers this when isOtcReady is false.
 */
fun fetchCtProfile(): Observable<CtProfile> {
    return Single.create<CtProfile> { sub ->
        sub.emitSuccessIfActive(AppConfig2.getBaseFexApi().getCtProfile())
    }.map(ctProfileMapper).toObservableIo()
}

/**
 * Loads the OTC markets listed with flag true and opens OTCActivity with the list and the page to
 * show, 1 by default. The dialog appears on subscribe and is dismissed in doFinally, so it closes
 * on success, error or disposal alike.
 */
fun showOtcMarkets(act: BaseActivity, page: Int = 1) {
    val dialog = LoadingDialog(act)
    act.addDisposable(
        Single.create<List<OTCMarkets>> { sub ->
            val list = AppUtils.dataManager.listOtcMarketsByFlag(true)
            list?.run {
                sub.emitSuccessIfActive(this)
            }
        }.toObservableIo().doOnSubscribe { dialog.showWithTask(it) }.doFinally { dialog.dismiss() }.subscribe({ list ->
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                act,
                OTCActivity::class.java,
                arrayOf("otcMarkets" to list, "page" to page)
            )
        }, { err -> ErrorHandler.showError(err, act) })
    )
}

fun strOrDefault(str: String, defaultStr: String): String {
    // Blank input, whitespace only included, maps to defaultStr; anything else is formatted with
    // formatPriceString(8, false). For example "   " with default "--" returns "--".
    val s = if (str.isBlank()) null else str
    return s?.formatPriceString(8, false) ?: defaultStr
}

/**
 * Fetches the OTC login status for prefToken; updateStatus and updateToken choose which of the
 * stored status and the device name are written.
 */
private fun refreshOtcToken(
    prefToken: String,
    updateStatus: Boolean,
    updateToken: Boolean,
    ignoreError: Boolean
) {
    try {
        val status = AppConfig2.getOtcApi().getLoginStatus(prefToken)
        // Login state is checked again after the blocking call, so nothing is written back for a
        // user who logged out meanwhile.
        if (AppUtils.isLoggedIn) {
            if (updateStatus) {
                AppUtils.loginUser.updateOTCLoginStatus(status, false)
            }
            if (updateToken) {
                AppConfig2.setDeviceName(status.token)
            }
        }
    } catch (e: Exception) {
        // Only these two OTC error codes, and only while the user is logged in, clear the stored
        // status and device name; every other failure leaves them as they were.
        if (e is OTCApiException && (e.errorCode == 400001 || e.errorCode == 400002)
            && AppUtils.isLoggedIn
        ) {
            AppUtils.loginUser.updateOTCLoginStatus(null, true)
            AppConfig2.setDeviceName(null)
        }
        // With ignoreError false the exception propagates to the caller, which in the async path
        // of refreshSession is the newly started thread.
        if (!ignoreError) {
            throw e
        }
    }
}

/**
 * Refresh OTC token if needed
 * @param updateStatus boolean whether we need to update otc status
 */
fun refreshSession(
    token: String,
    updateStatus: Boolean = true,
    updateToken: Boolean = true,
    ignoreError: Boolean = true,
    async: Boolean = true
) {
    // Sub-accounts skip the refresh entirely.
    if (AppUtils.isSubAccount2) {
        return
    }
    // By default the refresh runs on a new plain thread and this method returns at once; with
    // async false it blocks the caller for a network call, so that form must not run on the main
    // thread.
    if (async) {
        Thread { refreshOtcToken(token, updateStatus, updateToken, ignoreError) }.start()
    } else {
        refreshOtcToken(token, updateStatus, updateToken, ignoreError)
    }
}

/**
 * Emits the customer from dataManager after customerMapper, then, in the same body, starts the CT
 * profile and trade preference loads when they are missing.
 */
@JvmStatic fun fetchCustomerProfile(): Observable<Customer> {
    return Single.create<Customer> { sub ->
        AppUtils.dataManager.customer?.run {
            sub.emitSuccessIfActive(this)
        }
        // make sure that ctProfile is got
        if (!isOtcReady()) {
            // These follow-up streams are subscribed on the spot and their errors are only logged,
            // so a failure here does not fail the customer stream; they start after the customer
            // has been emitted.
            fetchCtProfile().subscribe({ }, { e -> LogUtils.logInfoWithTag("fetchCustomerProfile", e.toString()) })
        }
        if (!AppUtils.loginUser.isTradePrefGot) {
            fetchTradePreference().subscribe({ }, { e -> LogUtils.logInfoWithTag("fetchCustomerProfile", e.toString()) })
        }
    }.map(customerMapper).toObservableIo()
}

/**
 * The fetched preference passes through tradePrefMapper before emission; fetchCustomerProfile
 * calls this whenever AppUtils.loginUser.isTradePrefGot is false.
 */
fun fetchTradePreference(): Observable<TradePreference> {
    return Single.create<TradePreference> { sub ->
        sub.emitSuccessIfActive(AppUtils.dataManager.tradePreference)
    }.map(tradePrefMapper).toObservableIo()
}

/**
 * The value of dataManager.remoteInfo is read and discarded; subscribers get only "success" or an
 * error.
 */
fun warmUpApi(): Observable<Any> {
    return Single.create<Any> { sub ->
        AppUtils.dataManager.remoteInfo
        sub.emitSuccessIfActive("success")
    }.toObservableIo()
}

/**
 *
 *  download image from specific url
 *
 *  @param {String url} url of image
 *
 *  @return {File} file Object
 * */
@Throws(ExecutionException::class, InterruptedException::class)
@JvmStatic fun downloadImage(url: String): File {
    // Blocks until Glide has the file in its own cache and returns that file. Glide rejects get()
    // on the main thread, so call this from a background thread; load failures surface as
    // ExecutionException.
    return Glide.with(app)
        .downloadOnly()
        .load(url)
        .submit()
        .get()
}

/**
 * create file for kyc image
 *
 * @return {File} file Object
 */
fun createKycImageFile(): File {
    // Images go under cacheDir/kyc; mkdirs runs on every call and its result is ignored, so an
    // existing directory is fine.
    val storageDir = File(
        app.cacheDir.toString() +
            File.separator + "kyc"
    )
    storageDir.mkdirs()

    // createTempFile inserts a unique part between prefix and suffix, so repeated calls never
    // overwrite earlier images.
    return File.createTempFile("KYC_", ".jpg", storageDir)
}

fun isExpert(): Boolean {
    return AppUtils.loginUser.ctProfile.isExpert
}

fun isNationSupported(): Boolean {
    return AppUtils.loginUser.ctProfile.isNationSupported
}

fun isKycVerifyNeeded(): Boolean {
    return AppUtils.loginUser.ctProfile.needKycVerified
}

fun isAgreementSigned(): Boolean {
    return AppUtils.loginUser.ctProfile.agreementStatus == Customer.ContractAgreementStatus.AGREED
}

/**
 * Both the agreement and the expert flag must hold; fetchCustomerProfile treats a false result as
 * the cue to call fetchCtProfile.
 */
fun isOtcReady(): Boolean {
    return isAgreementSigned() && isExpert()
}

fun isRoeByMarkPrice(): Boolean {
    // The default equals the compared value, so a user who never set contract_roe_base_unit counts
    // as using the mark price.
    return PreferenceStore.getString("contract_roe_base_unit", "contract_roe_mark_price") == "contract_roe_mark_price"
}

fun isOtcAccountReady(): Boolean {
    // All four must hold: an OTC login status exists and needs no name set-up, KYC is verified,
    // and an asset PIN is set. A null status makes the result false.
    val otcLoginStatus = AppUtils.loginUser.otcLoginStatus
    return otcLoginStatus != null && !otcLoginStatus.shouldInitName
        && AppUtils.isKycVerified && AppUtils.hasAssetPin
}

/**
 * Makes sure an OTC login status is known before readyAction runs. With no status or a forbidden
 * one, a fresh status is fetched with the user's token, stored along with its token, and then
 * readyAction is called; a failure goes to errorAction instead.
 */
fun ensureOtcLogin(
    readyAction: (() -> Unit)? = null,
    errorAction: ((Throwable) -> Unit)? = null
): Disposable {
    val otcLoginStatus = AppUtils.loginUser.otcLoginStatus
    return if (otcLoginStatus == null || otcLoginStatus.forbidden) {
        Single.create<IOTCLoginStatus> { sub ->
            val status = AppConfig2.getOtcApi().getLoginStatus(AppUtils.loginUser.token)
            if (!sub.isDisposed()) {
                sub.onSuccess(status)
            }
        }.toObservableIo().subscribe({ status ->
            AppUtils.loginUser.updateOTCLoginStatus(status, false)
            AppConfig2.setDeviceName(status.token)
            readyAction?.invoke()
        }, { err -> errorAction?.invoke(err) })
    } else {
        // Status already usable: readyAction runs synchronously on the caller's thread, and a
        // subscription to an empty Observable is returned, so the caller always has a Disposable
        // to track.
        readyAction?.invoke()
        Observable.empty<Any>().subscribe()
    }
}

fun fetchPingFreezingState(
    activity: BaseActivity,
    callback: (PingFreezingState) -> Unit
) {
    // Fetches the freeze state behind a dialog that closes in doFinally and hands it to callback;
    // on error the message is shown and callback is not called.
    val dialog = LoadingDialog(activity)
    activity.addDisposable(
        Single.create<PingFreezingState> { sub ->
            val state = AppUtils.dataManager.pingFreezingState
            state?.run {
                sub.emitSuccessIfActive(this)
            }
        }.toObservableIo().doOnSubscribe { dialog.showWithTask(it) }.doFinally { dialog.dismiss() }
            .subscribe({ callback.invoke(it) }, { err ->
                ErrorHandler.showError(err, activity)
            })
    )
}

/* Two Factor */

fun fetchOtpSecret(): Observable<OTPSecretResult> {
    // No scheduler is applied here; ensureOtcSetupCallback zips this stream with the two-factor
    // types and schedules the pair.
    return Single.create<OTPSecretResult> { sub ->
        sub.emitSuccessIfActive(AppUtils.dataManager.otpSecret)
    }.toObservable()
}

/**
 * Submits the new secret, a code generated from it and a second factor in one input, then emits
 * "success".
 */
fun setupOtp(
    channel: CreateLoginInput.TwoFactorChannel,
    twoFactorCode: String,
    secret: String,
    otpCode: String
): Observable<String> {
    return Single.create<String> { sub ->
        AppUtils.dataManager.updateOtp(
            CreateUpdateOTPInput.Builder()
                .channel(channel)
                .twoFactorCode(twoFactorCode)
                .secret(secret)
                .otpCode(otpCode)
                .build()
        )
        sub.emitSuccessIfActive("success")
    }.toObservable()
}

class OtcSetupSuccessHandler(private val act: BaseActivity) :
    (Pair<List<LoginResult.TwoFactorType>, OTPSecretResult>) -> Unit {
    /**
     * first is the two-factor list and second the OTP secret result; only its secret string is
     * passed on to BindGAActivity.
     */
    override fun invoke(data: Pair<List<LoginResult.TwoFactorType>, OTPSecretResult>) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, BindGAActivity::class.java, arrayOf("two_factor" to data.first, "secret" to data.second.secret))
    }

}

class OtcSetupErrorHandler(private val act: BaseActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ErrorHandler.showError(error, act)
    }

}

/**
 * Starts authenticator set-up only when AppUtils.isOTPEnabled is false after the profile load;
 * otherwise it only closes the dialog.
 */
fun ensureOtcSetupCallback(
    act: BaseActivity,
    callback: ((Customer) -> Unit)? = null
) {
    val dialog = LoadingDialog(act)
    act.addDisposable(
        fetchCustomerProfile()
            .doOnSubscribe { dialog.showWithTask(it) }
            .subscribe({
                callback?.invoke(it)
                if (!AppUtils.isOTPEnabled) {
                    val twoFactor = fetchTwoFactorTypes(CreateSendVerificationCodeInput.Type.set_otp)
                    val otpSecret = fetchOtpSecret()
                    // zip waits for both the two-factor types and the secret and fails if either
                    // fails, so BindGAActivity opens only with both values. Both sources are cold
                    // and start only when zip subscribes.
                    act.addDisposable(
                        Observable.zip(twoFactor, otpSecret) { t1, t2 -> Pair(t1, t2) }
                            .applyIoSchedulers()
                            .attachLoading(dialog)
                            .subscribe(OtcSetupSuccessHandler(act), OtcSetupErrorHandler(act))
                    )
                } else {
                    dialog.dismiss()
                }
            }, {
                dialog.dismiss()
                ErrorHandler.showError(it, act)
            })
    )
}

fun updateAssetPin(
    oldPin: String?,
    newPin: String,
    twoFactorChannel: CreateLoginInput.TwoFactorChannel,
    twoFactorCode: String
): Observable<Any> {
    // The input is built when updateAssetPin is called, not on subscription, so encryptData runs
    // on the caller's thread once per call. A null oldPin leaves both oldPin and its encrypted
    // form null.
    val input = CreateUpdateAssetPinInput.Builder()
        .oldPin(oldPin)
        .encryptOldAssetPin(oldPin?.let { encryptData(it) })
        .newPin(newPin)
        .encryptAssetPin(encryptData(newPin))
        .twoFactor(twoFactorChannel)
        .twoFactorCode(twoFactorCode)
        .build()
    return Single.create<Any> { sub ->
        oldPin?.run {
            AppUtils.dataManager.updateAssetPin(input)
        }
            ?: AppUtils.dataManager.resetAssetPin(input)
        if (!sub.isDisposed()) {
            sub.onSuccess("success")
        }
    }.toObservable()
}

fun encryptData(data: String): String {
    // Encrypts with the key RsaUtils uses by default; updateAssetPin applies it to both the old
    // and the new PIN.
    return RsaUtils.encryptWithDefaultKey(data)
}

fun fetchDeviceCtrl(): Observable<DeviceCtrlMD> {
    return Single.create<DeviceCtrlMD> { sub ->
        AppUtils.dataManager.deviceControl?.run {
            sub.emitSuccessIfActive(this)
        }
    }.toObservableIo()
}

@JvmStatic fun removeGuid(
    act: BaseActivity,
    guid: String,
    callback: (() -> Unit)?
) {
    // Removes the subscription named by guid behind a dialog; callback runs only on success, and
    // failures go to handleError along with the withdraw-failure string.
    val dialog = LoadingDialog(act)
    act.addDisposable(
        Single.create<Any> { sub ->
            AppUtils.dataManager.removeSubscription(guid)
            sub.emitSuccessIfActive("success")
        }.toObservableIo().attachLoading(dialog).subscribe({
            callback?.invoke()
        }, { err ->
            ErrorHandler.handleError(err, act, act.getString(R.string.str_withdraw_failure))
        })
    )
}

@JvmStatic fun fetchOrderDetails(orderSerial: String): Observable<Array<Any>> {
    // Emits a two-element array, index 0 the OTC order detail and index 1 the flagged market list,
    // so callers must read and cast by position. Both blocking calls run in sequence in the same
    // body.
    return Single.create<Array<Any>> { sub ->
        val orderDetail = AppConfig2.getOtcApi().getOrderDetail(orderSerial)
        val otcMarkets = AppUtils.dataManager.listOtcMarketsByFlag(true)
        sub.emitSuccessIfActive(arrayOf(orderDetail, otcMarkets))
    }.toObservable()
}

fun fetchPreNotice(
    act: BaseActivity, location: Location,
    callback: (Pair<PreNotice?, Long>) -> Unit
) {
    // Calls back with the active notice and how much of its window remains, or with null and 0
    // when there is none.
    act.addDisposable(
        Single.create<Pair<PreNotice?, Long>> { sub ->
            val md = AppUtils.dataManager.getPreNotice(location)
            val r = md?.notice
            // ts is the server time divided by 1000000, or 0 when the server time is missing, and
            // is compared directly with the parsed start and end times.
            val ts = (AppUtils.dataManager.serverTime?.ts ?: 0).div(1000000)
            if (r == null) {
                sub.emitErrorIfActive(Throwable())
            } else {
                val startTs = parseDateOrDefault(AppUtils.utcFormat, r.start).time
                val endTs = parseDateOrDefault(AppUtils.utcFormat, r.end).time
                // Any of these rejects the notice: not started yet, already ended, or a title or
                // content that is null or blank (isBlank() != false is true for both). Example:
                // start 1000, end 5000 and ts 3000 pass, and 2000 is emitted as the remaining
                // time.
                if (startTs > ts || ts > endTs
                    || r.title?.isBlank() != false
                    || r.content?.isBlank() != false
                ) {
                    sub.emitErrorIfActive(Throwable())
                } else {
                    sub.emitSuccessIfActive(r to (endTs - ts))
                }
            }
        }.toObservableIo()
            .subscribe({ (first, second) ->
                callback.invoke(first to second)
            }, {
                // Every error, the two raised above included, reaches the callback as null to 0L,
                // so callers see a missing notice instead of an exception.
                callback.invoke(null to 0L)
            })
    )
}

/**
 * Returns the largest power of two that keeps both halved dimensions at or above 1280 by 720.
 * Example: a 4000x3000 image has halves 2000 and 1500, both large enough, so the size doubles to
 * 2; at 2, 2000/2 = 1000 is below 1280, so the loop stops and the image decodes at about
 * 2000x1500. An image within 1280x720 keeps 1.
 */
private fun computeInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int = 1280,
    reqHeight: Int = 720
): Int {
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {

        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while ((halfHeight / inSampleSize) >= reqHeight
            && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

/**
 * compress and scale down image size if needed
 *
 * @param imageFile original image file
 *
 * @return compressed image file
 */
@Throws(IOException::class)
fun compressKycImage(imageFile: File): File {
    var quality = 95

    // The first pass decodes only the bounds, filling outWidth and outHeight without allocating
    // pixels, so the sample size can be chosen before the real decode.
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(imageFile.absolutePath, options)

    options.inSampleSize = computeInSampleSize(options)

    options.inJustDecodeBounds = false
    // The second pass decodes the subsampled bitmap into memory.
    val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)

    val outputStream = ByteArrayOutputStream()
    // Compression starts at quality 95 and goes to memory, so the size can be checked before
    // anything is written.
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

    if (AppUtils.isDisabledFeature) {
        Log.i(
            "compressKYCImage",
            "quality: $quality  size: ${outputStream.toByteArray().size / 1024}kb"
        )
    }

    // limit image size to 1mb
    while (outputStream.toByteArray().size / 1024 > 1024) {
        // Each round lowers quality by 5 and recompresses the same bitmap until the output is at
        // most 1024 KB counted in whole kilobytes; with integer division 1,049,599 bytes counts as
        // 1024 KB and ends the loop, while 1,049,600 bytes does not.
        outputStream.reset()
        quality -= 5
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        LogUtils.logInfoWithTag(
            "compressKYCImage",
            "quality: $quality  size: ${outputStream.toByteArray().size / 1024}kb"
        )
    }

    // The result goes to a new temp file in cacheDir/kyc; the input file is left untouched.
    val compressedImage = createKycImageFile()
    val fileOutputStream = FileOutputStream(compressedImage)
    outputStream.writeTo(fileOutputStream)

    outputStream.close()
    fileOutputStream.close()
    // The bitmap is recycled once its bytes are written, so only the returned file remains usable.
    bitmap.recycle()
    return compressedImage
}

/**
 * upload KYC image
 *
 * @param reqId request id, not used by the upload
 * @param type side of the captured image
 * @param file image file
 *
 */

fun uploadKycImage(
    reqId: String,
    type: CaptureMode,
    file: File
): Observable<Any> {
    return Single.create<Any> { sub ->
        val imageFile = compressKycImage(file)
        // Sends two parts: a text/plain part naming the side of the image, and the compressed JPEG
        // as form field "file" under its temp-file name.
        AppUtils.dataManager.uploadImage(
            RequestBody.create(
                "text/plain".toMediaTypeOrNull(), when (type) {
                    CaptureMode.front -> "front"
                    CaptureMode.back -> "back"
                    CaptureMode.portrait -> "portrait"
                }
            ),
            MultipartBody.Part.createFormData(
                "file", imageFile.name,
                RequestBody.create("image/*".toMediaTypeOrNull(), imageFile)
            )
        )
        if (!sub.isDisposed()) {
            sub.onSuccess("success")
        }
    }.toObservable()
}

fun updateTradePreference(pref: TradePreference): Observable<TradePreference> {
    // Emits the preference returned by the server after tradePrefMapper, not the object passed in.
    return Single.create<TradePreference> { sub ->
        sub.emitSuccessIfActive(AppUtils.dataManager.updateTradePreference(pref))
    }.map(tradePrefMapper).toObservableIo()
}

fun isLeverageAgreed(): Boolean {
    var agreed = false
    if (AppUtils.isLoggedIn) {
        // Stays false when logged out or when customer2 is null, because a null status compares
        // unequal to AGREED.
        agreed = AppUtils.customer2?.leverageAgreementStatus == Customer.LeverageAgreementStatus.AGREED
    }
    return agreed
}

fun fetchOtcConfig(): Observable<Unit> {
    // Fetches open prices for AppUtils.currentTimeString; otcResultMapper turns the result into
    // Unit, so subscribers learn only of completion or failure.
    val p = Single.create { sub ->
        sub.emitSuccessIfActive(AppUtils.dataManager.getOpenPrices(AppUtils.currentTimeString))
    }
    return p.map(otcResultMapper).toObservableIo()
}

@Throws(IOException::class)
fun compressOtcImage(imageFile: File): File {
    var quality = 95

    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(imageFile.absolutePath, options)

    options.inSampleSize = computeInSampleSize(options)

    options.inJustDecodeBounds = false
    val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)

    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

    LogUtils.logInfoWithTag(
        "compressOTCImage",
        "quality: $quality  size: ${outputStream.toByteArray().size / 1024}kb"
    )

    // limit image size to 1mb
    while (outputStream.toByteArray().size / 1024 > 1024) {
        outputStream.reset()
        quality -= 5
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        LogUtils.logInfoWithTag(
            "compressOTCImage",
            "quality: $quality  size: ${outputStream.toByteArray().size / 1024}kb"
        )
    }

    val compressedImage = createOtcImageFile()
    val fileOutputStream = FileOutputStream(compressedImage)
    outputStream.writeTo(fileOutputStream)

    outputStream.close()
    fileOutputStream.close()
    bitmap.recycle()
    return compressedImage
}

/**
 * create file for OTC image
 *
 * @return {File} file Object
 */
fun createOtcImageFile(): File {
    // Same as createKycImageFile, but uses the otc directory and the OTC_ prefix.
    val storageDir = File(
        app.cacheDir.toString() +
            File.separator + "otc"
    )
    storageDir.mkdirs()

    return File.createTempFile("OTC_", ".jpg", storageDir)
}

@JvmStatic fun checkBiometricLock(act: Activity): Boolean {
    // Shortcut for the callback form with no action; the return value alone tells the caller
    // whether to proceed.
    return checkBiometricLockWithCallback(act)
}

@JvmStatic fun checkBiometricLockWithCallback(
    act: Activity,
    action: (() -> Unit)? = null
): Boolean {
    // Returns true only when the user is logged in and no biometric check is due, and runs action
    // only in that case. A logged-out user is sent to login. When a check is due, the gesture
    // screen opens if gestures are enabled, otherwise the fingerprint screen if that is enabled,
    // and the result is false. With a check due and neither enabled, it returns false without
    // opening anything.
    return if (!AppUtils.isLoggedIn) {
        LoginNavigator.toLogin(act)
        false
    } else if (AppUtils.loginUser.shouldCheckBiometrics()) {
        if (AppUtils.isGestureEnabled) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                act, OperatGesturesPasswordActivity::class.java,
                arrayOf("GPwdType" to OperatGesturesPasswordActivity.GesturesPassword.LOGINVERIFICATION)
            )
            false
        } else if (AppUtils.isFingerprintLoginEnabled2) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, FingerprintLoginActivity::class.java, arrayOf())
            false
        } else {
            false
        }
    } else {
        action?.invoke()
        true
    }
}
}
