// Stands in for the Kotlin Android Extensions synthetic package of layout activity_account_selector: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_account_selector

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

val Activity.account: View get() = findViewById<View>(R.id.account)!!
val Activity.amount: View get() = findViewById<View>(R.id.amount)!!
val Activity.assetSymbol: View get() = findViewById<View>(R.id.assetSymbol)!!
val Activity.backIv: View get() = findViewById<View>(R.id.backIv)!!
val Activity.marginLayout: View get() = findViewById<View>(R.id.marginLayout)!!
val Activity.rv: RecyclerView get() = findViewById<RecyclerView>(R.id.rv)!!
