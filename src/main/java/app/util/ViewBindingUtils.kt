package app.util

import android.view.View
import butterknife.internal.Utils

/**
 * View lookups for the generated *_ViewBinding classes; every bound field is required, so a
 * missing or wrongly typed view throws with the field named in [who] (ButterKnife's Utils).
 */
object ViewBindingUtils {

    @JvmStatic
    fun findRequiredView(source: View, id: Int, who: String): View = Utils.findRequiredView(source, id, who)

    @JvmStatic
    fun <T> findRequiredViewAsType(source: View, id: Int, who: String, cls: Class<T>): T =
        Utils.findRequiredViewAsType(source, id, who, cls)

    /** Same as [findRequiredView]. */
    @JvmStatic
    fun findView(source: View, id: Int, who: String): View = findRequiredView(source, id, who)

    /** Same as [findRequiredViewAsType]. */
    @JvmStatic
    fun <T> findViewAsType(source: View, id: Int, who: String, cls: Class<T>): T =
        findRequiredViewAsType(source, id, who, cls)

    /** Same as [findRequiredViewAsType]. */
    @JvmStatic
    fun <T> findViewOfType(source: View, id: Int, who: String, cls: Class<T>): T =
        findRequiredViewAsType(source, id, who, cls)
}
