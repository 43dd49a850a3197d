package app.dialog2

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet asking where a picture comes from: the camera or the album, with cancel. Each pick
 * closes the sheet and then runs the action set for it; a row without an action just closes.
 */
class BottomDialog(context: Context) : BottomSheetDialog(context) {

    private var onCamera: (() -> Unit)? = null
    private var onAlbum: (() -> Unit)? = null

    init {
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        rows.addView(row(R.string.bottom_dialog_camera) { onCamera?.invoke() })
        rows.addView(row(R.string.bottom_dialog_album) { onAlbum?.invoke() })
        rows.addView(row(R.string.str_cancel) {})
        setContentView(rows)
    }

    fun setOnCameraClick(action: () -> Unit) {
        onCamera = action
    }

    fun setOnAlbumClick(action: () -> Unit) {
        onAlbum = action
    }

    /** The album row under the name the complaint screen uses. */
    fun setOnPickClick(action: () -> Unit) = setOnAlbumClick(action)

    private fun row(text: Int, action: () -> Unit) = TextView(context).apply {
        setText(text)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener {
            dismiss()
            action()
        }
    }
}
