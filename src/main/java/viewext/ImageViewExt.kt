package viewext

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Shows the drawable [resId], mirrored in right-to-left layouts. */
fun ImageView.setImageDrawableAutoMirrored(@DrawableRes resId: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, resId)?.mutate()?.apply { isAutoMirrored = true })
}
