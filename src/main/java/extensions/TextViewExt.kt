package extensions

import android.widget.TextView
import androidx.annotation.StringRes

/** The text as a string resource; reading it back is not supported. */
var TextView.textResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("textResource is write-only")
    set(@StringRes value) = setText(value)
