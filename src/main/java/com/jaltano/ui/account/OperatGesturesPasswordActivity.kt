/*
 * Runs one gesture-pattern flow, chosen by the GesturesPassword value passed in the "GPwdType"
 * intent extra: set, change or reset a pattern, or log in with one. onCreate sets up the views for
 * that mode and connects a PatternLockerView to the shared GesturePasswordController. onComplete
 * sends each drawn pattern through handlePattern, then redraws status, indicator and messages from
 * the controller's flags. onClear then acts on those same flags: it finishes with result code 120
 * in the setting modes, or calls performLogin in login mode. Back handling and resetPattern read
 * and reset the same controller state.
 */
package com.jaltano.ui.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.api.OtcAccountHelper
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.activity.BaseActivity
import com.jaltano.app.push.TPushHelper
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AccessToken
import com.jaltano.model.Customer
import com.jaltano.ui.account.gesture.DefaultLockerNormalCellView
import com.jaltano.ui.account.gesture.OnPatternChangedListener
import com.jaltano.ui.account.gesture.PatternIndicatorView
import com.jaltano.ui.account.gesture.PatternLockerView
import app.res.ApiClient
import app.res.AppConfig2
import app.res.HttpException
import app.gesture.CellPainter
import app.gesture.GesturePasswordController
import io.reactivex.Single
import app.util.PreferenceStore
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitSuccessIfActive
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo

class OperatGesturesPasswordActivity : BaseActivity() {

    enum class GesturesPassword {
        SETTING, // 设置手势密码
        CHANGE, // 修改手势密码
        FORGET, // 忘记手势密码
        LOGINVERIFICATION,  // 手势密码登录验证
    }

    /**
     * Stays the default until onCreate overwrites it from the intent, and every mode branch below
     * switches on it.
     */
    private var passwordType = GesturesPassword.SETTING

    /**
     * Read once when the activity object is constructed, before onCreate runs, and is an empty
     * string when nothing is stored.
     */
    private val saveData = PreferenceStore.getString("gesture_pwd_key", "")

    private var savedPattern: List<Int>? = null

    private lateinit var mLoading: LoadingDialog

    /**
     * Created near the end of onCreate, after the pattern listener is attached. The listener and
     * click handlers only run on user input after onCreate returns, but any use earlier in
     * onCreate would throw.
     */
    private lateinit var patternHelper: GesturePasswordController

    /**
     * Handles the on-screen arrow. If a first pattern was accepted but not confirmed, the press
     * restarts drawing instead of leaving. If nothing was accepted, it closes. After success, it
     * closes only once isAttemptsExhausted holds. Any other state ignores the press.
     */
    private fun onBackClick(view: View) {
        if (patternHelper.isCanProceed() && !patternHelper.isSetSuccess()) {
            resetPattern()
            return
        }

        if (!patternHelper.isCanProceed() && !patternHelper.isSetSuccess()) {
            finish()
            return
        }

        if (patternHelper.isSetSuccess() && patternHelper.isAttemptsExhausted()) {
            finish()
            return
        }
    }

    /**
     * Logs out with false as the flag, and performLogout decides where the user goes next.
     */
    private fun onCloseClick(view: View) {
        LoginUser.performLogout(this, false)
    }

    /**
     * Switching to fingerprint login also turns gesture login off in both AppUtils and LoginUser
     * before this screen closes.
     */
    private fun onChangeLoginTypeClick(view: View) {
        startActivity(Intent(this, FingerprintLoginActivity::class.java))
        AppUtils.setGestureEnabled(false)
        LoginUser.instance.setGestureLogin(false)
        finish()
    }

    /**
     * Uses the same three cases as onBackClick, but leaves through super.onBackPressed so the
     * normal system back behaviour applies.
     */
    override fun onBackPressed() {
        if (patternHelper.isCanProceed() && !patternHelper.isSetSuccess()) {
            resetPattern()
            return
        }
        if (!patternHelper.isCanProceed() && !patternHelper.isSetSuccess()) {
            super.onBackPressed()
            return
        }
        if (patternHelper.isSetSuccess() && patternHelper.isAttemptsExhausted()) {
            super.onBackPressed()
            return
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_operat_gestures_password)
        mLoading = LoadingDialog(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(::onBackClick)

        if (saveData.isNullOrBlank().not()) {
            savedPattern = saveData.map { it.toInt() }
        }

        // The caller must put a GesturesPassword under "GPwdType"; a missing or mistyped extra
        // makes this cast throw.
        passwordType = intent.getSerializableExtra("GPwdType") as GesturesPassword

        updateTitle()

        updateViewVisibility()

        findViewById<PatternLockerView>(R.id.patternLockerView).apply {
            // Hit cells reuse the normal cell style's colours: its normal colour, with its fill
            // colour as the selected colour.
            val normalStyle = (normalCellView as DefaultLockerNormalCellView).style
            setHitCellView(
                CellPainter()
                    .setNormalColor(normalStyle.normalColor)
                    .setSelectedColor(normalStyle.fillColor)
            )
            setOnPatternChangedListener(object : OnPatternChangedListener {
                override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {

                }

                override fun onStart(view: PatternLockerView) {

                }

                // Runs after a drawn pattern is cleared, so it sees the flags that onComplete set.
                // Outside login mode, finishWithResult closes the screen only when the
                // controller's flags allow it.
                override fun onClear(view: PatternLockerView) {
                    // 验证登录完成后，执行登录
                    if (passwordType == GesturesPassword.LOGINVERIFICATION) {
                        if (patternHelper.isMatched() && patternHelper.isAttemptsExhausted()) {
                            performLogin()
                        }
                    } else {
                        finishWithResult()
                    }
                }

                override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {

                    // The flag returned by handlePattern drives the lock view: passing its
                    // negation marks a rejected pattern as an error. The indicator is updated only
                    // with an accepted pattern.
                    when (passwordType) {
                        GesturesPassword.SETTING, GesturesPassword.FORGET -> {
                            val isCanProceed: Boolean = handlePattern(hitIndexList)
                            view.updateStatus(!isCanProceed)
                            if (isCanProceed) {
                                this@OperatGesturesPasswordActivity.findViewById<PatternIndicatorView>(R.id.patternIndicatorView).updateState(
                                    hitIndexList,
                                    !isCanProceed
                                )
                            }

                            updateErrorMessage(false)
                        }
                        GesturesPassword.CHANGE -> {
                            // CHANGE has two stages. Until the old pattern has matched and
                            // isAttemptsExhausted holds, draws are checked against the old
                            // pattern; after that they are taken as the new pattern, as in
                            // SETTING.
                            if (patternHelper.isMatched() && patternHelper.isAttemptsExhausted()) {
                                val isCanProceed: Boolean = handlePattern(hitIndexList)
                                view.updateStatus(!isCanProceed)
                                if (isCanProceed) {
                                    this@OperatGesturesPasswordActivity.findViewById<PatternIndicatorView>(R.id.patternIndicatorView).updateState(
                                        hitIndexList,
                                        !isCanProceed
                                    )
                                }

                                updateErrorMessage(false)
                            } else {
                                // When matched is true but isAttemptsExhausted is false, neither
                                // branch runs and the draw is ignored.
                                if (!patternHelper.isMatched()) {
                                    val isMatch = handlePattern(hitIndexList)
                                    view.updateStatus(!isMatch)
                                    // Passing true lets a successful match hide the error and show
                                    // the next hint even while canProceed is still false.
                                    updateErrorMessage(true)
                                }
                            }
                        }
                        GesturesPassword.LOGINVERIFICATION -> {
                            // Only verifies the pattern here; the login itself starts from onClear
                            // once the match conditions hold.
                            val isMatch = handlePattern(hitIndexList)
                            view.updateStatus(!isMatch)
                            updateErrorMessage(false)
                        }
                    }
                }
            })
        }

        findViewById<TextView>(R.id.desTextView).text =
            if (passwordType == GesturesPassword.CHANGE) getString(R.string.account_draw_old_gesture_password) else getString(
                R.string.account_draw_gesture_password
            )

        patternHelper = GesturePasswordController(this, passwordType)

        findViewById<ImageView>(R.id.close).setOnClickListener(::onCloseClick)

        findViewById<TextView>(R.id.changeLoginType).setOnClickListener(::onChangeLoginTypeClick)
        // This runs after updateViewVisibility, so it overrides the VISIBLE set there: the switch
        // shows only for login verification and only when fingerprint login is enabled.
        findViewById<TextView>(R.id.changeLoginType).visibility = if (passwordType != GesturesPassword.LOGINVERIFICATION || !AppUtils.isFingerprintLoginEnabled2) View.GONE else View.VISIBLE

        if (passwordType == GesturesPassword.LOGINVERIFICATION) {
            findViewById<TextView>(R.id.numberTv).text = LoginUser.instance.username
        }
    }

    /**
     * Called before the lock view is set up; the changeLoginType visibility set here is replaced
     * later in onCreate.
     */
    private fun updateViewVisibility() {
        when (passwordType) {
            GesturesPassword.SETTING, GesturesPassword.CHANGE, GesturesPassword.FORGET -> {
                findViewById<ImageView>(R.id.back).setVisible()
                findViewById<ImageView>(R.id.close).setGone()
                findViewById<TextView>(R.id.numberTv).setGone()
                findViewById<TextView>(R.id.changeLoginType).setGone()
                findViewById<PatternIndicatorView>(R.id.patternIndicatorView).setVisible()
            }
            GesturesPassword.LOGINVERIFICATION -> {
                findViewById<ImageView>(R.id.back).setGone()
                findViewById<ImageView>(R.id.close).setVisible()
                findViewById<TextView>(R.id.numberTv).setVisible()
                findViewById<TextView>(R.id.changeLoginType).setVisible()
                findViewById<PatternIndicatorView>(R.id.patternIndicatorView).setGone()
            }
        }
    }

    /**
     * Login verification uses the account_identity_kyc string as its title.
     */
    private fun updateTitle() {
        findViewById<TextView>(R.id.titleTv).setText(
            when (passwordType) {
                GesturesPassword.CHANGE -> R.string.account_change_gesture_password
                GesturesPassword.SETTING -> R.string.account_setting_gesture_password
                GesturesPassword.FORGET -> R.string.account_forget_gesture_password
                GesturesPassword.LOGINVERIFICATION -> R.string.account_identity_kyc
            }
        )
    }

    /**
     * Clears the first pattern and canProceed, so the next draw counts as a fresh first entry; the
     * views and prompt are reset to match.
     */
    private fun resetPattern() {
        patternHelper.setFirstPassword(null)
        patternHelper.setCanProceed(false)
        findViewById<PatternLockerView>(R.id.patternLockerView).clearHitState()
        findViewById<PatternIndicatorView>(R.id.patternIndicatorView).clearState()
        findViewById<TextView>(R.id.errorMsg).setGone()
        findViewById<TextView>(R.id.desTextView).text = getString(R.string.account_draw_gesture_password)
    }

    /**
     * Passes a pattern to the controller and returns the flag that means success for this mode.
     * SETTING and FORGET always use inputPattern and return isCanProceed. CHANGE and
     * LOGINVERIFICATION verify against the stored pattern and return isMatched, and switch to
     * inputPattern only after a match with isAttemptsExhausted.
     */
    private fun handlePattern(hitIndexList: List<Int>): Boolean {
        return when (passwordType) {
            GesturesPassword.SETTING, GesturesPassword.FORGET -> {
                patternHelper.inputPattern(hitIndexList)
                patternHelper.isCanProceed()
            }
            GesturesPassword.CHANGE, GesturesPassword.LOGINVERIFICATION -> {
                if (patternHelper.isMatched() && patternHelper.isAttemptsExhausted()) {
                    patternHelper.inputPattern(hitIndexList)
                    patternHelper.isCanProceed()
                } else {
                    patternHelper.verifyPattern(hitIndexList)
                    patternHelper.isMatched()
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, this finishes when setSuccess holds and either matched is
     * false or isAttemptsExhausted holds. For example, setSuccess true, matched true and exhausted
     * false keeps the screen open.
     */
    private fun finishWithResult() {
        if (patternHelper.isSetSuccess() && !patternHelper.isMatched() || patternHelper.isSetSuccess() && patternHelper.isAttemptsExhausted()) {
            // Result code 120 returns the mode under "gestures_pwd", so the caller can tell which
            // flow finished.
            setResult(120, Intent().putExtra("gestures_pwd", passwordType))
            finish()
        }
    }

    /**
     * The first condition reduces to canProceed, or matched together with isChanging, and in that
     * case the hint replaces the error. Example: with canProceed false and matched true,
     * isChanging true shows the hint and isChanging false shows the error text.
     */
    private fun updateErrorMessage(isChanging: Boolean) {
        if (patternHelper.isCanProceed() && !patternHelper.isMatched() || patternHelper.isCanProceed() && patternHelper.isMatched() || patternHelper.isMatched() && isChanging) {
            findViewById<TextView>(R.id.errorMsg).setGone()
            findViewById<TextView>(R.id.desTextView).text = patternHelper.getHintText()
        } else if (!(patternHelper.isCanProceed() && patternHelper.isMatched())) {
            findViewById<TextView>(R.id.errorMsg).setVisible()
            findViewById<TextView>(R.id.errorMsg).text = patternHelper.getErrorText()
        }
    }

    /**
     * Reads the current customer and access token from the ApiClient instance inside the Single,
     * so the reads happen on subscribe. The loading dialog is shown from subscription until the
     * stream ends.
     */
    private fun performLogin() {
        addDisposable(
            Single.create<Array<Any>> { emitter ->
                val customer = ApiClient.getInstance().customer
                val accessToken = ApiClient.getInstance().accessToken
                // The array order must match the success handler: index 0 must be the AccessToken
                // and index 1 the Customer, or the casts there throw.
                emitSuccessIfActive(emitter, arrayOf<Any>(accessToken, customer))
            }.toObservableIo()
                .doOnSubscribe { mLoading.showWithTask(it) }
                .doFinally { mLoading.dismiss() }
                .subscribe({
                    val token = (it[0] as AccessToken).token
                    // The token is stored in AppConfig2 before LoginUser receives the new User.
                    AppConfig2.setToken(token)
                    val customer = it[1] as Customer

                    LoginUser.instance.login(User(customer, token))
                    Toast.makeText(
                        this@OperatGesturesPasswordActivity,
                        getString(R.string.account_gesture_password_login_success),
                        Toast.LENGTH_LONG
                    ).show()
                    OtcAccountHelper.refreshSession(token)
                    TPushHelper.setAccount(customer.id)
                    finish()
                }, {
                    // Error code 40004 logs the user out with true instead of showing an error;
                    // every other failure goes to ErrorHandler with the login-failure message.
                    if (it is HttpException && it.errorCode == 40004) {
                        LoginUser.performLogout(this@OperatGesturesPasswordActivity, true)
                    } else {
                        ErrorHandler.handleError(it, this@OperatGesturesPasswordActivity, getString(R.string.str_login_exception_message))
                    }
                })
        )

    }

}
