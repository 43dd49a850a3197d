/*
 * Full-screen detail view for one fund ledger entry, passed as a Gson-serialised FundAssetDetail
 * in the asset_detail_json extra along with an optional scale extra. onCreate parses the entry and
 * closes the screen if that throws, then fills the views before wiring the back button. For
 * deposits and withdrawals it also tries to read a txid from the JSON memo and, when one is found,
 * shows it with a copy button, while other kinds hide that row.
 */
package com.jaltano.ui.asset.fund

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.asset.filter.AssetDetailText
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.copyToClipboard
import app.util.formatScaleDown
import app.util.formatSignedString
import utils.isPositiveSign
import app.util.setInvisible
import app.util.setVisible
import utils.signOrZero
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.FundAssetDetail
import com.jaltano.model.FundKind
import org.json.JSONObject
import app.util.setTextRes

class FundAssetInformationActivity : BaseActivity() {

    private lateinit var asset: FundAssetDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_information)

        // A failed parse ends the screen early, so neither bindAsset nor the listeners run against
        // an unset lateinit asset.
        try {
            val assetJson = intent.getStringExtra("asset_detail_json")
            asset = Gson().fromJson(assetJson, FundAssetDetail::class.java)
        } catch (e: Exception) {
            finish()
            return
        }
        bindAsset()
        initListeners()
    }

    private fun initListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun bindAsset() {
        findViewById<TextView>(ViewIds.tvSymbol).text = asset.symbol
        findViewById<TextView>(ViewIds.tvType).setTextRes(AssetDetailText.fundKindRes(asset.kind))
        findViewById<TextView>(ViewIds.tvNote).text = AssetDetailText.categoryText(asset.category, asset.kind, asset.symbol)
        findViewById<TextView>(ViewIds.tvTime).text = AppUtils.slashDateTimeFormat.format(asset.time)

        // Decimal places for the amount. Without the extra this is 0, so deltaBalance goes through
        // formatScaleDown(0).
        val scale = intent.getIntExtra("scale", 0)
        val positiveSign = asset.deltaBalance.signOrZero().isPositiveSign()

        findViewById<TextView>(ViewIds.tvAmount).text = asset.deltaBalance.formatScaleDown(scale).formatSignedString()
        findViewById<TextView>(ViewIds.tvType).setTextColor(AppUtils.getThemeColor(positiveSign))

        // Receives tvNote after categoryText has filled it, so anything it writes there comes
        // last.
        AssetDetailText.showMemoType(asset, findViewById<TextView>(ViewIds.tvNote))

        when (asset.kind) {
            // Deposits and withdrawals carry the transaction id in their JSON memo
            FundKind.DEPOSIT, FundKind.WITHDRAWAL -> {
                // A null memo (through !!) or memo text that is not a JSON object throws inside
                // runCatching. The exception is swallowed, which leaves the txid row as the layout
                // defines it.
                runCatching {
                    val memo = JSONObject(asset.memo!!)
                    // optString gives an empty string for a missing key, so a memo such as {} or
                    // {"txid":""} returns early and leaves the row untouched.
                    val txid = memo.optString("txid").takeIf { !it.isNullOrBlank() } ?: return@runCatching
                    findViewById<RelativeLayout>(ViewIds.rl_txid).setVisible()
                    findViewById<TextView>(ViewIds.tv_txid).setVisible()
                    findViewById<RelativeLayout>(ViewIds.iv_copy).setVisible()
                    // tv_line is made invisible while the txid views are shown.
                    findViewById<TextView>(ViewIds.tv_line).setInvisible()
                    findViewById<TextView>(ViewIds.tv_txid).text = txid
                    // The listener captures this entry's txid and confirms the copy with a success
                    // toast.
                    findViewById<RelativeLayout>(ViewIds.iv_copy).setOnClickListener {
                        copyToClipboard(txid)
                        toastSuccess(R.string.str_deposit_address_copy_to_clipboard)
                    }
                }
            }
            else -> findViewById<RelativeLayout>(ViewIds.rl_txid).setInvisible()
        }
    }
}
