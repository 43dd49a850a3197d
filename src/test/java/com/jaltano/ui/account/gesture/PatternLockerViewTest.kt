/*
 * Checks which cells PatternLockerView reports after a drag that is fed to it as raw touch events.
 * The view is given an exact 300 by 300 layout, so each of its three rows and columns is 100
 * pixels wide. Only onComplete records anything, and the test compares the list it receives, and
 * its text, with the expected indices.
 */
package com.jaltano.ui.account.gesture

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PatternLockerViewTest {

    /** The gesture password stores the reported list as text, so its indices and order are the password. */
    @Test
    fun pathIsReportedAsRowByRowCellIndicesInTheOrderPassedEachOnce() {
        val view = PatternLockerView(RuntimeEnvironment.getApplication())
        // Without measure and layout the view has no size, so it could place no cells and no touch
        // would hit one.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 300, 300)
        var reported: List<Int>? = null
        view.setOnPatternChangedListener(object : OnPatternChangedListener {
            override fun onStart(view: PatternLockerView) {}
            override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {}
            override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) { reported = hitIndexList }
            override fun onClear(view: PatternLockerView) {}
        })
        // Cell centres are at 50, 150 and 250 on each axis.
        val path = listOf(50f to 50f, 150f to 50f, 250f to 50f, 150f to 150f, 150f to 50f, 50f to 250f)
        val t = SystemClock.uptimeMillis()
        path.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            // Event times rise by 1 ms per point, so the moves reach the view in order after the
            // down.
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
        }
        // Only the up event ends the gesture, and that is when onComplete fires.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50f, 250f, 0))
        assertEquals(listOf(0, 1, 2, 4, 6), reported)
        assertEquals("[0, 1, 2, 4, 6]", reported.toString())
    }
}
