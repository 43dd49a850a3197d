// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_wallet: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_wallet

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import bigone.api.R

val Fragment.viewPager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.viewPager)!!
