package font

import android.graphics.Typeface

/** The weight a number-font text is drawn in (DiyFontTextView.setTextStyle). */
enum class TextStyle(val typefaceStyle: Int) {
    NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD)
}
