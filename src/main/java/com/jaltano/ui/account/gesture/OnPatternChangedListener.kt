package com.jaltano.ui.account.gesture

/** Reports a pattern as it is drawn; indices run row by row from 0 to 8. */
interface OnPatternChangedListener {
    fun onStart(view: PatternLockerView)

    fun onChange(view: PatternLockerView, hitIndexList: List<Int>)

    fun onComplete(view: PatternLockerView, hitIndexList: List<Int>)

    fun onClear(view: PatternLockerView)
}
