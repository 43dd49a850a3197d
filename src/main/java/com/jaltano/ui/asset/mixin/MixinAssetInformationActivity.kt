/*
 * Shows the details of a single Mixin asset record that arrives as a JSON intent extra. onCreate
 * parses the extra with Gson and closes the screen if parsing throws. Only after a successful
 * parse does it wire the back button and fill the views from the parsed record, because
 * bindAssetInfo reads the lateinit asset.
 */
package com.jaltano.ui.asset.mixin

import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.os.Bundle
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.MixinAssetItem
import com.jaltano.model.MixinDirection
import app.asset.filter.AssetDetailText as KindHelper
import kotlinx.android.synthetic.main.activity_asset_mixin_information.*
import app.util.AppUtils

class MixinAssetInformationActivity : BaseActivity() {

    private lateinit var asset: MixinAssetItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_mixin_information)
        try {
            val assetItemJson = intent.getStringExtra("asset_detail_json")
            // A parse failure lands in the catch block, which finishes before asset is read, so
            // bindAssetInfo never runs against an uninitialised lateinit property.
            asset = Gson().fromJson(assetItemJson, MixinAssetItem::class.java)
        } catch (e: Exception) {
            finish()
            return
        }
        bindListeners()
        bindAssetInfo()
    }

    private fun bindListeners() {
        back.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindAssetInfo() {
        tvTime.text = AppUtils.slashDateTimeFormat.format(asset.time)
        tvType.textResource = KindHelper.mixinDirectionRes(asset.direction)
        // isOut selects the theme color for both the type label and the amount, as well as the
        // sign prefix, so all three change together.
        val isOut = asset.direction == MixinDirection.OUT
        tvType.setTextColor(AppUtils.getThemeColor(isOut))
        tv_amount.setTextColor(AppUtils.getThemeColor(isOut))
        val prefix = if (isOut) "+" else "-"
        tv_amount.text = prefix + asset.amount
        // KindHelper builds the transfer description from the whole record rather than from a
        // single field.
        tv_transfer_text.text = KindHelper.mixinTransferText(asset)
        // first: status text resource, second: status icon background
        val statusResPair = KindHelper.mixinStatusRes(asset.state)
        tvStatus.textResource = statusResPair.first
        iv_status.setBackgroundResource(statusResPair.second)
    }

}
