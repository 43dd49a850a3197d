/*
 * Lets the user edit the three MACD periods of the contract kline chart, which are stored through
 * KlinePrefs. initViews fills three EditTexts from the saved values. A TextWatcher on each field
 * copies it into fastPeriod, slowPeriod or signalPeriod, clamped to 1..1000. The plus and minus
 * buttons step a period and write it back into its field. Only the confirm and default-params
 * buttons write to KlinePrefs; back and cancel drop the edits, and every exit reopens the kline
 * setting screen for the same instrument and finishes this one.
 */
package com.jaltano.kline

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.basefex.Instrument
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import app.util.toIntOrDefault

class ContractKlineIndexMacdActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent, so the extra is first cast only when one of the exit
     * buttons is tapped.
     */
    private val instrument: Instrument by lazy { intent.getSerializableExtra("instrument") as Instrument }

    /**
     * Working copies of the three periods; the initial 12, 26 and 9 are replaced by the saved
     * values in initViews before any listener is attached.
     */
    private var fastPeriod = 12
    private var slowPeriod = 26
    private var signalPeriod = 9

    /**
     * Ignores themeResId and picks the light or dark app theme from the current kline theme name.
     */
    override fun getCustomTheme(themeResId: Int): Int {
        return if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT)
            R.style.AppLightTheme else R.style.AppDarkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_macd)
        initViews()
    }

    private fun initViews() {
        findViewById<android.widget.ImageView>(R.id.ct_back_arr).setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        // The fields are filled before any TextWatcher is attached, so loading the saved values
        // neither shows the reset prompt nor runs the clamping code.
        findViewById<EditText>(R.id.ct_ma_i).setText(KlinePrefs.getKlineMacdI().toString())
        findViewById<EditText>(R.id.ct_ma_ii).setText(KlinePrefs.getKlineMacdII().toString())
        findViewById<EditText>(R.id.ct_ma_iii).setText(KlinePrefs.getKlineMacdIII().toString())

        // 初始化 fastPeriod, slowPeriod, signalPeriod
        fastPeriod = KlinePrefs.getKlineMacdI()
        slowPeriod = KlinePrefs.getKlineMacdII()
        signalPeriod = KlinePrefs.getKlineMacdIII()

        // The back arrow acts like cancel: nothing is saved.
        findViewById<android.widget.ImageView>(R.id.ct_back_arr).setOnClickListener {
            ActivityLauncher.openContractKlineSetting(this, instrument)
            finish()
        }
        // Restores 12, 26 and 9 and saves them at once, so they stay even if the user then leaves
        // with cancel. Each setText fires that field's watcher, which updates the period and shows
        // the reset prompt, so hiding the prompt has to come after the three setText calls.
        findViewById<android.widget.RelativeLayout>(R.id.ct_default_params).setOnClickListener {
            KlinePrefs.setKlineMacdI(12)
            KlinePrefs.setKlineMacdII(26)
            KlinePrefs.setKlineMacdIII(9)
            findViewById<EditText>(R.id.ct_ma_i).setText("12")
            findViewById<EditText>(R.id.ct_ma_ii).setText("26")
            findViewById<EditText>(R.id.ct_ma_iii).setText("9")
            findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.INVISIBLE
        }

        // 监听 ct_ma_i 输入变化
        findViewById<EditText>(R.id.ct_ma_i).addTextChangedListener(object : TextWatcher {
            // Any change to the text, whether typed or set by code, shows the reset prompt.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Parses the new text into fastPeriod, clamped to 1..1000. An empty field leaves
            // fastPeriod at its last value. Out-of-range text is replaced, which runs this watcher
            // again with an in-range value: typing 1500 gives the text 1000 and fastPeriod 1000,
            // and typing 0 gives 1. setSelection puts the cursor back at the end after the
            // replacement.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    if (s.toString().toIntOrDefault() > 1000) {
                        fastPeriod = 1000
                        findViewById<EditText>(R.id.ct_ma_i).setText("1000")
                        findViewById<EditText>(R.id.ct_ma_i).setSelection(findViewById<EditText>(R.id.ct_ma_i).text.length)
                    } else if (s.toString().toIntOrDefault() <= 0) {
                        fastPeriod = 1
                        findViewById<EditText>(R.id.ct_ma_i).setText("1")
                        findViewById<EditText>(R.id.ct_ma_i).setSelection(findViewById<EditText>(R.id.ct_ma_i).text.length)
                    } else {
                        fastPeriod = s.toString().toIntOrDefault()
                    }
                }
            }
        })

        // 监听 ct_ma_ii 输入变化
        findViewById<EditText>(R.id.ct_ma_ii).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Same clamping as the first field, for slowPeriod.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    if (s.toString().toIntOrDefault() > 1000) {
                        slowPeriod = 1000
                        findViewById<EditText>(R.id.ct_ma_ii).setText("1000")
                        findViewById<EditText>(R.id.ct_ma_ii).setSelection(findViewById<EditText>(R.id.ct_ma_ii).text.length)
                    } else if (s.toString().toIntOrDefault() <= 0) {
                        slowPeriod = 1
                        findViewById<EditText>(R.id.ct_ma_ii).setText("1")
                        findViewById<EditText>(R.id.ct_ma_ii).setSelection(findViewById<EditText>(R.id.ct_ma_ii).text.length)
                    } else {
                        slowPeriod = s.toString().toIntOrDefault()
                    }
                }
            }
        })

        // 监听 ct_ma_iii 输入变化
        findViewById<EditText>(R.id.ct_ma_iii).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Same clamping as the first field, for signalPeriod.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    if (s.toString().toIntOrDefault() > 1000) {
                        signalPeriod = 1000
                        findViewById<EditText>(R.id.ct_ma_iii).setText("1000")
                        findViewById<EditText>(R.id.ct_ma_iii).setSelection(findViewById<EditText>(R.id.ct_ma_iii).text.length)
                    } else if (s.toString().toIntOrDefault() <= 0) {
                        signalPeriod = 1
                        findViewById<EditText>(R.id.ct_ma_iii).setText("1")
                        findViewById<EditText>(R.id.ct_ma_iii).setSelection(findViewById<EditText>(R.id.ct_ma_iii).text.length)
                    } else {
                        signalPeriod = s.toString().toIntOrDefault()
                    }
                }
            }
        })

        // 增加 fastPeriod
        findViewById<android.widget.RelativeLayout>(R.id.ct_add_i).setOnClickListener {
            // The step changes fastPeriod, and the setText below runs the watcher, which parses
            // the shown text back into fastPeriod. At 1000 a tap gives 1001, the field shows 1000,
            // and the watcher sets fastPeriod back to 1000. If the field was empty, the step
            // starts from the last value the watcher kept.
            fastPeriod += 1
            if (fastPeriod > 1000) {
                findViewById<EditText>(R.id.ct_ma_i).setText("1000")
            } else if (fastPeriod <= 0) {
                findViewById<EditText>(R.id.ct_ma_i).setText("1")
            } else {
                findViewById<EditText>(R.id.ct_ma_i).setText(fastPeriod.toString())
            }
            findViewById<EditText>(R.id.ct_ma_i).setSelection(findViewById<EditText>(R.id.ct_ma_i).text.length)
            findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
        }
        // 减少 fastPeriod
        findViewById<android.widget.RelativeLayout>(R.id.ct_minus_i).setOnClickListener {
            // Mirror of the add button: at 1 a tap gives 0, the field shows 1, and the watcher
            // sets fastPeriod back to 1.
            fastPeriod -= 1
            if (fastPeriod > 1000) {
                findViewById<EditText>(R.id.ct_ma_i).setText("1000")
            } else if (fastPeriod <= 0) {
                findViewById<EditText>(R.id.ct_ma_i).setText("1")
            } else {
                findViewById<EditText>(R.id.ct_ma_i).setText(fastPeriod.toString())
            }
            findViewById<EditText>(R.id.ct_ma_i).setSelection(findViewById<EditText>(R.id.ct_ma_i).text.length)
            findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
        }
        // 增加 slowPeriod
        findViewById<android.widget.RelativeLayout>(R.id.ct_add_ii).setOnClickListener {
            // Same step and resync through the watcher, for slowPeriod.
            slowPeriod += 1
            if (slowPeriod > 1000) {
                findViewById<EditText>(R.id.ct_ma_ii).setText("1000")
            } else if (slowPeriod <= 0) {
                findViewById<EditText>(R.id.ct_ma_ii).setText("1")
            } else {
                findViewById<EditText>(R.id.ct_ma_ii).setText(slowPeriod.toString())
            }
            findViewById<EditText>(R.id.ct_ma_ii).setSelection(findViewById<EditText>(R.id.ct_ma_ii).text.length)
            findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
        }
        // 减少 slowPeriod
        findViewById<android.widget.RelativeLayout>(R.id.ct_minus_ii).setOnClickListener {
            // Same step and resync through the watcher, for slowPeriod; it ends at 1 at the lower
            // bound.
            slowPeriod -= 1
            if (slowPeriod > 1000) {
                findViewById<EditText>(R.id.ct_ma_ii).setText("1000")
            } else if (slowPeriod <= 0) {
                findViewById<EditText>(R.id.ct_ma_ii).setText("1")
            } else {
                findViewById<EditText>(R.id.ct_ma_ii).setText(slowPeriod.toString())
            }
            findViewById<EditText>(R.id.ct_ma_ii).setSelection(findViewById<EditText>(R.id.ct_ma_ii).text.length)
            findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
        }
        // 增加 signalPeriod
        findViewById<android.widget.RelativeLayout>(R.id.ct_add_iii).setOnClickListener {
            // Same step and resync through the watcher, for signalPeriod.
            signalPeriod += 1
            if (signalPeriod > 1000) {
                findViewById<EditText>(R.id.ct_ma_iii).setText("1000")
            } else if (signalPeriod <= 0) {
                findViewById<EditText>(R.id.ct_ma_iii).setText("1")
            } else {
                findViewById<EditText>(R.id.ct_ma_iii).setText(signalPeriod.toString())
            }
            findViewById<EditText>(R.id.ct_ma_iii).setSelection(findViewById<EditText>(R.id.ct_ma_iii).text.length)
            findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
        }
        // 减少 signalPeriod
        findViewById<android.widget.RelativeLayout>(R.id.ct_minus_iii).setOnClickListener {
            // Same step and resync through the watcher, for signalPeriod; it ends at 1 at the
            // lower bound.
            signalPeriod -= 1
            if (signalPeriod > 1000) {
                findViewById<EditText>(R.id.ct_ma_iii).setText("1000")
            } else if (signalPeriod <= 0) {
                findViewById<EditText>(R.id.ct_ma_iii).setText("1")
            } else {
                findViewById<EditText>(R.id.ct_ma_iii).setText(signalPeriod.toString())
            }
            findViewById<EditText>(R.id.ct_ma_iii).setSelection(findViewById<EditText>(R.id.ct_ma_iii).text.length)
            findViewById<android.widget.RelativeLayout>(R.id.ct_reset_prompt).visibility = View.VISIBLE
        }

        // Leaves without saving, so changes since the last confirm or default reset are lost.
        findViewById<TextView>(R.id.ct_kline_index_setting_cancel).setOnClickListener {
            ActivityLauncher.openContractKlineSetting(this, instrument)
            finish()
        }
        findViewById<TextView>(R.id.ct_kline_index_setting_confirm).setOnClickListener {
            // Saves the working values, not the field text, so a field left empty is saved with
            // its last clamped value.
            KlinePrefs.setKlineMacdI(fastPeriod)
            KlinePrefs.setKlineMacdII(slowPeriod)
            KlinePrefs.setKlineMacdIII(signalPeriod)
            ActivityLauncher.openContractKlineSetting(this, instrument)
            finish()
        }
    }
}
