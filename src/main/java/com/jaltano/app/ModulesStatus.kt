/*
 * Polls a numeric status code every ten seconds, turns it into one binary digit per module name,
 * and stores five of those digits as flags in Hawk. Each digit is compared with the code saved by
 * the previous poll, so a local broadcast goes out only for modules whose digit changed. That
 * saved code under "modulesStatus" is the state shared between polls.
 */
package com.jaltano.app

import android.content.Intent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.orhanobut.hawk.Hawk
import app.util.AppUtils
import java.util.concurrent.TimeUnit

object ModulesStatus {

    /**
     * Sent when a module's digit changes to 0; the matching _OFF action is sent when it changes to
     * 1.
     */
    const val CONTRACTSTATUSACTION = "action_contract_status"
    const val CONTRACTSTATUSOFFACTION = "action_contract_status_off"
    const val XNSTATUSACTION = "action_xn_status"
    const val XNSTATUSOFFACTION = "action_xn_status_off"
    const val MARGINSTATUSACTION = "action_margin_status"
    const val MARGINSTATUSOFFACTION = "action_margin_status_off"
    const val OTCSTATUSACTION = "action_otc_status"
    const val OTCSTATUSOFFACTION = "action_otc_status_off"
    const val CFSTATUSACTION = "action_cf_status"
    const val CFSTATUSOFFACTION = "action_cf_status_off"

    private var refreshModulesStatusDisposable: Disposable? = null
    /**
     * The leftmost of the 13 binary digits maps to index 0, so reordering or adding names shifts
     * every module's digit and must match the width 13 in getModulesStatusList.
     */
    private val modulesList: MutableList<String> =
        arrayListOf("alert", "cf", "cmc", "contract", "info", "lego", "lty", "mg", "otc", "pm", "switch", "uc", "xn")

    private fun fetchModulesStatus() {

        val queryCode = AppUtils.dataManager.getModulesStatusCode()
        val moduleList = getModulesStatusList(queryCode.toInt())
        val session = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppUtils.appContext)

        // Digit 0 stores true and digit 1 stores false; a missing key matches neither branch and
        // leaves the flag as it was.
        if (moduleList["contract"] == 0) {
            Hawk.put("moduleContract", true)
            if (isSendBroadcast("contract", queryCode))
                session.sendBroadcast(Intent(CONTRACTSTATUSACTION))
        } else if (moduleList["contract"] == 1) {
            Hawk.put("moduleContract", false)
            if (isSendBroadcast("contract", queryCode))
                session.sendBroadcast(Intent(CONTRACTSTATUSOFFACTION))
        }

        if (moduleList["xn"] == 0) {
            Hawk.put("moduleXN", true)
            if (isSendBroadcast("xn", queryCode))
                session.sendBroadcast(Intent(XNSTATUSACTION))
        } else if (moduleList["xn"] == 1) {
            Hawk.put("moduleXN", false)
            if (isSendBroadcast("xn", queryCode))
                session.sendBroadcast(Intent(XNSTATUSOFFACTION))
        }

        if (moduleList["mg"] == 0) {
            Hawk.put("moduleMG", true)
            if (isSendBroadcast("mg", queryCode))
                session.sendBroadcast(Intent(MARGINSTATUSACTION))
        } else if (moduleList["mg"] == 1) {
            Hawk.put("moduleMG", false)
            if (isSendBroadcast("mg", queryCode))
                session.sendBroadcast(Intent(MARGINSTATUSOFFACTION))
        }

        if (moduleList["otc"] == 0) {
            Hawk.put("moduleOTC", true)
            if (isSendBroadcast("otc", queryCode))
                session.sendBroadcast(Intent(OTCSTATUSACTION))
        } else if (moduleList["otc"] == 1) {
            Hawk.put("moduleOTC", false)
            if (isSendBroadcast("otc", queryCode))
                session.sendBroadcast(Intent(OTCSTATUSOFFACTION))
        }

        if (moduleList["cf"] == 0) {
            Hawk.put("moduleCF", true)
            if (isSendBroadcast("cf", queryCode))
                session.sendBroadcast(Intent(CFSTATUSACTION))
        } else if (moduleList["cf"] == 1) {
            Hawk.put("moduleCF", false)
            if (isSendBroadcast("cf", queryCode))
                session.sendBroadcast(Intent(CFSTATUSOFFACTION))
        }

        // Must stay after every isSendBroadcast call: those compare against the previous code, and
        // writing it first would make them all see equal codes and send nothing.
        Hawk.put("modulesStatus", queryCode.toInt())
    }

    /**
     * Expects a value from 0 up to but not including 8192; larger or negative values give more
     * digits than modulesList has names, and the indexing throws. Example: 16 is "10000", padded
     * to "0000000010000", so index 8, otc, gets 1 and every other name gets 0.
     */
    private fun getModulesStatusList(int: Int): MutableMap<String, Int?> {

        val modulesStatus = mutableMapOf<String, Int?>()
        var modulesStatusStr = Integer.toBinaryString(int)
        // one binary digit per entry of modulesList, left-padded with zeros
        if (13 - modulesStatusStr.length > 0)
            modulesStatusStr = "0".repeat(13 - modulesStatusStr.length) + modulesStatusStr


        fun splitString(str: String): List<Int> {
            return str.map { it.toString().toInt() }
        }

        val modulesStatusListBinary = splitString(modulesStatusStr)

        for ((index, value) in modulesStatusListBinary.withIndex()) {
            modulesStatus[modulesList[index]] = value
        }

        return modulesStatus
    }

    /**
     * The stored code defaults to 0, so on the first poll each module is compared against digit 0,
     * and any 1 triggers its _OFF broadcast.
     */
    private fun isSendBroadcast(moduleName: String, queryCode: String): Boolean {

        val currentModulesStatusList = getModulesStatusList(queryCode.toInt())
        val hawkModulesStatusList = getModulesStatusList(Hawk.get("modulesStatus", 0))

        return if (Hawk.get("modulesStatus", 0) == queryCode.toInt()) {
            false
        } else {
            currentModulesStatusList[moduleName] != hawkModulesStatusList[moduleName]
        }

    }

    /**
     * True when the last poll saw digit 0 for that module; unknown keys and modules never polled
     * give false.
     */
    fun isShowMaintain(hawkKey: String): Boolean {
        return when (hawkKey) {
            "contract" -> Hawk.get("moduleContract", false)
            "xn" -> Hawk.get("moduleXN", false)
            "mg" -> Hawk.get("moduleMG", false)
            "otc" -> Hawk.get("moduleOTC", false)
            "cf" -> Hawk.get("moduleCF", false)
            else -> false
        }
    }

    fun startRefreshModulesStatus() {
        if (refreshModulesStatusDisposable == null) {
            refreshModulesStatusDisposable = Observable.interval(
                0, REFRESH_PERIOD, TimeUnit.SECONDS
            ).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe {
                    // Catching here keeps the interval alive, including when toInt fails on a
                    // non-numeric code; an exception thrown from the subscriber would end the
                    // subscription.
                    try {
                        fetchModulesStatus()
                    } catch (e: Exception) {
                    }
                }

        }
    }

    /**
     * Returns null when no timer was running; clearing the field lets startRefreshModulesStatus
     * start a new timer.
     */
    fun stopRefreshModulesStatus() = refreshModulesStatusDisposable?.run {
        dispose()
        refreshModulesStatusDisposable = null
    }

    private const val REFRESH_PERIOD = 10L
}
