/*
 * Lets the user edit the three KDJ settings of a contract's K-line chart (a period and two
 * smoothing values) and stores them in KlinePrefs. initViews first fills the three input fields
 * and the matching fields from the stored settings. It then attaches text watchers that keep each
 * value between 1 and 1000, and plus/minus buttons that step a value by one. The fields hold the
 * working values, and only save and reset write them to KlinePrefs. Save, cancel and the back
 * arrow each reopen the contract K-line settings screen for the same instrument and then finish
 * this screen.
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
import util.parseInput
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.basefex.Instrument

class ContractKlineIndexKdjActivity : BaseActivity() {

    /**
     * Read on first use, which happens only when leaving the screen. The launching intent must
     * carry a serializable Instrument under "instrument", because the cast to a non-null type
     * throws if the extra is missing or of another type.
     */
    private val instrument by lazy {
        intent.getSerializableExtra("instrument") as Instrument
    }

    // N日
    private var periodN = 9
    // M1
    private var smoothM1 = 1
    // M2
    private var smoothM2 = 3

    /**
     * Must run after setContentView, because every lookup here goes through findViewById on the
     * inflated layout.
     */
    private fun initViews() {
        findViewById<ImageView>(ViewIds.backArrow).setImageDrawable(CommonUtils.getKlineThemedIcon(this, bigone.api.R.drawable.ic_back_arrow_left_white))

        // The fields are filled before any watcher is attached, so this first text neither shows
        // the reset control nor runs the clamping logic.
        findViewById<EditText>(ViewIds.periodNInput).setText(KlinePrefs.mKdjPeriod.toString())
        findViewById<EditText>(ViewIds.smoothM1Input).setText(KlinePrefs.mKdjM1.toString())
        findViewById<EditText>(ViewIds.smoothM2Input).setText(KlinePrefs.mKdjM2.toString())
        // The working values start from the stored settings, replacing the declared defaults of 9,
        // 1 and 3.
        periodN = KlinePrefs.mKdjPeriod
        smoothM1 = KlinePrefs.mKdjM1
        smoothM2 = KlinePrefs.mKdjM2

        findViewById<ImageView>(ViewIds.backArrow).setOnClickListener {
            this.onBackArrowClick(it)
        }

        findViewById<RelativeLayout>(ViewIds.resetButton).setOnClickListener {
            this.onResetClick(it)
        }

        // Each of the three watchers works the same way on its own field and value. An empty field
        // leaves the last value in place, so clearing the field and then saving keeps the previous
        // number.
        findViewById<EditText>(ViewIds.periodNInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().isNotEmpty()) {
                    // Input out of range is replaced in the field. Typing 1500 sets periodN to
                    // 1000 and rewrites the text to "1000", while 0 or a negative number becomes
                    // 1. The rewrite runs this watcher again, and the new text then falls into the
                    // else branch, which sets the same value.
                    if (editable.toString().parseInput() > 1000) {
                        periodN = 1000
                        findViewById<EditText>(ViewIds.periodNInput).setText("1000")
                        // Puts the cursor after the replaced digits so that further typing
                        // continues at the end.
                        findViewById<EditText>(ViewIds.periodNInput).setSelection(findViewById<EditText>(ViewIds.periodNInput).text.length)
                    } else if (editable.toString().parseInput() <= 0) {
                        periodN = 1
                        findViewById<EditText>(ViewIds.periodNInput).setText("1")
                        findViewById<EditText>(ViewIds.periodNInput).setSelection(findViewById<EditText>(ViewIds.periodNInput).text.length)
                    } else {
                        // Only this branch takes the typed value unchanged, so periodN stays
                        // within 1..1000 whenever the field holds text.
                        periodN = editable.toString().parseInput()
                    }
                }
            }

            // Any edit shows the reset control, including edits from the plus/minus buttons or
            // from reset itself. onResetClick hides the control again afterwards.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same clamping as the period field, applied to smoothM1.
        findViewById<EditText>(ViewIds.smoothM1Input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().isNotEmpty()) {
                    if (editable.toString().parseInput() > 1000) {
                        smoothM1 = 1000
                        findViewById<EditText>(ViewIds.smoothM1Input).setText("1000")
                        findViewById<EditText>(ViewIds.smoothM1Input).setSelection(findViewById<EditText>(ViewIds.smoothM1Input).text.length)
                    } else if (editable.toString().parseInput() <= 0) {
                        smoothM1 = 1
                        findViewById<EditText>(ViewIds.smoothM1Input).setText("1")
                        findViewById<EditText>(ViewIds.smoothM1Input).setSelection(findViewById<EditText>(ViewIds.smoothM1Input).text.length)
                    } else {
                        smoothM1 = editable.toString().parseInput()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same clamping as the period field, applied to smoothM2.
        findViewById<EditText>(ViewIds.smoothM2Input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().isNotEmpty()) {
                    if (editable.toString().parseInput() > 1000) {
                        smoothM2 = 1000
                        findViewById<EditText>(ViewIds.smoothM2Input).setText("1000")
                        findViewById<EditText>(ViewIds.smoothM2Input).setSelection(findViewById<EditText>(ViewIds.smoothM2Input).text.length)
                    } else if (editable.toString().parseInput() <= 0) {
                        smoothM2 = 1
                        findViewById<EditText>(ViewIds.smoothM2Input).setText("1")
                        findViewById<EditText>(ViewIds.smoothM2Input).setSelection(findViewById<EditText>(ViewIds.smoothM2Input).text.length)
                    } else {
                        smoothM2 = editable.toString().parseInput()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The plus and minus buttons change the value first and then rewrite the field, which in
        // turn runs that field's watcher.
        findViewById<RelativeLayout>(ViewIds.periodNPlus).setOnClickListener {
            this.increasePeriodN(it)
        }

        findViewById<RelativeLayout>(ViewIds.periodNMinus).setOnClickListener {
            decreasePeriodN(it)
        }

        findViewById<RelativeLayout>(ViewIds.smoothM1Plus).setOnClickListener {
            this.increaseSmoothM1(it)
        }

        findViewById<RelativeLayout>(ViewIds.smoothM1Minus).setOnClickListener {
            this.decreaseSmoothM1(it)
        }

        findViewById<RelativeLayout>(ViewIds.smoothM2Plus).setOnClickListener {
            this.increaseSmoothM2(it)
        }

        findViewById<RelativeLayout>(ViewIds.smoothM2Minus).setOnClickListener {
            this.decreaseSmoothM2(it)
        }

        findViewById<TextView>(ViewIds.cancelButton).setOnClickListener {
            this.onCancelClick(it)
        }

        findViewById<TextView>(ViewIds.saveButton).setOnClickListener {
            this.onSaveClick(it)
        }
    }

    /**
     * Leaves without storing the working values, but defaults already written by reset stay
     * stored.
     */
    private fun onCancelClick(view: View) {
        ActivityLauncher.openContractKlineSetting(this, instrument)
        finish()
    }

    /**
     * Stores the three working values, which the watchers have kept within 1..1000, and then
     * returns to the settings screen.
     */
    private fun onSaveClick(view: View) {
        KlinePrefs.setKdjPeriod(periodN)
        KlinePrefs.setKdjM1(smoothM1)
        KlinePrefs.setKdjM2(smoothM2)
        ActivityLauncher.openContractKlineSetting(this, instrument)
        finish()
    }

    /**
     * Writes the defaults 9, 1 and 3 to KlinePrefs at once, without waiting for save.
     */
    private fun onResetClick(view: View) {
        KlinePrefs.setKdjPeriod(9)
        KlinePrefs.setKdjM1(1)
        KlinePrefs.setKdjM2(3)
        // These setText calls run the watchers. The watchers bring periodN, smoothM1 and smoothM2
        // back to 9, 1 and 3 and make the reset control visible.
        findViewById<EditText>(ViewIds.periodNInput).setText("9")
        findViewById<EditText>(ViewIds.smoothM1Input).setText("1")
        findViewById<EditText>(ViewIds.smoothM2Input).setText("3")
        // Hiding must come after the setText calls above, or their beforeTextChanged callbacks
        // would show the control again.
        findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.INVISIBLE
    }

    private fun onBackArrowClick(view: View) {
        ActivityLauncher.openContractKlineSetting(this, instrument)
        finish()
    }

    /**
     * The clamp here only chooses the text, and the watcher then reads that text back. At 1000, a
     * press makes periodN 1001 and writes "1000", and the watcher sets periodN back to 1000.
     */
    private fun increasePeriodN(view: View) {
        periodN += 1
        if (periodN > 1000) {
            findViewById<EditText>(ViewIds.periodNInput).setText("1000")
        } else if (periodN <= 0) {
            findViewById<EditText>(ViewIds.periodNInput).setText("1")
        } else {
            findViewById<EditText>(ViewIds.periodNInput).setText(periodN.toString())
        }
        findViewById<EditText>(ViewIds.periodNInput).setSelection(findViewById<EditText>(ViewIds.periodNInput).text.length)
        // Shown here directly as well as through the watcher's beforeTextChanged.
        findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
    }

    /**
     * Works like increasePeriodN in reverse. At 1, a press makes periodN 0 and the field shows
     * "1", and the watcher restores periodN to 1.
     */
    private fun decreasePeriodN(view: View) {
        periodN -= 1
        if (periodN > 1000) {
            findViewById<EditText>(ViewIds.periodNInput).setText("1000")
        } else if (periodN <= 0) {
            findViewById<EditText>(ViewIds.periodNInput).setText("1")
        } else {
            findViewById<EditText>(ViewIds.periodNInput).setText(periodN.toString())
        }
        findViewById<EditText>(ViewIds.periodNInput).setSelection(findViewById<EditText>(ViewIds.periodNInput).text.length)
        findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
    }

    /**
     * Same stepping, with the clamp applied through the watcher, as in increasePeriodN, for
     * smoothM1.
     */
    private fun increaseSmoothM1(view: View) {
        smoothM1 += 1
        if (smoothM1 > 1000) {
            findViewById<EditText>(ViewIds.smoothM1Input).setText("1000")
        } else if (smoothM1 <= 0) {
            findViewById<EditText>(ViewIds.smoothM1Input).setText("1")
        } else {
            findViewById<EditText>(ViewIds.smoothM1Input).setText(smoothM1.toString())
        }
        findViewById<EditText>(ViewIds.smoothM1Input).setSelection(findViewById<EditText>(ViewIds.smoothM1Input).text.length)
        findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
    }

    /**
     * Same as decreasePeriodN for smoothM1: from 1 the field shows "1" and the watcher sets
     * smoothM1 back to 1.
     */
    private fun decreaseSmoothM1(view: View) {
        smoothM1 -= 1
        if (smoothM1 > 1000) {
            findViewById<EditText>(ViewIds.smoothM1Input).setText("1000")
        } else if (smoothM1 <= 0) {
            findViewById<EditText>(ViewIds.smoothM1Input).setText("1")
        } else {
            findViewById<EditText>(ViewIds.smoothM1Input).setText(smoothM1.toString())
        }
        findViewById<EditText>(ViewIds.smoothM1Input).setSelection(findViewById<EditText>(ViewIds.smoothM1Input).text.length)
        findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
    }

    /**
     * Same as increasePeriodN for smoothM2, so at 1000 the watcher keeps smoothM2 at 1000.
     */
    private fun increaseSmoothM2(view: View) {
        smoothM2 += 1
        if (smoothM2 > 1000) {
            findViewById<EditText>(ViewIds.smoothM2Input).setText("1000")
        } else if (smoothM2 <= 0) {
            findViewById<EditText>(ViewIds.smoothM2Input).setText("1")
        } else {
            findViewById<EditText>(ViewIds.smoothM2Input).setText(smoothM2.toString())
        }
        findViewById<EditText>(ViewIds.smoothM2Input).setSelection(findViewById<EditText>(ViewIds.smoothM2Input).text.length)
        findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
    }

    /**
     * Same as decreasePeriodN for smoothM2, so the value never settles below 1.
     */
    private fun decreaseSmoothM2(view: View) {
        smoothM2 -= 1
        if (smoothM2 > 1000) {
            findViewById<EditText>(ViewIds.smoothM2Input).setText("1000")
        } else if (smoothM2 <= 0) {
            findViewById<EditText>(ViewIds.smoothM2Input).setText("1")
        } else {
            findViewById<EditText>(ViewIds.smoothM2Input).setText(smoothM2.toString())
        }
        findViewById<EditText>(ViewIds.smoothM2Input).setSelection(findViewById<EditText>(ViewIds.smoothM2Input).text.length)
        findViewById<RelativeLayout>(ViewIds.resetContainer).visibility = View.VISIBLE
    }

    /**
     * Picks the light or dark app style from the current K-line theme. Any theme name other than
     * LIGHT gets the dark style.
     */
    override fun getCustomTheme(defaultTheme: Int): Int {
        return if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT)
            bigone.api.R.style.AppLightTheme
        else
            bigone.api.R.style.AppDarkTheme
    }

    /**
     * The layout must be inflated before initViews, which looks up its views by ID.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bigone.api.R.layout.activity_index_kdj)
        initViews()
    }
}
