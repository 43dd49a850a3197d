/*
 * Keeps the list of candidate API domains and the one in use, and persists both through
 * PreferenceStore. refresh fetches the endpoint list, sorts and stores it, then starts speedTest.
 * speedTest pings each distinct host in parallel and switches to the first one that answers,
 * unless a domain has been checked. changeDomain is the only code that reassigns current and h5,
 * pushes the domain into AppConfig2, posts DomainChangeEvent and wakes sockets that are
 * disconnected. Each async job keeps its Disposable, so a repeat call is ignored while that job
 * runs.
 */
package com.jaltano.app

import com.google.gson.annotations.SerializedName
import com.jaltano.basefex.BFWS
import com.jaltano.model.DomainInfo
import app.res.AppConfig2
import app.res.JaltanoWebSocket
import app.util.AppUtils
import app.util.CommonUtils
import app.util.isDomainChecked
import app.util.LogUtils
import app.util.ActivityLauncher.openHomeRefreshed
import app.util.toH5Url
import app.util.toObservableIo
import app.util.PreferenceStore
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object DomainHolder {
    private const val TAG = "Domain"

    val DEFAULT_DOMAIN = Domain("Local Host 3", "h5.primary.example", "h5.primary.example", "h5.primary.example", "otc.primary.example")
    val DEFAULT_BETA_DOMAIN = Domain("BETA", "beta.staging.example", "beta.staging.example", "beta.staging.example", "beta.staging.example")

    private const val PF_KEY_DOMAIN_LIST = "domain_list_v2"
    private const val PF_KEY_DOMAIN_LAST = "domain_last_v2"

    var domains = PreferenceStore.get(PF_KEY_DOMAIN_LIST, listOf(
            Domain("Local Host 1", "mirror-a.example", "www.mirror-a.example", "www.mirror-a.example", "otc.mirror-a.example"),
            Domain("Local Host 2", "www.mirror-b.example", "www.mirror-b.example", "www.mirror-b.example", "otc.mirror-b.example"),
            DEFAULT_DOMAIN))
        private set

    /**
     * Only the saved value picks beta or default: a saved mirror-a.example domain restores as
     * DEFAULT_DOMAIN, not as itself.
     */
    var current = PreferenceStore.get(PF_KEY_DOMAIN_LAST, DEFAULT_DOMAIN).let {
        if (it.value == DEFAULT_BETA_DOMAIN.value) DEFAULT_BETA_DOMAIN else DEFAULT_DOMAIN
    }
        private set

    /**
     * Starts from current and is reassigned alongside it in changeDomain, so the two stay in step.
     */
    var h5 = current.h5
        private set

    private var mSpeedTestDisposable: Disposable? = null
    private var mRefreshDisposable: Disposable? = null
    /**
     * Cleared when each speed test starts and set after the first switch, so slower hosts that
     * arrive later are only logged.
     */
    internal var changed = false

    fun changeDomain(domain: Domain) = changeDomain(domain, false)

    fun changeDomain(domain: Domain, force: Boolean = false) {
        current = domain
        h5 = domain.h5
        PreferenceStore.put(PF_KEY_DOMAIN_LAST, domain)
        // Assigning and persisting above happen either way; only the event depends on this
        // comparison.
        if (AppConfig2.getDomain() != domain.value) {
            AppUtils.postEvent(DomainChangeEvent())
        }
        AppConfig2.setAccessToken(domain.value)
        AppConfig2.setAppVersion(domain.otc)
        AppConfig2.setLanguage(domain.contract)

        // Sockets are only nudged when disconnected; connected ones keep running.
        BFWS.getInstance(app).let {
            if (!it.isConnected()) it.requestReconnect()
        }

        JaltanoWebSocket.getInstance(app).let {
            if (!it.isConnected) it.sync()
        }
        LogUtils.logErrorWithTag(TAG, "Changed to ==> ${domain.name}, ${domain.value}")
        // force also reopens the home screen refreshed; the one-argument overload never forces.
        if (force) openHomeRefreshed(app)
    }

    internal fun speedTest() {
        // A null or disposed handle lets a new test start, while a running one makes this call a
        // no-op.
        if (mSpeedTestDisposable?.isDisposed == false) return

        changed = false
        LogUtils.logInfoWithTag(TAG, "Start speed testing...")
        // Hosts that share a value are pinged once, each on an io thread. Failures become empty
        // streams, so merge never errors, and merge emits in finish order: A at 120 ms and B at 80
        // ms gives B first.
        mSpeedTestDisposable = domains.distinctBy { it.value }
                .map { domain ->
                    Single.create<HostSpeed> { s ->
                        val t = System.currentTimeMillis()
                        try {
                            AppUtils.dataManager.ping(domain.value)
                            s.onSuccess(HostSpeed(domain, System.currentTimeMillis() - t))
                        } catch (e: Exception) {
                            LogUtils.logInfoWithTag(TAG, "${domain.value} failed after ${System.currentTimeMillis() - t} ms, ${e.message}")
                            s.onError(e)
                        }
                    }.toObservable().onErrorResumeNext(Observable.empty<HostSpeed>()).subscribeOn(Schedulers.io())
                }
                .let { Observable.merge(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    LogUtils.logInfoWithTag(TAG, "--- Testing over! ---")
                    // Disposing on completion reopens the guard above for the next test.
                    mSpeedTestDisposable?.dispose()
                }
                .subscribe({
                    LogUtils.logInfoWithTag(TAG, if (!changed) "Got it! $it" else "Got another, $it")
                    // A checked domain blocks automatic switching; otherwise only the first,
                    // fastest result is applied.
                    if (!CommonUtils.isDomainChecked() && !changed) {
                        changeDomain(it.domain) // Switch to the fastest one.
                        changed = true
                    }
                }, {
                }, { })
    }

    fun refresh() {
        if (CommonUtils.isDomainChecked()) return
        if (mRefreshDisposable?.isDisposed == false) return

        LogUtils.logInfoWithTag(TAG, "--- Start refreshing domain ---")
        mRefreshDisposable = Single.create<DomainInfo> { it.onSuccess(AppUtils.dataManager.domainInfo) }
                .toObservableIo()
                .subscribe({ domainInfo ->
                    domainInfo.apiEndPoints?.takeIf { it.isNotEmpty() }?.let { list ->
                        domains = list.sortedWith(Comparator { l, r -> compareValues(l.name, r.name) }).map {
                            Domain(it.name, it.host, it.h5, it.contract, it.otc)
                        }
                        PreferenceStore.put(PF_KEY_DOMAIN_LIST, domains)

                        var s = ""
                        domains.forEach { d -> s += "  ${d.name} - ${d.value}\n" }
                        LogUtils.logInfoWithTag(TAG, "Got domain list:\n$s")
                        speedTest() // Perform a speed test immediately after getting domain list.
                    }
                }, {
                    LogUtils.logErrorWithTag(TAG, "Get domain list failed, ${it.cause}")
                })
    }

    /**
     * value is the host that is pinged and compared for identity; the SerializedName keys fix the
     * JSON field names.
     */
    data class Domain(
            @SerializedName("name") var name: String,
            @SerializedName("value") val value: String,
            @SerializedName("h5") val h5: String,
            @SerializedName("contract") val contract: String,
            @SerializedName("otc") val otc: String
    )

    /**
     * rtt is wall-clock milliseconds from just before the ping until it returns.
     */
    private data class HostSpeed(val domain: Domain, val rtt: Long) {
        override fun toString() = "${domain.value}, $rtt ms"
    }

    /**
     * Builds the H5 verification page URL through toH5Url.
     */
    fun getH5VerifyPath(): String {
        return toH5Url("wv-verify")
    }
}
