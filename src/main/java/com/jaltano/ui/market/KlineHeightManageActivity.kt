/*
 * Lets the user choose a height scale for the K-line chart with a seek bar, while a demo chart
 * previews the result. Each progress change turns the bar's percent into a scale and applies it to
 * the demo layout at once. The chosen scale is saved and broadcast as an event only when the
 * activity is destroyed.
 */
package com.jaltano.ui.market

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.KLineChartState
import app.util.parseAmount
import app.util.parseNumber
import app.util.performHapticFeedback
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.KlineHeightChangedEvent
import com.jaltano.ui.ContractCountSeekBar
import org.jetbrains.anko.imageResource

class KlineHeightManageActivity : BaseActivity() {
    private var klineHeightScale = 0f

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_kline_height)

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener(::onBackClick)

        // Seek bar progress 0..100 maps to a height scale of 0.65..1.5
        findViewById<ContractCountSeekBar>(ViewIds.klineHeightPb).progress = ((KLineChartState.getHeightScale() * 100 - 65) * 100 / 85).toInt()
        findViewById<ContractCountSeekBar>(ViewIds.klineHeightPb).extraProgress = 50
        findViewById<ContractCountSeekBar>(ViewIds.klineHeightPb).setOrderSizeCeiling("100".parseAmount())
        findViewById<ContractCountSeekBar>(ViewIds.klineHeightPb).setProgressListener(fun(percent: String) {
            val seekBar = findViewById<ContractCountSeekBar>(ViewIds.klineHeightPb)
            seekBar.performHapticFeedback()
            // This is the inverse of the mapping above: a percent of 41 gives (65 + 34.85) / 100 ≈
            // 0.9985.
            klineHeightScale = (65 + percent.parseNumber() * 85 / 100) / 100.0f
            KLineChartState.setKlineHeight(findViewById<LinearLayout>(ViewIds.klineDemo), klineHeightScale)
        })
        // The saved scale is shown in the preview before the user moves the bar.
        KLineChartState.setKlineHeight(findViewById<LinearLayout>(ViewIds.klineDemo), KLineChartState.getHeightScale())

        if (AppUtils.isLightTheme) {
            findViewById<ImageView>(ViewIds.klineDemoCandle).imageResource = R.drawable.kline_demo_candle_l
            findViewById<ImageView>(ViewIds.klineDemoVolume).imageResource = R.drawable.kline_demo_volume_l
        }
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // klineHeightScale starts at 0 and changes only when the listener fires. Leaving without
        // touching the bar therefore saves nothing and posts no event.
        if (klineHeightScale >= 0.5 && klineHeightScale <= 1.5) {
            PreferenceStore.putFloat("kline_height_scale", klineHeightScale)
            AppUtils.postEvent(KlineHeightChangedEvent())
        }
    }

    private fun onBackClick(backView: View?) {
        finish()
    }
}
