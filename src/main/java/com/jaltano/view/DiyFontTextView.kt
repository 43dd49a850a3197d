package com.jaltano.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

/**
 * A TextView drawn in the app's number font, res/font/din_regular. Where the font is not packaged
 * the text keeps the theme's typeface.
 */
open class DiyFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        dinTypeface(context)?.let { typeface = it }
    }

    /** Draws the text in the number font (or the default one) at the given weight. */
    fun setTextStyle(style: font.TextStyle) {
        typeface = Typeface.create(dinTypeface(context) ?: Typeface.DEFAULT, style.typefaceStyle)
    }

    companion object {
        private var loaded = false
        private var din: Typeface? = null

        /**
         * Loaded once per process and shared by every instance.
         */
        @Synchronized
        fun dinTypeface(context: Context): Typeface? {
            if (!loaded) {
                loaded = true
                val id = context.resources.getIdentifier("din_regular", "font", context.packageName)
                din = if (id == 0) null else ResourcesCompat.getFont(context.applicationContext, id)
            }
            return din
        }
    }
}
