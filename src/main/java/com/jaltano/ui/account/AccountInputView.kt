/*
 * A reusable input field that builds itself from a layout and XML attributes: optional nation-code
 * prefix, clear button, password eye toggle, right-hand action text, numeric keyboard, maximum
 * length and an error line with a coloured baseline. Every edit passes through the nested
 * TextChangeWatcher, which shows or hides the clear button and divider, drops the error state and,
 * in bank-number mode, regroups the digits. The nation code comes from a fixed value, from a code
 * cached in the companion object, or from an IP lookup that fills it in later. The picker opened
 * from the prefix only takes effect if the host activity passes its activity results to
 * onNationCodeResult. In voice mode the right action can run a 60-second resend countdown, which
 * is disposed when the view is detached.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.api.booleanTag
import app.util.CommonUtils
import app.util.AppUtils.dataManager
import app.util.emitSuccessIfActive
import app.util.equalsIgnoreCase
import app.util.formatGroupedSpaces
import app.util.getStringExtraOrEmpty
import app.util.AppUtils.getStringRes
import app.util.getTextString
import app.util.gone
import app.util.ErrorHandler
import app.util.hasText
import app.util.invisible
import app.util.AppUtils.isDigits
import app.util.AppUtils.isDisabledFeature
import app.util.isGone
import app.util.isVisible
import app.util.AppUtils.loadNationCodes
import app.util.overrideTransition
import app.util.AppUtils.resolveThemeAttr
import app.util.setImageDrawableRes
import app.util.setImageWithColor
import app.util.setImageWithFallback
import app.util.setTextKeepCursor
import app.util.toObservableIo
import app.util.visible
import app.widget.applyBackgroundColor
import bigone.api.R
import com.jaltano.activity.BaseActivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

@SuppressLint("")
class AccountInputView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * Default prefix, replaced in init (86, the cached code) or later by applyNationCode;
     * assigning it directly does not update the prefix label.
     */
    var nationCodeValue = "852"

    /**
     * Receives the raw field text, so in bank-number mode it includes the grouping spaces that
     * getInputValue strips.
     */
    var textChangeListener: ((content: String) -> Unit)? = null
    /**
     * When true the error line keeps two lines of space and is made invisible rather than gone, so
     * the layout height does not jump when an error appears.
     */
    private var keepErrorText = false
    /**
     * Called before the visibility flag flips, so it sees the old state.
     */
    var eyeClickListener: (() -> Unit)? = null
    private var passwordVisible = false
    /**
     * Set by both setErrorState and setError; only setErrorState also changes the views.
     */
    private var hasError = false
    /**
     * startCountdown returns at once unless this is true.
     */
    private var voiceMode = false

    /** 切换密码可见后忽略下一次文本变化，不清除错误状态 */
    private var ignoringTextChange = false
    /**
     * A live subscription here makes startCountdown ignore further calls; it is disposed in
     * onDetachedFromWindow.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Runs before the picker activity is launched.
     */
    var nationCodeClickListener: (() -> Unit)? = null

    /** 银行卡号模式：输入时自动格式化 */
    var bankNumberMode = false

    /**
     * Supplies the (Context, AttributeSet) signature used by XML inflation and passes defStyleAttr
     * 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflation must come first, because every findViewById below depends on it, and all
        // attributes are read before the typed array is recycled.
        inflate(context, R.layout.view_account_input, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.AccountInputView)
        val showNationCode = typeArray.getBoolean(R.styleable.AccountInputView_aivShowNationCode, false)
        val needToggle = typeArray.getBoolean(R.styleable.AccountInputView_aivNeedToggle, true)
        val numberKeyboard = typeArray.getBoolean(R.styleable.AccountInputView_aivNumberKeyboard, false)
        val passwordMode = typeArray.getBoolean(R.styleable.AccountInputView_aivPasswordMode, false)
        val fixedCn = typeArray.getBoolean(R.styleable.AccountInputView_aivFixedCn, false)
        keepErrorText = typeArray.getBoolean(R.styleable.AccountInputView_aivKeepErrorText, false)
        // The default of -1 means no limit; a positive value replaces any filters the layout
        // already set on the edit text.
        typeArray.getInt(R.styleable.AccountInputView_aivMaxLength, -1)
            .takeIf { it > -1 }
            ?.let {
                findViewById<EditText>(R.id.editText).filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(it)
                )
            }

        if (typeArray.getBoolean(R.styleable.AccountInputView_aivShowRightAction, false)) {
            findViewById<TextView>(R.id.rightAction).visible()
        } else {
            findViewById<TextView>(R.id.rightAction).gone()
        }
        // With no toggle the clear button stays hidden, because the watcher also checks needToggle
        // before showing it.
        if (!needToggle) {
            findViewById<ImageView>(R.id.clear).gone()
        }

        setTitle(typeArray.getString(R.styleable.AccountInputView_aivTitle))
        findViewById<EditText>(R.id.editText).hint = typeArray.getString(R.styleable.AccountInputView_aivHint)
        findViewById<TextView>(R.id.errorText).text = typeArray.getString(R.styleable.AccountInputView_aivText)
        typeArray.recycle()
        // Priority order: the fixed code 86, then a code cached by an earlier instance's IP
        // lookup, then a new asynchronous lookup that updates the label when it finishes.
        if (showNationCode) {
            if (fixedCn) {
                nationCodeValue = "86"
            } else {
                val pending = pendingNationCode
                if (pending != null && !pending.isBlank()) {
                    nationCodeValue = pending
                } else {
                    getIPNationCode()
                }
            }
            findViewById<TextView>(R.id.nationCode).visible()
            findViewById<TextView>(R.id.nationCode).text = "+$nationCodeValue"
        } else {
            findViewById<TextView>(R.id.nationCode).gone()
        }

        // Two reserved lines plus invisible means showing an error later does not shift the views
        // below.
        if (keepErrorText) {
            findViewById<TextView>(R.id.errorText).setLines(2)
            findViewById<TextView>(R.id.errorText).invisible()
        }

        // In the layout preview the error state is shown, which is only visible if aivText
        // supplied error text.
        if (isInEditMode) {
            setErrorState(true)
        }

        // Showing the nation code forces a numeric keyboard even without aivNumberKeyboard; the
        // password branch below may add a variation on top of this.
        if (numberKeyboard || showNationCode) {
            findViewById<EditText>(R.id.editText).inputType = InputType.TYPE_CLASS_NUMBER
        }

        if (passwordMode) {
            findViewById<ImageView>(R.id.passwordVisibility).visible()
            findViewById<ImageView>(R.id.passwordVisibility).setImageDrawableRes(
                R.drawable.ic_eye_invisible,
                R.color.gray_C7D2DC_light
            )
            // Number keyboard: TYPE_NUMBER_VARIATION_PASSWORD (0x10) OR the current
            // TYPE_CLASS_NUMBER (0x2) gives 0x12. Otherwise TYPE_TEXT_VARIATION_PASSWORD (0x80) OR
            // TYPE_CLASS_TEXT (0x1) gives 0x81, which replaces the numeric class set for the
            // nation code.
            findViewById<EditText>(R.id.editText).inputType =
                (if (numberKeyboard) InputType.TYPE_NUMBER_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD) or
                        if (numberKeyboard) {
                            findViewById<EditText>(R.id.editText).inputType
                        } else {
                            InputType.TYPE_CLASS_TEXT
                        }

            findViewById<EditText>(R.id.editText).transformationMethod = PasswordTransformationMethod()
            // A password input type makes TextView switch to a monospace font, so the typeface is
            // set back after the input type.
            findViewById<EditText>(R.id.editText).typeface = Typeface.SANS_SERIF
        } else {
            findViewById<ImageView>(R.id.passwordVisibility).gone()
        }

        // The picker is launched only when the context is an Activity, with request code 107,
        // which onNationCodeResult checks.
        findViewById<TextView>(R.id.nationCode).setOnClickListener {
            nationCodeClickListener?.invoke()
            (context as? Activity)?.let { activity ->
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(activity, NationCodeActivity::class.java, 107, arrayOf())
                activity.overrideTransition(R.anim.push_in_from_right, 0)
            }
        }

        // The watcher holds this view so it can read and reset ignoringTextChange and
        // bankNumberMode.
        findViewById<EditText>(R.id.editText).addTextChangedListener(
            TextChangeWatcher(needToggle, this, passwordMode)
        )
        findViewById<ImageView>(R.id.clear).setOnClickListener {
            // Clearing goes through the watcher, which hides the clear button and divider and
            // drops any error state.
            findViewById<EditText>(R.id.editText).setText(null)
        }
        findViewById<ImageView>(R.id.passwordVisibility).setOnClickListener {
            eyeClickListener?.invoke()
            passwordVisible = !passwordVisible
            // Swapping the transformation method re-sets the text and fires the watcher;
            // afterTextChanged consumes this flag and resets it.
            ignoringTextChange = true

            if (passwordVisible) {
                findViewById<ImageView>(R.id.passwordVisibility).setImageWithColor(
                    R.drawable.ic_eye_visible,
                    resolveThemeAttr(context, R.attr.b1_blue),
                    true
                )
                findViewById<EditText>(R.id.editText).transformationMethod =
                    HideReturnsTransformationMethod()
            } else {
                findViewById<ImageView>(R.id.passwordVisibility).setImageWithFallback(
                    R.drawable.ic_eye_invisible,
                    R.color.gray_C7D2DC_light,
                    R.color.gray_52616D_dark
                )
                findViewById<EditText>(R.id.editText).transformationMethod =
                    PasswordTransformationMethod()
            }
            // Puts the cursor at the end, because re-setting the text after the swap moves it.
            findViewById<EditText>(R.id.editText).setSelection(getInputValue().length)
        }

        // Initial divider state; the watcher and setRightActionText show it again later as the
        // clear button or right action appears.
        if (
            findViewById<ImageView>(R.id.clear).isGone ||
            (findViewById<TextView>(R.id.rightAction).isGone && findViewById<ImageView>(R.id.passwordVisibility).isGone)
        ) findViewById<View>(R.id.divider).gone()
    }

    /**
     * Returns true for request 107 even when the user cancelled, so the caller treats the result
     * as handled; a cancel leaves the current code unchanged.
     */
    fun onNationCodeResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != 107) return false
        if (resultCode == Activity.RESULT_OK) {
            data?.getStringExtraOrEmpty("nationCode")?.let { applyNationCode(it) }
        }
        return true
    }

    fun getInputValue(): String {
        val raw = findViewById<EditText>(R.id.editText).getTextString()
        // Example: in bank-number mode, "6222 0212 3456" is returned as "622202123456".
        return if (bankNumberMode) raw.replace(" ", "") else raw
    }

    /**
     * Text made only of whitespace counts as no input.
     */
    fun hasInputValue(): Boolean = !getInputValue().isBlank()

    fun hasErrorState(): Boolean = hasError

    fun setTitleStyle(textColor: Int, textSize: Float) {
        findViewById<TextView>(R.id.inputTitle).setTextColor(textColor)
        findViewById<TextView>(R.id.inputTitle).textSize = textSize
    }

    fun setErrorText(errorValue: String) {
        // The text must be set first, because setErrorState only shows the error line when it
        // already has text.
        findViewById<TextView>(R.id.errorText).text = errorValue
        setErrorState(true)
    }

    /**
     * Updates the field and the label but does not store the code in the companion cache.
     */
    private fun applyNationCode(q: String) {
        nationCodeValue = q
        findViewById<TextView?>(R.id.nationCode)?.text = "+$q"
    }

    /**
     * Does nothing unless the context is a BaseActivity, which owns the subscription's lifetime.
     */
    private fun getIPNationCode() {
        val baseActivity = context as? BaseActivity ?: return
        Single.create<String> { emitter ->
            val preferredCodes = NationCodeActivity.getPhoneCodes()
            // If the preferred list is empty, the forbidden alpha-2 codes fill it, so those codes
            // are then excluded too.
            if (preferredCodes.isEmpty()) {
                dataManager.getForbiddenCodes()?.alpha2?.let { preferredCodes.addAll(it) }
            }

            // The IP country is used only when it is non-blank and not in the excluded list; if it
            // is absent, excluded or has no match, the Single never emits and stays pending until
            // the activity disposes it.
            val alpha2 = dataManager.getIpNationCode()?.code
                ?.takeIf { !it.isBlank() && !preferredCodes.contains(it) }

            if (alpha2 != null) {
                loadNationCodes(context)
                    .find { it.alpha2.equalsIgnoreCase(alpha2) }
                    ?.let { emitter.emitSuccessIfActive(it.nationCode) }
            }
        }.toObservableIo().subscribe({
            // Caching the code first lets input views created later skip the lookup.
            savePendingNationCode(it)
            applyNationCode(it)
        }, {
            // Lookup failures are reported only when isDisabledFeature is true; otherwise they are
            // dropped silently.
            if (isDisabledFeature) {
                ErrorHandler.handleError(it, baseActivity, null)
            }
        }).also {
            baseActivity.addDisposable(it)
        }
    }

    fun setTitle(text: String?) {
        // Null and "" both hide the title, but a blank string such as " " is shown.
        val value = text?.takeUnless { it.isEmpty() }
        if (value == null) {
            findViewById<TextView>(R.id.inputTitle).gone()
        } else {
            findViewById<TextView>(R.id.inputTitle).text = value
            findViewById<TextView>(R.id.inputTitle).visible()
        }
    }

    fun setTitle(resId: Int) {
        setTitle(context.getString(resId))
    }

    fun setHint(resId: Int) {
        findViewById<EditText>(R.id.editText).setHint(resId)
    }

    fun setVoiceMode(s: Boolean) {
        voiceMode = s
    }

    fun setText(s: String?) {
        // Null leaves the current text as it is; a non-null value fires the watcher, so it clears
        // any error state.
        if (s == null) return
        findViewById<EditText>(R.id.editText).setTextKeepCursor(s)
    }

    /**
     * Captured when the countdown starts and put back when it completes.
     */
    private var savedRightActionText = ""
    fun startCountdown() {
        if (!voiceMode) return
        if (countdownDisposable != null && countdownDisposable?.isDisposed() == false) return
        // interval emits 0, 1, 2 … each second; take(61) stops after 60, and map(60 - it) turns
        // these into 60 down to 0, so the label counts down over about 60 seconds.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(61).map { 60 - it }.doOnSubscribe {
                // Runs on the thread that calls startCountdown, before the first tick; it disables
                // the action, marks it with booleanTag and hides the voice-code view.
                savedRightActionText = findViewById<TextView>(R.id.rightAction).getTextString()
                findViewById<TextView>(R.id.rightAction).isEnabled = false
                findViewById<TextView>(R.id.rightAction).text =
                    context.getString(R.string.account_resend_verification_code_at, "60")
                findViewById<TextView>(R.id.rightAction).booleanTag = true
                findViewById<TextView>(R.id.voiceCodeTv).gone()
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({ countdown ->
                findViewById<TextView>(R.id.rightAction).text =
                    context.getString(
                        R.string.account_resend_verification_code_at,
                        countdown.toString()
                    )
            }, {}, {
                // Runs only when all 61 ticks complete; disposing the subscription (see
                // onDetachedFromWindow) skips this restore.
                findViewById<TextView>(R.id.rightAction).isEnabled = true
                findViewById<TextView>(R.id.rightAction).text = savedRightActionText
                findViewById<TextView>(R.id.rightAction).booleanTag = false
                findViewById<TextView>(R.id.voiceCodeTv).visible()
            })
    }

    fun setError(error: Boolean) {
        // Changes only the flag; the error line and baseline colour stay as they are.
        hasError = error
    }

    fun setPhoneNum(num: String) {
        if (!num.isBlank()) {
            findViewById<TextView>(R.id.inputPhoneNum).text = num
            findViewById<TextView>(R.id.inputPhoneNum).visible()
        } else {
            findViewById<TextView>(R.id.inputPhoneNum).gone()
        }
    }

    /**
     * With error true but no error text, only the flag changes; with false, the baseline goes back
     * to the border colour and the error line is hidden according to keepErrorText.
     */
    fun setErrorState(error: Boolean) {
        hasError = error
        if (error) {
            if (findViewById<TextView>(R.id.errorText).hasText()) {
                findViewById<View>(R.id.baselineDivider).applyBackgroundColor(
                    CommonUtils.getThemeAttrValue(context, R.attr.b1_red)
                )
                findViewById<TextView>(R.id.errorText).visible()
            }
        } else {
            findViewById<View>(R.id.baselineDivider).applyBackgroundColor(
                CommonUtils.getThemeAttrValue(context, R.attr.b1_edittext_border)
            )
            if (keepErrorText) {
                findViewById<TextView>(R.id.errorText).invisible()
            } else {
                findViewById<TextView>(R.id.errorText).gone()
            }
        }
    }

    fun addTextWatcher(watcher: TextWatcher) {
        // Added after the internal watcher, so it runs after that watcher's clear, divider and
        // formatting logic for each edit.
        findViewById<EditText>(R.id.editText).addTextChangedListener(watcher)
    }

    fun getET(): EditText = findViewById(R.id.editText)

    fun getRightAction(): TextView = findViewById(R.id.rightAction)

    fun getVoiceCodeView(): TextView = findViewById(R.id.voiceCodeTv)

    fun postClipboardCheck() {
        // Posted to the view's message queue, so the clipboard is read after the current work on
        // the UI thread.
        post {
            val code = CommonUtils.getClipboardText(context)
            // Example: "123456" shows a paste action that fills the field; "12345a" or "1234567"
            // hides the right action. Either way, the right action's earlier click listener is
            // replaced or hidden.
            if (code.length == 6) {
                if (isDigits(code)) {
                    setRightActionText(R.string.pw_poste)
                    findViewById<TextView>(R.id.rightAction).setOnClickListener { findViewById<EditText>(R.id.editText).setTextKeepCursor(code) }
                    return@post
                }
            }
            setRightActionText("")
        }
    }

    fun setRightActionText(text: String) {
        // The divider between the clear button and the action is shown only while both are
        // visible; blank text hides both the action and the divider.
        if (!text.isBlank()) {
            findViewById<TextView>(R.id.rightAction).text = text
            findViewById<TextView>(R.id.rightAction).visible()
            if (findViewById<ImageView>(R.id.clear).isVisible) {
                findViewById<View>(R.id.divider).visible()
            }
        } else {
            findViewById<TextView>(R.id.rightAction).gone()
            findViewById<View>(R.id.divider).gone()
        }
    }

    fun setRightActionText(i: Int) {
        setRightActionText(getStringRes(i))
    }

    fun setRightActionClick(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.rightAction).setOnClickListener(listener)
    }

    override fun clearFocus() {
        // A nullable lookup, so nothing happens when the inner edit text is not present.
        findViewById<EditText?>(R.id.editText)?.clearFocus()
    }

    override fun hasFocus(): Boolean = findViewById<EditText?>(R.id.editText)?.hasFocus() ?: false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown, leaving the right action in its disabled countdown state.
        countdownDisposable?.dispose()
    }

    /**
     * A nested class, so it can read and write the view's private ignoringTextChange.
     */
    class TextChangeWatcher(
        private val needToggle: Boolean,
        private val view: AccountInputView,
        private val passwordMode: Boolean
    ) : TextWatcher {
        /**
         * Reformatting calls setTextKeepCursor, which re-enters afterTextChanged; this flag makes
         * that nested call skip the reformat instead of repeating it.
         */
        private var skipNextChange = false
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            view.textChangeListener?.invoke(s?.toString() ?: "")
        }

        override fun afterTextChanged(s: Editable) {
            // The divider separates the clear button from the eye icon or right action. In
            // password mode the eye is always present, so the divider is shown whenever the clear
            // button is; otherwise it is shown only when the right action is not gone.
            if (needToggle && s.isNotEmpty()) {
                view.findViewById<ImageView>(R.id.clear).visible()
                if (passwordMode) {
                    view.findViewById<View>(R.id.divider).visible()
                } else {
                    if (!view.findViewById<TextView>(R.id.rightAction).isGone) {
                        view.findViewById<View>(R.id.divider).visible()
                    }
                }
            } else {
                view.findViewById<ImageView>(R.id.clear).gone()
                view.findViewById<View>(R.id.divider).gone()
            }
            // Any real edit clears the error; the one change caused by the eye toggle is skipped,
            // and the flag is then reset for the next edit.
            if (view.hasErrorState() && !view.ignoringTextChange) {
                view.setErrorState(false)
            }
            if (view.ignoringTextChange) view.ignoringTextChange = false
            if (view.bankNumberMode) {
                if (!skipNextChange) {
                    skipNextChange = true
                    view.findViewById<EditText>(R.id.editText).setTextKeepCursor(s.toString().formatGroupedSpaces())
                } else {
                    skipNextChange = false
                }
            }
        }
    }

    /**
     * The cached code is shared by all instances in the process and is written only by
     * savePendingNationCode after a successful IP lookup.
     */
    companion object {
        /** 通过 IP 获取到的区号，供之后创建的输入框复用 */
        private var pendingNationCode: String? = null

        fun savePendingNationCode(nationCode: String) {
            pendingNationCode = nationCode
        }
    }
}
