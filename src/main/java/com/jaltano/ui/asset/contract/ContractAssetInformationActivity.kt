/*
 * Full-screen detail view for one contract ledger entry, which arrives as a Gson-serialised
 * ContractAssetDetail in the asset_detail_json extra. onCreate parses it into asset, wires the
 * back button, then fills the views. If parsing throws, the screen closes before any view reads
 * asset. The amount and the type label are coloured by the amount's sign, except that transfer
 * labels are orange, and the note text comes from AssetDetailText using the entry type and its
 * meta.
 */
package com.jaltano.ui.asset.contract

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.asset.filter.AssetDetailText
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatScaleDown
import app.util.formatSignedString
import utils.isPositiveSign
import utils.signOrZero
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.ContractAssetDetail
import com.jaltano.model.ContractType
import app.util.setTextRes

@SuppressLint("SetTextI18n")
class ContractAssetInformationActivity : BaseActivity() {

    private lateinit var asset: ContractAssetDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_information)
        // Any exception while reading or parsing the extra closes the screen, and the return keeps
        // bindAsset from touching the lateinit asset while it is still unset.
        try {
            val assetJson = intent.getStringExtra("asset_detail_json")
            asset = Gson().fromJson(assetJson, ContractAssetDetail::class.java)
        } catch (e: Exception) {
            finish()
            return
        }
        initListeners()
        bindAsset()
    }

    private fun initListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
    }

    private fun bindAsset() {
        findViewById<TextView>(ViewIds.tvTime).text = AppUtils.slashDateTimeFormat.format(asset.time)

        // Drives the amount colour and, for entries that are not transfers, the type label colour
        // as well.
        val amountPositive = asset.amount.signOrZero().isPositiveSign()

        findViewById<TextView>(ViewIds.tvAmount).text = asset.amount.formatScaleDown(8).formatSignedString()
        findViewById<TextView>(ViewIds.tvAmount).setTextColor(AppUtils.getThemeColor(amountPositive))

        if (asset.type == ContractType.TRANSFER) {
            findViewById<TextView>(ViewIds.tvType).setTextColor(AppUtils.getColor(R.color.orange_FF9820))
        } else {
            findViewById<TextView>(ViewIds.tvType).setTextColor(AppUtils.getThemeColor(amountPositive))
        }
        findViewById<TextView>(ViewIds.tvType).apply {
            setTextRes(AssetDetailText.contractTypeRes(asset.type))
        }
        findViewById<TextView>(ViewIds.tvNote).apply {
            text = AssetDetailText.contractText(asset.type, asset.meta)
        }
    }
}
