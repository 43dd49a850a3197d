/*
 * Shows one account type's asset ledger as a paged list, grouped under year-month header rows.
 * onViewCreated reads the account type and, after a delay, calls loadPage, which picks a fetch
 * method for that type. Each fetch method wraps a dataManager callback in a Single that reads the
 * fragment's shared filter fields (assetSymbol, direction, kind, beginTime, endTime) and paging
 * state when it is subscribed. Mixin pages by page number and the other types by a server-returned
 * pageToken. Results pass through appendSections, and the filter and date-range dialogs rewrite
 * the shared fields and then reload from the first page.
 */
package com.jaltano.ui.wallet

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AccTypes
import com.jaltano.model.CofferAssetDetail
import com.jaltano.model.CofferDirection
import com.jaltano.model.CofferType
import com.jaltano.model.ContractAssetDetail
import com.jaltano.model.ContractType
import com.jaltano.model.FundAssetDetail
import com.jaltano.model.IAssetDetail
import com.jaltano.model.MarginAssetDetail
import com.jaltano.model.MixinAssetDetail
import com.jaltano.model.MixinAssetItem
import com.jaltano.model.MixinDirection
import com.jaltano.model.MixinType
import com.jaltano.model.OTCAssetDetail
import com.jaltano.model.Pagination
import com.jaltano.model.SpotAssetDetail
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_asset_detail.*
import app.res.ApiException
import app.res.Callback
import transfer.TransferHelper
import app.asset.filter.AssetDetailFilterDialog
import app.asset.filter.AssetDetailText
import app.asset.filter.DateRangeDialog
import app.asset.filter.TimeRange
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatDateSafe
import app.util.formatScaleDownString
import app.util.formatSigned
import app.util.getSerializableCompat
import app.util.isZeroOrPositive
import app.util.parseDate
import app.util.toBigDecimalOrZero
import app.util.toIntOrZero
import app.util.toObservableIo
import app.shell.FavouriteMarkets
import bigone.api.R

/**
 * 资产详情碎片类
 */
class AssetDetailFragment : AbsFragment() {


    companion object {
        /**
         * Stores the account type under "acct_type", the same key onViewCreated reads back; if the
         * argument is absent the fragment keeps FUND.
         */
        fun newInstance(type: AccTypes): AssetDetailFragment {
            val fragment = AssetDetailFragment()
            val args = Bundle()
            args.putSerializable("acct_type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built on first use in onViewCreated. Reaching the end of the list calls loadPage(true),
     * which appends the next page instead of replacing the list.
     */
    private val adapter: AssetDetailAdapter by lazy {
        AssetDetailAdapter().apply {
            setEmptyView(EmptyView(activity))
            setLoadMoreView(LoadMoreView2())
            setOnLoadMoreListener({ loadPage(true) }, Rv)
        }
    }

    /**
     * Precondition: the hosting activity must be an AssetDetailActivity, otherwise the first
     * access fails with ClassCastException.
     */
    private val activity: AssetDetailActivity by lazy { parentAct as AssetDetailActivity }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shared filter state read by every fetch method when its Single is subscribed.
     * openFilterDialog sets assetSymbol, direction and kind; openDateRangeDialog sets the rest.
     */
    private var assetSymbol: String? = null
    private var direction: String? = null
    private var kind: String? = null
    /**
     * Range bounds as strings from AppUtils.utcFormat; null means that side is unbounded.
     */
    private var beginTime: String? = null
    private var endTime: String? = null
    /**
     * Remembers the last date choice so DateRangeDialog can reopen showing it. Picking a month or
     * preset clears startDate and endDate.
     */
    private var selectedMonth: String? = null
    /**
     * Cursor returned by the last non-Mixin page. A null or blank value means the next response is
     * a first page and replaces the list.
     */
    private var pageToken: String? = null
    private var dateRange: TimeRange.ChartRange? = null
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * One-based page number, used only for Mixin requests.
     */
    private var pageNo: Int = 1
    /**
     * Sent as the page size to the spot, contract, Mixin and margin requests. For Mixin it also
     * detects the last page: a reply with fewer than 10 items ends paging.
     */
    private val pageSize: Int = 10
    private var accType: AccTypes = AccTypes.FUND

    /**
     * Appended to a picked day so a range covers that whole day, from its first second to its
     * last.
     */
    private val startOfDaySuffix: String = " 00:00:00"
    private val endOfDaySuffix: String = " 23:59:59"
    override fun getLayoutId(): Int {
        return R.layout.fragment_asset_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the current value, FUND, when the argument is missing.
        accType = arguments?.getSerializableCompat("acct_type", AccTypes::class.java) ?: accType
        jB.apply {
            // A pull-to-refresh reloads from the first page, using the current filters.
            setOnRefreshListener { refreshOnSwipe() }
            isRefreshEnabled = true
        }
        Rv.apply {
            adapter = this@AssetDetailFragment.adapter
            // The first load is deferred by 500 ms after the adapter is attached.
            postDelayed({ loadInitialPage() }, 500)
        }
    }

    private fun refreshOnSwipe() {
        loadPage()
    }

    private fun loadInitialPage() {
        loadPage(false)
    }

    /**
     * With loadMore false, paging is reset and the result replaces the list; with true, the next
     * page is appended. Every filter change and refresh uses the default, false.
     */
    private fun loadPage(loadMore: Boolean = false) {
        if (!loadMore) {
            pageNo = 1
            pageToken = null
        }
        // pageNo is raised before fetchMixinPage is subscribed because the request reads it at
        // subscription. Example: after the first page pageNo is 1, a load-more asks for page 2,
        // and a failure puts it back to 1.
        val subscription = if (accType == AccTypes.MIXIN) {
            if (loadMore) pageNo += 1
            fetchMixinPage()
                .doOnSubscribe { if (!loadMore) jB.setRefreshing(true) }
                .doFinally { jB.setRefreshing(false) }
                .subscribe({
                    // pageNo is moved back on failure, so a failed request leaves it as it was.
                    if (loadMore) {
                        appendSections(it.items, true)
                    } else {
                        pageNo = 1
                        appendSections(it.items, false)
                    }
                    // Example: 7 items with pageSize 10 means the last page, so loading more is
                    // switched off. Exactly 10 allows another request, which may come back empty.
                    if (it.items.size < pageSize) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }) {
                    if (loadMore) pageNo -= 1
                    if (loadMore) adapter.loadMoreFail()
                    ErrorHandler.showError(it, activity)
                }
        } else {
            // MIXIN is handled above; any other type not listed here throws.
            val upstream = when (accType) {
                AccTypes.CONTRACT -> fetchContractPages()
                AccTypes.COFFER -> fetchCofferPages()
                AccTypes.OTC -> fetchOtcPages()
                AccTypes.FUND -> fetchFundPages()
                AccTypes.MARGIN -> fetchMarginPages()
                AccTypes.SPOT -> fetchSpotPages()
                else -> throw  RuntimeException("Wrong type!")
            }
            upstream.doOnSubscribe { if (!loadMore) jB.setRefreshing(true) }
                .doFinally { jB.setRefreshing(false) }
                .subscribe({ page ->
                    if (pageToken.isNullOrBlank()) {
                        appendSections(page.data, false)
                    } else {
                        appendSections(page.data, true)
                    }
                    // The new token drives the next load-more; a null or blank token ends paging.
                    pageToken = page.pageToken
                    if (pageToken.isNullOrBlank())
                        adapter.loadMoreEnd(true)
                    else
                        adapter.loadMoreComplete()
                }, {
                    // pageToken is left unchanged on failure, so a retried load-more requests the
                    // same page again.
                    if (loadMore) adapter.loadMoreFail()
                    ErrorHandler.showError(it, activity)
                })
        }
        addSubscription(subscription)
    }


    /**
     * The callback gives a month, a preset range or custom days, checked in that order. Every
     * choice recomputes beginTime and endTime and then reloads from the first page.
     */
    private fun openDateRangeDialog() {
        DateRangeDialog(activity, accType, selectedMonth, dateRange, startDate, endDate) { month, dateRange, pickedStart, pickedEnd ->
            this.selectedMonth = month
            this.dateRange = dateRange
            startDate = null
            endDate = null
            if (month != null) {
                // Example: a month with 30 days gives a begin of day 01 at 00:00:00 and an end of
                // day 30 at 23:59:59, both converted with utcFormat.
                val calendar = Calendar.getInstance()
                val date =
                    AppUtils.dateTimeSecondsFormat.parseDate("$month-01$startOfDaySuffix")
                calendar.time = date
                beginTime = AppUtils.utcFormat.format(date)
                // The month's real length, 28 to 31 days, so the end falls on its last day.
                val actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                endTime =
                    AppUtils.utcFormat.format(AppUtils.dateTimeSecondsFormat.parseDate("$month-" + actualMaximum + endOfDaySuffix))
            } else if (dateRange != null) {
                // Preset ranges get both bounds from TimeRange.dateRangeFor using the range's len.
                val (beginTime, endTime) = TimeRange.dateRangeFor(dateRange.len)
                this.beginTime = beginTime
                this.endTime = endTime
            } else {
                // Custom days are kept so the dialog can reopen with them.
                startDate = pickedStart
                endDate = pickedEnd
                // Both days picked: the range runs from the start of the first day to the end of
                // the second.
                if (pickedStart != null && pickedEnd != null) {
                    val startDate =
                        AppUtils.dateTimeSecondsFormat.parseDate("$pickedStart$startOfDaySuffix")
                    val endDate =
                        AppUtils.dateTimeSecondsFormat.parseDate("$pickedEnd$endOfDaySuffix")
                    beginTime = AppUtils.utcFormat.format(startDate)
                    this.endTime = AppUtils.utcFormat.format(endDate)
                } else if (pickedStart == null && pickedEnd == null) {
                    // No day picked removes both bounds, so requests are not limited by time.
                    beginTime = null
                    endTime = null
                } else {
                    // Only one bound was picked: use that single day as the range
                    val date = pickedStart ?: pickedEnd
                    if (date != null) {
                        val startDate =
                            AppUtils.dateTimeSecondsFormat.parseDate("$date$startOfDaySuffix")
                        val endDate =
                            AppUtils.dateTimeSecondsFormat.parseDate("$date$endOfDaySuffix")
                        beginTime = AppUtils.utcFormat.format(startDate)
                        this.endTime = AppUtils.utcFormat.format(endDate)
                    }
                }
            }
            loadPage()
        }.show()
    }

    /**
     * Header rows carry month text only; entry rows carry the detail in t, which is null for
     * headers.
     */
    private class SectionItem : SectionEntity<IAssetDetail> {
        constructor(isHeader: Boolean, header: String) : super(isHeader, header)
        constructor(t: IAssetDetail) : super(t)
    }

    /**
     * Binds entry rows with item_asset_detail2 and header rows with item_asset_detail_header. It
     * is inner so it can call the fragment's getString and openDateRangeDialog.
     */
    private inner class AssetDetailAdapter : BaseSectionQuickAdapter<SectionItem, BaseViewHolder>(
        R.layout.item_asset_detail2,
        R.layout.item_asset_detail_header,
        null
    ) {
        /**
         * Scratch values for the row currently being bound; convert overwrites them for each row
         * before use.
         */
        private var symbol: String? = null
        private var typeLabel: String? = null
        private var amountText: String? = null
        private var time: Date? = null
        private var incoming: Boolean? = null

        override fun convertHead(helper: BaseViewHolder, item: SectionItem) {
            helper.setText(R.id.header_title, item.header)
            // Tapping any month header opens the date-range dialog.
            helper.itemView.setOnClickListener { this@AssetDetailFragment.openDateRangeDialog() }
        }

        override fun convert(helper: BaseViewHolder, item: SectionItem) {
            val t = item.t
            // Reset for each row so a value left over from an earlier row cannot carry over. Only
            // the Coffer and Mixin branches set it.
            incoming = null
            when (t) {
                is FundAssetDetail -> {
                    symbol = t.symbol
                    amountText = t.deltaBalance
                    time = t.time
                    typeLabel = getString(AssetDetailText.fundKindRes(t.kind))
                }
                is SpotAssetDetail -> {
                    symbol = t.symbol
                    amountText = t.deltaBalance
                    time = t.time
                    // The spot label depends on both the kind and the amount text.
                    typeLabel = getString(AssetDetailText.spotKindRes(t.kind, amountText))
                }
                is MarginAssetDetail -> {
                    symbol = t.symbol
                    amountText = t.amount
                    time = t.time
                    typeLabel = getString(AssetDetailText.marginKindRes(t.kind))
                }
                is OTCAssetDetail -> {
                    symbol = t.symbol
                    amountText = t.deltaBalance
                    typeLabel = getString(AssetDetailText.otcCategoryRes(t.categoryId))
                    time = t.time
                }
                is CofferAssetDetail -> {
                    symbol = t.asset.symbol
                    amountText = t.amount
                    time = t.time
                    typeLabel = getString(AssetDetailText.reasonTextRes(t.reasonType))
                    // Coffer entries count as incoming for the IN and UNLOCK directions; any other
                    // direction counts as outgoing.
                    incoming = t.direction == CofferDirection.IN || t.direction == CofferDirection.UNLOCK
                }
                is ContractAssetDetail -> {
                    symbol = t.currency
                    amountText = t.amount
                    time = t.time
                    typeLabel = getString(AssetDetailText.contractTypeRes(t.type))
                }
                is MixinAssetItem -> {
                    amountText = t.amount
                    time = t.time
                    incoming = t.direction == MixinDirection.OUT
                    // When incoming is false the text gets a leading minus and is later shown as
                    // it is, not passed through formatSigned.
                    if (incoming == false) {
                        amountText = "-$amountText"
                    }
                    symbol = t.bindMixinAsset.symbol
                    typeLabel = getString(AssetDetailText.mixinDirectionRes(t.direction))
                }
                else -> return
            }

            helper.setText(R.id.assetName, symbol)
            helper.setText(
                R.id.tvTime,
                AppUtils.slashDateTimeFormat.formatDateSafe(time)
            )
            // The text is rescaled to 8 decimals before parsing; null or unparsable text becomes
            // zero.
            amountText = amountText?.formatScaleDownString(8)
            val amount = amountText.toBigDecimalOrZero()
            // When incoming is false the amount text is shown unchanged; otherwise the parsed
            // amount is shown with formatSigned. Types that leave incoming null always use
            // formatSigned.
            helper.setText(
                R.id.tvAmount,
                if (incoming != null && incoming != true) amountText else amount.formatSigned()
            )
            // The colour follows incoming when it is set, otherwise the amount's sign. Example:
            // "-3.5" gives false and "0" gives true.
            helper.setTextColor(
                R.id.tvAmount,
                AppUtils.getThemeColor((incoming ?: amount.isZeroOrPositive()))
            )
            helper.setText(R.id.tvType, typeLabel)
            // Tapping an entry opens AssetDetailInfoActivity with the detail passed under
            // "asset_detail".
            helper.itemView.setOnClickListener { onTokenPickClickItem(t) }
        }

        private fun onTokenPickClickItem(item: IAssetDetail?) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                activity,
                AssetDetailInfoActivity::class.java,
                arrayOf(Pair("asset_detail", item))
            )
        }


    }

    /**
     * Shown only while openFilterDialog loads missing filter data; doFinally there dismisses it on
     * both success and error.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(activity) }


    /**
     * The dataManager call runs only when the Single is subscribed, so it uses the filters and
     * pageToken current at that moment.
     */
    private fun fetchSpotPages(): Observable<Pagination<List<SpotAssetDetail>>> {
        return Single.create<Pagination<List<SpotAssetDetail>>> { emitter -> emitSpotPages(emitter) }
            .toObservableIo()
    }

    /**
     * A null kind is sent as "ALL" for spot requests.
     */
    private fun emitSpotPages(emitter: SingleEmitter<Pagination<List<SpotAssetDetail>>>) {
        AppUtils.dataManager.fetchSpotAssetDetails(
            assetSymbol,
            beginTime,
            endTime,
            kind ?: "ALL",
            direction,
            pageToken,
            pageSize,
            object : Callback<Pagination<List<SpotAssetDetail>>> {
                override fun onSuccess(data: Pagination<List<SpotAssetDetail>>) {
                    emitter.emitSuccessIfActive(data)
                }

                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }

            })
    }

    /**
     * Makes sure the filter choices are available before showing AssetDetailFilterDialog. Mixin
     * assets and margin pairs are cached in the FavouriteMarkets singleton and fetched only while
     * that list is empty; other types rely on TransferHelper's accounts. The emitted string is
     * ignored, and only success or failure matters.
     */
    fun openFilterDialog() {
        val favoriteMarkets = FavouriteMarkets.getInstance()
        val upstream = Single.create<String> { emitter ->
            when (accType) {
                AccTypes.MIXIN -> {
                    if (favoriteMarkets.mixinAssets.isEmpty()) {
                        // The Single's body may run off the main thread, so the loading dialog is
                        // shown through runOnUiThread.
                        requireActivity().runOnUiThread { loadingDialog.show() }
                        favoriteMarkets.mixinAssets.addAll(AppUtils.dataManager.listBindMixinAssets())
                    }
                    emitter.emitSuccessIfActive("")
                }
                AccTypes.MARGIN -> {
                    if (favoriteMarkets.marginAssetPairs.isEmpty()) {
                        requireActivity().runOnUiThread { loadingDialog.show() }
                        favoriteMarkets.marginAssetPairs.addAll(AppUtils.dataManager.getMarginAssetPairs())
                    }
                    emitter.emitSuccessIfActive("")
                }
                else -> {
                    val transferHelper = TransferHelper
                    if (transferHelper.accountsLoaded) {
                        emitter.emitSuccessIfActive("")
                    } else {
                        requireActivity().runOnUiThread { loadingDialog.show() }
                        // The first lambda handles success and the trailing one handles failure;
                        // either ends the Single.
                        transferHelper.loadAccountsThen(
                            {
                                emitter.emitSuccessIfActive("")
                            }
                        ) { emitter.emitErrorIfActive(it) }
                    }
                }
            }
        }
        // The loading dialog is dismissed on success and on error alike. On error the filter
        // dialog is not shown.
        val subscription = upstream.toObservableIo()
            .doFinally { loadingDialog.dismiss() }
            .subscribe({
                AssetDetailFilterDialog(
                    activity,
                    accType,
                    assetSymbol,
                    direction,
                    kind
                ) { symbol, newDirection, newKind ->
                    assetSymbol = symbol
                    direction = newDirection
                    kind = newKind
                    loadPage()
                }.show()
            }) { ErrorHandler.showError(it, activity) }
        addSubscription(subscription)
    }

    /**
     * OTC requests take kind as an Int: null or non-numeric text becomes 0. No page size is sent.
     */
    private fun fetchOtcPages(): Observable<Pagination<List<OTCAssetDetail>>> {
        return Single.create<Pagination<List<OTCAssetDetail>>> { emitter ->
            AppUtils.dataManager.fetchOtcAssetDetails(
                assetSymbol,
                direction,
                kind?.toIntOrZero() ?: 0,
                beginTime,
                endTime,
                pageToken,
                object : Callback<Pagination<List<OTCAssetDetail>>> {
                    override fun onSuccess(data: Pagination<List<OTCAssetDetail>>) {
                        emitter.emitSuccessIfActive(data)
                    }

                    override fun onFailure(e: ApiException) {
                        emitter.emitErrorIfActive(e)
                    }
                })
        }
            .toObservableIo()
    }

    private fun fetchCofferPages(): Observable<Pagination<List<CofferAssetDetail>>> {
        return Single.create<Pagination<List<CofferAssetDetail>>> { emitter ->
            if (this@AssetDetailFragment.kind == CofferType.ALL.name) {
                this@AssetDetailFragment.kind = null
            }
            AppUtils.dataManager.fetchCofferAssetDetails(
                assetSymbol,
                this@AssetDetailFragment.beginTime,
                this@AssetDetailFragment.endTime,
                this@AssetDetailFragment.direction,
                this@AssetDetailFragment.kind,
                pageToken,
                object : Callback<Pagination<List<CofferAssetDetail>>> {
                    override fun onSuccess(data: Pagination<List<CofferAssetDetail>>) {
                        emitter.emitSuccessIfActive(data)
                    }

                    override fun onFailure(e: ApiException) {
                        emitter.emitErrorIfActive(e)
                    }
                })
        }
            .toObservableIo()
    }

    private fun fetchContractPages(): Observable<Pagination<List<ContractAssetDetail>>> {
        return Single.create<Pagination<List<ContractAssetDetail>>> { emitter ->
            if (this@AssetDetailFragment.kind == ContractType.ALL.name) {
                this@AssetDetailFragment.kind = null
            }
            AppUtils.dataManager
                .listContractAssetDetails(
                    assetSymbol,
                    direction,
                    pageSize,
                    this@AssetDetailFragment.kind,
                    this@AssetDetailFragment.beginTime,
                    this@AssetDetailFragment.endTime,
                    pageToken,
                    object : Callback<Pagination<List<ContractAssetDetail>>> {
                        override fun onSuccess(data: Pagination<List<ContractAssetDetail>>) {
                            emitter.emitSuccessIfActive(data)
                        }

                        override fun onFailure(e: ApiException) {
                            emitter.emitErrorIfActive(e)
                        }
                    })
        }
            .toObservableIo()
    }

    private fun fetchMixinPage(): Observable<MixinAssetDetail> {
        return Single.create<MixinAssetDetail> { emitter ->
            if (this@AssetDetailFragment.kind == MixinType.ALL.name) {
                this@AssetDetailFragment.kind = null
            }
            // pageNo and pageSize are read here at subscription, so loadPage must change pageNo
            // before subscribing.
            AppUtils.dataManager.listMixinAssetDetails(
                assetSymbol,
                this@AssetDetailFragment.beginTime,
                this@AssetDetailFragment.endTime,
                this@AssetDetailFragment.direction,
                this@AssetDetailFragment.pageNo,
                this@AssetDetailFragment.pageSize,
                object : Callback<MixinAssetDetail> {
                    override fun onSuccess(data: MixinAssetDetail) {
                        emitter.emitSuccessIfActive(data)
                    }

                    override fun onFailure(e: ApiException) {
                        emitter.emitErrorIfActive(e)
                    }
                }
            )
        }
            .toObservableIo()
    }

    /**
     * Margin requests send the kind and the page size.
     */
    private fun fetchMarginPages(): Observable<Pagination<List<MarginAssetDetail>>> {
        return Single.create<Pagination<List<MarginAssetDetail>>> { emitter ->
            AppUtils.dataManager.fetchMarginAssetDetails(
                assetSymbol,
                null,
                beginTime,
                endTime,
                kind,
                pageSize,
                pageToken,
                object :
                    Callback<Pagination<List<MarginAssetDetail>>> {
                    override fun onSuccess(data: Pagination<List<MarginAssetDetail>>) {
                        emitter.emitSuccessIfActive(data)
                    }

                    override fun onFailure(e: ApiException) {
                        emitter.emitErrorIfActive(e)
                    }
                })
        }
            .toObservableIo()
    }

    /**
     * Fund requests send direction and kind but no page size.
     */
    private fun fetchFundPages(): Observable<Pagination<List<FundAssetDetail>>> {
        return Single.create<Pagination<List<FundAssetDetail>>> { emitter ->
            AppUtils.dataManager.fetchFundAssetDetails(
                assetSymbol,
                beginTime,
                endTime,
                direction,
                kind,
                pageToken,
                object : Callback<Pagination<List<FundAssetDetail>>> {
                    override fun onFailure(e: ApiException) {
                        emitter.emitErrorIfActive(e)
                    }

                    override fun onSuccess(data: Pagination<List<FundAssetDetail>>) {
                        emitter.emitSuccessIfActive(data)
                    }
                })
        }
            .toObservableIo()
    }

    /**
     * Gives one date accessor across all detail types. It returns null for a null receiver, such
     * as a header's t or an index before the list, and for any type not listed.
     */
    private fun IAssetDetail?.getDate(): Date? {
        return when (this) {
            is FundAssetDetail -> time
            is SpotAssetDetail -> time
            is MarginAssetDetail -> time
            is OTCAssetDetail -> time
            is CofferAssetDetail -> time
            is ContractAssetDetail -> time
            is MixinAssetItem -> time
            else -> null
        }
    }

    /**
     * Example with loadMore false and entries from two months, A, A, B: the rows become header A,
     * entry, entry, header B, entry. With loadMore true the first new entry is compared with the
     * list's last row, so a page that continues the same month adds no header.
     */
    private fun appendSections(data: List<IAssetDetail>, loadMore: Boolean = false) {
        val sectionData: MutableList<SectionItem> = ArrayList()
        data.forEachIndexed { index, detail ->
            val current = detail.getDate()
            val previous =
                if (loadMore) {
                    if (index == 0) {
                        // The comparison uses the adapter's last row, so a load-more requires a
                        // non-empty list, otherwise last() throws NoSuchElementException.
                        adapter.data.last().t.getDate()
                    } else {
                        data.getOrNull(index - 1).getDate()
                    }
                } else {
                    data.getOrNull(index - 1).getDate()
                }
            // The month and year fields are compared. An item with no date gets no header, and neither
            // does anything after it in the same month.
            if (current != null && (previous?.month != current.month || previous?.year != current.year)) {
                val dateText =
                    AppUtils.yearMonthFormat.format(current)
                sectionData.add(SectionItem(true, dateText))
            }
            sectionData.add(SectionItem(detail))
        }
        // Load-more pages are appended after the existing rows; otherwise the whole list is
        // replaced.
        if (loadMore)
            adapter.addData(sectionData)
        else
            adapter.setNewData(sectionData)
    }


}
