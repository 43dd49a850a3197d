/*
 * Orders flash assets by their parsed estBtc value, largest first, so sorted lists put the most
 * valuable holdings on top.
 */
package com.jaltano.ui.index

import app.util.parseDecimal
import com.jaltano.model.FlashAsset

class EstBtcComparator : Comparator<FlashAsset> {
    //降序排列：b 大于 o 时返回正数
    override fun compare(o: FlashAsset, b: FlashAsset) =
        compareValues(b.estBtc.parseDecimal(), o.estBtc.parseDecimal())
}
