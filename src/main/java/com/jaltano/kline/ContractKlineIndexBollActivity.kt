/*
 * Lets the user edit the period and deviation settings for the BOLL index on a contract kline
 * chart, then returns to the kline settings screen for the given instrument. Two fields hold the
 * working values. They are loaded from KlinePrefs, changed by typing or by the plus and minus
 * buttons, and written back only when confirm or reset is pressed. Each edit box has a watcher
 * that clamps its text to 1..1000 and copies the number into its field, and the buttons rely on
 * that watcher to keep the field in range. Any edit shows the reset control, and reset hides it
 * again.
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
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import app.util.toIntValue
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.basefex.Instrument

class ContractKlineIndexBollActivity : BaseActivity() {

    /**
     * Working values shown in the edit boxes; bindViews replaces these defaults from KlinePrefs
     * before any listener can read them.
     */
    private var period = 20
    private var deviation = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_boll)

        bindViews()
    }

    /**
     * Read from the launching intent on first use, which is the first back, cancel or confirm
     * click; it is passed back so the settings screen reopens for the same instrument.
     */
    private val instrument: Instrument by lazy { intent.getSerializableExtra("instrument") as Instrument }

    private fun bindViews() {
        findViewById<ImageView>(ViewIds.backButton).setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        // The stored values are put into the boxes before the text watchers are attached, so this
        // first fill does not reveal the reset control.
        findViewById<EditText>(ViewIds.periodInput).setText(KlinePrefs.bollPeriod().toString())
        findViewById<EditText>(ViewIds.deviationInput).setText(KlinePrefs.bollDeviation().toString())
        period = KlinePrefs.bollPeriod()
        deviation = KlinePrefs.bollDeviation()

        // Leaving by back discards unconfirmed edits; values already written by reset stay saved.
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            ActivityLauncher.openContractKlineSetting(this, instrument)
            finish()
        }

        // Reset saves the defaults at once, without waiting for confirm; the setText calls below
        // fire the watchers, which set period to 20 and deviation to 2.
        findViewById<RelativeLayout>(ViewIds.resetButton).setOnClickListener {
            KlinePrefs.bollPeriod(20)
            KlinePrefs.bollDeviation(2)
            findViewById<EditText>(ViewIds.periodInput).setText("20")
            findViewById<EditText>(ViewIds.deviationInput).setText("2")
            // Must come after the setText calls, because each one triggers beforeTextChanged,
            // which makes this layout visible again.
            findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.INVISIBLE
        }
        findViewById<EditText>(ViewIds.periodInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Runs for every change, typed or set from code, so any edit reveals the reset
                // control.
                findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                // An empty box leaves period at its last value. Out-of-range input is replaced:
                // typing 1500 writes 1000, and typing 0 writes 1. The replacement setText
                // re-enters this watcher, which then takes the else branch with the clamped
                // number.
                if (s.toString().isNotEmpty()) {
                    if (s.toString().toIntValue() > 1000) {
                        findViewById<EditText>(ViewIds.periodInput).setText("1000")
                        period = 1000
                        // Keeps the cursor at the end after the text is replaced.
                        findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).length())
                    } else if (s.toString().toIntValue() <= 0) {
                        findViewById<EditText>(ViewIds.periodInput).setText("1")
                        findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).length())
                        period = 1
                    } else {
                        period = s.toString().toIntValue()
                    }
                }
            }
        })
        // Same clamping and reset-control behaviour as the period watcher, applied to deviation.
        findViewById<EditText>(ViewIds.deviationInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    if (s.toString().toIntValue() > 1000) {
                        findViewById<EditText>(ViewIds.deviationInput).setText("1000")
                        deviation = 1000
                        findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).length())
                    } else if (s.toString().toIntValue() <= 0) {
                        findViewById<EditText>(ViewIds.deviationInput).setText("1")
                        findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).length())
                        deviation = 1
                    } else {
                        deviation = s.toString().toIntValue()
                    }
                }
            }
        })
        // period is stored before clamping, so it can briefly be 1001 or 0; the setText that
        // follows fires the period watcher, which sets it back to the shown value. For example,
        // from 1000 a press gives p = 1001, the box is set to 1000 and the watcher makes period
        // 1000.
        findViewById<RelativeLayout>(ViewIds.periodIncrease).setOnClickListener {
            var p = period
            p += 1
            period = p
            if (p > 1000) {
                findViewById<EditText>(ViewIds.periodInput).setText("1000")
            } else if (p <= 0) {
                findViewById<EditText>(ViewIds.periodInput).setText("1")
            } else {
                findViewById<EditText>(ViewIds.periodInput).setText(p.toString())
            }
            findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).length())
            findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
        }


        // Mirror of the increase button: from 1 a press gives p = 0, the box shows 1 and the
        // watcher restores period to 1.
        findViewById<RelativeLayout>(ViewIds.periodDecrease).setOnClickListener {
            var p = period
            p -= 1
            period = p
            if (p > 1000) {
                findViewById<EditText>(ViewIds.periodInput).setText("1000")
            } else if (p <= 0) {
                findViewById<EditText>(ViewIds.periodInput).setText("1")
            } else {
                findViewById<EditText>(ViewIds.periodInput).setText(p.toString())
            }
            findViewById<EditText>(ViewIds.periodInput).setSelection(findViewById<EditText>(ViewIds.periodInput).length())
            findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
        }
        // The deviation buttons work like the period buttons and rely on the deviation watcher to
        // pull the field back into 1..1000.
        findViewById<RelativeLayout>(ViewIds.deviationIncrease).setOnClickListener {
            var d = deviation
            d += 1
            deviation = d
            if (d > 1000) {
                findViewById<EditText>(ViewIds.deviationInput).setText("1000")
            } else if (d <= 0) {
                findViewById<EditText>(ViewIds.deviationInput).setText("1")
            } else {
                findViewById<EditText>(ViewIds.deviationInput).setText(d.toString())
            }
            findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).length())
            findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(ViewIds.deviationDecrease).setOnClickListener {
            var d = deviation
            d -= 1
            deviation = d
            if (d > 1000) {
                findViewById<EditText>(ViewIds.deviationInput).setText("1000")
            } else if (d <= 0) {
                findViewById<EditText>(ViewIds.deviationInput).setText("1")
            } else {
                findViewById<EditText>(ViewIds.deviationInput).setText(d.toString())
            }
            findViewById<EditText>(ViewIds.deviationInput).setSelection(findViewById<EditText>(ViewIds.deviationInput).length())
            findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
        }

        // Same as back: leaves without saving the working values.
        findViewById<TextView>(ViewIds.cancelButton).setOnClickListener {
            ActivityLauncher.openContractKlineSetting(this, instrument)
            finish()
        }
        // Apart from reset, this is the only path that saves to KlinePrefs; both values are
        // written before the settings screen is opened.
        findViewById<TextView>(ViewIds.confirmButton).setOnClickListener {
            KlinePrefs.bollPeriod(period)
            KlinePrefs.bollDeviation(deviation)
            ActivityLauncher.openContractKlineSetting(this, instrument)
            finish()
        }
    }

    /**
     * Ignores resid and picks the light or dark app style from the current kline theme, so this
     * screen follows the chart theme rather than the general app theme.
     */
    override fun getCustomTheme(resid: Int): Int {
        return if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT)
            R.style.AppLightTheme
        else
            R.style.AppDarkTheme
    }
}
