/*
 * show, showInfo and showError all show the same short system toast; the other two only forward to
 * show and add no styling.
 */
package toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Short toasts for plain, informational and error messages. */
object ToastUtils {

    @JvmStatic
    fun show(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showInfo(context: Context, @StringRes resId: Int) = show(context, resId)

    @JvmStatic
    fun showError(context: Context, @StringRes resId: Int) = show(context, resId)
}
