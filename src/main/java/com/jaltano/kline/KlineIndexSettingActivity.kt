/*
 * Hub screen showing the current settings of six chart indicators (MA, EMA, BOLL, MACD, KDJ and
 * RSI), read from KlinePrefs, where each row opens its own editor. onCreate sets the layout, and
 * initViews decodes the asset pair from the intent, finishing if it is missing, then fills the
 * labels and wires the rows. The asset pair is passed on to every editor and back to the market
 * trade detail screen. Both the back arrow and the system back key leave through saveAndReturn.
 */
package com.jaltano.kline

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.KLineChartState
import app.util.KlinePrefs
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.MyAssetPair

class KlineIndexSettingActivity : BaseActivity() {
    /**
     * Null when "asset_pair_json" is absent or cannot be parsed; initViews then finishes the
     * screen.
     */
    private var assetPair: MyAssetPair? = null

    /**
     * Labels are built by concatenation, so "RSI" and a saved period of 6 give "RSI6"; the lint
     * warning for that is suppressed.
     */
    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Parse errors are swallowed and handled by the null check below.
        try {
            val json = intent.getStringExtra("asset_pair_json")
            assetPair = Gson().fromJson<MyAssetPair>(json, MyAssetPair::class.java)
        } catch (e: Exception) { }

        if (assetPair == null) {
            finish()
            return
        }

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(::saveAndReturn)
        // Labels are read once here, from whatever KlinePrefs holds when the screen is built.
        findViewById<TextView>(ViewIds.tv_ma1).text = "MA${KlinePrefs.getKlineMaI()}"
        findViewById<TextView>(ViewIds.tv_ma2).text = "MA${KlinePrefs.getKlineMaII()}"
        findViewById<TextView>(ViewIds.tv_ma3).text = "MA${KlinePrefs.getKlineMaIII()}"
        findViewById<TextView>(ViewIds.tv_ema1).text = "EMA${KlinePrefs.getEmaPeriod()}"
        findViewById<TextView>(ViewIds.tv_ema2).text = "EMA${KlinePrefs.getEmaPeriod2()}"
        findViewById<TextView>(ViewIds.tv_ema3).text = "EMA${KlinePrefs.getEmaPeriod3()}"
        findViewById<TextView>(ViewIds.tv_boll_n).text = "N${KlinePrefs.getBollPeriod()}"
        findViewById<TextView>(ViewIds.tv_boll_p).text = "P${KlinePrefs.getBollDeviation()}"
        findViewById<TextView>(ViewIds.tv_macd_dif).text = "DIF${KlinePrefs.getKlineMacdI()}"
        findViewById<TextView>(ViewIds.tv_macd_dea).text = "DEA${KlinePrefs.getKlineMacdII()}"
        findViewById<TextView>(ViewIds.tv_macd).text = "MACD${KlinePrefs.getKlineMacdIII()}"
        findViewById<TextView>(ViewIds.tv_kdj_k).text = "K${KlinePrefs.getKdjPeriod()}"
        findViewById<TextView>(ViewIds.tv_kdj_d).text = "D${KlinePrefs.getKdjPeriod2()}"
        findViewById<TextView>(ViewIds.tv_kdj_j).text = "J${KlinePrefs.getKdjPeriod3()}"
        findViewById<TextView>(ViewIds.tv_rsi1).text = "RSI${KlinePrefs.getRsiPeriod()}"
        findViewById<TextView>(ViewIds.tv_rsi2).text = "RSI${KlinePrefs.getRsiPeriod2()}"
        findViewById<TextView>(ViewIds.tv_rsi3).text = "RSI${KlinePrefs.getRsiPeriod3()}"
        // Row handlers only open an editor and leave this activity running.
        findViewById<RelativeLayout>(ViewIds.rl_ma).setOnClickListener(::openMaSettings)
        findViewById<RelativeLayout>(ViewIds.rl_ema).setOnClickListener(::openEmaSettings)
        findViewById<RelativeLayout>(ViewIds.rl_boll).setOnClickListener(::openBollSettings)
        findViewById<RelativeLayout>(ViewIds.rl_macd).setOnClickListener(::openMacdSettings)
        findViewById<RelativeLayout>(ViewIds.rl_kdj).setOnClickListener(::openKdjSettings)
        findViewById<RelativeLayout>(ViewIds.rl_rsi).setOnClickListener(::openRsiSettings)
    }

    /**
     * Clears KLineChartState's indicators before reopening trade detail with the same pair; no
     * preferences are written here.
     */
    private fun saveAndReturn(view: View?) {
        KLineChartState.resetIndicators()
        ActivityLauncher.openMarketTradeDetail(this, assetPair)
        finish()
    }

    private fun openMaSettings(view: View?) {
        ActivityLauncher.openKlineMa(this, assetPair)
    }

    private fun openEmaSettings(view: View?) {
        ActivityLauncher.openKlineEma(this, assetPair)
    }

    private fun openBollSettings(view: View?) {
        ActivityLauncher.openKlineBoll(this, assetPair)
    }

    private fun openMacdSettings(view: View?) {
        ActivityLauncher.openKlineMacd(this, assetPair)
    }

    private fun openKdjSettings(view: View?) {
        ActivityLauncher.openKlineKdj(this, assetPair)
    }

    private fun openRsiSettings(view: View?) {
        ActivityLauncher.openKlineRsi(this, assetPair)
    }

    public override fun getCustomTheme(themeResId: Int): Int {
        return if (AppUtils.isKlineLight) R.style.AppLightTheme else R.style.AppDarkTheme
    }

    /**
     * Routes the system back key through iv_back's listener, so it takes the same path as the
     * arrow, including the indicator reset.
     */
    override fun onBackPressed() {
        findViewById<ImageView>(ViewIds.iv_back).callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before initViews looks up its views.
        setContentView(R.layout.activity_kline_index_setting)
        initViews()
    }
}
