/*
 * Hosts the trade screen: three fragments share one container, and a segmented tab bar shows one
 * of them at a time, while a maintenance view swaps them for an empty fragment. The module flag
 * read at start, and later local broadcasts, choose between the two states. selectedTab carries
 * the last tab across them, so returning to trade content reopens it. onCreate must set
 * marketsList before any fragment is built, since every rebuild in showTradeFragments reuses it. A
 * first-run guide popup is shown once and remembered in PreferenceStore.
 */
package com.jaltano.ui.trade

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.api.OtcAccountHelper
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.CommonUtils
import app.util.LanguageUtils
import app.util.TradeNavigator
import app.util.inflateLayout
import app.util.setGone
import app.util.setVisible
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.OTCNewOrderDataManager
import com.jaltano.model.OTCMarkets
import com.jaltano.ui.OTCNewOrderTipView
import com.jaltano.util.ActivitySubAccountLoginEventHelper
import com.jaltano.view.SegmentTabLayout
import app.util.ActivityNavigator
import app.util.PreferenceStore
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class OTCActivity : BaseActivity() {

    private lateinit var tradeFragment: OTCTradeFragment
    private lateinit var oneTradeFragment: OTCOneTradeFragment
    private lateinit var marketsList: List<OTCMarkets>
    /**
     * Reassigned on every rebuild of the trade fragments, hence var; the empty fragment is one
     * instance reused by each maintenance switch.
     */
    private var visaCardFragment = OTCVisaCardFragment()
    private val emptyFragment = EmptyFragment()

    private lateinit var moduleReceiver: OTCModuleReceiver

    /**
     * -1 means no tab chosen yet; switchTab matches no case for it, so the fragments stay hidden.
     */
    private var selectedTab = -1

    /**
     * Kept so onDestroy can dismiss a guide that is still showing when the screen goes away.
     */
    private var guidePopup: PopupWindow? = null

    /**
     * Handles the broadcast for open or down the otc api
     */
    inner class OTCModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            // The action ending in _off brings the trade content back, and the other one shows
            // maintenance; any other action is ignored.
            when (intent?.action) {
                "action_otc_status" -> {
                    showMaintenanceView()
                }

                "action_otc_status_off" -> {
                    showTradeContent()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)




        val requestedPage = intent.getIntExtra("page", 1)
        // A missing extra gives 1, and any value outside 0..2 also falls back to 1, so page 5
        // opens the second tab.
        val page = if (requestedPage in 0..2) requestedPage else 1

        marketsList = AppUtils.castTo(intent.getSerializableExtra("otcMarkets"))

        // Built here so the lateinit fields hold something on every path; showTradeContent, when
        // it runs, replaces them with new instances.
        tradeFragment = OTCTradeFragment.newInstance(marketsList)
        oneTradeFragment = OTCOneTradeFragment.Factory.create(marketsList)
        moduleReceiver = OTCModuleReceiver()

        val broadcastFilter = IntentFilter().also {
            it.addAction("action_otc_status")
            it.addAction("action_otc_status_off")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(moduleReceiver, broadcastFilter)

        setContentView(R.layout.activity_otc)

        findViewById<ImageView>(ViewIds.back).setOnClickListener(::onCloseClick)
        findViewById<ImageView>(ViewIds.orders).setOnClickListener(::onOrdersClick)
        findViewById<ImageView>(ViewIds.visaCardOrders).setOnClickListener(::onVisaCardOrdersClick)
        findViewById<ImageView>(ViewIds.back).setImageDrawable(CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        findViewById<ImageView>(ViewIds.orders).setImageDrawable(
            CommonUtils.getThemedIcon(
                this,
                R.drawable.ic_format_list_white
            )
        )
        findViewById<ImageView>(ViewIds.visaCardOrders).setImageDrawable(
            CommonUtils.getThemedIcon(
                this,
                R.drawable.ic_format_list_white
            )
        )
        // With the module off, the screen opens in maintenance; otherwise the trade fragments are
        // added, all hidden until a tab is picked.
        if (!AppUtils.isOtcModuleEnabled) {
            showMaintenanceView()
        } else {
            showTradeContent()
        }
        val titles = mutableListOf(
            getString(R.string.otc_fast),
            getString(R.string.otc_c2c)
        )
        // The third title, and so the third tab, appears only when the flag check passes and the
        // language is not Chinese.
        if (CommonUtils.isFlagDisabled() && !LanguageUtils.isChinese()) {
            titles.add(
                getString(R.string.str_visa_card)
            )
        }
        // Each tab tap goes through switchTab, which records the position and shows the matching
        // fragment.
        findViewById<SegmentTabLayout>(ViewIds.segmentTabLayout).setOnTabSelectedListener { position: Int ->
            switchTab(position)
        }

        findViewById<SegmentTabLayout>(ViewIds.segmentTabLayout).setTabData(
            titles, page
        )
        if (AppUtils.isLoggedIn) {
            val token = LoginUser.getInstance().token
            OtcAccountHelper.refreshSession(token)
        }
        OTCNewOrderDataManager.requestRefresh()
        // A later sub-account login event closes the screen, and a session that is already a
        // sub-account closes it right away below.
        ActivitySubAccountLoginEventHelper(this) {
            finish()
        }
        if (LoginUser.getInstance().isSubAccount) {
            finish()
        }

        if (!PreferenceStore.get("isClosedOtcGuidePop", false)) {
            // Posted to the tab bar so the popup is shown after onCreate returns, once the root
            // view it anchors to is in a window.
            findViewById<SegmentTabLayout>(ViewIds.segmentTabLayout).post {
                showGuideDelayed()
            }
        }
        
    }

    override fun onDestroy() {
        // The popup is dismissed here so that no window outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(moduleReceiver)
        guidePopup?.dismiss()
        guidePopup = null
        super.onDestroy()
    }

    fun showMaintenanceView() {
        // Replacing the container's content with the empty fragment removes the trade fragments
        // from it.
        showEmptyFragment()
        val maintainContainer = findViewById<View>(ViewIds.maintainContainer)
        maintainContainer.setVisible()
        findViewById<DittoTextView>(ViewIds.tv_emt).setOnClickListener(::onSupportClick)
        findViewById<FrameLayout>(ViewIds.titleBar).setVisible()
        // This back arrow belongs to the maintenance container, not the title bar, and gets its
        // own themed icon and close handler.
        val backImageView = maintainContainer.findViewById<ImageView>(R.id.back)
        backImageView.setImageDrawable(
            CommonUtils.getThemedIcon(
                backImageView.context,
                R.drawable.ic_back_arrow_left_white
            )
        )
        backImageView.setOnClickListener {
            onBackArrowClick(it)
        }
    }

    private fun onBackArrowClick(v: View) {
        finish()
    }

    private fun onSupportClick(view: View) {
        TradeNavigator.openUpgrade(this)
    }

    fun showTradeContent() {
        // New fragments are built, and then the last chosen tab is shown again; while selectedTab
        // is still -1, nothing is shown.
        showTradeFragments()
        switchTab(selectedTab)
        findViewById<View>(ViewIds.maintainContainer).setGone()
    }

    override fun onBackPressed() {
        // Back first collapses the new-order tip if it was expanded and stops there; only
        // otherwise does the activity handle it.
        if (findViewById<OTCNewOrderTipView>(ViewIds.newOrderTipView).collapseIfExpanded()) {
            return
        }
        super.onBackPressed()
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onOrdersClick(v: View) {
        // The navigation runs inside the callback of OTCTradeFragment.requestWithLoading, and the
        // returned handle goes to addDisposable.
        addDisposable(OTCTradeFragment.requestWithLoading(this) {
            ActivityNavigator.start(this, OTCOrdersActivity::class.java)
        })
    }


    private fun onVisaCardOrdersClick(v: View) {
        addDisposable(OTCTradeFragment.requestWithLoading(this) {
            ActivityNavigator.start(this, OTCVisaCardOrdersActivity::class.java)
        })
    }

    private fun switchTab(position: Int) {
        selectedTab = position
        // Each case shows one fragment and hides the other two. Positions 0 and 1 show the orders
        // icon, 2 shows the card orders icon instead, and any other position only updates
        // selectedTab.
        when (position) {
            0 -> {
                supportFragmentManager.beginTransaction().show(oneTradeFragment)
                    .hide(tradeFragment).hide(visaCardFragment).commit()

                findViewById<ImageView>(ViewIds.orders).setVisible()
                findViewById<ImageView>(ViewIds.visaCardOrders).setGone()
            }
            1 -> {
                supportFragmentManager.beginTransaction().show(tradeFragment)
                    .hide(oneTradeFragment).hide(visaCardFragment).commit()
                findViewById<ImageView>(ViewIds.orders).setVisible()
                findViewById<ImageView>(ViewIds.visaCardOrders).setGone()
            }
            2 -> {
                supportFragmentManager.beginTransaction().show(visaCardFragment)
                    .hide(tradeFragment).hide(oneTradeFragment).commit()
                findViewById<ImageView>(ViewIds.orders).setGone()
                findViewById<ImageView>(ViewIds.visaCardOrders).setVisible()
            }
        }
    }


    private fun showGuideDelayed() {
        showCurrencyGuide()
    }

    private fun showEmptyFragment() {

        supportFragmentManager.beginTransaction().replace(R.id.framelayout, emptyFragment)
            .commit()
    }

    // All three fragments start hidden; the selected tab shows one of them.
    private fun showTradeFragments() {
        // Fresh ones each time: a fragment the maintenance view took out would, added again,
        // restore its pager's state, whose pages are gone.
        tradeFragment = OTCTradeFragment.newInstance(marketsList)
        oneTradeFragment = OTCOneTradeFragment.Factory.create(marketsList)
        visaCardFragment = OTCVisaCardFragment()
        // Using replace for the first fragment, rather than add, clears whatever the container
        // held, such as the empty fragment, before the other two are added beside it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.framelayout, oneTradeFragment)
            .add(R.id.framelayout, tradeFragment)
            .add(R.id.framelayout, visaCardFragment)
            .hide(tradeFragment)
            .hide(oneTradeFragment)
            .hide(visaCardFragment)
            .commit()
    }

    private fun showCurrencyGuide() {
        // A full-screen, focusable popup takes touches and key events while it shows, and outside
        // touches do not close it.
        val popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        guidePopup = popupWindow
        val root = inflateLayout(this, R.layout.view_otc_currency_guide)
        root.findViewById<DittoTextView>(ViewIds.tip_got)
            .setOnClickListener {
                onGuideDismissClick(popupWindow, it)
            }
        popupWindow.contentView = root
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.showAtLocation(findViewById<RelativeLayout>(ViewIds.root), Gravity.START, 0, 0)
    }

    private fun onGuideDismissClick(popupWindow: PopupWindow, v: View) {
        // The flag is stored first, so that onCreate skips the guide on later launches.
        PreferenceStore.put("isClosedOtcGuidePop", true)
        popupWindow.dismiss()
    }



}
