package app.api

import android.widget.TextView

/**
 * Boolean flag stored in the [TextView]'s tag; `false` when no tag is set.
 */
var TextView.booleanTag: Boolean
    get() = (tag as Boolean?) ?: false
    set(value) {
        // Replaces any existing tag. The getter's cast throws if the tag holds a non-Boolean
        // value.
        tag = value
    }
