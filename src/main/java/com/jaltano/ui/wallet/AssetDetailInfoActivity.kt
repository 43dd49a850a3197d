/*
 * Shows the full record of one asset ledger entry, passed in the intent as a serialized
 * IAssetDetail. A when over the concrete entry type fills five common values (amount, symbol,
 * time, kind label and remark) and reveals the extra rows some types carry by making each row's
 * parent visible. The shared views are then filled in one place, with the amount scaled to eight
 * decimals and given a sign unless the entry's direction says otherwise. A missing extra or an
 * unhandled type shows a retry toast and closes the screen.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.asset.filter.AssetDetailText as KindHelper
import bigone.api.R.id as ViewIds
import app.util.setTextRes
import app.util.AppUtils
import app.util.formatDateSafe
import app.util.formatScaleDownString
import app.util.formatSignedString
import app.util.getSerializableExtraCompat
import app.util.setVisible
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.CofferAssetDetail
import com.jaltano.model.CofferDirection
import com.jaltano.model.ContractAssetDetail
import com.jaltano.model.FundAssetDetail
import com.jaltano.model.IAssetDetail
import com.jaltano.model.MarginAssetDetail
import com.jaltano.model.MixinAssetItem
import com.jaltano.model.MixinDirection
import com.jaltano.model.OTCAssetDetail
import com.jaltano.model.SpotAssetDetail
import com.jaltano.view.DiyFontTextView
import java.util.Date

class AssetDetailInfoActivity : BaseActivity() {

    /**
     * The lint warning is suppressed because the OTC rows are filled with concatenated strings
     * rather than string resources.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_info)

        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener {
            onBackClick()
        }

        // The key "asset_detail" must match the key the sender puts the entry under.
        val item = intent.getSerializableExtraCompat("asset_detail", IAssetDetail::class.java)
        if (item == null) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Left unassigned so the compiler checks that every branch below sets each of these
        // values. A new entry type must assign all five or return early like the else branch.
        var amount:String
        val symbol:String
        val dateTime:Date
        val typeRes: Int
        val remark:String
        // null or true shows the amount with its sign
        var flag:Boolean? = null
        when (item) {
            is FundAssetDetail -> {
                amount = item.deltaBalance
                symbol = item.symbol
                dateTime = item.time
                typeRes = KindHelper.fundKindRes(item.kind)
                remark = KindHelper.categoryText(item.category, item.kind, symbol)
            }
            is SpotAssetDetail -> {
                amount = item.deltaBalance
                symbol = item.symbol
                dateTime = item.time
                // Unlike the other kinds, the spot label also takes the amount.
                typeRes = KindHelper.spotKindRes(item.kind, amount)
                remark = getString(KindHelper.spotKindTitleRes(item.kind))
            }
            is MarginAssetDetail -> {
                symbol = item.symbol
                amount = item.amount
                dateTime = item.time
                typeRes = KindHelper.marginKindRes(item.kind)
                remark = KindHelper.marginMemoText(item.memo)
                findViewById<TextView>(ViewIds.infoMarket).apply {
                    text = item.marketName
                    (parent as ViewGroup).setVisible()
                }
            }
            is OTCAssetDetail -> {
                symbol = item.symbol
                amount = item.deltaBalance
                typeRes = KindHelper.otcCategoryRes(item.categoryId)
                dateTime = item.time
                // The price, total and merchant rows appear only when the entry carries extra
                // data, and the merchant row is shown with empty text.
                item.extra?.let {
                    findViewById<TextView>(ViewIds.infoPrice).apply {
                        text = "${it.price} ${it.currency}"
                        (parent as ViewGroup).setVisible()
                    }
                    findViewById<TextView>(ViewIds.infoTotal).apply {
                        text = "${it.totalPrice} ${it.currency}"
                        (parent as ViewGroup).setVisible()
                    }
                    findViewById<TextView>(ViewIds.infoMerchant).apply {
                        text = ""
                        (parent as ViewGroup).setVisible()
                    }
                }
                remark = KindHelper.otcTransferText(item.category, item.extra)
            }
            is CofferAssetDetail -> {
                symbol = item.asset.symbol
                amount = item.amount
                dateTime = item.time
                typeRes = KindHelper.reasonTextRes(item.reasonType)
                // Any other direction sets flag to false, so the amount is shown scaled but
                // without the signed format.
                flag = item.direction == CofferDirection.IN || item.direction == CofferDirection.UNLOCK
                val _remark = item.reason?.remark
                remark =  KindHelper.remarkText(_remark)
            }
            is ContractAssetDetail ->{
                symbol = item.currency
                amount = item.amount
                dateTime = item.time
                typeRes = KindHelper.contractTypeRes(item.type)
                remark = KindHelper.contractText(item.type,item.meta)
            }
            is MixinAssetItem -> {
                amount = item.amount
                dateTime = item.time
                flag = item.direction == MixinDirection.OUT
                // Directions other than OUT get a manual minus and leave flag false, so 1.5
                // becomes -1.5 before scaling and skips the signed format. OUT keeps the raw
                // amount and goes through the signed format.
                if (flag != true) {
                    amount = "-$amount"
                }
                symbol = item.bindMixinAsset.symbol
                typeRes = KindHelper.mixinDirectionRes(item.direction)
                remark = KindHelper.mixinTransferText(item)
                findViewById<TextView>(ViewIds.infoState).apply {
                    // mixinStatusRes returns a pair, and only its first part, a string resource,
                    // is used here.
                    setTextRes(KindHelper.mixinStatusRes(item.state).first)
                    (parent as ViewGroup).setVisible()
                }
            }
            else -> {
                Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        }

        // flag stays null for fund, spot, margin, OTC and contract entries, so these always get
        // the signed format.
        findViewById<DiyFontTextView>(ViewIds.infoAmount).text = let {
            val value = amount.formatScaleDownString(8)
            if (flag == null || flag == true) {
                value.formatSignedString()
            } else {
                value
            }
        }
        findViewById<DiyFontTextView>(ViewIds.infoSymbol).text = symbol
        findViewById<TextView>(ViewIds.infoTime).text = AppUtils.slashDateTimeFormat.formatDateSafe(dateTime)
        findViewById<TextView>(ViewIds.infoKind).setTextRes(typeRes)
        findViewById<TextView>(ViewIds.infoNote).text = remark
        // Runs after the remark is set, so whatever showMemoType writes to the note view is not
        // overwritten.
        if (item is FundAssetDetail) {
            KindHelper.showMemoType(item, findViewById<TextView>(ViewIds.infoNote))
        }
    }

    private fun onBackClick() {
        finish()
    }

}
