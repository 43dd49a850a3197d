/*
 * Shows a paged list of card orders in buy or sell mode, fetched through ApiClient and wrapped in
 * RxJava Singles. refresh builds a date window from dateRange, asks for the first page with an
 * empty token and replaces the adapter data. loadMore reuses the stored pageToken, startTime and
 * endTime and appends the next page. The shared loading and hasMore flags stop two requests from
 * overlapping and stop paging past the last page. onViewCreated must assign mAdapter before the
 * posted refresh runs.
 */
package com.jaltano.ui.trade

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.ApiClient
import app.res.ApiException
import app.res.Callback
import app.shell.SessionExpiryHandler
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Pagination
import com.jaltano.model.VisaCardOrder
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.support.v4.withArguments
import kotlinx.android.synthetic.main.fragment_visa_order_list.*
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.formatAmount
import util.formatDecimalAmount
import app.util.AppUtils.getSlashDateTimeFormat
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

class OTCVisaCardOrderListFragment : AbsFragment() {

	/**
	 * Set in doOnSubscribe and cleared in doFinally; refresh and loadMore both do nothing while it
	 * is true.
	 */
	private var loading = false
	/**
	 * True only when the last page came back with a non-empty token; it starts false, so loadMore
	 * is a no-op until a refresh succeeds.
	 */
	private var hasMore = false
	private var pageToken: String? = null
	/**
	 * Written only by refresh and reused by loadMore, so later pages keep the window of the last
	 * refresh.
	 */
	private var startTime: String? = null
	private var endTime: String? = null
	/**
	 * Read each time a request is built; dateRange is read only by refresh.
	 */
	var idFilter: String? = null
	var statusFilter: VisaCardOrder.Status? = null
	var dateRange: DateRange = DateRange.ALL

	/**
	 * Falls back to false, sell mode, when no arguments were set.
	 */
	private val isBuy by lazy { arguments?.getBoolean(ARG_IS_BUY, false) ?: false }
	private val channel by lazy { arguments?.getString(ARG_CHANNEL) }

	private lateinit var mAdapter: VisaCardOrderAdapter

	/**
	 * Triggered by the adapter's load-more listener; asks for 20 orders after the stored
	 * pageToken.
	 */
	private fun loadMore() {
		if (!loading && hasMore) {
			Single.create<Pagination<List<VisaCardOrder>>> { emitter ->
				// sell orders are always listed for the SIMPLEX channel
				ApiClient.getInstance().listVisaCardOrders(isBuy, idFilter, statusFilter, startTime, endTime, 20, pageToken, if (isBuy) channel else "SIMPLEX", EmitterCallback(emitter))
			}
				.toObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe {
					// Turning off pull-to-refresh while a page loads keeps the user from starting
					// a refresh over it.
					loading = true
					refreshLayout.isEnabled = false
				}
				.doFinally {
					refreshLayout.isEnabled = true
					loading = false
				}
				.subscribe(
					{ data ->
						pageToken = data.pageToken
						mAdapter.addData(data.data)
						hasMore = !TextUtils.isEmpty(pageToken)
						if (!hasMore) {
							// loadMoreEnd shows the end-of-list state; loadMoreComplete leaves the
							// footer ready for the next scroll.
							mAdapter.loadMoreEnd()
						} else {
							mAdapter.loadMoreComplete()
						}
					},
					{ e ->
						mAdapter.loadMoreFail()
						// The generic error handler runs only when handleAuthError returns false.
						if (!SessionExpiryHandler.handleAuthError(e)) {
							ErrorHandler.handleError(e, activity, null)
						}
					})
				.let(::addSubscription)
		}
	}

	/**
	 * Moves back by days, for example 6 days before a Wednesday is the previous Thursday.
	 */
	private fun shiftDate(date: Date, days: Int): Date {
		val calendar = Calendar.getInstance()
		calendar.time = date
		calendar.add(Calendar.DATE, -days)
		return calendar.time
	}

	fun refresh() {
		if (!loading) {
			Single.create<Pagination<List<VisaCardOrder>>> { emitter ->
				val endDate = Date()
				// Each offset is one less than the range so today counts, for example DAY_7 is
				// today plus the 6 days before it.
				val startDate = when (dateRange) {
					DateRange.DAY_7 -> shiftDate(endDate, 6)
					DateRange.DAY_30 -> shiftDate(endDate, 29)
					DateRange.DAY_90 -> shiftDate(endDate, 89)
					else -> endDate
				}

				// ALL returns endDate itself, so the two are equal and both bounds stay null,
				// which sends no time filter.
				if (startDate == endDate) {
					startTime = null
					endTime = null
				} else {
					// Start bound is local midnight; Instant.toString renders it in UTC, so
					// midnight in UTC+8 becomes 16:00Z of the previous day.
					val calendar = Calendar.getInstance()
					calendar.time = startDate
					calendar.set(Calendar.HOUR_OF_DAY, 0)
					calendar.set(Calendar.MINUTE, 0)
					calendar.set(Calendar.SECOND, 0)
					calendar.set(Calendar.MILLISECOND, 0)
					startTime = org.threeten.bp.Instant.ofEpochMilli(calendar.timeInMillis).toString()
					calendar.clear()
					calendar.time = endDate
					// End bound is 23:59:59.000 local time of the current day.
					calendar.set(Calendar.HOUR_OF_DAY, 23)
					calendar.set(Calendar.MINUTE, 59)
					calendar.set(Calendar.SECOND, 59)
					calendar.set(Calendar.MILLISECOND, 0)
					endTime = org.threeten.bp.Instant.ofEpochMilli(calendar.timeInMillis).toString()
				}

				// An empty token asks for the first page.
				ApiClient.getInstance().listVisaCardOrders(isBuy, idFilter, statusFilter, startTime, endTime, 20, "", if (isBuy) channel else "SIMPLEX", EmitterCallbackRefresh(emitter))
			}
				.toObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe {
					loading = true
					refreshLayout.let { view ->
						if (!view.isRefreshing())
							view.setRefreshing(true)
					}
				}
				.doFinally {
					refreshLayout.setRefreshing(false)
					loading = false

				}
				.subscribe(
					{ data ->
						pageToken = data.pageToken
						// Replaces the list, unlike loadMore, which appends.
						mAdapter.setNewData(data.data)
						hasMore = !TextUtils.isEmpty(pageToken)
						if (!hasMore) {
							// Passing true hides the load-more footer when everything fits on one
							// page.
							mAdapter.loadMoreEnd(true)
						}
					},
					{ e ->
						if (!SessionExpiryHandler.handleAuthError(e)) {
							ErrorHandler.handleError(e, activity, null)
						}
					})
				.let(::addSubscription)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		refreshLayout.setOnRefreshListener { refresh() }

		VisaCardOrderAdapter(requireActivity(), isBuy).let { adapter ->
			adapter.bindToRecyclerView(recyclerView)
			recyclerView.layoutManager = LinearLayoutManager(activity)
			adapter.disableLoadMoreIfNotFullPage()
			adapter.setLoadMoreView(LoadMoreView2())
			adapter.setOnLoadMoreListener({ loadMore() }, recyclerView)
			adapter.setEmptyView(EmptyView.Builder(activity).apply {
				withMessage(getString(R.string.str_have_no_data))
				withButtonClickListener {
					refresh()
				}
			}.build())
			// Copies paymentId in buy mode and txnId in sell mode, the same id shown in idTv.
			adapter.setOnItemChildClickListener { _, view, position ->
				when(view.id) {
					R.id.copyIdIv -> {
						with(mAdapter.data[position]) {
							CommonUtils.copyToClipboard(requireContext(), if (isBuy) paymentId else txnId)
							showToastById(R.string.str_deposit_address_copy_to_clipboard, 0)
						}
					}
				}
			}
			// Must be assigned before refresh runs, because its callbacks and the click listener
			// use mAdapter.
			mAdapter = adapter
			// Posting waits until the layout is attached, so the refreshing indicator can show.
			refreshLayout.post { refresh() }
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_visa_order_list
	}

	/**
	 * Fills each row from buyMode: buy rows show fiat totals and a fee, sell rows show requested
	 * amounts and a price.
	 */
	class VisaCardOrderAdapter(ctx: Context, private val buyMode: Boolean): BaseAdapter<VisaCardOrder, BaseViewHolder>(R.layout.row_visa_order_item) {
		override fun convert(helper: BaseViewHolder, item: VisaCardOrder) {
			if (buyMode) {
				helper.setText(R.id.actionTv, R.string.otc_trade_buy)
				helper.setText(R.id.idTv, item.paymentId)
				helper.setText(R.id.fiatAmountTv, item.fiatTotalAmount.formatAmount(3))
				helper.setGone(R.id.priceLayout, false)
				helper.setText(R.id.amountTv, item.digitalAmount.formatAmount(8))
				// The fee is the total minus the base, to 3 places, for example 103.5 minus 100
				// gives 3.500.
				helper.setText(R.id.feeTv, BigDecimal(item.fiatTotalAmount).subtract(BigDecimal(item.fiatBaseAmount)).formatDecimalAmount(3))
				helper.setText(R.id.feeUnitTv, item.fiatSymbol)
				helper.setVisible(R.id.fiatAmountTv, true)
				helper.setVisible(R.id.fiatUnitTv, true)
				helper.setGone(R.id.feeTvLl, false)
			} else {
				helper.setText(R.id.actionTv, R.string.otc_trade_sell)
				helper.setText(R.id.idTv, item.txnId)
				var reqFiatAmount = item.reqFiatAmount
				try {
					// If formatting throws, the raw requested amount is shown unchanged.
					reqFiatAmount = reqFiatAmount.formatAmount(3)
				} catch (e: Exception) {
					// keep the unformatted value
				}
				helper.setText(R.id.fiatAmountTv, reqFiatAmount)
				helper.setGone(R.id.priceLayout, true)
				helper.setText(R.id.priceTv, item.price.formatAmount(3) + " " + item.fiatSymbol)
				var reqDigitalAmount = item.reqDigitalAmount
				try {
					reqDigitalAmount = reqDigitalAmount.formatAmount(8)
				} catch (e: Exception) {
					// keep the unformatted value
				}
				helper.setText(R.id.amountTv, reqDigitalAmount)
				helper.setVisible(R.id.fiatAmountTv, false)
				helper.setVisible(R.id.fiatUnitTv, false)
				helper.setGone(R.id.feeTvLl, false)
			}
			// The selected state lets the action label look different for buy and sell.
			helper.getView<View>(R.id.actionTv).isSelected = buyMode
			helper.setText(R.id.coinNameTv, item.digitalSymbol)
			helper.addOnClickListener(R.id.copyIdIv)
			helper.setText(R.id.channelTv, item.channel.name)

			helper.setText(R.id.fiatUnitTv, item.fiatSymbol)
			helper.setText(R.id.amountUnitTv, item.digitalSymbol)
			helper.setText(R.id.timeTv, getSlashDateTimeFormat().format(item.createdAt))
			helper.setText(R.id.statusTv, when (item.status) {
				VisaCardOrder.Status.PROCESSING -> R.string.otc_trade_underway
				VisaCardOrder.Status.COMPLETED -> R.string.otc_trade_finish
				VisaCardOrder.Status.CANCELLED -> R.string.otc_trade_cancel
				else -> 0
			})
		}
	}

	private class EmitterCallback(private val emitter: SingleEmitter<Pagination<List<VisaCardOrder>>>): Callback<Pagination<List<VisaCardOrder>>> {
		override fun onFailure(e: ApiException) {
			// The result is passed on only while isDisposed() returns false.
			if (!emitter.isDisposed()) emitter.onError(e)
		}

		override fun onSuccess(data: Pagination<List<VisaCardOrder>>) {
			if (!emitter.isDisposed()) emitter.onSuccess(data)
		}
	}

	/**
	 * Works like EmitterCallback; refresh uses this one.
	 */
	private class EmitterCallbackRefresh(private val emitter: SingleEmitter<Pagination<List<VisaCardOrder>>>): Callback<Pagination<List<VisaCardOrder>>> {
		override fun onFailure(e: ApiException) {
			if (!emitter.isDisposed()) emitter.onError(e)
		}

		override fun onSuccess(data: Pagination<List<VisaCardOrder>>) {
			if (!emitter.isDisposed()) emitter.onSuccess(data)
		}
	}

	/**
	 * ALL leaves startTime and endTime null; the others count back 7, 30 or 90 days including
	 * today.
	 */
	enum class DateRange {
		DAY_7,
		DAY_30,
		DAY_90,
		ALL
	}

	companion object {
		private const val ARG_IS_BUY = "is_buy"
		private const val ARG_CHANNEL = "channel"

		/**
		 * The arguments are read lazily by isBuy and channel; channel is sent only in buy mode,
		 * and sell requests always use SIMPLEX.
		 */
		fun newInstance(isBuy: Boolean, channel: String): OTCVisaCardOrderListFragment =
			OTCVisaCardOrderListFragment().withArguments(ARG_IS_BUY to isBuy, ARG_CHANNEL to channel)
	}
}
