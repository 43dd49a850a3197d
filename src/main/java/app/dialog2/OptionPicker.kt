/*
 * Builds a bottom-anchored sheet in code: a scrolling column of option rows, an 8 dp divider and a
 * cancel row, coloured from the current theme with fixed fallbacks. The rows list holds the option
 * rows in the order of options, so one index addresses options, rows and selected alike. Marking
 * is done in show, not at build time, so each show recolours the rows from the current selected.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A bottom sheet listing [options] by [label], with a cancel row under them. Tapping an option
 * closes the sheet and passes it to [onSelect]; it then becomes the selected one. With
 * [markSelected] the selected option is shown in the accent colour; [selected] is its index at
 * first, -1 for none.
 */
class OptionPicker<T> @JvmOverloads constructor(
    context: Context,
    private val options: Array<T>,
    private val label: (T) -> String,
    private val onSelect: (T) -> Unit,
    private var selected: Int = 0,
    private val markSelected: Boolean = true
) : Dialog(context) {

    private val density = context.resources.displayMetrics.density
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rows = ArrayList<TextView>()

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(themeColor(android.R.attr.colorBackground, Color.WHITE))
        }
        options.forEachIndexed { index, option ->
            val row = row(label(option))
            row.setOnClickListener {
                // Set before onSelect runs, so the next show marks the option just picked.
                selected = index
                dismiss()
                onSelect(option)
            }
            rows.add(row)
            list.addView(row)
        }
        // The option list is the only weighted child, so it takes the height left over by the
        // divider and the cancel row.
        root.addView(ScrollView(context).apply { addView(list) }, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(View(context).apply {
            setBackgroundColor(themeColor(android.R.attr.colorControlHighlight, Color.LTGRAY))
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (8 * density).toInt()))
        root.addView(row(context.getString(android.R.string.cancel)).apply {
            setOnClickListener { dismiss() }
        })
        setContentView(root)
        setCanceledOnTouchOutside(true)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun row(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Every row, the cancel row too, is 52 dp high; at density 2.0 that is 104 px.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (52 * density).toInt())
        setTextColor(themeColor(android.R.attr.textColorPrimary, Color.BLACK))
    }

    private fun themeColor(attr: Int, fallback: Int): Int {
        val value = TypedValue()
        // With resolveRefs true, an attribute naming a colour resource has a non-zero resourceId,
        // read through getColor; otherwise data holds the colour value itself.
        if (!context.theme.resolveAttribute(attr, value, true)) return fallback
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    /**
     * Shows the sheet with [option] as the selected one.
     */
    fun show(option: T) {
        // An option not in options gives -1, so no row is marked; with equal options the first one
        // is marked.
        selected = options.indexOf(option)
        show()
    }

    override fun show() {
        val normal = themeColor(android.R.attr.textColorPrimary, Color.BLACK)
        // Without an accent colour in the theme, the marked row differs only by its bold type.
        val accent = themeColor(android.R.attr.colorAccent, normal)
        rows.forEachIndexed { index, row ->
            val marked = markSelected && index == selected
            row.setTextColor(if (marked) accent else normal)
            row.setTypeface(null, if (marked) Typeface.BOLD else Typeface.NORMAL)
        }
        super.show()
    }
}
