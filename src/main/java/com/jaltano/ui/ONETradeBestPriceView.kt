/*
 * A small badge label drawn from theme attributes: a light blue fill with 2dp corners, a 1dp blue
 * border, 10sp blue text and a fixed best-price string.
 */
package com.jaltano.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import bigone.api.R
import app.util.textColor
import extensions.textResource
import app.util.dp
import util.dpFloat
import app.util.getThemeAttrValue

class ONETradeBestPriceView @JvmOverloads constructor(context: Context,
													  attrs: AttributeSet? = null,
													  defStyleAttr: Int = 0)
	: androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

	init {
		val drawable = GradientDrawable()
		// The fill comes from a theme attribute, so the badge follows the current theme.
		drawable.setColor(ColorStateList.valueOf(context.getThemeAttrValue(R.attr.b1_17blue)))
		drawable.cornerRadius = 2.dpFloat
		drawable.setStroke(1.dp, context.getThemeAttrValue(R.attr.b1_blue))
		background = drawable

		setPadding(5.dp,3.dp,5.dp,3.dp)
		textColor = context.getThemeAttrValue(R.attr.b1_blue)
		// setTextSize with a float is in sp.
		textSize = 10f

		// Removes the font's extra top and bottom padding so the badge hugs the text along with
		// the 3dp padding.
		includeFontPadding = false

		textResource = R.string.str_one_trade_exchange_best_price
	}
}
