// Stand-in for Anko (org.jetbrains.anko view properties): resource and colour setters on views
// written as properties, and dimensions in dip.
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Throws UnsupportedOperationException, where Anko's setter-only properties throw AnkoException.
 */
private fun noGetter(name: String): Nothing =
    throw UnsupportedOperationException("'$name' can only be set")

var TextView.textResource: Int
    get() = noGetter("textResource")
    set(v) = setText(v)

/**
 * Anko's textColor has no getter; this stub reads currentTextColor.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = noGetter("textColorResource")
    set(colorId) = setTextColor(context.getColor(colorId))

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(v) = setImageResource(v)

/**
 * Unlike Anko, which gives backgroundColor no getter, this stub reads the colour of a
 * ColorDrawable background.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: noGetter("backgroundColor")
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter("backgroundResource")
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

/** The same padding on all four sides; read back only when all four are equal. */
var View.padding: Int
    get() = if (paddingLeft == paddingTop && paddingTop == paddingRight && paddingRight == paddingBottom) paddingLeft else noGetter("padding")
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = if (paddingLeft == paddingRight) paddingLeft else noGetter("horizontalPadding")
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    get() = if (paddingTop == paddingBottom) paddingTop else noGetter("verticalPadding")
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

/** dp to whole pixels for this screen's density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)
