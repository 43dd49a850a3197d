/*
 * A FrameLayout that inflates an input row and sets up its EditText from styled attributes: hint,
 * title, maximum length, numeric or password input, clear button and error message. A single
 * TextWatcher shows or hides the clear icon and divider, drops the error state on edits, and in
 * bankNumberMode rewrites the text through formatGroupedSpaces. inputValue strips those spaces
 * again. showError and the watcher share isError, and passwordToggled lets one text change after
 * the eye click keep the error. bankNumberMode and the right action text are set by callers after
 * construction and are read on each later change.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.content.Context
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import bigone.api.R
import com.bramemex.lib.ditto.DittoRelativeLayout
import bigone.api.R.styleable as StyleableIds
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatGroupedSpaces
import app.util.isVisible
import app.util.setGone
import app.util.setImageDrawableRes
import app.util.setImageWithColor
import app.util.setImageWithFallback
import app.util.visible

@SuppressLint("SetTextI18n")
class ClassicInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public and writable. The text watcher reads it to decide whether an edit should call
     * showError(false).
     */
    var isError = false

    // Updates the stored flag together with the background and the error title
    fun showError(error: Boolean) {
        isError = error

        val rlLayout: DittoRelativeLayout = findViewById(ViewIds.inputLayout)

        if (error) {
            rlLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_common_input_error)
            val text = errorMessage
            // The background turns to the error drawable even when no civErrorMessage was given;
            // only the title line stays hidden for a null or blank message.
            findViewById<TextView>(ViewIds.errorTitleView).visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        } else {
            // When the error is cleared, the background follows the current focus: the focused
            // drawable while the EditText has focus, the normal one otherwise.
            rlLayout.background = if (findViewById<EditText>(ViewIds.input).hasFocus()) ContextCompat.getDrawable(context, R.drawable.bg_common_input_focused) else ContextCompat.getDrawable(context, R.drawable.bg_common_input_normal)
            findViewById<TextView>(ViewIds.errorTitleView).setGone()
        }
    }

    /**
     * Read once from civErrorMessage in init and never set again, so the error title text is fixed
     * by the layout XML.
     */
    private var errorMessage: String? = null

    /**
     * When false, the watcher never shows the clear icon, so it stays hidden.
     */
    private var showClear = true

    private var passwordVisible = false

    // Set by the visibility toggle; the next text change keeps the error state and clears it
    private var passwordToggled = false

    init {
        // Inflating into this must come before every findViewById below, which search the inflated
        // children.
        inflate(context, R.layout.view_classic_input, this)

        val ta = context.obtainStyledAttributes(attrs, StyleableIds.ClassicInputView)

        val edtInput: EditText = findViewById(ViewIds.input)

        edtInput.hint = ta.getString(StyleableIds.ClassicInputView_civHint)

        val isPasswordInput = ta.getBoolean(StyleableIds.ClassicInputView_civPasswordInput, false)
        val isNumberInput = ta.getBoolean(StyleableIds.ClassicInputView_civNumberInput, false)
        val forceNumberInput = ta.getBoolean(StyleableIds.ClassicInputView_civForceNumberInput, false)
        // -1 means no limit. For example, civMaxLength=64 installs LengthFilter(64), and this
        // assignment replaces any filters the layout already set on the EditText.
        val maxLength = ta.getInt(StyleableIds.ClassicInputView_civMaxLength, -1)

        if (maxLength > -1) {
            edtInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        // The styled attributes stay open until the recycle() call after the password setup, so
        // every attribute read must happen before that point.
        showClear = ta.getBoolean(StyleableIds.ClassicInputView_civShowClear, true)

        val title = ta.getString(StyleableIds.ClassicInputView_civTitle)

        val tvTitle: TextView = findViewById(ViewIds.titleView)

        // A missing or blank civTitle hides the title row entirely.
        if (title.isNullOrBlank()) {
            tvTitle.setGone()
        } else {
            tvTitle.text = title
            tvTitle.visible()
        }

        errorMessage = ta.getString(StyleableIds.ClassicInputView_civErrorMessage)

        // Only the text is set here; showError alone controls whether this line is visible.
        findViewById<TextView>(ViewIds.errorTitleView).text = errorMessage

        // Both flags give the same numeric class here; they differ only in the password branch
        // below.
        if (isNumberInput || forceNumberInput) {
            edtInput.inputType = InputType.TYPE_CLASS_NUMBER
        }

        if (isPasswordInput) {

            val ivEye: ImageView = findViewById(ViewIds.passwordVisibility)

            ivEye.visible()

            // The starting icon is the hidden state, which matches passwordVisible being false.
            ivEye.setImageWithColor(drawableId = R.drawable.ic_eye_invisible, color = R.color.gray_C7D2DC_light)

            val password = InputType.TYPE_TEXT_VARIATION_PASSWORD

            // Keeps the numeric class when forced, otherwise falls back to plain text
            val hasPassword = if (forceNumberInput) {
                // With forceNumberInput, inputType is already TYPE_CLASS_NUMBER, so the password
                // variation is added to it. With only civNumberInput, the else branch replaces the
                // numeric class with text.
                edtInput.inputType or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            } else {
                InputType.TYPE_CLASS_TEXT or password
            }

            edtInput.inputType = hasPassword
            // Masking is set explicitly, and the typeface is set after the input type so
            // SANS_SERIF is the one in effect.
            edtInput.transformationMethod = PasswordTransformationMethod()
            edtInput.typeface = Typeface.SANS_SERIF
        }

        ta.recycle()

        // Focus only flips isSelected on the container; showError assigns its background directly.
        edtInput.setOnFocusChangeListener { _, hasFocus ->
            findViewById<DittoRelativeLayout>(ViewIds.inputLayout).isSelected = hasFocus
        }

        edtInput.addTextChangedListener(object : TextWatcher {
            // Prevents reformatting the text that was just set by this watcher
            private var isSelfChange = false

            override fun afterTextChanged(s: Editable) {

                // Non-empty text shows the clear icon (when showClear is on) and shows the divider
                // only if something sits to its right: the eye for password input, or a visible
                // right action. Empty text hides both.
                if (s.isNotEmpty()) {
                    if (showClear) {
                        findViewById<ImageView>(ViewIds.clear).visible()
                    }

                    if (isPasswordInput) {
                        findViewById<View>(ViewIds.divider).visible()
                    } else if (findViewById<TextView>(ViewIds.rightAction).isVisible()) {
                        findViewById<View>(ViewIds.divider).visible()
                    }
                } else {
                    findViewById<ImageView>(ViewIds.clear).setGone()
                    findViewById<View>(ViewIds.divider).setGone()
                }

                // Any edit clears the error, except a change that arrives while passwordToggled is
                // set. The flag is then reset, so only one change is exempted.
                if (isError && !passwordToggled) {
                    showError(false)
                }

                if (passwordToggled) {
                    passwordToggled = false
                }

                // setText inside afterTextChanged re-enters this watcher. isSelfChange makes that
                // nested call skip formatting and reset the flag; without it, each setText would
                // trigger another one. The nested call still runs the visibility and error steps
                // above.
                if (bankNumberMode) {
                    if (!isSelfChange) {
                        isSelfChange = true

                        edtInput.setText(s.toString().formatGroupedSpaces())
                        // The cursor is forced to the end after reformatting, including when the
                        // user edited in the middle of the text.
                        edtInput.setSelection(edtInput.text.length)
                    } else {
                        isSelfChange = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Setting null empties the field; the watcher then hides the clear icon and divider and
        // clears any error.
        findViewById<ImageView>(ViewIds.clear).setOnClickListener { findViewById<EditText>(ViewIds.input).text = null }

        findViewById<ImageView>(ViewIds.passwordVisibility).setOnClickListener {
            passwordVisible = !passwordVisible
            // Set before the transformation swap, so the error survives the next text change.
            passwordToggled = true

            val ivEye: ImageView = findViewById(ViewIds.passwordVisibility)

            val editText: EditText = findViewById(ViewIds.input)

            if (passwordVisible) {
                ivEye.setImageDrawableRes(drawableId = R.drawable.ic_eye_visible, colorId = AppUtils.resolveThemeAttr(context, R.attr.b1_blue), useBitmap = true)
                // HideReturnsTransformationMethod shows the characters unmasked.
                editText.transformationMethod = HideReturnsTransformationMethod()
            } else {
                ivEye.setImageWithFallback(
                        drawableId = R.drawable.ic_eye_invisible,
                        fallbackResId = R.color.gray_C7D2DC_light,
                        fallbackNightResId = R.color.gray_52616D_dark,
                        useBitmap = true
                )
                editText.transformationMethod = PasswordTransformationMethod()
            }
            // After the transformation is swapped, the cursor is put back at the end of the text.
            editText.setSelection(editText.text.length)
        }
    }

    // In bank number mode the grouping spaces are stripped
    val inputValue: String
        get() = findViewById<EditText>(ViewIds.input).text.toString().run {
            // For example, "1234 5678" becomes "12345678". Every space is removed, including any
            // the user typed.
            if (bankNumberMode) {
                replace(" ", "")
            } else {
                this
            }
        }

    /**
     * Read on each text change, so turning it on does not reformat existing text until the next
     * edit.
     */
    var bankNumberMode = false

    /**
     * Replaces the hint that was set from civHint in init.
     */
    fun setHint(@StringRes hint: Int) {
        findViewById<EditText>(ViewIds.input).setHint(hint)
    }

    fun setRightActionText(@StringRes actionText: Int) {
        // Resolves the resource through AppUtils.getStringRes, then takes the same path as the
        // String overload.
        setRightActionText(AppUtils.getStringRes(actionText))
    }

    fun setTitle(@StringRes title: Int) {
        // Only the text changes. If civTitle was blank, the title view stays gone and this text is
        // not shown.
        findViewById<TextView>(ViewIds.titleView).setText(title)
    }

    fun setRightActionText(actionText: String) {
        // A blank action hides the divider too, even when the clear icon or eye is showing.
        if (actionText.isBlank()) {
            findViewById<TextView>(ViewIds.rightAction).setGone()
            findViewById<View>(ViewIds.divider).setGone()
        } else {
            findViewById<TextView>(ViewIds.rightAction).run {
                text = actionText
                visible()
            }
            // The divider appears only if the clear icon is already visible; otherwise the watcher
            // shows it on the next non-empty change.
            if (findViewById<ImageView>(ViewIds.clear).isVisible()) {
                findViewById<View>(ViewIds.divider).visible()
            }
        }
    }

}
