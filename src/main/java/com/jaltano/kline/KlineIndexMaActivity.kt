/*
 * Lets the user edit three moving-average periods for the kline chart, clamping each edit to 1
 * through 1000, and saves them to KlinePrefs. initViews decodes the asset pair from the launching
 * intent, fills the three edit fields from the stored periods, and wires up the watchers and
 * buttons; if there is no pair, the activity ends. The edit fields and the ma period fields stay
 * in step, because every text change passes through a watcher that clamps the value and writes it
 * back. This holds whether the user types or the plus/minus buttons set the text. Back, cancel and
 * confirm all reopen the settings screen with the same pair, and only confirm stores the edited
 * periods.
 */
package com.jaltano.kline

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import app.util.toIntOrDefault
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.model.MyAssetPair
import kotlinx.android.synthetic.main.activity_index_ma.*

class KlineIndexMaActivity : BaseActivity() {
    // Decoded from the intent and passed back to the settings screen on every exit path.
    private var assetPair: MyAssetPair? = null
    // Working copy of the first period. These starting values are replaced by the stored ones in
    // initViews, and nothing is stored until saveAndFinish.
    private var ma1Period: Int = 5
    private var ma2Period: Int = 10
    private var ma3Period: Int = 30

    // Ignores the default: a LIGHT kline theme gives the light style, and any other name gives the
    // dark one.
    override fun getCustomTheme(default: Int): Int {
        return when(ThemeHelper.getCurrentKlineThemeName()){
            ThemeHelper.ThemeName.LIGHT -> R.style.AppLightTheme
            else -> R.style.AppDarkTheme
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_ma)

        initViews()
    }

    private fun initViews() {
        try {
            // Gson throws on malformed JSON, and a missing extra yields null, so either way
            // assetPair ends up null.
            val assetPairJson = intent.getStringExtra("asset_pair_json")
            assetPair = Gson().fromJson(assetPairJson, MyAssetPair::class.java)
        } catch (e: Exception) {
            // unreadable extra leaves assetPair null; handled below
        }
        if (assetPair == null) {
            finish()
            return
        }

        ivBack.setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        // The fields are filled before the watchers are attached, so this initial text neither
        // shows tvReset nor runs the clamp.
        edMa1.setText(KlinePrefs.klineMa1.toString())
        edMa2.setText(KlinePrefs.klineMa2.toString())
        edMa3.setText(KlinePrefs.klineMa3.toString())

        ma1Period = KlinePrefs.klineMa1
        ma2Period = KlinePrefs.klineMa2
        ma3Period = KlinePrefs.klineMa3

        ivBack.setOnClickListener { onBackClick() }
        tvResetDefault.setOnClickListener { resetDefaults() }
        edMa1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text changes nothing, so the period keeps its last value while the field
                // is cleared and retyped.
                if (s.toString().length > 0) {
                    // Rewriting the text inside afterTextChanged fires this watcher again. The
                    // second pass sees "1000" or "1", which is in range, and stops there. Example:
                    // typing 1500 sets the text to 1000, and the rerun assigns 1000.
                    if (s.toString().toIntOrDefault() > 1000) {
                        ma1Period = 1000
                        edMa1.setText("1000")
                        // Puts the cursor back at the end after the text is replaced, so further
                        // typing goes after the clamped digits.
                        edMa1.setSelection(edMa1.text.length)
                    } else if (s.toString().toIntOrDefault() <= 0) {
                        ma1Period = 1
                        edMa1.setText("1")
                        edMa1.setSelection(edMa1.text.length)
                    } else {
                        ma1Period = s.toString().toIntOrDefault()
                    }
                }
            }

            // Any change reveals tvReset, including programmatic setText calls from the buttons
            // and the reset.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tvReset.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        edMa2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0) {
                    if (s.toString().toIntOrDefault() > 1000) {
                        ma2Period = 1000
                        edMa2.setText("1000")
                        edMa2.setSelection(edMa2.text.length)
                    } else if (s.toString().toIntOrDefault() <= 0) {
                        ma2Period = 1
                        edMa2.setText("1")
                        edMa2.setSelection(edMa2.text.length)
                    } else {
                        ma2Period = s.toString().toIntOrDefault()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tvReset.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        edMa3.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0) {
                    if (s.toString().toIntOrDefault() > 1000) {
                        ma3Period = 1000
                        edMa3.setText("1000")
                        edMa3.setSelection(edMa3.text.length)
                    } else if (s.toString().toIntOrDefault() <= 0) {
                        ma3Period = 1
                        edMa3.setText("1")
                        edMa3.setSelection(edMa3.text.length)
                    } else {
                        ma3Period = s.toString().toIntOrDefault()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tvReset.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        rvMa1Add.setOnClickListener { increaseMa1Period() }
        rvMa1Minus.setOnClickListener { decreaseMa1Period() }
        rvMa2Add.setOnClickListener { increaseMa2Period() }
        rvMa2Minus.setOnClickListener { decreaseMa2Period() }
        rvMa3Add.setOnClickListener { increaseMa3Period() }
        rvMa3Minus.setOnClickListener { decreaseMa3Period() }
        tvCancel.setOnClickListener { onCancelClick() }
        tvConfirm.setOnClickListener { saveAndFinish() }
    }

    private fun onBackClick() {
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    // Writes the defaults to KlinePrefs at once, unlike the edits, so they stay stored even if the
    // user then cancels. Each setText passes through a watcher, which updates the ma fields and
    // shows tvReset, so hiding tvReset has to come last.
    private fun resetDefaults() {
        KlinePrefs.klineMa1 = 5
        KlinePrefs.klineMa2 = 10
        KlinePrefs.klineMa3 = 30
        edMa1.setText("5")
        edMa2.setText("10")
        edMa3.setText("30")
        tvReset.visibility = View.INVISIBLE
    }

    // Only the displayed text is clamped here; the watcher fired by setText then writes the
    // clamped number back. Example: 1000 plus one gives 1001, the text becomes "1000", and the
    // watcher resets ma1Period to 1000.
    private fun increaseMa1Period() {
        ma1Period++
        if (ma1Period > 1000) {
            edMa1.setText("1000")
        } else if (ma1Period <= 0) {
            edMa1.setText("1")
        } else {
            edMa1.setText(ma1Period.toString())
        }
        edMa1.setSelection(edMa1.text.length)
        tvReset.visibility = View.VISIBLE
    }

    // Mirrors the increase at the lower bound: from 1, minus gives 0, the text shows "1", and the
    // watcher restores 1.
    private fun decreaseMa1Period() {
        ma1Period--
        if (ma1Period > 1000) {
            edMa1.setText("1000")
        } else if (ma1Period <= 0) {
            edMa1.setText("1")
        } else {
            edMa1.setText(ma1Period.toString())
        }
        edMa1.setSelection(edMa1.text.length)
        tvReset.visibility = View.VISIBLE
    }

    // Same clamp-through-watcher steps as increaseMa1Period, applied to the second period.
    private fun increaseMa2Period() {
        ma2Period++
        if (ma2Period > 1000) {
            edMa2.setText("1000")
        } else if (ma2Period <= 0) {
            edMa2.setText("1")
        } else {
            edMa2.setText(ma2Period.toString())
        }
        edMa2.setSelection(edMa2.text.length)
        tvReset.visibility = View.VISIBLE
    }

    // From 1 this yields 0 for a moment, and the watcher puts ma2Period back to 1 once the text
    // reads "1".
    private fun decreaseMa2Period() {
        ma2Period--
        if (ma2Period > 1000) {
            edMa2.setText("1000")
        } else if (ma2Period <= 0) {
            edMa2.setText("1")
        } else {
            edMa2.setText(ma2Period.toString())
        }
        edMa2.setSelection(edMa2.text.length)
        tvReset.visibility = View.VISIBLE
    }

    // Same pattern for the third period; the field, not this method, has the final say on
    // ma3Period.
    private fun increaseMa3Period() {
        ma3Period++
        if (ma3Period > 1000) {
            edMa3.setText("1000")
        } else if (ma3Period <= 0) {
            edMa3.setText("1")
        } else {
            edMa3.setText(ma3Period.toString())
        }
        edMa3.setSelection(edMa3.text.length)
        tvReset.visibility = View.VISIBLE
    }

    private fun decreaseMa3Period() {
        ma3Period--
        if (ma3Period > 1000) {
            edMa3.setText("1000")
        } else if (ma3Period <= 0) {
            edMa3.setText("1")
        } else {
            edMa3.setText(ma3Period.toString())
        }
        edMa3.setSelection(edMa3.text.length)
        tvReset.visibility = View.VISIBLE
    }

    // Leaves without storing the edits, though any reset done earlier remains stored.
    private fun onCancelClick() {
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }

    // Stores the working periods, each edited one already clamped by its watcher. If a field was
    // left empty, the last value it held is saved instead.
    private fun saveAndFinish() {
        KlinePrefs.klineMa1 = ma1Period
        KlinePrefs.klineMa2 = ma2Period
        KlinePrefs.klineMa3 = ma3Period
        ActivityLauncher.openKlineSetting(this, assetPair)
        finish()
    }
}
