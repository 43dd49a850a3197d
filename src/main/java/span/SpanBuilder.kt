package span

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

/**
 * Styles one run of a [SpannableStringBuilder]: each call puts a span over the run from [start] to
 * [end]. [append] adds plain text after everything built so far.
 */
class SpanBuilder internal constructor(
    internal val out: SpannableStringBuilder,
    private val start: Int,
    private val end: Int,
) {

    private fun span(what: Any) {
        if (end > start) out.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** "underline", "bold" or "italic"; any other name adds nothing. */
    fun style(name: String) {
        when (name) {
            "underline" -> span(UnderlineSpan())
            "bold" -> span(StyleSpan(Typeface.BOLD))
            "italic" -> span(StyleSpan(Typeface.ITALIC))
        }
    }

    fun color(color: Int) = span(ForegroundColorSpan(color))

    /** A null typeface (a font that failed to load) leaves the run as it is. */
    fun typeface(typeface: Typeface?) {
        if (typeface != null) span(TypefaceRunSpan(typeface))
    }

    /**
     * A tap on the run calls [onClick]. The span draws nothing itself, so colour and underline
     * come only from [color] and [style].
     */
    fun clickable(onClick: () -> Unit) = span(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()
        override fun updateDrawState(ds: TextPaint) {}
    })

    fun append(text: CharSequence) {
        out.append(text)
    }

    private class TypefaceRunSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = typeface
        }

        override fun updateMeasureState(tp: TextPaint) {
            tp.typeface = typeface
        }
    }
}

/** Appends [drawable] as one image character, at its bounds, and styles it with [block]. */
fun SpanBuilder.appendImage(drawable: Drawable, block: SpanBuilder.() -> Unit = {}) {
    val from = out.length
    out.append("\uFFFC")
    out.setSpan(ImageSpan(drawable), from, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    SpanBuilder(out, from, out.length).block()
}

/** This text with the spans [block] puts over all of it. */
fun String.buildSpan(block: (SpanBuilder) -> Unit): CharSequence {
    val out = SpannableStringBuilder(this)
    block(SpanBuilder(out, 0, out.length))
    return out
}

/** Text built from nothing by [block] through [SpanBuilder.append] and [SpanBuilder.appendImage]. */
fun createSpan(block: (SpanBuilder) -> Unit): CharSequence {
    val out = SpannableStringBuilder()
    block(SpanBuilder(out, 0, 0))
    return out
}
