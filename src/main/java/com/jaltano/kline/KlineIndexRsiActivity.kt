/*
 * Lets the user edit three RSI periods for the K-line chart and store them in KlinePrefs. onCreate
 * must set the layout before setupViews runs; setupViews decodes the asset pair from the intent
 * and finishes at once if none can be read. The three Int fields mirror the three EditTexts: text
 * callbacks parse and clamp each entry, and the plus and minus buttons step a field and write it
 * back. Only the confirm button commits the fields to preferences. Every exit reopens the
 * indicator settings screen with the same asset pair and then finishes this one.
 */
package com.jaltano.kline

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.KlinePrefs
import app.util.addTextChangedCallback
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.toIntOrDefault
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.MyAssetPair

class KlineIndexRsiActivity : BaseActivity() {
    /**
     * Decoded from the "asset_pair_json" extra; stays null when the extra is missing or malformed,
     * which ends the screen in setupViews.
     */
    private var assetPair: MyAssetPair? = null
    /**
     * Working values start at the same 6, 12 and 24 that resetDefaults writes, and are overwritten
     * from KlinePrefs before any callback is attached.
     */
    private var rsiPeriod1 = 6
    private var rsiPeriod2 = 12
    private var rsiPeriod3 = 24

    private fun setupViews() {
        // Any parse failure is swallowed, so a bad extra reaches the null check below instead of
        // crashing.
        try {
            val json = intent.getStringExtra("asset_pair_json")
            assetPair = Gson().fromJson<MyAssetPair>(json, MyAssetPair::class.java)
        } catch (e: Exception) { }

        if (assetPair == null) {
            finish()
            return
        }

        findViewById<ImageView>(ViewIds.iv_back).setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        // Text is filled before the callbacks below are attached, so seeding the fields neither
        // reveals rl_bottom nor runs the clamp.
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsi), KlinePrefs.getRsiPeriod().toString())
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsii), KlinePrefs.getRsiPeriod2().toString())
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsiii), KlinePrefs.getRsiPeriod3().toString())
        rsiPeriod1 = KlinePrefs.getRsiPeriod()
        rsiPeriod2 = KlinePrefs.getRsiPeriod2()
        rsiPeriod3 = KlinePrefs.getRsiPeriod3()
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { goBack(it) }
        findViewById<RelativeLayout>(ViewIds.rl_reset).setOnClickListener { resetDefaults(it) }
        // Each period is kept within 1..1000; a corrected value is written back into the field
        findViewById<EditText>(ViewIds.et_rsi).addTextChangedCallback { input ->
            findViewById<RelativeLayout>(ViewIds.rl_bottom).setVisible()
            // Any edit reveals the bottom bar. The typed text is parsed with 1 as the fallback and
            // then clamped, so typing 1500 gives 1000 and typing 0 gives 1.
            rsiPeriod1 = input.toIntOrDefault(1)
            if (rsiPeriod1 > 1000) {
                rsiPeriod1 = 1000
            } else if (rsiPeriod1 <= 0) {
                rsiPeriod1 = 1
            }
            // Only text that differs is rewritten: "1500" becomes "1000", while "24" is left
            // alone. If the rewrite raises this callback again, the second pass finds matching
            // text and stops.
            if (input != rsiPeriod1.toString()) {
                setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsi), rsiPeriod1.toString())
            }
        }
        // Fields two and three repeat the first field's parse, clamp and write-back for rsiPeriod2
        // and rsiPeriod3.
        findViewById<EditText>(ViewIds.et_rsii).addTextChangedCallback { input ->
            findViewById<RelativeLayout>(ViewIds.rl_bottom).setVisible()
            rsiPeriod2 = input.toIntOrDefault(1)
            if (rsiPeriod2 > 1000) {
                rsiPeriod2 = 1000
            } else if (rsiPeriod2 <= 0) {
                rsiPeriod2 = 1
            }
            if (input != rsiPeriod2.toString()) {
                setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsii), rsiPeriod2.toString())
            }
        }
        findViewById<EditText>(ViewIds.et_rsiii).addTextChangedCallback { input ->
            findViewById<RelativeLayout>(ViewIds.rl_bottom).setVisible()
            rsiPeriod3 = input.toIntOrDefault(1)
            if (rsiPeriod3 > 1000) {
                rsiPeriod3 = 1000
            } else if (rsiPeriod3 <= 0) {
                rsiPeriod3 = 1
            }
            if (input != rsiPeriod3.toString()) {
                setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsiii), rsiPeriod3.toString())
            }
        }
        // Each plus and minus pair steps one period by 1 and writes the result into its EditText.
        findViewById<RelativeLayout>(ViewIds.rl_rsi_plus).setOnClickListener { incrementRsiPeriod1Click(it) }
        findViewById<RelativeLayout>(ViewIds.rl_rsi_minus).setOnClickListener { decrementRsiPeriod1Click(it) }
        findViewById<RelativeLayout>(ViewIds.rl_rsii_plus).setOnClickListener { incrementRsiPeriod2Click(it) }
        findViewById<RelativeLayout>(ViewIds.rl_rsii_minus).setOnClickListener { decrementRsiPeriod2Click(it) }
        findViewById<RelativeLayout>(ViewIds.rl_rsiii_plus).setOnClickListener { incrementRsiPeriod3Click(it) }
        findViewById<RelativeLayout>(ViewIds.rl_rsiii_minus).setOnClickListener { decrementRsiPeriod3Click(it) }
        // Cancel leaves KlinePrefs untouched, so edits made on this screen are dropped.
        findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener { confirmAndClose(it) }
        findViewById<TextView>(ViewIds.tv_confirm).setOnClickListener { saveRsiAndClose(it) }
    }

    private fun goBack(view: View?) {
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    /**
     * Unlike confirm, reset writes 6, 12 and 24 straight to KlinePrefs, so they persist even if
     * the user then cancels.
     */
    private fun resetDefaults(view: View?) {
        KlinePrefs.setRsiPeriod(6)
        KlinePrefs.setRsiPeriod2(12)
        KlinePrefs.setRsiPeriod3(24)
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsi), "6")
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsii), "12")
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsiii), "24")
        // Hidden last, after the fields are rewritten, because the text callbacks reveal rl_bottom
        // on any edit if they fire for these rewrites.
        findViewById<RelativeLayout>(ViewIds.rl_bottom).visibility = View.INVISIBLE
    }

    private fun incrementRsiPeriod1Click(view: View?) {
        // The prefix ++ updates the field before it is formatted, so rsiPeriod1 and the text
        // agree; the step itself is not clamped here.
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsi), (++rsiPeriod1).toString())
    }

    private fun decrementRsiPeriod1Click(view: View?) {
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsi), (--rsiPeriod1).toString())
    }

    private fun incrementRsiPeriod2Click(view: View?) {
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsii), (++rsiPeriod2).toString())
    }

    private fun decrementRsiPeriod2Click(view: View?) {
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsii), (--rsiPeriod2).toString())
    }

    private fun incrementRsiPeriod3Click(view: View?) {
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsiii), (++rsiPeriod3).toString())
    }

    private fun decrementRsiPeriod3Click(view: View?) {
        setTextKeepCursor(findViewById<EditText>(ViewIds.et_rsiii), (--rsiPeriod3).toString())
    }

    private fun confirmAndClose(view: View?) {
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    /**
     * Commits the three working values, then returns the same way as the other exits.
     */
    private fun saveRsiAndClose(view: View?) {
        KlinePrefs.setRsiPeriod(rsiPeriod1)
        KlinePrefs.setRsiPeriod2(rsiPeriod2)
        KlinePrefs.setRsiPeriod3(rsiPeriod3)
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    /**
     * Chooses the light or dark style from the shared K-line flag; the passed theme id is ignored.
     */
    public override fun getCustomTheme(themeResId: Int): Int {
        return if (AppUtils.isKlineLight) R.style.AppLightTheme else R.style.AppDarkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews looks up its views.
        setContentView(R.layout.activity_index_rsi)
        setupViews()
    }
}
