/*
 * Lets the user edit three RSI periods for the kline chart, then either save them to KlinePrefs or
 * drop them. initViews loads the stored periods into three text fields and three Int fields. It
 * then wires text callbacks that clamp each entry to 1..1000 and show rl_bottom, plus buttons that
 * step a period by one. The Int fields hold the pending values, and only saveAndExit and
 * resetDefaults write KlinePrefs. Every exit reopens the contract kline settings screen with the
 * same instrument and finishes this one.
 */
package com.jaltano.kline

import android.os.Bundle
import android.view.View
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Instrument
import kotlinx.android.synthetic.main.activity_index_rsi.*
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.KlinePrefs
import app.util.addTextChangedCallback
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.toIntOrDefault

class ContractKlineIndexRsiActivity : BaseActivity() {

    /**
     * Pending, unsaved periods; initViews replaces the 6/12/24 starting values with the stored
     * ones before any handler can run.
     */
    private var rsiPeriodOne: Int = 6
    private var rsiPeriodTwo: Int = 12
    private var rsiPeriodThree: Int = 24

    /**
     * Read on first use from the launching intent's "instrument" extra; the cast throws if that
     * extra is missing or of another type.
     */
    private val instrument: Instrument by lazy { intent.getSerializableExtra("instrument") as Instrument  }

    override fun getCustomTheme(themeResId: Int): Int {
        // The theme follows the kline-specific light flag, not the app-wide theme.
        return if (AppUtils.isKlineLight)
            R.style.AppLightTheme
        else
            R.style.AppDarkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_rsi)
        initViews()
    }

    private fun initViews() {

        backIcon.setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        et_rsi.setText(KlinePrefs.rsiPeriod.toString())
        et_rsii.setText(KlinePrefs.rsiPeriodTwo.toString())
        et_rsiii.setText(KlinePrefs.rsiPeriodThree.toString())

        rsiPeriodOne = KlinePrefs.rsiPeriod
        rsiPeriodTwo = KlinePrefs.rsiPeriodTwo
        rsiPeriodThree = KlinePrefs.rsiPeriodThree

        backIcon.setOnClickListener { exitOnBack(it) }
        resetRsi.setOnClickListener { resetDefaults(it) }

        // Each input is clamped to 1..1000 and written back when it was out of range
        et_rsi.addTextChangedCallback {
            setVisible(rl_bottom)
            // Example: typing 1500 clamps to 1000, and since "1500" differs from "1000" the field
            // is rewritten; 0 or a negative becomes 1. A further pass over the rewritten text
            // finds the strings equal and writes nothing.
            rsiPeriodOne = it.toIntOrDefault(1)
            if (rsiPeriodOne > 1000)
                rsiPeriodOne = 1000
            else if (rsiPeriodOne <= 0)
                rsiPeriodOne = 1
            if (it != rsiPeriodOne.toString()) {
                et_rsi.setTextKeepCursor(rsiPeriodOne.toString())
            }
        }
        et_rsii.addTextChangedCallback {
            setVisible(rl_bottom)
            rsiPeriodTwo = it.toIntOrDefault(1)
            if (rsiPeriodTwo > 1000)
                rsiPeriodTwo = 1000
            else if (rsiPeriodTwo <= 0)
                rsiPeriodTwo = 1
            if (it != rsiPeriodTwo.toString()) {
                et_rsii.setTextKeepCursor(rsiPeriodTwo.toString())
            }
        }
        et_rsiii.addTextChangedCallback {
            setVisible(rl_bottom)
            rsiPeriodThree = it.toIntOrDefault(1)
            if (rsiPeriodThree > 1000)
                rsiPeriodThree = 1000
            else if (rsiPeriodThree <= 0)
                rsiPeriodThree = 1
            if (it != rsiPeriodThree.toString()) {
                et_rsiii.setTextKeepCursor(rsiPeriodThree.toString())
            }
        }
        increaseRsiPeriodOne.setOnClickListener { incrementRsiPeriodOne(it) }
        decreaseRsiPeriodOne.setOnClickListener { decrementRsiPeriodOne(it) }
        increaseRsiPeriodTwo.setOnClickListener { incrementRsiPeriodTwo(it) }
        decreaseRsiPeriodTwo.setOnClickListener { decrementRsiPeriodTwo(it) }
        increaseRsiPeriodThree.setOnClickListener { incrementRsiPeriodThree(it) }
        decreaseRsiPeriodThree.setOnClickListener { decrementRsiPeriodThree(it) }
        // Cancel behaves like back: pending edits are dropped and nothing is written to
        // KlinePrefs.
        cancel.setOnClickListener { exitWithInstrument(it) }
        makeSure.setOnClickListener { saveAndExit(it) }
    }

    private fun exitOnBack(view: View) {
        ActivityLauncher.openContractKlineSetting(this, instrument)
        finish()
    }

    private fun exitWithInstrument(view: View) {
        ActivityLauncher.openContractKlineSetting(this, instrument)
        finish()
    }

    private fun saveAndExit(view: View) {
        KlinePrefs.rsiPeriod = rsiPeriodOne
        KlinePrefs.rsiPeriodTwo = rsiPeriodTwo
        KlinePrefs.rsiPeriodThree = rsiPeriodThree
        ActivityLauncher.openContractKlineSetting(this, instrument)
        finish()
    }

    /**
     * Writes the defaults to KlinePrefs at once, so they persist even if the user then cancels.
     * rl_bottom is hidden after the text updates, so it ends hidden even if the text callbacks
     * show it.
     */
    private fun resetDefaults(view: View) {
        KlinePrefs.rsiPeriod = 6
        KlinePrefs.rsiPeriodTwo = 12
        KlinePrefs.rsiPeriodThree = 24
        et_rsi.setTextKeepCursor("6")
        et_rsii.setTextKeepCursor("12")
        et_rsiii.setTextKeepCursor("24")
        rl_bottom.visibility = View.INVISIBLE
    }

    /**
     * The field changes before the text is set, so the new value is what appears; this method
     * applies no 1..1000 bound itself.
     */
    private fun incrementRsiPeriodOne(view: View) {
        et_rsi.setTextKeepCursor((++rsiPeriodOne).toString())
    }

    private fun decrementRsiPeriodOne(view: View) {
        et_rsi.setTextKeepCursor((--rsiPeriodOne).toString())
    }

    private fun incrementRsiPeriodTwo(view: View) {
        et_rsii.setTextKeepCursor((++rsiPeriodTwo).toString())
    }

    private fun decrementRsiPeriodTwo(view: View) {
        et_rsii.setTextKeepCursor((--rsiPeriodTwo).toString())
    }

    private fun incrementRsiPeriodThree(view: View) {
        et_rsiii.setTextKeepCursor((++rsiPeriodThree).toString())
    }

    private fun decrementRsiPeriodThree(view: View) {
        et_rsiii.setTextKeepCursor((--rsiPeriodThree).toString())
    }
}
