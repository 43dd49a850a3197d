package font

import android.graphics.Typeface
import com.jaltano.app.app
import com.jaltano.view.DiyFontTextView

/**
 * The chart typefaces: the app's number font (res/font/din_regular, the theme's default where it
 * is not packaged) and its bold form. Loaded on first use, once per process.
 */
object FontHolder {
    @JvmField
    val regular: Typeface = DiyFontTextView.dinTypeface(app) ?: Typeface.DEFAULT

    @JvmField
    val bold: Typeface = Typeface.create(regular, Typeface.BOLD)
}
