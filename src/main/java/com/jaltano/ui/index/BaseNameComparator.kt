/*
 * Orders asset pairs by base name using compareValues, which puts a null ahead of any value.
 */
package com.jaltano.ui.index

import com.jaltano.model.MyAssetPair

class BaseNameComparator : java.util.Comparator<MyAssetPair> {
    override fun compare(o1: MyAssetPair, o2: MyAssetPair): Int {
        return compareValues(o1.baseName, o2.baseName)
    }
}
