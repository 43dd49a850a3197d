/*
 * Lets the user edit the short, medium and long periods of the kline EMA indicator, then returns
 * to the kline settings screen for the same asset pair. onCreate inflates the layout and calls
 * initViews, which reads the asset pair from the intent, fills the three inputs from KlinePrefs
 * and wires the text watchers and buttons. The three period fields are the working state: each
 * text watcher writes the parsed, clamped input back into its field. The plus and minus buttons
 * change the field and the shown text, and rely on that watcher to store the final value. Nothing
 * is written to KlinePrefs until Save or Reset.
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
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import app.util.ViewUtils
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.model.MyAssetPair

class KlineIndexEmaActivity : BaseActivity(){
    /**
     * Carried only so that every exit path can reopen the kline settings for the same pair; if it
     * stays null, initViews finishes the activity.
     */
    private var assetPair: MyAssetPair? = null
    /**
     * These defaults match the values that onResetClick restores, but initViews overwrites all
     * three from KlinePrefs before any listener can read them.
     */
    private var shortPeriod = 7
    private var mediumPeriod = 25
    private var longPeriod = 99
    /**
     * Stores the value as given; the watchers do the 1..1000 clamping before calling these
     * setters.
     */
    private fun setShortPeriod(period: Int) {
        shortPeriod = period
    }

    private fun setMediumPeriod(period: Int) {
        mediumPeriod = period
    }

    private fun setLongPeriod(period: Int) {
        longPeriod = period
    }

    private fun initViews() {
        try {
            // A missing extra or unparsable JSON leaves assetPair null, and the check below then
            // finishes the activity before any view is touched.
            val assetPairJson = intent.getStringExtra("asset_pair_json")
            assetPair = Gson().fromJson(assetPairJson, MyAssetPair::class.java)
        } catch (ignored: Exception) {
        }

        if (assetPair == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.backArrow).setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        // The texts are set before any TextWatcher is attached, so loading the saved periods
        // neither shows resetLayout nor runs the clamping watchers.
        findViewById<EditText>(R.id.emaFastInput).setText(KlinePrefs.getEmaPeriod().toString())
        findViewById<EditText>(R.id.emaMidInput).setText(KlinePrefs.getEmaMediumPeriod().toString())
        findViewById<EditText>(R.id.emaSlowInput).setText(KlinePrefs.getEmaLongPeriod().toString())
        // The fields are synced here directly because no watcher is attached yet to copy the texts
        // into them.
        shortPeriod = KlinePrefs.getEmaPeriod()
        mediumPeriod = KlinePrefs.getEmaMediumPeriod()
        longPeriod = KlinePrefs.getEmaLongPeriod()

        findViewById<ImageView>(R.id.backArrow).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackClick(view)
            }
        }})
        findViewById<RelativeLayout>(R.id.resetButton).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view: View?) {
                onResetClick(view)
            }
        } })
        // Each input keeps its period within 1..1000
        findViewById<EditText>(R.id.emaFastInput).addTextChangedListener(kotlin.run { object : TextWatcher {
            /**
             * Empty text is ignored, so clearing an input keeps the field at its previous value.
             * An entry such as 1500 sets the field to 1000 and rewrites the text. That setText
             * runs this callback again with "1000", which takes the else branch and stores 1000.
             * An entry of 0 becomes 1 the same way, and setSelection puts the cursor after the new
             * digits.
             */
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().length > 0) {
                    if (ViewUtils.parseIntValue(editable.toString()) > 1000) {
                        setShortPeriod(1000)
                        findViewById<EditText>(R.id.emaFastInput).setText("1000")
                        findViewById<EditText>(R.id.emaFastInput).setSelection(findViewById<EditText>(R.id.emaFastInput).text.length)
                    } else if (ViewUtils.parseIntValue(editable.toString()) <= 0) {
                        setShortPeriod(1)
                        findViewById<EditText>(R.id.emaFastInput).setText("1")
                        findViewById<EditText>(R.id.emaFastInput).setSelection(findViewById<EditText>(R.id.emaFastInput).text.length)
                    } else {
                        setShortPeriod(ViewUtils.parseIntValue(editable.toString()))
                    }
                }
            }

            /**
             * Runs for every change, including the programmatic setText calls from the buttons and
             * from onResetClick, so any edit reveals the reset option.
             */
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        } })
        // Same clamping as the fast input, applied to mediumPeriod.
        findViewById<EditText>(R.id.emaMidInput).addTextChangedListener(kotlin.run { object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().length > 0) {
                    if (ViewUtils.parseIntValue(editable.toString()) > 1000) {
                        setMediumPeriod(1000)
                        findViewById<EditText>(R.id.emaMidInput).setText("1000")
                        findViewById<EditText>(R.id.emaMidInput).setSelection(findViewById<EditText>(R.id.emaMidInput).text.length)
                    } else if (ViewUtils.parseIntValue(editable.toString()) <= 0) {
                        setMediumPeriod(1)
                        findViewById<EditText>(R.id.emaMidInput).setText("1")
                        findViewById<EditText>(R.id.emaMidInput).setSelection(findViewById<EditText>(R.id.emaMidInput).text.length)
                    } else {
                        setMediumPeriod(ViewUtils.parseIntValue(editable.toString()))
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        } })
        // Same clamping as the fast input, applied to longPeriod.
        findViewById<EditText>(R.id.emaSlowInput).addTextChangedListener(kotlin.run { object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().length > 0) {
                    if (ViewUtils.parseIntValue(editable.toString()) > 1000) {
                        setLongPeriod(1000)
                        findViewById<EditText>(R.id.emaSlowInput).setText("1000")
                        findViewById<EditText>(R.id.emaSlowInput).setSelection(findViewById<EditText>(R.id.emaSlowInput).text.length)
                    } else if (ViewUtils.parseIntValue(editable.toString()) <= 0) {
                        setLongPeriod(1)
                        findViewById<EditText>(R.id.emaSlowInput).setText("1")
                        findViewById<EditText>(R.id.emaSlowInput).setSelection(findViewById<EditText>(R.id.emaSlowInput).text.length)
                    } else {
                        setLongPeriod(ViewUtils.parseIntValue(editable.toString()))
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        } })
        // Each plus or minus button steps only its own period by one.
        findViewById<RelativeLayout>(R.id.fastPlusButton).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view: View?) {
                onShortPeriodIncrease(view)
            }
        } })
        findViewById<RelativeLayout>(R.id.fastMinusButton).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view: View?) {
                onShortPeriodDecrease(view)
            }
        } })
        findViewById<RelativeLayout>(R.id.midPlusButton).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view: View?) {
                onMediumPeriodIncrease(view)
            }
        } })
        findViewById<RelativeLayout>(R.id.midMinusButton).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view: View?) {
                onMediumPeriodDecrease(view)
            }
        } })
        findViewById<RelativeLayout>(R.id.slowPlusButton).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view: View?) {
                onLongPeriodIncrease(view)
            }
        } })
        findViewById<RelativeLayout>(R.id.slowMinusButton).setOnClickListener (kotlin.run { object : View.OnClickListener {
            override fun onClick(view:View?) {
                onLongPeriodDecrease(view)
            }
        } })
        findViewById<TextView>(R.id.cancelButton).setOnClickListener( kotlin.run { object : View.OnClickListener {
            override fun onClick(view:View?) {
                onCancelClick(view)
            }
        } })
        findViewById<TextView>(R.id.saveButton).setOnClickListener(kotlin.run { object : View.OnClickListener {
            override fun onClick(view :View?) {
                onSaveClick(view)
            }
        } })
    }


    /**
     * Leaves without saving: the edited periods are discarded and the settings screen is opened
     * before this activity finishes.
     */
    private fun onBackClick(view: View?) {
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    /**
     * Unlike the other edits, reset writes the defaults 7, 25 and 99 to KlinePrefs at once. The
     * setText calls below then fire the watchers, which copy the same values into the three
     * fields.
     */
    private fun onResetClick(view: View?) {
        KlinePrefs.setEmaPeriod(7)
        KlinePrefs.setEmaMediumPeriod(25)
        KlinePrefs.setEmaLongPeriod(99)
        findViewById<EditText>(R.id.emaFastInput).setText("7")
        findViewById<EditText>(R.id.emaMidInput).setText("25")
        findViewById<EditText>(R.id.emaSlowInput).setText("99")
        // Hidden last, since setting the texts above shows it again
        findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.INVISIBLE
    }

    /**
     * The field is stepped first and may leave the range for a moment. The text shown is clamped,
     * and the watcher on emaFastInput parses it back into shortPeriod. From 1000, for example, the
     * step gives 1001, the text is set to "1000" and the watcher stores 1000.
     */
    private fun onShortPeriodIncrease(view: View?) {
        shortPeriod++
        if (shortPeriod > 1000) {
            findViewById<EditText>(R.id.emaFastInput).setText("1000")
        } else if (shortPeriod <= 0) {
            findViewById<EditText>(R.id.emaFastInput).setText("1")
        } else {
            findViewById<EditText>(R.id.emaFastInput).setText(shortPeriod.toString())
        }
        // Keeps the cursor after the last digit of the new text.
        findViewById<EditText>(R.id.emaFastInput).setSelection(findViewById<EditText>(R.id.emaFastInput).text.length)
        findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
    }

    /**
     * A step down uses the same path, where the lower clamp is the branch that matters. From 1 the
     * step gives 0, the text becomes "1" and the watcher stores 1.
     */
    private fun onShortPeriodDecrease(view: View?) {
        shortPeriod--
        if (shortPeriod > 1000) {
            findViewById<EditText>(R.id.emaFastInput).setText("1000")
        } else if (shortPeriod <= 0) {
            findViewById<EditText>(R.id.emaFastInput).setText("1")
        } else {
            findViewById<EditText>(R.id.emaFastInput).setText(shortPeriod.toString())
        }
        findViewById<EditText>(R.id.emaFastInput).setSelection(findViewById<EditText>(R.id.emaFastInput).text.length)
        findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
    }

    /**
     * Same stepping as onShortPeriodIncrease, applied to mediumPeriod and emaMidInput.
     */
    private fun onMediumPeriodIncrease(view: View?) {
        mediumPeriod++
        if (mediumPeriod > 1000) {
            findViewById<EditText>(R.id.emaMidInput).setText("1000")
        } else if (mediumPeriod <= 0) {
            findViewById<EditText>(R.id.emaMidInput).setText("1")
        } else {
            findViewById<EditText>(R.id.emaMidInput).setText(mediumPeriod.toString())
        }
        findViewById<EditText>(R.id.emaMidInput).setSelection(findViewById<EditText>(R.id.emaMidInput).text.length)
        findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
    }

    private fun onMediumPeriodDecrease(view: View?) {
        // Works the same way as the short period: the watcher on emaMidInput stores the
        // clamped value.
        mediumPeriod--
        if (mediumPeriod > 1000) {
            findViewById<EditText>(R.id.emaMidInput).setText("1000")
        } else if (mediumPeriod <= 0) {
            findViewById<EditText>(R.id.emaMidInput).setText("1")
        } else {
            findViewById<EditText>(R.id.emaMidInput).setText(mediumPeriod.toString())
        }
        findViewById<EditText>(R.id.emaMidInput).setSelection(findViewById<EditText>(R.id.emaMidInput).text.length)
        findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
    }

    /**
     * Same stepping as onShortPeriodIncrease, applied to longPeriod and emaSlowInput.
     */
    private fun onLongPeriodIncrease(view: View?) {
        longPeriod++
        if (longPeriod > 1000) {
            findViewById<EditText>(R.id.emaSlowInput).setText("1000")
        } else if (longPeriod <= 0) {
            findViewById<EditText>(R.id.emaSlowInput).setText("1")
        } else {
            findViewById<EditText>(R.id.emaSlowInput).setText(longPeriod.toString())
        }
        findViewById<EditText>(R.id.emaSlowInput).setSelection(findViewById<EditText>(R.id.emaSlowInput).text.length)
        findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
    }

    private fun onLongPeriodDecrease(view: View?) {
        // Works the same way as the short period: the watcher on emaSlowInput stores the clamped
        // value.
        longPeriod--
        if (longPeriod > 1000) {
            findViewById<EditText>(R.id.emaSlowInput).setText("1000")
        } else if (longPeriod <= 0) {
            findViewById<EditText>(R.id.emaSlowInput).setText("1")
        } else {
            findViewById<EditText>(R.id.emaSlowInput).setText(longPeriod.toString())
        }
        findViewById<EditText>(R.id.emaSlowInput).setSelection(findViewById<EditText>(R.id.emaSlowInput).text.length)
        findViewById<RelativeLayout>(R.id.resetLayout).visibility = View.VISIBLE
    }

    /**
     * Same exit as the back arrow, so nothing is saved.
     */
    private fun onCancelClick(view: View?) {
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    /**
     * Saves the three fields, which hold the last values the watchers accepted. After a cleared
     * input, that is the earlier value, not the empty text. Each period is saved on its own,
     * without being compared to the others.
     */
    private fun onSaveClick(view: View?) {
        KlinePrefs.setEmaPeriod(shortPeriod)
        KlinePrefs.setEmaMediumPeriod(mediumPeriod)
        KlinePrefs.setEmaLongPeriod(longPeriod)
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    /**
     * The themeResId argument is ignored: the style follows only the kline theme, and any theme
     * other than LIGHT gets the dark style.
     */
    override fun getCustomTheme(themeResId: Int): Int {
        return if (ThemeHelper.getCurrentKlineThemeName() === ThemeHelper.ThemeName.LIGHT) {
            R.style.AppLightTheme
        } else {
            R.style.AppDarkTheme
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every findViewById call there looks up
        // views in it.
        setContentView(R.layout.activity_index_ema)
        initViews()
    }
}
