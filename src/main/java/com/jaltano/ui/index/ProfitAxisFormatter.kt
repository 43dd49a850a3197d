package com.jaltano.ui.index

import f7.a_2
import h7.f_2
import utils.formatAxisValue

/**
 * Open so the fragment can subclass it. Values are formatted from their float string form.
 */
open class ProfitAxisFormatter : f_2() {

    override fun a(value: Float, axis: a_2?): String {
        return value.toString().formatAxisValue()
    }
}
