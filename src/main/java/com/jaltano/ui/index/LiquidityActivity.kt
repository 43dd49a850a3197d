/*
 * Shows one liquidity pool's detail screen: pool-wide figures from a Liquidity, the user's own
 * position from a MyLiquidity, and actions to add, remove, claim rewards and watch an intro video.
 * Data is fetched on IO threads through AppUtils.dataManager, stored in the liquidity and
 * myLiquidity fields, then drawn by bindLiquidityInfo and bindMyLiquidity. Loading is gated by
 * isXnModuleEnabled: hideMaintenance hides the overlay and starts loadLiquidityPair, while
 * showMaintenance shows the overlay instead. The first layout pass, pull-to-refresh and the local
 * status broadcasts all route through these two methods. Returning from the add or remove screens,
 * or a successful claim, reloads both objects, and login events toggle the action buttons.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import bigone.api.R

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.orhanobut.hawk.Hawk
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Liquidity
import com.jaltano.model.LiquidityRewardAsset
import com.jaltano.model.MyLiquidity
import com.jaltano.ui.SimpleLineView

import com.jaltano.app.UserLoginEvent
import com.jaltano.app.UserLogoutEvent
import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.util.*
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.getPrecision
import app.util.AppUtils.isXnModuleEnabled
import app.util.AppUtils.trackEvent

import io.reactivex.Single

import java.io.Serializable
import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_liquidity.*
import kotlinx.android.synthetic.main.dialog_liquidity_video.view.*
import kotlinx.android.synthetic.main.view_apr_line.view.*
import kotlinx.android.synthetic.main.view_liquidity_7day_apr.view.*
import kotlinx.android.synthetic.main.view_liquidity_apr.view.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class LiquidityActivity : BaseActivity() {

    /**
     * Pool id from the "uuid" extra; every dataManager call uses it, and it is forwarded to the
     * add and remove screens under the key "uuId".
     */
    private var uuid = ""
    /**
     * May arrive already filled from the intent so the screen renders before any network call;
     * each successful load replaces it.
     */
    private var liquidity: Liquidity? = null
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Null means no position has been loaded, or it was cleared after error 50101; bindMyLiquidity
     * then shows zeros.
     */
    private var myLiquidity: MyLiquidity? = null
    /**
     * Stops loadLiquidityPair from starting a second fetch while one is running; it is set in
     * doOnSubscribe and cleared in doFinally.
     */
    private var loading = false
    /**
     * Kept only so onPause can close the guide popup, whose dismiss listener stops the video.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Both request codes, 0 for add and 1 for remove, end up here and reload pool and position
     * whatever the resultCode is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loadLiquidityPair()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liquidity)
        // The !! throws if the caller did not supply the "uuid" extra.
        uuid = intent.getStringExtra("uuid")!!
        // The safe cast yields null when the extra is missing or of another type; nothing is bound
        // until a load succeeds.
        liquidity = intent.getSerializableExtra("liquidity") as? Liquidity
        loadingDialog = LoadingDialog(this)

        // Unregistered in onDestroy, which checks isInitialized first.
        xnModuleReceiver = XNModuleReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_xn_status")
        intentFilter.addAction("action_xn_status_off")

        LocalBroadcastManager.getInstance(this).registerReceiver(xnModuleReceiver, intentFilter)


        // When the module is enabled, hideMaintenance starts a load whose doFinally stops the
        // spinner. Otherwise no load runs, so the spinner is stopped here by hand.
        svl.setOnRefreshListener {
            if (isXnModuleEnabled()) {
                hideMaintenance()
            } else {
                showMaintenance()
                svl.setRefreshing(false)
            }
        }
        // Draws the pool figures from the intent copy at once, before the network result arrives.
        if (liquidity != null) {
            bindLiquidityInfo()
        }

        videoPlayIcon.setOnClickListener {
            showKycVideoSheet()
            trackEvent("Liquidity/detail/video")
        }
        ivFaq.setOnClickListener {
            trackEvent("Liquidity/detail/faq")
            ActivityLauncher.openUrl(this, "https://help.example/hc/zh-cn/articles/4409828726809".localizeZendeskUrlLang())
        }
        tvDayAPR.setOnClickListener { v ->
            showViewDialog(v.inflateFromView(R.layout.view_liquidity_apr).apply {
                tvTitle.text = getString(R.string.str_liquidity_day_apr)
                content.text = getString(R.string.str_liquidity_day_apr_tips) + "\n" + getString(R.string.liquidity_apr_update_hour)
            })
        }
        tvYearAPR.setOnClickListener { v ->
            showViewDialog(v.inflateFromView(R.layout.view_liquidity_apr).apply {
                tvTitle.text = getString(R.string.liquidity_24h_apr)
                (tvTitle.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
                content.gone()
            })
        }

        tvWeekAPRTitle.setOnClickListener { v ->
            showViewDialog(v.inflateFromView(R.layout.view_liquidity_apr).apply {
                tvTitle.text = getString(R.string.str_liquidity_week_apr)
                content.text = getString(R.string.str_liquidity_week_apr_tips) + "\n" + getString(R.string.liquidity_apr_update_hour)
            })
        }

        ivBack.setOnClickListener { finish() }
        ivLiquidityMarket.setOnClickListener {
            trackEvent("Liquidity/detail/markets")
            startActivity<LiquidityMarketActivity>()
        }

        tvHistory.setOnClickListener {
            trackEvent("Liquidity/detail/history")
            // Passes an empty string in place of the pool when it has not been loaded yet.
            startActivity<LiquidityRecordActivity>("goToHistory" to true, "liquidity" to (liquidity ?: ""))
        }

        reward_claim.setOnClickListener { claimRewards(uuid) }

        // Only the initial state; onUserLoginEvent and onUserLogoutEvent change it later.
        tvAdd.isEnabled = LoginUser.getInstance().isLogin()
        tvAdd.setOnClickListener {
            trackEvent("Liquidity/detail/add")
            // Does nothing until pool data exists, because the add screen needs the Liquidity
            // extra.
            val liquidity = liquidity ?: return@setOnClickListener
            startActivityForResult(Intent(this, LiquidityAddActivity::class.java).putExtra("uuId", uuid).putExtra("liquidity", liquidity), 0)
        }

        // Stays disabled until bindMyLiquidity or a login event finds a provided amount that is
        // not "0".
        tvRemove.isEnabled = false
        tvRemove.setOnClickListener {
            trackEvent("Liquidity/detail/remove")
            startActivityForResult(Intent(this, LiquidityRemoveActivity::class.java).putExtra("uuId", uuid).putExtra("myLiquidity", myLiquidity as Serializable), 1)
        }
        // Posted so the anchor icon is laid out before showAsDropDown. The Hawk flag defaults to
        // true and is set to false once the user closes the guide.
        videoPlayIcon.post {
            if (Hawk.get("showLiquidityGuide", true)) {
                showVideoPopup()
            }
        }

        // The first load decision runs after layout; on the enabled path, hideMaintenance starts
        // loadLiquidityPair.
        svl.post {
            if (isXnModuleEnabled()) {
                hideMaintenance()
            } else {
                showMaintenance()
            }
        }
    }

    override fun onDestroy() {
        if (this::xnModuleReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(xnModuleReceiver)
        }


        super.onDestroy()
    }

    /**
     * Closing the popup here fires its dismiss listener, which releases the players so the video
     * stops in the background.
     */
    override fun onPause() {
        super.onPause()
        popupWindow?.dismiss()
    }

    /**
     * Shared by every info dialog; the OK button only closes it.
     */
    private fun showViewDialog(view: View) {
        CommonDialog.Builder(this).setContentView(view).setOkText(R.string.str_i_know) { }.build().show()
    }

    /**
     * Full-screen guide popup with the intro video. Both the "not remind" and close buttons store
     * false under showLiquidityGuide, so the popup stops appearing on later visits. The player
     * height keeps 16:9 within the screen width minus 40dp: a 1080px screen at density 3 gives
     * (1080 − 120) × 9 / 16 = 540px.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showVideoPopup() {
        val window = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val view = videoPlayIcon.inflateFromView(R.layout.dialog_liquidity_video)
        view.tvNotReminder.setOnClickListener {
            window.dismiss()
            Hawk.put("showLiquidityGuide", false)
        }
        view.ivClose.setOnClickListener {
            window.dismiss()
            Hawk.put("showLiquidityGuide", false)
        }
        val videoView = view.videoGuide as JzvdStd
        videoView.setUp("https://media.example/video/amm_introduction.mp4", "")
        (videoView.totalTimeTextView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = AppUtils.dpToPxInt(14)
        videoView.fullscreenButton.gone()
        videoView.posterImageView.loadImage("https://media.example/video/amm_introduction.mp4")
        videoView.layoutParams.height = (AppUtils.getScreenWidth() - AppUtils.dpToPxInt(40)) * 9 / 16
        window.apply {
            contentView = view
            isFocusable = true
            isOutsideTouchable = false
            // A transparent background drawable for the focusable popup.
            setBackgroundDrawable(ColorDrawable())
        }
        window.showAsDropDown(videoPlayIcon, 0, 0)
        // Whichever way the popup closes, every Jzvd player is released.
        window.setOnDismissListener {
            Jzvd.releaseAllVideos()
        }
        popupWindow = window
    }

    /**
     * Plays the same intro video in a bottom sheet, reusing the KYC video layout with its title
     * text replaced. It uses the same 16:9 sizing as showVideoPopup and releases the players when
     * the sheet is dismissed.
     */
    private fun showKycVideoSheet() {
        val sheet = BottomSheetDialog(this)
        val view = videoPlayIcon.inflateFromView(R.layout.dialog_kyc_video)
        view.findViewById<TextView>(R.id.kyc_video_close).text = getString(R.string.str_liquidity_how_earn_liquidity_mining)
        val videoView = view.findViewById<JzvdStd>(R.id.kyc_video_player)
        sheet.setContentView(view)
        view.findViewById<View>(R.id.kyc_video_close).setOnClickListener { _ ->
            sheet.dismiss()
        }
        videoView.setUp("https://media.example/video/amm_introduction.mp4", "")
        (videoView.totalTimeTextView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = AppUtils.dpToPxInt(14)
        videoView.fullscreenButton.gone()
        videoView.posterImageView.loadImage("https://media.example/video/amm_introduction.mp4")
        videoView.layoutParams.height = (AppUtils.getScreenWidth() - AppUtils.dpToPxInt(40)) * 9 / 16

        sheet.setOnDismissListener {
            Jzvd.releaseAllVideos()
        }
        sheet.show()
    }


    /**
     * Only covers the content with the overlay; a load already running still finishes and binds.
     * The overlay button opens the upgrade screen.
     */
    fun showMaintenance() {
        maintainContainer.visible()
        viewOpenXnModule.setOnClickListener {
            TradeNavigator.openUpgrade(this)
        }
    }

    /**
     * Every call starts a reload, so each refresh or "action_xn_status_off" broadcast fetches data
     * again, unless a load is already running.
     */
    fun hideMaintenance() {
        maintainContainer.gone()
        loadLiquidityPair()
    }


    /**
     * Does nothing while liquidity is null. The reward rows are rebuilt on each call
     * (removeAllViews), so repeated loads do not stack duplicate rows.
     */
    private fun bindLiquidityInfo() {
        liquidity?.let { liquidity ->
            tvLiquidName.text = liquidity.name
            topBaseIcon.loadImage(liquidity.baseAsset.logo)
            topQuoteIcon.loadImage(liquidity.quoteAsset.logo)
            tvPairTitle.text = liquidity.name
            tvTotalLiquidity.text = liquidity.totalLock.formatAmount()
            tvYearAPR.text = liquidity.yield24H.formatDecimal()
            plat_reward_layout.removeAllViews()
            val aprList = liquidity.platRewards
            // Without extra rewards, the weekly figure is the pool's own yield7D and is not
            // dashed. With them, it becomes the sum of yield7D and every reward's yield7D, and
            // tapping it opens the breakdown.
            if (aprList.isNullOrEmpty()) {
                tvWeekAPR.text = liquidity.yield7D.formatDecimal()
                tvWeekAPR.setDashed(false)
            } else {
                plat_reward_layout.visible()
                plat_reward_split.visible()
                var totalAPR: String = liquidity.yield7D
                aprList.forEach {
                    plat_reward_layout.addView(SimpleLineView(this).apply {
                        icon.loadImage(it.logo)
                        leftTv.text = it.symbol
                        rightTv.run {
                            // Each reward row shows that reward's 24h yield with a sign; tapping
                            // it shows the reward period and its total.
                            text = it.yield24H.formatDecimal(withSign = true)
                            setDashed(true)
                            setOnClickListener { v ->
                                val view = v.inflateFromView(R.layout.view_liquidity_apr)
                                view.tvTitle.text = getString(R.string.liquidity_additional_apr, it.symbol)
                                view.content.text =
                                    AppUtils.dotDateTimeFormat.formatDateSafe(it.start) + " - " + AppUtils.dotDateTimeFormat.formatDateSafe(it.end!!) +
                                            "\n" + getString(R.string.liquidity_additional_reward_tip, it.totalReward, it.symbol)
                                showViewDialog(view)
                            }
                        }
                    })
                    // String addition keeps decimal precision: "12.5" plus rewards "3.2" and "1.1"
                    // gives "16.8".
                    totalAPR = totalAPR.addStrings(it.yield7D)
                }
                tvWeekAPR.text = totalAPR.formatDecimal()
                tvWeekAPR.setOnClickListener { v ->
                    showTotalAprDetail(totalAPR, liquidity, aprList, v)
                }
            }
        }
    }

    /**
     * Breakdown dialog: the summed total, the pool's base 7-day APR, then one row per extra reward
     * appended under them in the inflated LinearLayout.
     */
    private fun showTotalAprDetail(totalAPR: String, liquidity: Liquidity, aprList: List<LiquidityRewardAsset>, v: View) {
        showViewDialog((v.inflateFromView(R.layout.view_liquidity_7day_apr) as LinearLayout).apply {
            tvTotalAPR.text = totalAPR.formatDecimal()
            tv7DaysAPR.text = liquidity.yield7D.formatDecimal()
            aprList.forEach {
                // The line view is inflated with this layout as the source and then added to it,
                // so rows follow the two header figures in list order.
                inflateFromView(R.layout.view_apr_line).run {
                    tvToken.text = getString(R.string.liquidity_additional_apr, it.symbol)
                    tvPrice.text = it.yield7D.formatDecimal()
                    addView(this)
                }
            }
        })
    }

    /**
     * Draws the user's position, or zeros when myLiquidity is null. Remove is enabled only if the
     * user is logged in and either provided amount is not exactly the string "0". Pool share is
     * share divided by totalShare passed to formatDecimal(6); the zero check avoids dividing by
     * zero.
     */
    private fun bindMyLiquidity() {
        myLiquidity?.let { myLiquidity ->
            tvRemove.isEnabled = LoginUser.getInstance().isLogin() && (myLiquidity.baseProvide != "0" || myLiquidity.quoteProvide != "0")
            tvMyLiquidity.text = myLiquidity.totalProvide.formatAmount() + " USDT"
            tvMyPool.text = if (BigDecimal(myLiquidity.totalShare) == BigDecimal.ZERO) "0%" else (myLiquidity.share.divideStrings(myLiquidity.totalShare)).formatDecimal(6)

            base_reward_layout.visible()
            viewBase.apply {
                setIconWH(dpToPxInt(18))
                setTextSizes(14f, 15f)
                icon.loadImage(myLiquidity.baseAsset.logo)
                setTexts(myLiquidity.baseAsset.symbol, myLiquidity.baseReward.formatAmount(myLiquidity.baseScale))
            }
            viewQuote.apply {
                setIconWH(dpToPxInt(18))
                setTextSizes(14f, 15f)
                icon.loadImage(myLiquidity.quoteAsset.logo)
                setTexts(myLiquidity.quoteAsset.symbol, myLiquidity.quoteReward.formatAmount(myLiquidity.quoteScale))
            }

            val myAprList = myLiquidity.platRewards
            if (myAprList.isNullOrEmpty()) {
                add_reward_layout.gone()
            } else {
                add_reward_layout.visible()
                // Keeps the first child of the layout and drops the rows added by an earlier bind
                // before adding the new ones.
                if (add_reward_layout.childCount > 1) {
                    add_reward_layout.removeViews(1, add_reward_layout.childCount - 1)
                }
                myAprList.forEach {
                    add_reward_layout.addView(SimpleLineView(this).apply {
                        setIconWH(dpToPxInt(18))
                        setTextSizes(14f, 15f)
                        icon.loadImage(it.logo)
                        // Each reward amount is scaled down by the precision that getPrecision
                        // gives for its symbol.
                        setTexts(it.symbol, it.amount.formatScaleDownString(getPrecision(it.symbol)))
                    })
                }
            }

        } ?: run {
            // Null position: no remove, zero value and zero share.
            tvRemove.isEnabled = false
            tvMyLiquidity.text = "0 USDT"
            tvMyPool.text = "0%"
        }
    }

    /**
     * Fallback that fetches only the pool, used when the position fetch fails with code 50101. The
     * loading dialog appears only when nothing has been drawn yet.
     */
    private fun loadLiquidity() {
        addDisposable(Single.create<Liquidity> {
            val liquidity = AppUtils.dataManager.getLiquidity(uuid)
            // Skips emitting if the subscription was disposed while the blocking call ran.
            if (!it.isDisposed) {
                it.onSuccess(liquidity)
            }
        }.toObservableIo()
                .doOnSubscribe {
                    if (liquidity == null) {
                        loadingDialog.showWithTask(it)
                    }
                }
                .doFinally {
                    loadingDialog.dismiss()
                }
                .subscribe({
                    liquidity = it
                    bindLiquidityInfo()
                }, {
                    ErrorHandler.showError(it, this)
                }))
    }

    /**
     * Fetches pool and position one after the other in a single Single and emits them as an array:
     * index 0 is the Liquidity, index 1 the MyLiquidity. The safe casts give null on a type
     * mismatch. It returns at once if a load is already running.
     */
    fun loadLiquidityPair() {
        if (loading) return
        addDisposable(Single.create<Array<Any>> {
            val liquidity = AppUtils.dataManager.getLiquidity(uuid)
            val myLiquidity = AppUtils.dataManager.getMyLiquidity(uuid)
            if (!it.isDisposed) {
                it.onSuccess(arrayOf(liquidity, myLiquidity))
            }
        }.toObservableIo()
                .doOnSubscribe {
                    loading = true
                    // Does not restart the spinner when a pull gesture has already shown it.
                    if (!svl.isRefreshing()) {
                        svl.setRefreshing(true)
                    }
                }
                .doFinally {
                    loading = false
                    svl.setRefreshing(false)
                }
                .subscribe({
                    liquidity = it[0] as? Liquidity
                    myLiquidity = it[1] as? MyLiquidity
                    bindLiquidityInfo()
                    bindMyLiquidity()
                }, {
                    svl.setRefreshing(false)
                    // If the session handler consumes the error, nothing else happens. Code 50101
                    // clears the position, reloads the pool alone and draws zeros; any other error
                    // goes to ErrorHandler.
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        if (it is HttpException && it.errorCode == 50101) {
                            myLiquidity = null
                            loadLiquidity()
                            bindMyLiquidity()
                        } else {
                            ErrorHandler.handleError(it, this, "")
                        }
                    }
                }))
    }

    /**
     * Claims the rewards of the given pool. On success it reloads pool and position and shows a
     * dialog with one symbol and amount row per claimed asset; the template's content text is
     * removed first.
     */
    private fun claimRewards(uuid: String) {
        addDisposable(Single.create<List<LiquidityRewardAsset>> {
            val list = AppUtils.dataManager.claimLiquidityReward(uuid)
            if (!it.isDisposed) {
                it.onSuccess(list)
            }
        }.toObservableIo()
                .doOnSubscribe {
                    loadingDialog.showWithTask(it)
                }
                .doFinally {
                    loadingDialog.dismiss()
                }
                .subscribe({
                    loadLiquidityPair()
                    val layout = reward_claim.inflateFromView(R.layout.view_liquidity_apr) as LinearLayout
                    layout.apply {
                        tvTitle.text = getString(R.string.liquidity_claim_suc)
                        removeView(content)
                        it.forEach {
                            inflateFromView(R.layout.view_apr_line).run {
                                tvToken.text = it.symbol
                                tvPrice.text = it.amount
                                addView(this)
                            }
                        }
                    }
                    showViewDialog(layout)
                }, {
                    ErrorHandler.showError(it, this)
                }))
    }

    /**
     * Remove uses the same rule as bindMyLiquidity, applied to the position already held; no
     * reload happens here.
     */
    @Subscribe
    fun onUserLoginEvent(event: UserLoginEvent) {
        tvAdd.isEnabled = true
        tvRemove.isEnabled = myLiquidity.let { it != null && (it.baseProvide != "0" || it.quoteProvide != "0") }
    }

    @Subscribe
    fun onUserLogoutEvent(event: UserLogoutEvent) {
        tvAdd.isEnabled = false
        tvRemove.isEnabled = false
    }

    /**
     * 监听XN模块状态广播
     */
    private lateinit var xnModuleReceiver: XNModuleReceiver

    /**
     * Maps the two local broadcast actions to the overlay: "action_xn_status" shows it, and
     * "action_xn_status_off" hides it and reloads. Other actions are ignored.
     */
    inner class XNModuleReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_xn_status" -> {
                    showMaintenance()
                }
                "action_xn_status_off" -> {
                    hideMaintenance()
                }
            }
        }
    }

}
