/*
 * Shows one OTC asset-detail record on its own screen. onCreate parses the record from the JSON
 * string extra "asset_detail_json", then wires the back button and fills the views. The views
 * repeat the list row's fields and add a transfer description built from the record's category and
 * extra fields.
 */
package com.jaltano.ui.asset.otc

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.OTCAssetDetail
import bigone.api.R.id as ViewIds
import app.asset.filter.AssetDetailText
import ext.setTextColorRes
import app.util.setTextRes
import app.util.formatSignedString
import app.util.AppUtils.getSlashDateTimeFormat
import app.util.getThemeColor
import util.isNegative
import util.signum

class OtcAssetInformationActivity : BaseActivity() {

    private lateinit var asset: OTCAssetDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_information)

        // Any failure while reading or parsing the extra closes the screen. It returns before
        // populateViews, which reads the lateinit asset and would otherwise throw.
        try {
            val json = intent.getStringExtra("asset_detail_json")
            asset = Gson().fromJson(json, OTCAssetDetail::class.java)
        } catch (e: Exception) {
            finish()
            return
        }

        bindListeners()

        populateViews()
    }

    private fun bindListeners() {
        findViewById<ImageView>(ViewIds.ivBack)
            .setOnClickListener {
                closeScreen(this, it)
            }
    }

    private fun closeScreen(screen: OtcAssetInformationActivity, view: View) {
        screen.finish()
    }

    private fun populateViews() {
        val tipCodeView = findViewById<TextView>(ViewIds.tvType)
        tipCodeView.setTextRes(AssetDetailText.otcCategoryRes(asset.categoryId))

        val timeView = findViewById<TextView>(ViewIds.tvTime)
        val dateTimeFormat = getSlashDateTimeFormat()
        timeView.text = dateTimeFormat.format(asset.time)

        val deltaSign = signum(asset.deltaBalance)
        val isUpward = isNegative(deltaSign)
        val moneyView = findViewById<TextView>(ViewIds.tvMoney)
        moneyView.text = formatSignedString(asset.deltaBalance)

        // This is the same color rule as the list row: category id 1 uses a fixed color resource,
        // and other categories use a theme color chosen from the sign of the change.
        if (asset.categoryId == 1) {
            findViewById<TextView>(ViewIds.tvType).setTextColorRes(R.color.orange_FF9820)
        } else {
            findViewById<TextView>(ViewIds.tvType).setTextColor(getThemeColor(isUpward))
        }

        // This category description appears only on this screen, since the OTC list adapter sets
        // no such field.
        val cateView = findViewById<TextView>(ViewIds.tvCategory)
        cateView.text = AssetDetailText.otcTransferText(asset.category, asset.extra)
    }
}
