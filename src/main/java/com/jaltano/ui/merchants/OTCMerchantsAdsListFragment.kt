/*
 * Lists a merchant's OTC ads for one asset and trade side, with four filter tabs whose status code
 * is sent to the server along with the asset and side. onViewCreated reads the arguments, wires
 * the adapter, tabs and click handlers, then starts the first load after a short delay. loadAds
 * and changeAdsStatus share the loading flag, so neither starts while the other's request is
 * running, and a finished status change reloads the list. Tapping a row first fetches gatherings
 * and markets, then opens the detail screen and finishes the host activity.
 */
package com.jaltano.ui.merchants

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.app
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTCMerchantsLogo
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCGather
import com.jaltano.otc.IOTCMerchantsAds
import com.jaltano.view.EmptyView
import io.reactivex.Single
import app.res.AppConfig2
import app.otc.dialog.ApiErrorHandler as ErrorDialogs
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.GlideUtils
import app.util.bdFormat
import app.util.AppUtils.cast
import app.util.AppUtils.dateTimeSecondsFormat
import app.util.AppUtils.gmtFormat
import app.util.AppUtils.isLightTheme
import app.util.multiplyStrings
import app.util.select
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toDateTime
import app.util.toObservableIo
import app.util.toPrecision
import app.util.unselect
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_otc_merchants_ads_list.*

class OTCMerchantsAdsListFragment : AbsFragment() {

    companion object {
        /**
         * Stores the values under the keys "asset", "type" and "logo", which onViewCreated reads
         * back; the first two are read with !!, so a missing one would throw there.
         */
        fun create(
            asset: String,
            type: String,
            logoList: ArrayList<OTCMerchantsLogo>
        ): OTCMerchantsAdsListFragment {
            val fragment = OTCMerchantsAdsListFragment()
            val bundle = Bundle()
            bundle.putString("asset", asset)
            bundle.putString("type", type)
            bundle.putSerializable("logo",logoList)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Set in doOnSubscribe and cleared in doFinally of both loadAds and changeAdsStatus; while
    // true, both methods return without doing anything.
    private var loading = false
    private var adsType: String = ""
    private var asset: String = ""
    private lateinit var adapter: MerchantsAdsAdapter
    private lateinit var loadingDialog: LoadingDialog
    // Matches the tabs: 0 all, 1 on, 2 off, 3 failure; sent unchanged to getMerchantsAds.
    private var statusFilter = 0
    // Set by the switch click just before changeAdsStatus runs, which sends it as the new status.
    private var targetStatus = 0
    private lateinit var logoList: ArrayList<OTCMerchantsLogo>
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        asset = requireArguments().getString("asset")!!
        adsType = requireArguments().getString("type")!!
        logoList = cast(requireArguments().getSerializable("logo"))
        // The "total" tab label as asset means no asset filter, so an empty asset is sent to the
        // server.
        if (asset == getString(R.string.str_total)) {
            asset = ""
        }
        loadingDialog = LoadingDialog(activity)
        swipe_refresh_layout.setOnRefreshListener { loadAds() }
        adapter = MerchantsAdsAdapter(logoList)
        adapter.bindToRecyclerView(rv)
        rv.layoutManager = LinearLayoutManager(activity)
        // The switch flips status 1 to 2 and 2 to 1; for any other status targetStatus keeps its
        // previous value before the change is sent.
        adapter.setOnItemChildClickListener { _, view1, position ->
            if (view1.id == R.id.switchAds) {
                if (adapter.data[position].status == 1) {
                    targetStatus = 2
                } else if (adapter.data[position].status == 2) {
                    targetStatus = 1
                }
                changeAdsStatus(adapter.data[position])
            }
        }
        // Detail data is loaded on every tap; the intent is built only after both lists arrive.
        adapter.setOnItemClickListener { _, _, position ->
            loadGatherAndMarkets { payments, otcMarkets ->
                val intent = Intent(activity, OTCMerchantsAdsDetail::class.java)
                intent.putExtra("payments", payments as Serializable)
                intent.putExtra("adsData", adapter.data[position] as Serializable)
                intent.putExtra("logo", adapter.logoList)
                intent.putExtra("otcMarkets", otcMarkets as Serializable)
                startActivity(intent)
                // The host activity is closed, so the detail screen replaces the list rather than
                // stacking on it.
                activity?.finish()
            }
        }
        val emptyViewBuilder = EmptyView.Builder(activity)
        emptyViewBuilder.withMessage(getString(R.string.str_have_no_data))
        emptyViewBuilder.withButtonClickListener { loadAds() }
        adapter.emptyView = emptyViewBuilder.build()
        all.setOnClickListener {
            resetFilterTabs()
            all.select()
            statusFilter = 0
            loadAds()
        }
        beenOn.setOnClickListener {
            resetFilterTabs()
            beenOn.select()
            statusFilter = 1
            loadAds()
        }
        beenOff.setOnClickListener {
            resetFilterTabs()
            beenOff.select()
            statusFilter = 2
            loadAds()
        }
        failure.setOnClickListener {
            resetFilterTabs()
            failure.select()
            statusFilter = 3
            loadAds()
        }
        resetFilterTabs()
        all.select()
        // Selects the "all" tab to match statusFilter's initial 0, then loads after 300 ms.
        swipe_refresh_layout.postDelayed({ loadAds() }, 300)
    }

    private fun loadAds() {
        if (!loading) {
            // Only page 1 with 25 items is requested, so ads beyond the first 25 are not shown.
            // The blocking API call runs inside the Single on an io thread.
            val observable = Single.create<Any> { emitter ->
                val response = AppConfig2.getOtcApi().getMerchantsAds(
                    adsType,
                    asset,
                    statusFilter,
                    1,
                    25
                )
                val list = response.list
                emitter.suc(list)
            }.toObservableIo().doOnSubscribe {
                loading = true
                // A pull-to-refresh already shows the spinner; the check covers loads started from
                // tabs or the empty view.
                if (!swipe_refresh_layout.isRefreshing()) {
                    swipe_refresh_layout.setRefreshing(true)
                }
            }.doFinally {
                // Runs on success and on error, so the spinner and the loading flag are always
                // cleared.
                hideRefreshing()
            }
            addSubscription(observable.subscribe({
                // The emitted value is the response list typed as Any, so it is cast back here.
                val data = it as List<IOTCMerchantsAds>
                adapter.setNewData(data)
                // The adapter's adsType is lateinit and read in convert, so it is set after every
                // load; setAdsType also redraws all rows.
                adapter.setAdsType(adsType)
            }, {
                ErrorDialogs.showError(it, activity as AbsActivity)
            }))
        }
    }

    private fun hideRefreshing() {
        swipe_refresh_layout.setRefreshing(false)
        loading = false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_merchants_ads_list
    }

    // Loads both lists off the main thread and passes them to onResult by position: index 0
    // gatherings, index 1 markets. The loading dialog is tied to the subscription and dismissed
    // when it ends either way.
    private fun loadGatherAndMarkets(onResult: ((List<IOTCGather>, List<OTCMarkets>) -> Unit)?) {
        Single.create<Array<Any>> { emitter ->
            val gatherList = AppUtils.dataManager.getOtcGatherings()
            val otcMarkets = AppUtils.dataManager.getOTCMarkets(true)
            // Skips emitting when the subscriber has already been disposed.
            if (!emitter.isDisposed()) {
                emitter.onSuccess(arrayOf<Any>(gatherList, otcMarkets))
            }
        }.toObservableIo().doOnSubscribe {
            loadingDialog.showWithTask(it)
        }.doFinally {
            loadingDialog.dismiss()
        }.subscribe({
            onResult?.invoke(cast(it[0]), cast(it[1]))
        }, {
            it.printStackTrace()
            ErrorHandler.showError(it, activity)
        }).let { addSubscription(it) }
    }

    // Clears every tab so the caller can select exactly one.
    private fun resetFilterTabs() {
        all.unselect()
        beenOn.unselect()
        beenOff.unselect()
        failure.unselect()
    }


    private class MerchantsAdsAdapter(val logoList: ArrayList<OTCMerchantsLogo>) :
        BaseAdapter<IOTCMerchantsAds, BaseViewHolder>(bigone.api.R.layout.view_merchants_item) {

        /**
         * Set through setAdsType after the first load; convert reads it.
         */
        private lateinit var adsType: String

        fun setAdsType(adsType: String) {
            this.adsType = adsType
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: IOTCMerchantsAds) {
            // The logo is matched by symbol equal to the ad's tokenType; without a match the
            // placeholder icon is used.
            val findLogo = logoList.firstOrNull() {
                it.symbol == item.tokenType;
            }
            if (findLogo == null) {
                helper.setImageResource(R.id.currencyIma, R.drawable.coin_placeholder);
            } else {
                GlideUtils.loadCoinImage(
                    app,
                    helper.getView(R.id.currencyIma),
                    if (isLightTheme) findLogo.logoDefault else findLogo.logoWhitet
                )
            }
            helper.setText(R.id.currency, item.tokenType)
            // Only "buy" gets the buy label and selected style; any other value is shown as sell.
            if(adsType == "buy"){
                helper.setText(R.id.type,mContext.getString(R.string.asset_detail_buy_order))
                helper.getView<View>(R.id.type).select()
            }else{
                helper.setText(R.id.type, mContext.getString(R.string.asset_detail_sell_order))
                helper.getView<View>(R.id.type).unselect()
            }
            helper.setText(R.id.advertId, mContext.getString(R.string.otc_merchants_ads_id) +"："+ item.id)
            helper.setText(
                R.id.timeTv,
                dateTimeSecondsFormat.toDateTime(gmtFormat.parse(item.createdTime))
            )
            val minPay = item.minPay
            // Limit range: minPay with 2 decimals, then price times remainAmount at the currency's
            // precision; price 7.1 and remaining 100 give an upper bound of 710 before formatting.
            val str = minPay.bdFormat(2) + " - " + multiplyStrings(
                item.price,
                item.remainAmount
            ).toPrecision(item.currencyPrecision)
            val currencyText = SpannableString.valueOf(str + " " + item.currency)
            // The range part, indices 0 to str.length, gets the primary text color.
            currencyText.setSpan(
                ForegroundColorSpan(
                    CommonUtils.getThemeAttrValue(
                        mContext,
                        R.attr.b1_text_white_or_black
                    )
                ), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The currency code at the end gets the gray color; with str "10.00 - 710.00" (14
            // chars) and currency "CNY", the span covers 15 to 18, leaving the space at 14
            // unstyled.
            currencyText.setSpan(
                ForegroundColorSpan(
                    CommonUtils.getThemeAttrValue(
                        mContext,
                        R.attr.b1_text_light_dark_gray
                    )
                ), currencyText.length - item.currency.length, currencyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            helper.getView<TextView>(R.id.limit).text = currencyText
            helper.setText(R.id.amount, item.remainAmount)
            helper.setText(R.id.price, item.price)
            helper.setText(R.id.priceUnit, item.currency)
            // Payment is "%"-separated entries whose part before the first "-" is the type number;
            // "1-a%3-b" gives [1, 3]. A non-numeric part makes toInt throw.
            val list = ArrayList<Int>()
            item.payment.split("%").forEach {
                val payment = it.split("-").first()
                list.add(payment.toInt())
            }

            // Each icon is visible only when its payment type appears in the parsed list,
            // otherwise gone.
            helper.setGone(R.id.alipay, list.contains( Constants.OTCPaymentType.ALIPAY.value))
            helper.setGone(R.id.wechat, list.contains( Constants.OTCPaymentType.WECHAT.value))
            helper.setGone(R.id.bank, list.contains( Constants.OTCPaymentType.BANK.value))
            helper.setGone(R.id.pix, list.contains( Constants.OTCPaymentType.PIX.value));
            // The switch is checked only for status 1 (on).
            helper.getView<SwitchCompat>(R.id.switchAds).isChecked = item.status == 1
            // Statuses 1 and 2 show the switch; 3 shows the status text instead. Other values
            // leave both views as the recycled holder had them.
            when (item.status) {
                1 -> {
                    helper.getView<View>(R.id.switchAds).setVisible()
                    helper.getView<View>(R.id.statusTv).setGone()
                }
                2 -> {
                    helper.getView<View>(R.id.switchAds).setVisible()
                    helper.getView<View>(R.id.statusTv).setGone()
                }
                3 -> {
                    helper.getView<View>(R.id.switchAds).setGone()
                    helper.getView<View>(R.id.statusTv).setVisible()
                }
            }
            // Registers the switch for child clicks so the handler in onViewCreated receives them.
            helper.addOnClickListener(R.id.switchAds)
        }
    }


    // Sends targetStatus for the ad's id and type; the call's return value is ignored. Errors are
    // shown in a dialog, and the list is reloaded in either case.
    private fun changeAdsStatus(item: IOTCMerchantsAds) {
        if (!loading) {
            val observable = Single.create<Any> { emitter ->
                AppConfig2.getOtcApi().changeMerchantsStatus(
                    item.id,
                    targetStatus,
                    item.type
                )
                emitter.suc("")
            }.toObservableIo().doOnSubscribe {
                loading = true
                loadingDialog.show()
            }.doFinally {
                // The flag is cleared before calling loadAds, which would otherwise return without
                // loading.
                loading = false
                loadingDialog.dismiss()
                loadAds()
            }
            addSubscription(observable.subscribe({
            }, {
                ErrorDialogs.showError(it, activity as AbsActivity)
            }))
        }
    }
}
