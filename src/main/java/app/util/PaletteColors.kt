/*
 * Holds seventeen series colours as ARGB ints, each parsed by Color.parseColor once, when the
 * object is first initialised, so later reads do no parsing.
 */
package app.util

import android.graphics.Color

/** Distinct series colours for charts that show one slice or line per item. */
object PaletteColors {
    /**
     * Six-digit "#RRGGBB" strings parse with full alpha, so every colour here is opaque.
     */
    val color1 = Color.parseColor("#3D7BF7")
    val color2 = Color.parseColor("#2CC597")
    val color3 = Color.parseColor("#F5A623")
    val color4 = Color.parseColor("#FC4E50")
    val color5 = Color.parseColor("#8E6CEF")
    val color6 = Color.parseColor("#26C6DA")
    val color7 = Color.parseColor("#FF7043")
    val color8 = Color.parseColor("#9CCC65")
    val color9 = Color.parseColor("#4C8BFF")
    val color10 = Color.parseColor("#0AB161")
    val color11 = Color.parseColor("#FF9820")
    val color12 = Color.parseColor("#EC407A")
    val color13 = Color.parseColor("#5C6BC0")
    val color14 = Color.parseColor("#FFCA28")
    val color15 = Color.parseColor("#8D6E63")
    val color16 = Color.parseColor("#78909C")
    val color17 = Color.parseColor("#D14C3B")
}
