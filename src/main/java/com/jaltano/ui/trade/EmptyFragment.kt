/*
 * Fragment that only inflates fragment_empty; its onCreate adds nothing beyond AbsFragment's.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import bigone.api.R
import com.jaltano.fragment.AbsFragment

class EmptyFragment : AbsFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_empty

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }
}
