/*
 * Edits the two BOLL settings, a period and a deviation, for the kline screen. Values come from
 * KlinePrefs, are held in the fields period and stdDev, and are shown in two text inputs. Typing
 * is clamped to 1..1000 by text watchers, and the plus and minus buttons step a field and rewrite
 * its text, which the watcher then stores again. Only Confirm and Reset write to prefs. Back,
 * Cancel and Confirm each reopen the kline settings screen with the same asset pair and finish.
 * The activity needs the asset pair as JSON in the intent, or it closes at once.
 */
package com.jaltano.kline

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import bigone.api.R

import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.model.MyAssetPair

import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import util.parseIntOrZero

class KlineIndexBollActivity : BaseActivity() {

    /**
     * Parsed from the intent in initViews and handed back to openKlineSetting on every exit; if it
     * stays null, the activity finishes before any view is set up.
     */
    private var assetPair: MyAssetPair? = null
    /**
     * Starts at 20, the same value Reset restores; initViews overwrites it from prefs.
     */
    private var period = 20
    /**
     * Starts at 2, the same value Reset restores; initViews overwrites it from prefs.
     */
    private var stdDev = 2

    private fun initViews() {
        // A parse failure is swallowed, leaving assetPair null for the check below.
        try {
            val assetJson = intent.getStringExtra("asset_pair_json")
            assetPair = Gson().fromJson(assetJson, MyAssetPair::class.java)
        } catch (e: Exception) {
        }

        // Returning here means no listeners are attached to the layout.
        if (assetPair == null) {
            finish()
            return
        }

        // 设置主题图标
        findViewById<ImageView>(ViewIds.backButton).setImageDrawable(
            CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white)
        )

        // 从设置中读取 BOLL 参数
        findViewById<EditText>(ViewIds.periodInput).setText("${KlinePrefs.getBollPeriod()}")
        findViewById<EditText>(ViewIds.deviationInput).setText("${KlinePrefs.getBollDeviation()}")
        // The watchers are added only after the two setText calls above, so those calls do not
        // update the fields; the fields must be set here by hand.
        period = KlinePrefs.getBollPeriod()
        stdDev = KlinePrefs.getBollDeviation()

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { onBackClick(it) }
        findViewById<RelativeLayout>(ViewIds.resetButton).setOnClickListener { onResetClick(it) }

        // Setting clamped text here fires this watcher again. The new value "1000" or "1" is
        // inside the range, so the second pass only stores it and the chain ends. Empty text
        // leaves period at its last value, so Confirm then saves that value.
        findViewById<EditText>(ViewIds.periodInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().isNotEmpty()) {
                    // Example: "1500" becomes 1000 and "0" becomes 1, while "35" is stored as 35.
                    if (editable.toString().parseIntOrZero() > 1000) {
                        period = 1000
                        findViewById<EditText>(ViewIds.periodInput).setText("1000")
                        // Moves the caret to the end of the replaced text so typing continues
                        // after it.
                        findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).text.length)
                    } else if (editable.toString().parseIntOrZero() <= 0) {
                        period = 1
                        findViewById<EditText>(ViewIds.periodInput).setText("1")
                        findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).text.length)
                    } else {
                        period = editable.toString().parseIntOrZero()
                    }
                }
            }

            // Runs before every change, including setText from the buttons and from Reset, so any
            // change shows the reset control.
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Applies the same 1..1000 clamp as the period input, but stores into stdDev.
        findViewById<EditText>(ViewIds.deviationInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().isNotEmpty()) {
                    if (editable.toString().parseIntOrZero() > 1000) {
                        stdDev = 1000
                        findViewById<EditText>(ViewIds.deviationInput).setText("1000")
                        findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).text.length)
                    } else if (editable.toString().parseIntOrZero() <= 0) {
                        stdDev = 1
                        findViewById<EditText>(ViewIds.deviationInput).setText("1")
                        findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).text.length)
                    } else {
                        stdDev = editable.toString().parseIntOrZero()
                    }
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // 周期增减
        findViewById<RelativeLayout>(ViewIds.periodIncrease).setOnClickListener { onPeriodIncrease(it) }
        findViewById<RelativeLayout>(ViewIds.periodDecrease).setOnClickListener { onPeriodDecrease(it) }

        // 标准差增减
        findViewById<RelativeLayout>(ViewIds.deviationIncrease).setOnClickListener { onStdDevIncrease(it) }
        findViewById<RelativeLayout>(ViewIds.deviationDecrease).setOnClickListener { onStdDevDecrease(it) }

        findViewById<TextView>(ViewIds.cancelButton).setOnClickListener { onDoneClick(it) }
        findViewById<TextView>(ViewIds.confirmButton).setOnClickListener { onApplyClick(it) }
    }

    private fun onBackClick(view: View?) {
        // Leaves without saving, like Cancel.
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    private fun onResetClick(view: View?) {
        // Unlike edits and the +/- buttons, reset writes the defaults to prefs at once, without
        // Confirm. The setText calls below also set period and stdDev through the watchers.
        KlinePrefs.setBollPeriod(20)
        KlinePrefs.setBollDeviation(2)
        findViewById<EditText>(ViewIds.periodInput).setText("20")
        findViewById<EditText>(ViewIds.deviationInput).setText("2")
        // This must follow the two setText calls, because their watchers make the layout visible
        // again.
        findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.INVISIBLE
    }

    private fun onPeriodIncrease(view: View?) {
        // The field moves first and the text follows. Example: at 1000, pressing plus makes period
        // 1001, the text becomes "1000", and the period watcher stores 1000 back.
        period++
        if (period > 1000) {
            findViewById<EditText>(ViewIds.periodInput).setText("1000")
        } else if (period <= 0) {
            findViewById<EditText>(ViewIds.periodInput).setText("1")
        } else {
            findViewById<EditText>(ViewIds.periodInput).setText("$period")
        }
        findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).text.length)
        // The watcher's beforeTextChanged already shows it. This repeats the change after the text
        // update.
        findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    private fun onPeriodDecrease(view: View?) {
        // Example: at 1, pressing minus makes period 0, the text becomes "1", and the watcher
        // stores 1 back into period.
        period--
        if (period > 1000) {
            findViewById<EditText>(ViewIds.periodInput).setText("1000")
        } else if (period <= 0) {
            findViewById<EditText>(ViewIds.periodInput).setText("1")
        } else {
            findViewById<EditText>(ViewIds.periodInput).setText("$period")
        }
        findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).text.length)
        findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    private fun onStdDevIncrease(view: View?) {
        // Same stepping and clamping as onPeriodIncrease, applied to stdDev and the deviation
        // input.
        stdDev++
        if (stdDev > 1000) {
            findViewById<EditText>(ViewIds.deviationInput).setText("1000")
        } else if (stdDev <= 0) {
            findViewById<EditText>(ViewIds.deviationInput).setText("1")
        } else {
            findViewById<EditText>(ViewIds.deviationInput).setText("$stdDev")
        }
        findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).text.length)
        findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    private fun onStdDevDecrease(view: View?) {
        // Example: at 1, pressing minus makes stdDev 0, the text becomes "1", and the deviation
        // watcher stores 1 back.
        stdDev--
        if (stdDev > 1000) {
            findViewById<EditText>(ViewIds.deviationInput).setText("1000")
        } else if (stdDev <= 0) {
            findViewById<EditText>(ViewIds.deviationInput).setText("1")
        } else {
            findViewById<EditText>(ViewIds.deviationInput).setText("$stdDev")
        }
        findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).text.length)
        findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    /**
     * This leaves without saving. Only Confirm writes period and stdDev to prefs.
     */
    private fun onDoneClick(view: View?) {
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    private fun onApplyClick(view: View?) {
        // Writes the in-memory fields, not the text currently in the inputs.
        KlinePrefs.setBollPeriod(period)
        KlinePrefs.setBollDeviation(stdDev)
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    override fun getCustomTheme(themeRes: Int): Int {
        // Any theme name other than LIGHT gets the dark style.
        return if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT) {
            R.style.AppLightTheme
        } else {
            R.style.AppDarkTheme
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews looks up views by id, so it must run after the layout is set.
        setContentView(R.layout.activity_index_boll)
        initViews()
    }
}
