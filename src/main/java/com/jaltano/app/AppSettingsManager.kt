/*
 * Keeps the server's app settings in memory, seeded from the preference cache, and fetches fresh
 * ones on refresh. Each getter falls back to a fixed default when the settings, the field or its
 * value is missing or blank. A successful fetch replaces both the in-memory copy and the cache. A
 * failure is retried after two seconds only while no settings were ever loaded or cached.
 */
package com.jaltano.app

import android.os.Handler
import android.os.Looper
import app.util.AppUtils
import app.util.suc
import app.util.toObservableIo
import com.jaltano.model.AppSettingsResult
import app.util.PreferenceStore
import io.reactivex.Single
import io.reactivex.disposables.Disposable

object AppSettingsManager {

    private const val CACHE_KEY = "app_settings_cache_data"

    /**
     * Read when the object is first used, so the getters return the last stored result before any
     * fetch completes.
     */
    private var settings: AppSettingsResult? = PreferenceStore[CACHE_KEY, null]

    private var mDisposable: Disposable? = null

    fun refresh() {

        // a request is still running
        mDisposable?.run {
            // A live subscription means a fetch is in flight, so this call returns without
            // starting another.
            if (!isDisposed) {
                return
            }
        }

        mDisposable = Single.create<AppSettingsResult> { emitter ->

            val result = AppUtils.dataManager.getAppSettings()
            if (result != null) {
                emitter.suc(result)
            } else {
                emitter.onError(IllegalStateException("No app settings"))
            }

        }.toObservableIo()
                .subscribe(
                        {
                            settings = it
                            PreferenceStore[CACHE_KEY] = it
                        },
                        {
                            // retry while no settings are available
                            if (settings == null) {
                                // Posted to the main looper, so the retry calls refresh again on
                                // the main thread.
                                Handler(Looper.getMainLooper()).postDelayed({ refresh() }, 2000L)
                            }
                        }
                )
    }

    val zendeskDomain: String
        get() = settings?.appSetting?.zendeskDomain?.takeIf {
            !it.isBlank()
        } ?: "helpdesk.example"

    /**
     * Example: with the Chinese language and a non-blank zhCN path, the result is the https
     * scheme, the domain and that path; with no usable path, orEmpty leaves just the scheme and
     * the domain.
     */
    val upgradeUrl: String
        get() = "https://$zendeskDomain" + settings?.appSetting?.upgradePath?.run {
            if (AppUtils.isChineseLanguage() && (!zhCN.isNullOrBlank())) {
                zhCN
            } else if (!enUS.isNullOrBlank()) {
                enUS
            } else {
                null
            }
        }.orEmpty()

    fun getIsLocalManMachine(): Boolean = settings?.appSetting?.isLocalManMachine() ?: true

    fun getIsShowPricePush(): Boolean = settings?.appSetting?.getIsShowPricePush() ?: true

    fun getIsShowProfitLossWarning(): Boolean = settings?.appSetting?.isShowProfitLossWarning() ?: false

    fun showConvert(): Boolean = settings?.appSetting?.isConvertEnabled() ?: false

    val mixinDomain: String
        get() = settings?.appSetting?.mixinUrl?.takeIf {
            !it.isBlank()
        } ?: "mixin.one"

    val marginProtocolUrl: String
        get() = settings?.appSetting?.leverageProtocolUrl?.takeIf {
            !it.isBlank()
        } ?: "https://support.example/hc/zh-cn/articles/360034723514"

    val contractProtocolUrl: String
        get() = settings?.appSetting?.contractProtocolUrl?.takeIf {
            !it.isBlank()
        } ?: "https://support.example/hc/zh-cn/articles/900000376246"

    val ETFProtocolUrl: String
        get() = settings?.appSetting?.etfProtocolUrl?.takeIf {
            !it.isBlank()
        } ?: "https://support.example/hc/zh-cn/articles/900002691506"
}
