/*
 * Binds each Mixin asset item to a list row, showing its formatted time, a direction label
 * coloured by direction, a signed amount, and a status label with a matching icon.
 */
package com.jaltano.ui.asset.mixin

import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.MixinAssetItem
import com.jaltano.model.MixinDirection
import app.asset.filter.AssetDetailText as KindHelper
import app.util.AppUtils
import app.util.setLeftDrawable
import app.util.setTextRes

class MixinAssetDetailAdapter :
    BaseAdapter<MixinAssetItem, BaseViewHolder>(R.layout.item_asset_detail) {
    override fun convert(helper: BaseViewHolder, item: MixinAssetItem) {
        helper.setText(R.id.tvTime, AppUtils.slashDateTimeFormat.format(item.time))
        helper.setText(R.id.tvType, KindHelper.mixinDirectionRes(item.direction))
        // isOut decides both the label colour and the sign: OUT items get "+" and every other
        // direction gets "-".
        val isOut = item.direction == MixinDirection.OUT
        helper.setTextColor(R.id.tvType, AppUtils.getThemeColor(isOut))
        helper.setText(R.id.tvMoney, "${if (isOut) "+" else "-"}${item.amount}")
        helper.getView<TextView>(R.id.tvAmount).run {
            // The status lookup returns a pair holding the text resource first and the icon
            // drawable resource second.
            val stat = KindHelper.mixinStatusRes(item.state)
            setTextRes(stat.first)
            setLeftDrawable(AppUtils.getAppDrawable(stat.second))
        }
    }
}
