/*
 * Shows the detail screen for one grid trading strategy, with a header and a tabbed pager of four
 * fragments, or three for history strategies. The screen starts from the strategy passed in the
 * intent, or only its ID. It then reloads the full detail in the background and pushes the result
 * into the header and into each fragment. A reload also runs whenever a GridInfoChangedEvent
 * arrives on the default EventBus. The tab titles and fragments are kept in two parallel lists
 * that must stay the same length and order.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentPagerAdapter
import app.grid.share.GridShareDialog
import app.util.AppUtils
import app.util.DurationFormatter
import app.util.AppUtils.castTo
import app.util.AppUtils.dateTimeSecondsFormat
import app.util.formatDateSafe
import app.util.formatDurationPart
import app.util.getStringExtraOrEmpty
import app.util.AppUtils.getStringRes
import app.util.replaceDashWithSlash
import app.util.setGone
import app.util.setVisible
import app.util.ErrorHandler
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.GridInfoChangedEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.MyStrategy
import com.jaltano.model.StrategyDetail
import com.jaltano.model.StrategyFollow
import com.jaltano.model.StrategyStatus
import com.jaltano.model.StrategyType
import com.jaltano.ui.TabItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.activity_grids_detail.*
import java.util.Date

@SuppressLint("SetTextI18n")
class GridDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Taken from the intent's "strategyID" extra, then replaced by the passed strategy's ID when
     * one can be read; it selects which detail loadDetail fetches.
     */
    lateinit var id: String
    private lateinit var strategy: MyStrategy
    var isHistory: Boolean = false
        private set

    /**
     * Set only for running (non-history) strategies, on each successful detail fetch; it stays 0
     * until then, so showDuration draws nothing before the first load.
     */
    private var serverTime: Long = 0

    /**
     * Index i here titles fragments[i]; bindViews removes the same index from both lists.
     */
    private val tabTitleResIds = mutableListOf(
            R.string.grid_detail_profit,
            R.string.grid_detail_strategy,
            R.string.grid_detail_orders,
            R.string.grid_detail_record
    )
    private val fragments = mutableListOf<AbsFragment>(
            GridDetailProfitFragment(),
            GridDetailInfoFragment(),
            GridDetailTradesFragment(),
            GridDetailRecordFragment()
    )

    private val pagerAdapter by lazy { TabPagerAdapter() }
    private val loadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grids_detail)

        EventBus.getDefault().register(this)

        isHistory = intent.getBooleanExtra("isHistory", false)

        id = intent.getStringExtraOrEmpty("strategyID")

        try {
            // If the extra is missing or not a MyStrategy, strategy stays uninitialized and the
            // screen goes on with the bare ID. bindViews then does nothing until loadDetail
            // delivers a detail.
            strategy = castTo(intent.getSerializableExtra("strategy"))
            id = strategy.id
        } catch (e: Exception) {
            // With no usable ID there is nothing to fetch, so the screen closes after a retry
            // message.
            if (!this::id.isInitialized || id.isBlank()) {
                Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        }

        iv_back.setOnClickListener(this)
        shareIv.setOnClickListener(this)

        bindViews()

        loadDetail()
    }

    private fun loadDetail() {
        addDisposable(
                io.reactivex.Single
                        .create<StrategyDetail> {
                            // Running strategies use the live detail endpoint plus the server
                            // clock; history strategies use the history endpoint and never update
                            // serverTime.
                            val detail = if (!isHistory) {
                                AppUtils.dataManager.getStrategyDetail(id)
                                        .also { serverTime = AppUtils.dataManager.getServerTime().ts / 1000_000 }
                            } else {
                                AppUtils.dataManager.getStrategyHistoryDetail(id)
                            }
                            it.suc(detail)
                        }
                        .toObservableIo()
                        .doOnSubscribe { loadingDialog.showWithTask(it) }
                        .doFinally { loadingDialog.dismiss() }
                        .subscribe({
                            // The fetched detail replaces the intent copy, and the header is
                            // redrawn; the pager is built only if it was not built yet.
                            strategy = it
                            bindViews()
                            // 设置数据
                            fragments.forEach { f ->
                                when (f) {
                                    is GridDetailProfitFragment -> {
                                        f.bindDetail(it)
                                    }
                                    is GridDetailInfoFragment -> {
                                        f.setData(it)
                                    }
                                    is GridDetailTradesFragment -> {
                                        f.setData(it)
                                    }
                                    is GridDetailRecordFragment -> {
                                        f.bindDetail(it)
                                    }
                                }
                            }

                        }, {
                            // Errors from either fetch or the server time call end up here; the
                            // fields keep their previous values.
                            ErrorHandler.showError(it, this)
                        })
        )
    }

    private fun bindViews() {
        // Guards the first call from onCreate when the intent carried only an ID.
        if (!::strategy.isInitialized) return

        // Tabs are built once; later reloads from events only refresh the header text.
        if (viewpager.adapter == null) {
            if (strategy.isFollow()) {
                tabTitleResIds.reverse()
                tabTitleResIds.reverse()
                fragments.reverse()
                fragments.reverse()
            } else if (isHistory) {
                // 历史机器人需要清除掉成交记录订单
                tabTitleResIds.removeAt(2)
                // Same index as the line above, so titles keep matching their fragments and
                // getCount stays equal to the title count.
                fragments.removeAt(2)
            }
            viewpager.adapter = pagerAdapter
            // Keeps every page alive at the three- or four-page counts, so each fragment keeps the
            // data given to it in loadDetail.
            viewpager.offscreenPageLimit = 4
            tabLayout.setupWithViewPager(viewpager)
            // setupWithViewPager creates one tab per adapter page, and a custom view then supplies
            // each title from the matching resource ID.
            tabTitleResIds.forEachIndexed { index, id ->
                tabLayout.getTabAt(index)?.let { tab ->
                    tab.setCustomView(TabItemView(this).also { tv ->
                        tv.setText(getString(id))
                        tv.setTextSize(16f)
                    })
                }
            }
        }

        tv_title.setText(strategy.name.replaceDashWithSlash())

        tv_type.setText(if (strategy.type == StrategyType.SPOT_GRID) getString(R.string.grid_spot_trading) else "")
        // An empty label means the type has no badge, so the view is hidden rather than left
        // blank.
        if (tv_type.text.isNullOrBlank()) {
            setGone(tv_type)
        } else {
            setVisible(tv_type)
        }

        tv_follow.setText(
                when (strategy.followType) {
                    StrategyFollow.FOLLOW -> getString(R.string.str_grid_follow)
                    StrategyFollow.CARRY -> getString(R.string.str_grid_carry)
                    else -> ""
                }
        )
        if (tv_follow.text.isNullOrBlank()) {
            setGone(tv_follow)
        } else {
            setVisible(tv_follow)
        }

        tv_status.setText(
                when (strategy.status) {
                    StrategyStatus.RUNNING -> getString(R.string.grid_strategy_on_going)
                    StrategyStatus.AUTO_STOP -> getString(R.string.grid_stop_auto)
                    StrategyStatus.MANUAL_STOP -> getString(R.string.grid_stop_manual)
                    StrategyStatus.LOSS_STOP -> getString(R.string.grid_stop_sl)
                    StrategyStatus.PROFIT_STOP -> getString(R.string.grid_stop_tp)
                    StrategyStatus.RISK_STOP -> getString(R.string.grid_stop_risk)
                    else -> ""
                }
        )
        if (tv_status.text.isNullOrBlank()) {
            setGone(tv_status)
        } else {
            setVisible(tv_status)
        }
        showDuration(strategy.createTime, strategy.stopTime)
        setVisible(shareIv)
    }

    private fun showDuration(start: Date?, end: Date?) {
        // History uses the stop time; running strategies measure up to serverTime. If either end
        // is missing (0), no duration is shown. For example, a running strategy before its first
        // fetch has serverTime 0 and is skipped.
        val endTs = if (isHistory) end?.time ?: 0L else serverTime
        val startTs = start?.time ?: 0L
        if (startTs > 0 && endTs > 0) {
            // The millisecond difference is split, and the first three parts are labeled as days,
            // hours and minutes, followed by the creation time.
            val durationText = DurationFormatter.splitDuration(endTs - startTs).let {
                "${getString(R.string.grid_length)}: ${it[0].formatDurationPart()} ${getStringRes(R.string.trade_ct_day)} ${it[1].formatDurationPart()} ${getStringRes(R.string.trade_ct_hour)} ${it[2].formatDurationPart()} ${getStringRes(R.string.trade_ct_min)} (${getString(R.string.grid_create)}: ${dateTimeSecondsFormat.formatDateSafe(start)})"
            }
            tv_duration.text = durationText
        }
    }

    override fun onClick(v: View?) {
        // Clicks from a null view are ignored.
        v ?: return
        when (v) {
            iv_back -> finish()
            shareIv -> {
                GridShareDialog.showShareDialog(this, strategy)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so the destroyed activity stops receiving reload
        // events.
        EventBus.getDefault().unregister(this)
    }


    @Subscribe
    public fun onGridInfoChangedEvent(event: GridInfoChangedEvent) {
        // Each event triggers a full refetch, with the loading dialog shown again.
        loadDetail()
    }

    // Behavior 1: only the current page's fragment is resumed
    private inner class TabPagerAdapter : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Returns the same instances held in the list, so the fragments fed in loadDetail are the
         * ones shown.
         */
        override fun getItem(position: Int): AbsFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }
}
