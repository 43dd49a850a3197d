package app.view

import android.view.View
import androidx.annotation.DrawableRes

fun View.setBackgroundRes(@DrawableRes resId: Int) {
    setBackgroundResource(resId)
}
