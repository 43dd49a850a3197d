// Stands in for the Kotlin Android Extensions synthetic package of layout activity_otc_merchants: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_otc_merchants

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

/**
 * Several packages declare account. The import picks which extension applies, but each version
 * looks up R.id.account in the calling activity's view tree.
 */
val Activity.account: View get() = findViewById<View>(R.id.account)!!
val Activity.back_iv: View get() = findViewById<View>(R.id.back_iv)!!
val Activity.buyTv: TextView get() = findViewById<TextView>(R.id.buyTv)!!
val Activity.dealCountTv: TextView get() = findViewById<TextView>(R.id.dealCountTv)!!
val Activity.dealRateTv: TextView get() = findViewById<TextView>(R.id.dealRateTv)!!
val Activity.merchantInfoView: View get() = findViewById<View>(R.id.merchantInfoView)!!
val Activity.merchantManageTv: View get() = findViewById<View>(R.id.merchantManageTv)!!
/**
 * merchantPhoneTv, nameTv, dealCountTv and dealRateTv are TextViews and accept setText. Their
 * siblings typed as View offer only View methods, such as visibility and click listeners, without
 * a cast.
 */
val Activity.merchantPhoneTv: TextView get() = findViewById<TextView>(R.id.merchantPhoneTv)!!
val Activity.more_tv: View get() = findViewById<View>(R.id.more_tv)!!
val Activity.name: View get() = findViewById<View>(R.id.name)!!
val Activity.nameTv: TextView get() = findViewById<TextView>(R.id.nameTv)!!
val Activity.orderManageTv: View get() = findViewById<View>(R.id.orderManageTv)!!
val Activity.publishAdsTv: View get() = findViewById<View>(R.id.publishAdsTv)!!
val Activity.rv_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list)!!
val Activity.sellTv: TextView get() = findViewById<TextView>(R.id.sellTv)!!
/**
 * This is read from the window each time. A listener set through one read and a refresh state set
 * through a later read reach the same widget only while the content view stays the same.
 */
val Activity.swipeRefreshLayout: SuperSwipeRefreshLayout get() = findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
val Activity.transferAssetTv: View get() = findViewById<View>(R.id.transferAssetTv)!!
val Activity.withdrawBtn: View get() = findViewById<View>(R.id.withdrawBtn)!!
