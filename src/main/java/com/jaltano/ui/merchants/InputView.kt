/*
 * A numeric input field built on an inflated layout, whose EditText is checked and rewritten as
 * the user types. The init block reads styled attributes for the hint, maximum length, input type
 * and a display mode (1, 2 or 3), which decides which child views are shown. A TextWatcher toggles
 * the clear icon, strips inner signs, caps decimal places at scale and puts a "0" before a bare
 * leading dot, each through setText, which runs the watcher again on the new text.
 * textChangeListener and getText both receive the text after normalizeNumber. setErrorState swaps
 * the background drawable and shows or hides the error hint.
 */
package com.jaltano.ui.merchants

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import bigone.api.R

import kotlinx.android.synthetic.main.view_input.view.*

import app.util.CommonUtils

import java.math.BigDecimal

import kotlin.math.pow

class InputView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private var errorMessage: String? = null
  private var clearable = true
  private var mode = 0
  private var positiveOnly = true
  var textChangeListener: ((text: String) -> Unit)? = null
  private var error: Boolean = false
  /**
   * The setter sets minValue to 10^-scale, so scale 2 gives 1/100.0 = 0.01. The initializer does
   * not run the setter, so minValue stays unset until scale is assigned.
   */
  var scale: Int = 0
    set(value) {
      field = value
      minValue = BigDecimal.valueOf(1 / 10.toDouble().pow(value.toDouble()))
    }
  /**
   * lateinit, so reading it before scale is first assigned throws.
   */
  lateinit var minValue: BigDecimal

  companion object {}

  init {
    inflate(context, R.layout.view_input, this)

    val a = context.obtainStyledAttributes(attrs, R.styleable.InputView)

    inputView.hint = a.getString(R.styleable.InputView_ivHint)

    // The default of -1 means no LengthFilter is installed and length is not limited.
    val maxLength = a.getInt(R.styleable.InputView_ivMaxLength, -1)

    if (maxLength > -1) {
      inputView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    if (a.getBoolean(R.styleable.InputView_ivNumberInput, false)) {
      inputView.inputType = InputType.TYPE_CLASS_NUMBER
    }

    clearable = a.getBoolean(R.styleable.InputView_ivClearable, true)

    mode = a.getInt(R.styleable.InputView_ivMode, 0)
    // Any mode other than 1, 2 or 3 leaves every child view as the layout declares it.
    when (mode) {
      1 -> {
        helperTextTextView.visibility = View.GONE
        helperImageView.visibility = View.GONE
        inputView.visibility = View.VISIBLE
        standardPriceTextView.visibility = View.GONE
        tradeView.visibility = View.GONE
        rightActionTextView.visibility = View.GONE
        rightUnitTextView.visibility = View.VISIBLE
        standardPriceImageView.visibility = View.GONE
      }

      2 -> {
        helperTextTextView.visibility = View.VISIBLE
        helperImageView.visibility = View.VISIBLE
        inputView.visibility = View.VISIBLE
        standardPriceTextView.visibility = View.GONE
        tradeView.visibility = View.VISIBLE
        rightActionTextView.visibility = View.VISIBLE
        rightUnitTextView.visibility = View.GONE
        standardPriceImageView.visibility = View.GONE
      }

      3 -> {
        helperTextTextView.visibility = View.VISIBLE
        helperImageView.visibility = View.GONE
        inputView.visibility = View.GONE
        standardPriceTextView.visibility = View.VISIBLE
        tradeView.visibility = View.GONE
        rightActionTextView.visibility = View.GONE
        rightUnitTextView.visibility = View.GONE
        standardPriceImageView.visibility = View.VISIBLE
      }
    }

    val title = a.getString(R.styleable.InputView_ivTitle)

    if (title.isNullOrBlank()) {
      titleTextView.visibility = View.GONE
    } else {
      titleTextView.text = title
      titleTextView.visibility = View.VISIBLE
    }

    errorMessage = a.getString(R.styleable.InputView_ivErrorMessage)
    errorHintTextView.text = errorMessage

    positiveOnly = a.getBoolean(R.styleable.InputView_ivPositiveOnly, true)
    // With positiveOnly the signed flag is left out, so the keyboard offers digits and a decimal
    // point but no sign.
    inputView.inputType = if (positiveOnly) {
      InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL
    } else {
      InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_SIGNED + InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    // Released only after the last attribute read, since the TypedArray cannot be used after
    // recycle.
    a.recycle()

    inputView.setOnFocusChangeListener { v, isFocused -> onFocusChange(v, isFocused) }

    inputView.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        // Listeners get the normalized value, so a lone "." is reported as "0" and not as the raw
        // text.
        textChangeListener?.invoke(normalizeNumber(s.toString()))
      }

      override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var text = s.toString()

        if (text.isNotEmpty()) {
          // The clear icon appears only when clearable is set, but empty text hides it in every
          // case.
          if (clearable) {
            clearImageView.visibility = View.VISIBLE
          }
        } else {
          clearImageView.visibility = View.GONE
        }

        val newText = removeInnerSigns(text)

        // setText fires this watcher again with the new text, while the rest of this pass keeps
        // working on the old local text.
        if (newText != text) {
          this@InputView.setText(newText)
        }

        // Limit the number of decimal places to the current scale
        if (text.contains(".")) {
          // The digits after the dot are length - 1 - indexOf("."). For "1.2345" with scale 2 that
          // is 6 - 1 - 1 = 4 > 2, so the text is cut at indexOf + scale + 1 = 4, giving "1.23".
          if (text.length-1-text.indexOf(".") > scale) {
            text = text.subSequence(0, text.indexOf(".") + scale+1).toString()
            this@InputView.setText(text)
          }

          // With scale 0 the dot and everything after it are dropped, so "5." becomes "5".
          if (scale==0){
            this@InputView.setText(text.split(".")[0])
          }
        }

        // substring(0) returns the whole trimmed text, so this matches only when the input is
        // exactly ".", which becomes "0.".
        val hint = text.trim().substring(0);
        if (hint == ".") {
          this@InputView.setText("0" + text.trim())
        }

        // A sign followed by a dot gets a zero inserted: "-.5" becomes "-0.5" and "-." becomes
        // "-0.". "+." is handled the same way.
        if (text.startsWith("-.")) {
          if (text.trim().length > 2) {
            this@InputView.setText("-0." + text.trim().substring(2, text.trim().length))
          } else if (text.trim().length == 2) {
            this@InputView.setText("-0.")
          }
        } else if (text.startsWith("+.")) {
          if (text.trim().length > 2) {
            this@InputView.setText("+0." + text.trim().substring(2, text.trim().length))
          } else if (text.trim().length == 2) {
            this@InputView.setText("+0.")
          }
        }
      }
    })

    clearImageView.setOnClickListener { onClearClick(it) }
  }

  fun hasText(): Boolean {
    val value = inputView.text
    // Text made only of whitespace counts as no text.
    return !value.isNullOrBlank()
  }

  fun setHelperText(text: String, param: String?) {
    // Mode 2 shows the text plainly and mode 3 shows it coloured with param after it. In other
    // modes the view is made visible but its text is not changed.
    when {
      text.isNotBlank() -> {
        when (mode) {
          2 -> helperTextTextView.text = text
          3 -> helperTextTextView.text = buildColoredText(text, param)
        }
        helperTextTextView.visibility = View.VISIBLE
      }

      else -> helperTextTextView.visibility = View.GONE
    }
  }

  /**
   * When the error is cleared, the background follows focus, choosing the focused or the normal
   * drawable. The hint is shown only if an error message was set.
   */
  fun setErrorState(error: Boolean) {
    this.error = error
    if (error) {
      inputLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_common_input_error)
      errorHintTextView.visibility = if (errorMessage.isNullOrBlank()) View.GONE else View.VISIBLE
    } else {
      inputLayout.background = if (inputView.hasFocus()) {
        ContextCompat.getDrawable(context, R.drawable.bg_common_input_focused)
      } else {
        ContextCompat.getDrawable(context, R.drawable.bg_common_input_normal)
      }
      errorHintTextView.visibility = View.GONE
    }
  }

  /**
   * Only records the flag. The background and the error hint stay as they are.
   */
  fun setError(error: Boolean) {
    this.error = error
  }

  fun setHint(@StringRes hintRes: Int) {
    inputView.setHint(hintRes)
  }

  fun setRightActionText(text: String) {
    if (text.isNotBlank()) {
      rightActionTextView.text = text
      rightActionTextView.visibility = View.VISIBLE
    } else {
      rightActionTextView.visibility = View.GONE
    }
  }

  fun setRightUnitText(text: String) {
    if (text.isNotBlank()) {
      rightUnitTextView.text = text
      rightUnitTextView.visibility = View.VISIBLE
    } else {
      rightUnitTextView.visibility = View.GONE
    }
  }

  fun setStandardPrice(text: String) {
    if (text.isNotBlank()) {
      standardPriceTextView.text = text
      standardPriceTextView.visibility = View.VISIBLE
    } else {
      standardPriceTextView.visibility = View.GONE
    }
  }

  fun setTitle(@StringRes resId: Int) {
    titleTextView.setText(resId)
  }

  fun getText(): String {
    return normalizeNumber(inputView.text.toString())
  }

  fun setText(text: String) {
    inputView.setText(text)
    // The cursor is moved to the end only while focused, so the watcher's rewrites leave the caret
    // after the last character while typing.
    if (inputView.hasFocus()) inputView.setSelection(inputView.text!!.length)
  }

  private fun onFocusChange(view: View?, isFocused: Boolean) {
    // Selected state on the container lets its background reflect focus.
    inputLayout.isSelected = isFocused
  }

  private fun onClearClick(view: View) {
    // Clearing fires the watcher, which hides the clear icon and reports an empty string to the
    // listener.
    inputView.setText(null)
  }

  private fun buildColoredText(first: String?, second: String?): Spanned {
    // Two font spans: first in the white-or-black theme colour, then a non-breaking space and
    // second in the light dark gray theme colour.
    return Html.fromHtml(
      "<font color=" +
          CommonUtils.getThemeAttrValue(context, R.attr.b1_text_white_or_black) + ">" +
          first + "</font><font color=" +
          CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray) + ">&nbsp;" +
          second + "</font>"
    )
  }

  // Keeps a '+' or '-' only as the first character and drops it anywhere else
  private fun removeInnerSigns(value: String) = StringBuilder(value.length).apply {
    // index <= 0 keeps a sign only at position 0, so "-1-2" becomes "-12".
    value.forEachIndexed { index, t ->
      val char = t.toString()
      if ((!char.equals("-") && !char.equals("+")) || index <= 0) {
        append(char)
      }
    }
  }.toString()

  // Trims the input, keeps only a leading sign and turns incomplete numbers into "0"
  private fun normalizeNumber(value: String): String {
    // Same sign rule as removeInnerSigns, applied to the trimmed text, so " -3-" becomes "-3".
    var result = value.trim().foldIndexed("") { index: Int, init: String, char: Char ->
      val current = char.toString()
      val currentResult = if ((current.equals("-") || current.equals("+"))) {
        if (index > 0) {
          init
        } else {
          "$init$char"
        }
      } else {
        "$init$char"
      }

      currentResult
    }

    // Only these four incomplete forms become "0". Other values, such as "-0." or "1.", are
    // returned as they were built.
    if (result == "+.") {
      result = "0"
    }

    if (result == "-.") {
      result = "0"
    }

    if (result == ".") {
      result = "0"
    }

    if (result == "0.") {
      result = "0"
    }

    return result
  }
}
