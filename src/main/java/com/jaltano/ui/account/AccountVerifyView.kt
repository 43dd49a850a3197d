/*
 * A code or password input row inflated from view_verify_input, configured once from XML
 * attributes and afterwards driven by the caller through setters. Construction reads the
 * attributes to pick numeric or text input, a max length defaulting to 6, whether the send action
 * and prompt show, and whether masking with an eye toggle is on. Each text change toggles the
 * clear button and divider, clears the error state and forwards the text to textChangeListener.
 * The error state is the selected flag of verifyCodeLayout, which isCodeComplete also reads, so a
 * code counts as complete only once an edit has cleared the error. schedulePasteCheck offers a
 * paste action when the clipboard holds six digits.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import bigone.api.R.styleable as StyleableIds
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.addTextChangedCallback
import app.util.clearText
import app.util.AppUtils.getStringRes
import app.util.getTextString
import app.util.gone
import app.util.hasText
import app.util.invisible
import app.util.AppUtils.isDigits
import app.util.isVisible
import app.util.AppUtils.resolveThemeAttr
import app.util.select
import app.util.setImageDrawableRes
import app.util.setImageWithFallback
import app.util.setMaxLength
import app.util.setTextKeepCursor
import app.util.AppUtils.showSoftKeyboard
import app.util.unselect
import app.util.visible
import bigone.api.R
import com.airbnb.lottie.LottieAnimationView
import com.bramemex.lib.ditto.DittoLinearLayout

@SuppressLint("SetTextI18n")
class AccountVerifyView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var passwordVisible = false

    var textChangeListener: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_verify_input, this)
        // All attribute reads happen before the recycle call below; the typed array must not be
        // read after it.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.AccountVerifyView)
        // The input defaults to numeric, and the max length defaults to 6.
        val passwordModel = typedArray.getBoolean(StyleableIds.AccountVerifyView_avvPasswordMode, false)
        val inputNumber =
            typedArray.getBoolean(StyleableIds.AccountVerifyView_avvInputNumber, true)
        val showSendAction =
            typedArray.getBoolean(StyleableIds.AccountVerifyView_avvShowSendAction, false)
        // Without the send action the action is removed entirely, while the prompt is only made
        // invisible.
        if (showSendAction) {
            findViewById<TextView>(ViewIds.verifyAction).visible()
            findViewById<TextView>(ViewIds.verifyPrompt).visible()
        } else {
            findViewById<TextView>(ViewIds.verifyAction).gone()
            findViewById<TextView>(ViewIds.verifyPrompt).invisible()
        }
        setTitle(typedArray.getString(StyleableIds.AccountVerifyView_avvTitle))
        findViewById<TextView>(ViewIds.verifyError).text =
            typedArray.getString(StyleableIds.AccountVerifyView_avvErrorText)
        // The default of 6 matches the fixed six-character checks in isCodeComplete and
        // refreshPasteAction; a different avvMaxLength does not change those checks.
        findViewById<EditText>(ViewIds.verifyCodeET).setMaxLength(
                typedArray.getInt(
                    StyleableIds.AccountVerifyView_avvMaxLength,
                    6
                )
            )
        findViewById<EditText>(ViewIds.verifyCodeET).hint =
            typedArray.getString(StyleableIds.AccountVerifyView_avvHint)
        typedArray.recycle()

        //根据配置选择性展示
        if (passwordModel) {
            findViewById<ImageView>(ViewIds.verifyPwdEye).visible()
            // Masking starts on, matching passwordVisible being false, so the first tap on the eye
            // reveals the text.
            findViewById<EditText>(ViewIds.verifyCodeET).transformationMethod =
                PasswordTransformationMethod()
            findViewById<ImageView>(ViewIds.verifyPwdEye).setOnClickListener { v: View ->
                togglePasswordVisibility(
                    context,
                    v
                )
            }
        } else {
            findViewById<ImageView>(ViewIds.verifyPwdEye).gone()
        }
        if (!inputNumber) {
            findViewById<EditText>(ViewIds.verifyCodeET).inputType =
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            findViewById<EditText>(ViewIds.verifyCodeET).inputType = InputType.TYPE_CLASS_NUMBER
        }
        findViewById<EditText>(ViewIds.verifyCodeET).typeface = Typeface.SANS_SERIF
        findViewById<EditText>(ViewIds.verifyCodeET).addTextChangedCallback { input ->
            if (!input.isBlank()) {
                findViewById<ImageView>(ViewIds.verifyClear).visible()
            } else {
                findViewById<ImageView>(ViewIds.verifyClear).gone()
            }
            // The divider shows only when the clear button is visible in password mode; e.g.
            // typing "1" with avvPasswordMode true shows it, and deleting back to "" hides it
            // again.
            if (findViewById<ImageView>(ViewIds.verifyClear).isVisible && passwordModel) {
                findViewById<View>(ViewIds.divider).visible()
            } else {
                findViewById<View>(ViewIds.divider).gone()
            }
            // Any edit drops the error state, which also lets isCodeComplete return true again.
            setErrorVisible(false)
            textChangeListener?.invoke(input)
        }
        findViewById<ImageView>(ViewIds.verifyClear).setOnClickListener { clearCodeInput(it) }
    }

    private fun togglePasswordVisibility(context: Context, v: View) {
        // True swaps in the open-eye icon tinted b1_blue and shows plain text; false restores the
        // closed-eye icon with light and dark gray colors and masks the text again.
        passwordVisible = !passwordVisible
        if (passwordVisible) {
            findViewById<ImageView>(ViewIds.verifyPwdEye).setImageDrawableRes(
                R.drawable.ic_eye_visible,
                resolveThemeAttr(context, R.attr.b1_blue), true
            )
            findViewById<EditText>(ViewIds.verifyCodeET).transformationMethod =
                HideReturnsTransformationMethod()
        } else {
            findViewById<ImageView>(ViewIds.verifyPwdEye).setImageWithFallback(
                R.drawable.ic_eye_invisible,
                R.color.gray_C7D2DC_light,
                R.color.gray_52616D_dark
            )
            findViewById<EditText>(ViewIds.verifyCodeET).transformationMethod =
                PasswordTransformationMethod()
        }
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the current text.
        findViewById<EditText>(ViewIds.verifyCodeET).setSelection(getInputText().length)
    }

    private fun clearCodeInput(v: View) {
        findViewById<EditText>(ViewIds.verifyCodeET).clearText()
    }

    private fun refreshPasteAction() {
        // Only exactly six characters that are all digits qualify: "123456" shows the paste
        // action, while "12345" or "12a456" hide it through the blank-text branch.
        val clipboardCode = AppUtils.getClipboardText(context)
        if (clipboardCode.length == 6 && isDigits(clipboardCode)) {
            setRightActionText(R.string.pw_poste)
            // The clipboard value is captured in the listener, so a tap pastes what was on the
            // clipboard when the check ran, not when the tap happens.
            findViewById<TextView>(ViewIds.verifyAction).setOnClickListener { view ->
                pasteCode(
                    clipboardCode,
                    view
                )
            }
        } else {
            // Empty text hides the action through the blank branch of setRightActionText; any
            // earlier click listener stays attached.
            setRightActionText("")
        }
    }

    private fun pasteCode(clipboardCode: String, v: View) {
        findViewById<EditText>(ViewIds.verifyCodeET).setTextKeepCursor(clipboardCode)
    }

    fun clearInput() {
        findViewById<EditText>(ViewIds.verifyCodeET).apply {
            setText("")
        }
    }

    fun focusInput() {
        findViewById<EditText>(ViewIds.verifyCodeET)?.requestFocus()
        showSoftKeyboard(findViewById<EditText>(ViewIds.verifyCodeET))
    }

    /**
     * 设置负责错误提示展示的控件的可见性
     */
    fun setErrorVisible(visible: Boolean = true) {
        // The message becomes visible only when it has text, but the layout is marked selected
        // either way, so isCodeComplete returns false even when no message is shown.
        if (visible) {
            if (findViewById<TextView>(ViewIds.verifyError).hasText()) {
                findViewById<TextView>(ViewIds.verifyError).visible()
            }
            findViewById<DittoLinearLayout>(ViewIds.verifyCodeLayout).select()
        } else {
            findViewById<DittoLinearLayout>(ViewIds.verifyCodeLayout).unselect()
            findViewById<TextView>(ViewIds.verifyError).invisible()
        }
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            findViewById<TextView>(ViewIds.verifyAction).gone()
            findViewById<LottieAnimationView>(ViewIds.animationView).visible()
        } else {
            findViewById<TextView>(ViewIds.verifyAction).visible()
            findViewById<LottieAnimationView>(ViewIds.animationView).gone()
        }
    }

    fun getInputText(): String {
        return findViewById<EditText>(ViewIds.verifyCodeET).getTextString()
    }

    fun isCodeComplete(): Boolean {
        // Trimming ignores surrounding whitespace, so " 123456" counts as 6; the selected flag
        // left by setErrorVisible(true) keeps this false until the next edit.
        return getInputText().trim().length == 6 && !findViewById<DittoLinearLayout>(ViewIds.verifyCodeLayout).isSelected
    }

    fun schedulePasteCheck() {
        // Posting defers the clipboard read until after work already queued on the view's handler,
        // rather than reading it during the caller's current call.
        post {
            refreshPasteAction()
        }
    }

    fun reset() {
        // Makes the view visible, focuses the field and opens the keyboard, then empties it.
        visible()
        focusInput()
        clearInput()
    }

    fun getActionTv(): TextView {
        return findViewById<TextView>(ViewIds.verifyAction)
    }

    fun getET(): EditText {
        return findViewById<EditText>(ViewIds.verifyCodeET)
    }

    fun getPromptTv(): TextView {
        return findViewById<TextView>(ViewIds.verifyPrompt)
    }

    override fun hasFocus(): Boolean {
        // Focus is reported for the input field only, not for this container or its other
        // children.
        return findViewById<EditText>(ViewIds.verifyCodeET)?.hasFocus() ?: false
    }

    fun setErrorText(errorValue: String) {
        findViewById<TextView>(ViewIds.verifyError).text = errorValue
        setErrorVisible()
    }

    fun setHint(hintValue: String?) {
        hintValue?.let {
            // Null or blank values leave the existing hint, such as one set from avvHint,
            // unchanged.
            if (!hintValue.isNullOrBlank()) {
                findViewById<EditText>(ViewIds.verifyCodeET).hint = hintValue
            }
        }
    }

    fun setPrompt(promptValue: String?) {
        findViewById<TextView>(ViewIds.verifyPrompt).text = promptValue
    }

    fun setRightActionClick(l: OnClickListener) {
        findViewById<TextView>(ViewIds.verifyAction).setOnClickListener(l)
    }

    fun setRightActionText(rightActionStr: Int) {
        // Resolves the string resource and reuses the String overload, so an empty string hides
        // the action.
        setRightActionText(getStringRes(rightActionStr))
    }

    fun setTitle(titleValue: String?) {
        // A null or blank title removes the title view instead of showing empty text.
        if (titleValue == null || titleValue.isBlank()) {
            findViewById<TextView>(ViewIds.verifyTitle).gone()
        } else {
            findViewById<TextView>(ViewIds.verifyTitle).text = titleValue
            findViewById<TextView>(ViewIds.verifyTitle).visible()
        }
    }

    fun setRightActionText(text: String) {
        if (!text.isBlank()) {
            findViewById<TextView>(ViewIds.verifyAction).text = text
            findViewById<TextView>(ViewIds.verifyAction).visible()
        } else {
            findViewById<TextView>(ViewIds.verifyAction).gone()
        }
    }
}
