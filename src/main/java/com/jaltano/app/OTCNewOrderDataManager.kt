/*
 * Caches the signed-in user's OTC markets and orders. They are refreshed every 15 seconds by
 * startRefresh or on demand by requestRefresh, and both run doRefresh on the io scheduler.
 * doRefresh writes markets straight into a volatile field and hands the order list to the main
 * thread. The main thread stores it per user ID and then sends "action_otc_new_process_order" so
 * listeners can re-read through the getters, which return empty lists when nobody is logged in.
 */
package com.jaltano.app

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.api.OtcAccountHelper
import com.jaltano.model.OTCMarkets
import com.jaltano.otc.IOTCOrder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.res.AppConfig2
import app.util.AppUtils
import java.util.concurrent.TimeUnit

object OTCNewOrderDataManager {
    private const val PERIOD = 15L
    private var mRefreshDisposable: Disposable? = null
    private var mRequestRefreshDisposable: Disposable? = null
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Written only on the main thread, inside the handler post in doRefresh.
     */
    private val mUserOrderMap = mutableMapOf<String, List<IOTCOrder>>()
    @Volatile
    private var otcMarker: List<OTCMarkets>? = null

    /**
     * Returns null while logged in until the first successful refresh.
     */
    fun getOTCMarkets() =
        if (!AppUtils.isLoggedIn) emptyList() else otcMarker


    fun getOrders() =
        if (!AppUtils.isLoggedIn) emptyList()
        else mUserOrderMap[AppUtils.loginUser.userId] ?: emptyList()

    fun requestRefresh() {
        val disposable = mRequestRefreshDisposable
        // While a one-shot refresh is still running, further requests do nothing.
        if (disposable != null && !disposable.isDisposed()) return
        mRequestRefreshDisposable = io.reactivex.Completable.fromAction {
            doRefresh()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()
    }

    fun startRefresh() {
        if (mRefreshDisposable != null) return
        mRefreshDisposable = Observable.interval(
            0,
            PERIOD,
            TimeUnit.SECONDS
        ).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe {
                doRefresh()
            }
    }

    fun stopRefresh() {
        mRefreshDisposable?.dispose()
        mRefreshDisposable = null
    }

    private fun doRefresh() {
        if (AppUtils.isLoggedIn) {
            // The refresh is skipped when the forbidden status is true or null.
            if (AppUtils.loginUser.otcLoginStatus?.forbidden == false) {
                if (!OtcAccountHelper.isOtcAccountReady()) return
                try {
                    // Captured before the network calls, so orders are filed under the user who
                    // was logged in when the refresh started.
                    val userId = AppUtils.loginUser.userId

                    otcMarker = AppUtils.dataManager.getOtcMarkets(true)

                    val orders = AppConfig2.getOtcApi().getOrders(1, 2)
                    mHandler.post {
                        mUserOrderMap[userId] = orders.list
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApp()).sendBroadcast(
                            Intent("action_otc_new_process_order")
                        )
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
