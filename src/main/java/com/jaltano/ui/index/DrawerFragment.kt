/*
 * Builds the account panel of MainActivity's navigation drawer and keeps it current: the greeting,
 * security level, VIP level, merchant label and shortcut rows. onViewCreated wires the click
 * handlers, registers a drawer listener and renders once from the cached login state. After that,
 * the listener reloads merchant, customer and VIP data on every open, while onResume does so only
 * once, while pendingInit is still set. Network loads go through addSubscription and feed back
 * into renderUserInfo or the VIP views, and login or logout events trigger a fresh render. Several
 * account shortcuts run only after OtcAccountHelper's biometric check calls back.
 */
package com.jaltano.ui.index

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import bigone.api.R

import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.MainActivity
import com.jaltano.activity.SettingsActivity
import com.jaltano.app.AppUpdate
import com.jaltano.app.ThemeHelper
import com.jaltano.app.app
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.VIPLevelResult
import com.jaltano.ui.account.RegisterActivity
import com.jaltano.ui.account.SecurityCenterActivity
import com.jaltano.ui.order.AllOrdersActivity
import com.jaltano.view.DrawableTextView

import app.api.OtcAccountHelper
import app.config.Constants2
import com.jaltano.app.UserLoginEvent
import com.jaltano.app.UserLogoutEvent
import app.grid.share.ShareImageDialog
import app.util.LoginNavigator
import app.shell.SessionExpiryHandler
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.LanguageUtils
import app.util.ThemeBitmapHolder
import app.util.TradeNavigator
import app.util.emitSuccessIfActive
import app.util.getLocalizedZendeskUrl
import app.util.loadImage
import app.util.openAllOrdersWithStatus
import app.util.openStarBoard
import app.util.openUrl
import app.util.openWebPage
import app.util.setGone
import app.util.setInvisible
import app.util.setOnDebouncedClick
import app.util.setVisible
import app.util.toH5Url
import app.util.toObservableIo
import app.util.verifyIdentity

import org.greenrobot.eventbus.Subscribe

import io.reactivex.Single

import org.jetbrains.anko.internals.AnkoInternals

class DrawerFragment : AbsFragment() {

    /**
     * Maps customer.securityLevel to a label resource and a text colour, for example 3 to medium
     * and orange. It is lateinit and filled in onViewCreated, so renderUserInfo must not run
     * before that. Levels without a key fall back to low and red.
     */
    private lateinit var securityLevelData: Map<Int, Pair<Int, Int>>
    /**
     * Set from AppUtils.isSubAccount2 in renderUserInfo and read later by loadVipLevel's callback,
     * so the VIP container follows the most recent render.
     */
    private var vipHidden = false
    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * MainActivity.
     */
    private val mainActivity: MainActivity by lazy { parentAct as MainActivity }
    private val drawer: DrawerLayout by lazy { mainActivity.drawerLayout }
    // Refreshes the account section each time the drawer is opened
    private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
        // When logged out, only the merchant label is hidden; the account fields keep whatever
        // renderUserInfo last set.
        override fun onDrawerOpened(drawerView: View) {
            if (AppUtils.isLoggedIn) {
                loadMerchantLabel()
                loadCustomer()
                loadVipLevel()
            } else {
                requireView().findViewById<TextView>(ViewIds.merchants).setGone()
            }
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift.
            requireView().findViewById<ImageView>(ViewIds.newVersionDot).visibility =
                    if (AppUpdate.haveNewVersion()) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The drawer belongs to the activity and outlives this view. Without removal, the listener
        // would call requireView() on a destroyed view and throw.
        drawer.removeDrawerListener(drawerListener)
    }

    /**
     * Cleared after the first resume that happens while logged in, and never set again, so later
     * refreshes rely on drawer opens and events.
     */
    private var pendingInit = true

    override fun onResume() {
        super.onResume()
        if (pendingInit && AppUtils.isLoggedIn) {
            loadMerchantLabel()
            loadCustomer()
            loadVipLevel()
            pendingInit = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two colours come from theme attributes and follow the current theme, while medium and
        // high use fixed colour resources.
        securityLevelData = mapOf(
            2 to (R.string.account_security_low to AppUtils.resolveThemeAttr(mainActivity, R.attr.b1_red)),
            3 to (R.string.account_security_medium to ContextCompat.getColor(mainActivity, R.color.orange_ff991f)),
            4 to (R.string.account_security_high to ContextCompat.getColor(mainActivity, R.color.blue_88adf7)),
            5 to (R.string.account_security_strong to AppUtils.resolveThemeAttr(mainActivity, R.attr.b1_green))
        )
        requireView().findViewById<DittoTextView>(ViewIds.vipScore).setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(mainActivity) {
                mainActivity.openWebPage(toH5Url("vip"), getString(R.string.bigone_vip_web_title))
            }
        }
        // Same action as the VIP score, so both the score and the banner lead to the VIP page.
        requireView().findViewById<ImageView>(ViewIds.vipBannerIv).setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(mainActivity) {
                mainActivity.openWebPage(toH5Url("vip"), getString(R.string.bigone_vip_web_title))
            }
        }
        requireView().findViewById<TextView>(ViewIds.myOrders).setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(mainActivity) {
                mainActivity.openAllOrdersWithStatus(null, AllOrdersActivity.OrderType.All, "", AllOrdersActivity.ContractCurrent.Present)
            }
        }
        requireView().findViewById<LinearLayout>(ViewIds.securityLayout).setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(mainActivity) {
                AnkoInternals.internalStartActivity(requireActivity(), SecurityCenterActivity::class.java, arrayOf())
            }
        }
        requireView().findViewById<LinearLayout>(ViewIds.identityLayout).setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(mainActivity) {
                mainActivity.verifyIdentity()
            }
        }
        requireView().findViewById<TextView>(ViewIds.oneInvite).setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(mainActivity) {
                mainActivity.openStarBoard()
            }
        }
        // Unlike the account shortcuts above, about, help, customer service, merchants and
        // settings open without the biometric check.
        requireView().findViewById<RelativeLayout>(ViewIds.aboutLayout).setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), AboutActivity::class.java, arrayOf())
        }
        requireView().findViewById<DrawableTextView>(ViewIds.helpCenter).setOnClickListener {
            mainActivity.openUrl(Constants2.USER_FORGOT_PIN_URL.getLocalizedZendeskUrl())
        }
        requireView().findViewById<DrawableTextView>(ViewIds.customerService)
                .setOnClickListener {
                    AnkoInternals.internalStartActivity(requireActivity(), CustomerServiceMessageActivity::class.java, arrayOf())
                }

        requireView().findViewById<TextView>(ViewIds.merchants).setOnClickListener {
            TradeNavigator.openOtcMerchants(mainActivity)
        }

        requireView().findViewById<TextView>(ViewIds.settings).setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), SettingsActivity::class.java, arrayOf())
        }
        requireView().findViewById<TextView>(ViewIds.shareApp).setOnClickListener {
            // The image is picked by language and decoded from resources again on every tap.
            val bitmap = BitmapFactory.decodeResource(mainActivity.resources,
                    if (LanguageUtils.isChinese()) R.drawable.img_share_app_cn else R.drawable.img_share_app_en)
            ShareImageDialog(mainActivity, bitmap).show()
            // The drawer closes after the dialog is shown, so the dialog appears over the main
            // screen.
            drawer.closeDrawers()
        }

        // A checked switch means the dark theme is active.
        requireView().findViewById<SwitchCompat>(ViewIds.themeSwitch).isChecked = !AppUtils.isLightTheme
        // Debounced so rapid taps do not toggle the theme twice. app.setTheme reads
        // AppUtils.isLightTheme as it stands after toggleTheme has run.
        requireView().findViewById<FrameLayout>(ViewIds.themeChangeLayout).setOnDebouncedClick {
            ThemeHelper.toggleTheme()
            app.setTheme(if (AppUtils.isLightTheme) R.style.AppLightTheme else R.style.AppDarkTheme)
            PreferenceStore.put("change_theme_show_drawer", true)
            // Snapshot of the drawer handed to the theme switch screen
            val bitmap = Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawer.draw(canvas)
            ThemeBitmapHolder.getInstance().showThemeScreen(mainActivity, bitmap)
        }

        drawer.addDrawerListener(drawerListener)

        // The first render uses cached state; fresh data arrives through onResume or a drawer
        // open.
        renderUserInfo()
    }

    @Subscribe
    fun onEvent(event: Any?) {
        if (event is UserLoginEvent || event is UserLogoutEvent) {
            renderUserInfo()
        }
    }

    override fun getLayoutId() = R.layout.fragment_drawer

    /**
     * Inside readyAction, login and merchant status are checked again because either may have
     * changed before the callback. This method only ever shows the label; hiding it happens in
     * renderUserInfo and on drawer open.
     */
    private fun loadMerchantLabel() {
        addSubscription(OtcAccountHelper.ensureOtcLogin(readyAction = {
            if (AppUtils.isLoggedIn && AppUtils.isOtcMerchant)
                requireView().findViewById<TextView>(ViewIds.merchants).setVisible()
        }))
    }

    private fun loadCustomer() {
        // On success, renderUserInfo rereads AppUtils.customer2 instead of using the emitted
        // value. Errors go to the session expiry handler.
        addSubscription(OtcAccountHelper.fetchCustomerProfile().subscribe({ renderUserInfo() }, {
            SessionExpiryHandler.handleAuthError(it)
        }))
    }

    private fun loadVipLevel() {
        // If vipLevel() returns null, nothing is emitted and neither callback runs, so the VIP
        // views keep their old content. An exception thrown inside create reaches the error
        // callback instead.
        addSubscription(Single.create<VIPLevelResult> { emitter ->
            val result = AppUtils.dataManager.vipLevel()
            result?.run {
                emitter.emitSuccessIfActive(result)
            }
        }.toObservableIo().subscribe({ result ->
            val vipIcon = requireView().findViewById<ImageView>(ViewIds.userLevelIcon)
            vipIcon.loadImage(result.level.level.logoUrl)
            val vipLevel = requireView().findViewById<TextView>(ViewIds.userLevelTitle)
            vipLevel.text = result.level.level.title
            val vipType = requireView().findViewById<DittoTextView>(ViewIds.vipScore)
            vipType.text = getString(R.string.user_vip_score_descr, result.level.totalScore)
            val vipContainer = requireView().findViewById<LinearLayout>(ViewIds.userLevelContainer)
            // The level data is always written, but the container shows only when vipHidden is
            // false.
            vipContainer.visibility = if (vipHidden) View.GONE else View.VISIBLE
        }, {
            SessionExpiryHandler.handleAuthError(it)
        }))
    }

    private fun renderUserInfo() {
        // Identity and banner visibility are set before the login check, so sub-accounts hide them
        // in both states. The logged-out branch then hides the banner regardless.
        vipHidden = AppUtils.isSubAccount2
        requireView().findViewById<LinearLayout>(ViewIds.identityLayout).visibility = if (vipHidden) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(ViewIds.vipBannerIv).visibility = if (vipHidden) View.GONE else View.VISIBLE
        if (AppUtils.isLoggedIn) {
            // If no customer profile is cached yet, the method returns here and leaves the
            // logged-out layout as it was. The re-render from loadCustomer fills it in later.
            val customer = AppUtils.customer2 ?: return
            requireView().findViewById<TextView>(ViewIds.username).text = "Hi, ${AppUtils.loginUser.username}"
            requireView().findViewById<TextView>(ViewIds.slogan).setGone()
            requireView().findViewById<ImageView>(ViewIds.vipBannerIv).visibility = if (vipHidden) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.loginLayout).setGone()
            val securityTextView: TextView = requireView().findViewById<TextView>(ViewIds.securityLevel)
            // For example, a securityLevel of 1 or 6 finds no entry, so the label falls back to
            // low in red.
            val securityResultPair = securityLevelData[customer.securityLevel]
            securityTextView.setText(getString(securityResultPair?.first ?: R.string.account_security_low))
            securityTextView.setTextColor(securityResultPair?.second
                    ?: AppUtils.resolveThemeAttr(mainActivity, R.attr.b1_red))
            requireView().findViewById<View>(ViewIds.kycErrorDataTip).visibility = if (customer.isInvalid) View.VISIBLE else View.INVISIBLE
            // The invite row is shown only in this configuration; otherwise its visibility is left
            // unchanged.
            if (app.config.isBigONE) {
                requireView().findViewById<TextView>(ViewIds.oneInvite).visibility = if (vipHidden) View.GONE else View.VISIBLE
            }
        } else {
            //未登录
            requireView().findViewById<DittoTextView>(ViewIds.register).setOnClickListener {
                AnkoInternals.internalStartActivity(requireActivity(), RegisterActivity::class.java, arrayOf())
            }
            requireView().findViewById<TextView>(ViewIds.login).setOnClickListener { LoginNavigator.toLogin(mainActivity) }
            requireView().findViewById<TextView>(ViewIds.username).setText(R.string.account_welcome_to_bigone)
            requireView().findViewById<LinearLayout>(ViewIds.userLevelContainer).setGone()
            requireView().findViewById<TextView>(ViewIds.slogan).setVisible()
            requireView().findViewById<LinearLayout>(ViewIds.loginLayout).setVisible()
            requireView().findViewById<ImageView>(ViewIds.vipBannerIv).setGone()
            // Clears the previous user's security label so it does not show after logout.
            requireView().findViewById<TextView>(ViewIds.securityLevel).text = null
            requireView().findViewById<View>(ViewIds.kycErrorDataTip).setInvisible()
            requireView().findViewById<TextView>(ViewIds.oneInvite).setGone()
            requireView().findViewById<TextView>(ViewIds.merchants).setGone()
        }
    }
}
