/*
 * Shows the stored settings of six kline indicators (MA, EMA, BOLL, MACD, KDJ, RSI) as labels read
 * from KlinePrefs. Tapping a row opens the matching editor screen and passes along the instrument
 * this screen was started with. initViews fills the labels once, from onCreate, so they show the
 * values stored when this activity was created. Back returns to the contract market screen and
 * finishes this one.
 */
package com.jaltano.kline

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.basefex.Instrument
import kotlinx.android.synthetic.main.activity_kline_index_setting.*
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs

class ContractKlineIndexSettingActivity : BaseActivity() {

    /**
     * Cast from the intent's "instrument" extra on first use; every navigation from this screen
     * forwards it.
     */
    private val instrument: Instrument by lazy { intent.getSerializableExtra("instrument") as Instrument }

    override fun getCustomTheme(themeResId: Int): Int {
        return if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT) R.style.AppLightTheme else R.style.AppDarkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kline_index_setting)

        initViews()
    }

    /**
     * Each label joins a fixed prefix to the stored number; for example, an RSI period of 6 shows
     * as "RSI6". The BOLL row uses N for the period and P for the deviation.
     */
    @SuppressLint("SetTextI18n")
    private fun initViews() {

        backIcon.setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        backIcon.setOnClickListener { exitOnBack(it) }

        mapOne.text = "MA" + KlinePrefs.klineMaI
        mapTwo.text = "MA" + KlinePrefs.klineMaII
        mapThree.text = "MA" + KlinePrefs.klineMaIII

        eapOne.text = "EMA" + KlinePrefs.emaPeriod
        eapTwo.text = "EMA" + KlinePrefs.emaPeriodTwo
        eapThree.text = "EMA" + KlinePrefs.emaPeriodThree

        bollSois.text = "N" + KlinePrefs.bollPeriod //布林的sois
        bollP.text = "P" + KlinePrefs.bollDeviation //布林的P

        macdDif.text = "DIF" + KlinePrefs.klineMacdI //dif
        macdDea.text = "DEA" + KlinePrefs.klineMacdII //dea
        macdValue.text = "MACD" + KlinePrefs.klineMacdIII //macd

        kdjK.text = "K" + KlinePrefs.kdjPeriod //k
        kdjD.text = "D" + KlinePrefs.kdjPeriodTwo //d
        kdjJ.text = "J" + KlinePrefs.kdjPeriodThree //j

        rsiOne.text = "RSI" + KlinePrefs.rsiPeriod
        rsiTwo.text = "RSI" + KlinePrefs.rsiPeriodTwo
        rsiThree.text = "RSI" + KlinePrefs.rsiPeriodThree

        movingAverages.setOnClickListener { openMaSettings(it) }
        exponentialMovingAverage.setOnClickListener { openEmaSettings(it) }
        bollingerBands.setOnClickListener { openBollSettings(it) }
        movingAverageConvergenceAndDivergence.setOnClickListener { openMacdSettings(it) }
        stochasticIndicator.setOnClickListener { openKdjSettings(it) }
        rsi.setOnClickListener { openRsiSettings(it) }
    }

    private fun exitOnBack(view: View) {
        ActivityLauncher.openContractMarket(this, instrument)
        finish()
    }

    /**
     * Editor screens open without finishing this activity; the RSI editor, for example, reopens
     * the settings screen when it closes.
     */
    private fun openMaSettings(view: View) {
        ActivityLauncher.openContractKlineMa(this, instrument)
    }

    private fun openEmaSettings(view: View) {
        ActivityLauncher.openContractKlineEma(this, instrument)
    }

    private fun openBollSettings(view: View) {
        ActivityLauncher.openContractKlineBoll(this, instrument)
    }

    private fun openMacdSettings(view: View) {
        ActivityLauncher.openContractKlineMacd(this, instrument)
    }

    private fun openKdjSettings(view: View) {
        ActivityLauncher.openContractKlineKdj(this, instrument)
    }

    private fun openRsiSettings(view: View) {
        ActivityLauncher.openContractKlineRsi(this, instrument)
    }
}
