/*
 * Shows a full-screen view of one coffer asset detail, passed in as a JSON string in the
 * "asset_detail_json" intent extra. onCreate parses it with Gson before anything is bound. If
 * reading or parsing throws, the screen closes and binding is skipped. After that, bindListeners
 * wires the back button and bindDetails fills the views. The sign and colour rules match the list
 * adapter, and the precision comes from the "scale" extra.
 */
package com.jaltano.ui.asset.coffer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.CofferAssetDetail
import com.jaltano.model.CofferDirection
import com.jaltano.model.ReasonType
import kotlinx.android.synthetic.main.activity_asset_information.*
import app.asset.filter.AssetDetailText
import app.util.AppUtils
import app.util.formatScaleDownString
import app.util.setTextRes

class CofferAssetInformationActivity : BaseActivity() {
    /**
     * Assigned only in onCreate. Any access before a successful parse would throw, so both bind
     * methods must run after the assignment.
     */
    private lateinit var asset: CofferAssetDetail

    private fun bindListeners() {
        ivBack.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetails() {
        // Only incoming and unlocked entries count as positive; anything else (including no direction) is negative
        val isNegative = asset.direction != CofferDirection.IN && asset.direction != CofferDirection.UNLOCK
        val sign = when (asset.direction) {
            CofferDirection.IN -> "+"
            CofferDirection.OUT -> "-"
            else -> ""
        }

        tvTime.text = AppUtils.slashDateTimeFormat.format(
            asset.time
        )
        // If no "scale" extra was passed, the amount is formatted with 8 digits of precision.
        tvMoney.text =
            sign + formatScaleDownString(
                asset.amount,
                intent.getIntExtra("scale", 8)
            )
        tvMoney.setTextColor(AppUtils.getThemeColor(!isNegative))
        // Transfer entries get an orange label regardless of direction; otherwise the label shares
        // the amount's colour.
        if (asset.reasonType == ReasonType.TRANSFER) {
            tvType.setTextColor(
                AppUtils.getColor(
                    R.color.orange_FF9820
                )
            )
        } else {
            tvType.setTextColor(AppUtils.getThemeColor(!isNegative))
        }
        tvType.setTextRes(AssetDetailText.reasonTextRes(
            asset.reasonType))
        // The safe call passes null to remarkText when the entry has no reason object.
        tvRemark.text = AssetDetailText.remarkText(asset.reason?.remark)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_information)

        try {
            val assetJson = intent.getStringExtra("asset_detail_json")
            asset = Gson().fromJson(assetJson, CofferAssetDetail::class.java)
        } catch (ex: Exception) {
            finish()
            // finish() does not end onCreate, so this return is needed to stop the binding code
            // from reading the unassigned asset.
            return
        }

        bindListeners()
        bindDetails()
    }
}
