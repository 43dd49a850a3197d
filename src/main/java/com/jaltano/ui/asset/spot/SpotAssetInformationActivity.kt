/*
 * Shows one spot asset record that arrives as JSON. onCreate parses the "asset_detail_json" extra
 * into a SpotAssetDetail and closes the screen if parsing throws. Otherwise it fills the labels
 * and wires the back button. bindDetail reads the parsed detail, so it must only run after the
 * parse has succeeded.
 */
package com.jaltano.ui.asset.spot

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.asset.filter.AssetDetailText
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.SpotAssetDetail
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatDateSafe
import app.util.formatSignedString
import app.util.getStringExtraOrEmpty
import app.util.isPositive
import app.util.roundToScale
import app.util.TextViewUtils

class SpotAssetInformationActivity : BaseActivity() {
    private lateinit var assetDetail: SpotAssetDetail

    private fun bindListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { closeOnClick(it) }
    }

    private fun closeOnClick(v: View) {
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetail() {
        // The type label gets both its text and, further down, a colour, so the view is kept in a
        // local.
        val typeLabel = findViewById<TextView>(ViewIds.tvType)
        TextViewUtils.setTextRes(
            typeLabel,
            AssetDetailText.spotKindRes(
                assetDetail.kind, assetDetail.deltaBalance
            )
        )

        TextViewUtils.setTextRes(
            findViewById<TextView>(ViewIds.tvNote),
            AssetDetailText.spotKindTitleRes(assetDetail.kind)
        )

        findViewById<TextView>(ViewIds.tvTime)
            .text = AppUtils.slashDateTimeFormat.formatDateSafe(assetDetail.time)
        // The colour is chosen from the rounded delta, while the amount text is formatted from the
        // unrounded deltaBalance.
        val delta = assetDetail.deltaBalance.roundToScale()
        val isIncrease = delta.isPositive()
        findViewById<TextView>(ViewIds.tvNumber).text = assetDetail.deltaBalance.formatSignedString()
        typeLabel.setTextColor(AppUtils.themeColor(isIncrease))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come first, because every findViewById call in this class depends on
        // this layout.
        setContentView(R.layout.activity_asset_information)

        // Without a readable detail there is nothing to show
        try {
            val assetDetailJson = intent.getStringExtraOrEmpty("asset_detail_json")
            assetDetail = Gson().fromJson(assetDetailJson, SpotAssetDetail::class.java)
        } catch (e: Exception) {
            // Returning right after finish keeps bindDetail from reading the uninitialised
            // lateinit field.
            finish()
            return
        }

        bindDetail()
        bindListeners()
    }
}
