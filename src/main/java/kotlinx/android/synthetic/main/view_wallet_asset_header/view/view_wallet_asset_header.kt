// Stands in for the Kotlin Android Extensions synthetic package of layout view_wallet_asset_header: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_wallet_asset_header.view

import com.jaltano.view.EditTextPlushView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.jaltano.view.DiyFontTextView

/**
 * Each property runs findViewById on every read and caches nothing. It searches this view and its
 * descendants. The !! makes a read throw NullPointerException when the id is not found, so read
 * these only on a view that contains the header layout.
 */
val View.assetInfoLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.assetInfoLayout)!!
val View.hideCb: CheckBox get() = findViewById<CheckBox>(R.id.hideCb)!!
val View.hideLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.hideLayout)!!
val View.hideZeroCb: CheckBox get() = findViewById<CheckBox>(R.id.hideZeroCb)!!
val View.mixinLogoIv: ImageView get() = findViewById<ImageView>(R.id.mixinLogoIv)!!
val View.searchLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.searchLayout)!!
val View.search_text: EditTextPlushView get() = findViewById<EditTextPlushView>(R.id.search_text)!!
/**
 * totalBTCTitle, totalBTCTv and totalFiatTv come typed as the custom DiyFontTextView, so callers
 * get that class directly.
 */
val View.totalBTCTitle: DiyFontTextView get() = findViewById<DiyFontTextView>(R.id.totalBTCTitle)!!
val View.totalBTCTv: DiyFontTextView get() = findViewById<DiyFontTextView>(R.id.totalBTCTv)!!
val View.totalFiatTv: DiyFontTextView get() = findViewById<DiyFontTextView>(R.id.totalFiatTv)!!
val View.transferTv: TextView get() = findViewById<TextView>(R.id.transferTv)!!
