/*
 * Holds the state for setting, changing and verifying a gesture-lock pattern, and exposes the
 * outcome through getters that the screen reads after each call. inputPattern runs a two-step
 * setup: the first pattern of at least four points is kept, and the second must equal it before it
 * is stored in Hawk. verifyPattern compares a drawing with the stored pattern and counts failures
 * against a budget of five, which is kept in Hawk as remaining attempts. When no attempts remain,
 * it logs the user out. Patterns are compared as their List.toString text.
 */
package app.gesture

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.account.OperatGesturesPasswordActivity.GesturesPassword
import io.reactivex.Single
import io.reactivex.SingleEmitter
import com.orhanobut.hawk.Hawk
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.suc
import app.util.toObservableIo

@SuppressLint("StringFormatMatches")
class GesturePasswordController(
    private val context: BaseActivity,
    private val gesturesPassword: GesturesPassword
) {

    private var hintText: String? = null
    private var errorText: String? = null
    private var firstPassword: String? = null
    private var errorCount = 0
    private var isSetSuccess = false
    private var canProceed = false
    private var tooManyErrors = false
    private var matched = false
    private var attemptsExhausted = false
    /**
     * Read once at construction, so verifyPattern on this instance does not see a pattern that
     * inputPattern saves later.
     */
    private var savedPattern: String? = Hawk.get("gesture_pwd_key", "")
    /**
     * Computed while errorCount is still 0, so it starts at 5; verifyPattern recomputes it.
     */
    private var remainTimes = 5 - errorCount
    private val drawAgainHint = context.getString(R.string.account_draw_gesture_password_again)
    private val setSuccessMsg = context.getString(R.string.account_gesture_password_set_successfully)
    /**
     * Formatted with 4, the minimum number of points that both inputPattern and verifyPattern
     * require.
     */
    private val notEnoughPointsMsg = context.getString(R.string.account_gesture_password_connect_at_least_points, 4)
    private val notMatchMsg = context.getString(R.string.account_gesture_password_two_passwords_not_match)
    private var errorMsg = context.getString(R.string.account_gesture_password_error, remainTimes)
    private val newHint = context.getString(R.string.account_draw_new_gesture_password)
    private val newAgainHint = context.getString(R.string.account_draw_new_gesture_password_again)

    fun getContext(): BaseActivity = context

    fun getErrorText(): String? = errorText

    fun getHintText(): String? = hintText

    fun isAttemptsExhausted(): Boolean = attemptsExhausted

    fun isMatched(): Boolean = matched

    fun isSetSuccess(): Boolean = isSetSuccess

    fun isCanProceed(): Boolean = canProceed

    // Logs out behind a loading dialog and clears the stored gesture password.
    private fun showLogoutDialog() {
        val loadingDialog = LoadingDialog(context)
        val rxSingle = Single.create { emitter: SingleEmitter<String> ->
            AppUtils.getApi().logout()
            emitter.suc("success")
        }
        // On success, the user is logged out locally, the stored pattern is emptied, gesture login
        // is turned off and remaining attempts are reset to 5. On error, the error is shown in
        // this activity.
        context.addDisposable(rxSingle.toObservableIo().attachLoading(loadingDialog).subscribe({
            LoginUser.performLogout(context, false)
            Hawk.put("gesture_pwd_key", "")
            AppUtils.setGestureEnabled(false)
            saveRemainingAttempts(5)
        }, { e: Throwable ->
            ErrorHandler.showError(e, getContext())
        }))
    }

    /**
     * Plays vibratePattern once, since a repeat index of -1 means no repeat; any exception,
     * including a missing vibrator service, is logged and ignored.
     */
    private fun vibrate(ctx: Context) {
        try {
            val vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(vibratePattern, -1)
        } catch (e: Exception) {
            Log.w("com.linkface.card", "vibrate error:", e)
        }
    }

    fun setCanProceed(canProceed: Boolean) {
        this.canProceed = canProceed
    }

    /**
     * Passing null or an empty string restarts setup at the first drawing, because inputPattern
     * checks firstPassword with TextUtils.isEmpty.
     */
    fun setFirstPassword(str: String?) {
        firstPassword = str
    }

    /**
     * Checks a drawn pattern against the stored one; a null pattern or one with fewer than four
     * points counts as a failure, just like a wrong one.
     */
    fun verifyPattern(pattern: List<Int>?) {
        matched = false
        // The stored value is the number of remaining attempts.
        errorCount = 5 - getRemainingAttempts()
        // Example: with 3 remaining stored, errorCount is 2; a wrong pattern raises it to 3, saves
        // 2 remaining and shows 2 in the error text.
        if (pattern != null && pattern.size >= 4) {
            if (savedPattern == pattern.toString()) {
                matched = true
                // On a match this flag is set true as well, so its value is read together with
                // isMatched.
                attemptsExhausted = true
            } else {
                errorCount++
                attemptsExhausted = errorCount >= 4
                // At five failures no attempts remain, so the user gets a toast and the logout
                // starts.
                if (errorCount < 5) {
                    remainTimes = 5 - errorCount
                } else {
                    remainTimes = 0
                    context.toastError(R.string.account_gesture_password_too_many_errors)
                    showLogoutDialog()
                }
                errorMsg = context.getString(R.string.account_gesture_password_error, remainTimes)
                // Stored as remaining attempts, so the next call derives errorCount from it.
                saveRemainingAttempts(remainTimes)
                errorText = errorMsg
                vibrate(context)
            }
            // In change mode, a correct old pattern moves the hint on to drawing the new one.
            if (gesturesPassword == GesturesPassword.CHANGE && matched) {
                hintText = newHint
            }
            return
        }
        // Same failure path as a wrong pattern, taken for a null or too-short drawing.
        errorCount++
        attemptsExhausted = errorCount >= 4
        if (errorCount < 5) {
            remainTimes = 5 - errorCount
        } else {
            remainTimes = 0
            context.toastError(R.string.account_gesture_password_too_many_errors)
            showLogoutDialog()
        }
        errorMsg = context.getString(R.string.account_gesture_password_error, remainTimes)
        saveRemainingAttempts(remainTimes)
        errorText = errorMsg
        vibrate(context)
    }

    /**
     * Handles one drawing in setup or change mode; the flags are reset on each call, so canProceed
     * and isSetSuccess describe only this drawing.
     */
    fun inputPattern(list: List<Int?>?) {
        isSetSuccess = false
        canProceed = false
        if (list != null && list.size >= 4) {
            // An empty firstPassword marks this as the first drawing; it is kept and the hint asks
            // for a repeat.
            if (TextUtils.isEmpty(firstPassword)) {
                firstPassword = list.toString()
                hintText = if (gesturesPassword == GesturesPassword.CHANGE) newAgainHint else drawAgainHint
                if (gesturesPassword == GesturesPassword.CHANGE) {
                    // Reads Hawk fresh; in change mode, a new pattern equal to the stored one is
                    // rejected and firstPassword is cleared, so the next drawing counts as a first
                    // one again.
                    if (firstPassword == Hawk.get("gesture_pwd_key", "")) {
                        canProceed = false
                        firstPassword = null
                        errorText = context.getString(R.string.account_gesture_password_password_not_same)
                        vibrate(context)
                    } else {
                        canProceed = true
                    }
                } else {
                    canProceed = true
                }
            } else {
                // On the second drawing, equal text saves the pattern and enables gesture login; a
                // mismatch keeps firstPassword, so only the confirmation has to be redrawn.
                if (firstPassword == list.toString()) {
                    hintText = setSuccessMsg
                    Hawk.put("gesture_pwd_key", firstPassword)
                    canProceed = true
                    isSetSuccess = true
                    AppUtils.setGestureEnabled(true)
                    AppUtils.loginUser.setGestureLogin(true)
                } else {
                    hintText = if (gesturesPassword == GesturesPassword.CHANGE) newAgainHint else drawAgainHint
                    errorText = notMatchMsg
                    vibrate(context)
                }
            }
        } else {
            // A short or null drawing leaves firstPassword unchanged.
            errorText = notEnoughPointsMsg
            vibrate(context)
        }
    }

    companion object {
        /**
         * Vibrator timings in milliseconds, alternating off and on: wait 0, vibrate 70, pause 10,
         * vibrate 40.
         */
        private val vibratePattern: LongArray = longArrayOf(0L, 70L, 10L, 40L)

        // Remaining attempts as stored, 5 when nothing is stored yet.
        fun getRemainingAttempts(): Int {
            return Hawk.get("GPwdErrorNum", 5)
        }

        /**
         * Returns the result of Hawk.put; the callers here ignore it.
         */
        fun saveRemainingAttempts(count: Int): Boolean {
            return Hawk.put("GPwdErrorNum", count)
        }
    }
}
