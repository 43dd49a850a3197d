/*
 * Decides whether promotional pops from the cached index config may be shown, downloads each pop's
 * image first, and records every showing in preferences under a per-id key as a "date@count"
 * string. showPromotionDialog prefers the mid pop, shows it as a dialog only while the main
 * activity's index tab is on top, and chains the bar pop after the dialog is dismissed; otherwise
 * it sets showPopWhenResume. popJump routes a pop's link through PushRouterActivity. If a login
 * screen comes up, the pop is parked in pendingPop, and checkPending later retries or drops it.
 */
package com.jaltano.app

import android.os.Handler
import android.os.Looper
import app.api.OtcAccountHelper
import app.dialog2.PromotionDialog
import app.util.AppUtils
import app.util.LogUtils
import app.util.emitSuccessIfActive
import app.util.getQueryParam
import app.util.toIntOrDefault
import app.util.toObservableIo
import com.jaltano.MainActivity
import com.jaltano.activity.BaseActivity
import com.jaltano.app.push.PushRouterActivity
import com.jaltano.index.IndexDataCache
import com.jaltano.model.PromPop
import com.jaltano.ui.account.FingerprintGuidanceActivity
import com.jaltano.ui.account.LoginActivity
import com.jaltano.ui.account.OperatGesturesPasswordActivity
import com.jaltano.ui.account.VerificationCodeActivity
import io.reactivex.Single
import java.io.File
import java.util.Date
import app.util.PreferenceStore
import org.json.JSONObject

class IndexPop {
    companion object {
        /**
         * Prefix of the preference key; the full key appends the pop id, so each pop keeps its own
         * date and count.
         */
        private const val POP_SHOWED_COUNT = "home_pop_show_"

        /**
         * Returns quietly when there is no barPop or its frequency rule says no. Once the image
         * has downloaded, the showing is recorded even when act is not a MainActivity and nothing
         * was shown.
         */
        internal fun showBarPop(act: BaseActivity) {
            val config = IndexDataCache.getInstance().indexConfig?.configs?.barPop ?: return
            if (!shouldShowPop(config)) return

            getPopImg(act, config) {
                if (act is MainActivity) {
                    act.showPromPop(config)
                }
                savePopShowed(config)
            }
        }

        /**
         * The callback runs only after a successful download. A null or blank imageUrl, or a
         * failed download, means it never runs and the pop stays hidden; a failure is only logged.
         * The subscription is handed to act.addDisposable.
         */
        private fun getPopImg(act: BaseActivity, pop: PromPop, callBack: () -> Unit) {
            pop.imageUrl?.takeIf { it.isNotBlank() }?.let { img ->
                val d = Single.create<File> {
                    it.emitSuccessIfActive(OtcAccountHelper.downloadImage(img))
                }.toObservableIo().subscribe({
                    callBack()
                }, { e ->
                    LogUtils.logError("Pop image download failed: ${e.message}")
                })
                act.addDisposable(d)
            }
        }

        /**
         * With today D and stored "D@1": ONCE gives false because the date is not blank, EVERY_DAY
         * gives false, and TWICE_EVERY_DAY gives true since 1 < 2. At "D@2" TWICE_EVERY_DAY also
         * gives false. With nothing stored, the date is blank and every rule allows the pop.
         */
        private fun shouldShowPop(pop: PromPop): Boolean {
            val (popDate, popTimes) = getPopShowed(pop)
            val today = AppUtils.dashDateFormat.format(Date())
            return when (pop.interval) {
                PromPop.Frequency.ONCE -> popDate.isBlank()
                PromPop.Frequency.ALWAYS -> true
                PromPop.Frequency.EVERY_DAY -> today != popDate
                PromPop.Frequency.TWICE_EVERY_DAY -> today != popDate || popTimes < 2
            }
        }

        /**
         * The count restarts on a new day: a stored earlier day becomes "today@1", while a stored
         * "today@1" becomes "today@2".
         */
        internal fun savePopShowed(pop: PromPop) {
            val (popDate, popTimes) = getPopShowed(pop)
            val today = AppUtils.dashDateFormat.format(Date())
            PreferenceStore.put(
                "$POP_SHOWED_COUNT${pop.id}",
                today + "@" + ((if (today != popDate) 0 else popTimes) + 1)
            )
        }

        /**
         * An empty stored value splits to a single blank element, so the date is blank and the
         * count is read from the "0" fallback.
         */
        private fun getPopShowed(pop: PromPop): Pair<String, Int> {
            val value = PreferenceStore.get("$POP_SHOWED_COUNT${pop.id}", "")
            val values = value.split("@")
            return values[0] to ((values.getOrNull(1) ?: "0").toIntOrDefault()) // 0: date 1: times
        }

        /**
         * midPop wins over barPop. When only barPop exists, the frequency check here uses it, and
         * showBarPop then checks it again itself.
         */
        fun showPromotionDialog(act: BaseActivity) {
            val configs = IndexDataCache.getInstance().indexConfig?.configs ?: return
            val prom = configs.midPop ?: configs.barPop ?: return
            if (!shouldShowPop(prom)) return

            getPopImg(act, prom) {
                if (prom == configs.midPop) {
                    if (isShowingHome()) {
                        // False because the mid pop is being shown now; the else branch sets it
                        // true when the index tab is not on top and the mid pop was not shown.
                        showPopWhenResume = false
                        PromotionDialog(act, prom).apply {
                            // Counting happens on show rather than on creation, so a dialog that
                            // never appears is not recorded.
                            setOnShowListener {
                                savePopShowed(prom)
                            }
                            // The bar pop follows the mid dialog only after dismissal, and still
                            // subject to its own frequency rule.
                            setOnDismissListener {
                                showBarPop(act)
                            }
                        }.show()
                    } else {
                        showPopWhenResume = true
                    }
                } else {
                    // 直接显示
                    showBarPop(act)
                }
            }
        }

        /**
         * Set by popJump's delayed check when a LoginActivity is on top; cleared by checkPending
         * when the pop is dropped or replayed.
         */
        private var pendingPop: PromPop? = null
        var showPopWhenResume = false

        internal fun isShowingHome(): Boolean {
            return (AppUtils.topActivity as? MainActivity)?.isOnIndexTab ?: false
        }

        fun checkPending() {
            val prom = pendingPop ?: return
            val top = AppUtils.topActivity ?: return
            // Outside the login, verification, fingerprint and gesture screens, a logged-out user
            // means the login was abandoned, so the pop is dropped.
            if (
                top !is LoginActivity &&
                top !is VerificationCodeActivity &&
                top !is FingerprintGuidanceActivity &&
                top !is OperatGesturesPasswordActivity &&
                !AppUtils.isLoggedIn
            ) {
                // 未登录，弹窗取消
                LogUtils.logError("Canceled pending pop!")
                pendingPop = null
                return
            }

            // When logged in but not yet back on MainActivity, the pop stays pending for a later
            // call.
            if (top is MainActivity) {
                LogUtils.logError("Continue pending pop!")
                popJump(top, prom) {
                    pendingPop = null
                }
            }
        }

        fun popJump(act: BaseActivity, pop: PromPop, callBack: () -> Unit) {
            pop.linkUrl?.takeIf { it.isNotBlank() }?.let { link ->
                val extra = JSONObject()
                 if (link.startsWith("https://local")) {
                    // 内部跳转
                    var type: String?
                    if (getQueryParam(link, "type").toIntOrDefault().let { it > 0 }) {
                        type = getQueryParam(link, "type")
                    } else if (getQueryParam(link, "event").toIntOrDefault().let { it > 0 }){
                        type = getQueryParam(link, "event")
                    } else {
                        type = null
                    }
                    type?.let {
                        extra.put("type", it)
                    }
                    getQueryParam(link, "uuid").takeIf { it.isNotBlank() }?.let {
                        extra.put("uuid", it)
                    }
                    getQueryParam(link, "symbol").takeIf { it.isNotBlank() }?.let {
                        extra.put("symbol", it)
                    }
                    getQueryParam(link, "url_path").takeIf { it.isNotBlank() }?.let {
                        extra.put("url_path", it)
                    }
                    getQueryParam(link, "url_link").takeIf { it.isNotBlank() }?.let {
                        extra.put("url_link", it)
                    }
                } else {
                    // 外部跳转
                     extra.put("type", "996")
                     extra.put("url_link", link)
                }
                PushRouterActivity.handleNotificationOpened(act, extra.toString())
                // Runs right after routing, before the delayed login check, so checkPending's
                // callback clears pendingPop even if the pop is parked again by the next line.
                callBack()

                // 重定向到登录的情况，登录返回后执行
                Handler(Looper.getMainLooper()).postDelayed({
                    AppUtils.topActivity.let { top ->
                        if (top is LoginActivity) {
                            LogUtils.logError("Need login, pending pop!")
                            pendingPop = pop
                        }
                    }
                }, 200)
            }
        }
    }
}
