/*
 * Shows one margin asset record passed in the launching intent under the "loanData" key. It fills
 * the type, time, signed amount, symbol and memo views from that record, and closes when the back
 * icon is tapped.
 */
package com.jaltano.ui.asset.margin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.MarginAssetDetail
import app.asset.filter.AssetDetailText as KindHelper
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatScaleDownString
import app.util.formatSignedString
import app.util.getSerializableExtraCompat
import util.isNegative
import app.util.parseAmount

class MarginAssetInformationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_information)

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(this::onClick)

        val asset = intent.getSerializableExtraCompat(
            "loanData",
            MarginAssetDetail::class.java
        )
        // If the extra is absent or cannot be read as a MarginAssetDetail, a retry toast is shown
        // and the screen closes before any view is filled.
        if (asset == null) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        findViewById<TextView>(ViewIds.tvType).let {
            it.setText(getString(KindHelper.marginKindRes(asset.kind)))
        }
        findViewById<TextView>(ViewIds.tvTime).text = AppUtils.slashDateTimeFormat.format(asset.time)
        // A negative parsed amount marks the record as a loan, and this flag only decides the type
        // label's colour below.
        val isLoan = asset.amount.parseAmount().isNegative()

        // The raw amount string is formatted with the record's own scale first, and the explicit
        // sign is added to that scaled text.
        findViewById<TextView>(ViewIds.tvAmount).text = asset.amount.formatScaleDownString(asset.scale).formatSignedString()
        // getThemeColor receives the inverse of isLoan, so loan records and non-loan records get
        // the two opposite theme colours.
        findViewById<TextView>(ViewIds.tvType).setTextColor(AppUtils.getThemeColor(!isLoan))

        findViewById<TextView>(ViewIds.tvSymbol).text = asset.symbol
        findViewById<TextView>(ViewIds.tvMemo).setText(KindHelper.marginMemoText(asset.memo))
    }

    private fun onClick(view: View) {
        finish()
    }
}
