/*
 * Lets the user edit three moving-average periods for a contract kline chart, each held between 1
 * and 1000, and stores them in KlinePrefs. setupViews loads the stored periods into three EditText
 * fields and into maI, maII and maIII, then attaches text watchers and plus/minus handlers. Each
 * handler changes its field and rewrites the text, and the watcher then parses that text back into
 * the field, so text and field stay in step. The values reach KlinePrefs only on confirm, except
 * that reset writes the defaults straight away. Back, cancel and confirm each reopen the contract
 * kline setting screen for the same instrument and finish this one.
 */
package com.jaltano.kline

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.basefex.Instrument
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import util.parseIntInput

class ContractKlineIndexMaActivity : BaseActivity() {

    /**
     * These are the working copies of the three periods. The 5, 10 and 30 here match the reset
     * defaults, but setupViews replaces them from KlinePrefs before any handler is attached.
     */
    private var maI: Int = 5
    private var maII: Int = 10
    private var maIII: Int = 30

    /**
     * Read from the launching intent on first use, which happens only in the back, cancel and
     * confirm handlers. The extra must hold an Instrument, which is passed back unchanged to the
     * setting screen.
     */
    private val instrument: Instrument by lazy { intent.getSerializableExtra("instrument") as Instrument }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, since every view lookup there depends on it.
        setContentView(R.layout.activity_index_ma)
        setupViews()
    }

    /**
     * The passed themeResId is not used. LIGHT as the current kline theme name gives the light
     * theme, and any other name gives the dark one.
     */
    override fun getCustomTheme(themeResId: Int): Int {
        return if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT) {
            R.style.AppLightTheme
        } else {
            R.style.AppDarkTheme
        }
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.id_k_line_index_ma_back)
            .setImageDrawable(CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        // The texts are filled before any watcher is attached, so loading them neither runs the
        // clamping nor shows the reset row.
        findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText(KlinePrefs.getKlineMaI().toString())
        findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText(KlinePrefs.getKlineMaII().toString())
        findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText(KlinePrefs.getKlineMaIII().toString())
        // The fields read the same stored values, so a period left untouched is saved back as it
        // was loaded.
        maI = KlinePrefs.getKlineMaI()
        maII = KlinePrefs.getKlineMaII()
        maIII = KlinePrefs.getKlineMaIII()

        findViewById<ImageView>(R.id.id_k_line_index_ma_back)
            .setOnClickListener { onBackClick(this, it) }
        findViewById<RelativeLayout>(R.id.id_k_line_index_ma_reset)
            .setOnClickListener { onResetClick(this, it) }
        // Each period is kept within 1..1000 while typing
        findViewById<EditText>(R.id.id_k_line_index_ma_et_1).addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // An empty field is left alone, so maI keeps its last value and confirm saves
                // that. Clamping calls setText, which runs this watcher again on the new text.
                // Typing 1500 sets maI to 1000 and writes "1000", and the nested pass takes the
                // else branch and stores 1000 again. Typing 0 ends the same way with 1.
                if (s.toString().isNotEmpty()) {
                    if (s.toString().parseIntInput() > 1000) {
                        maI = 1000
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText("1000")
                        // After the text is replaced, the cursor is moved to the end of it so
                        // typing continues from there.
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setSelection(findViewById<EditText>(R.id.id_k_line_index_ma_et_1).text.length)
                    } else if (s.toString().parseIntInput() <= 0) {
                        maI = 1
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText("1")
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setSelection(findViewById<EditText>(R.id.id_k_line_index_ma_et_1).text.length)
                    } else {
                        maI = s.toString().parseIntInput()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Any change to this text, whether typed or set by code, shows the reset row.
                findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.id_k_line_index_ma_et_2).addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Applies the same clamping and re-entry as the first watcher, here to maII.
                if (s.toString().isNotEmpty()) {
                    if (s.toString().parseIntInput() > 1000) {
                        maII = 1000
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText("1000")
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setSelection(findViewById<EditText>(R.id.id_k_line_index_ma_et_2).text.length)
                    } else if (s.toString().parseIntInput() <= 0) {
                        maII = 1
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText("1")
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setSelection(findViewById<EditText>(R.id.id_k_line_index_ma_et_2).text.length)
                    } else {
                        maII = s.toString().parseIntInput()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Shows the reset row on any change to the second period.
                findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.id_k_line_index_ma_et_3).addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Applies the same clamping and re-entry as the first watcher, here to maIII.
                if (s.toString().isNotEmpty()) {
                    if (s.toString().parseIntInput() > 1000) {
                        maIII = 1000
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText("1000")
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setSelection(findViewById<EditText>(R.id.id_k_line_index_ma_et_3).text.length)
                    } else if (s.toString().parseIntInput() <= 0) {
                        maIII = 1
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText("1")
                        findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setSelection(findViewById<EditText>(R.id.id_k_line_index_ma_et_3).text.length)
                    } else {
                        maIII = s.toString().parseIntInput()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Shows the reset row on any change to the third period.
                findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Each plus/minus pair steps one period. The this passed in is the activity itself,
        // because a lambda has no receiver of its own.
        findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_add_1).setOnClickListener { increaseMaI(this, it) }
        findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_subtract_1).setOnClickListener { decreaseMaI(this, it) }
        findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_add_2).setOnClickListener { increaseMaII(this, it) }
        findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_subtract_2).setOnClickListener { decreaseMaII(this, it) }
        findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_add_3).setOnClickListener { increaseMaIII(this, it) }
        findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_subtract_3).setOnClickListener { decreaseMaIII(this, it) }
        findViewById<TextView>(R.id.id_k_line_index_ma_cancel).setOnClickListener { onCancelClick(this, it) }
        findViewById<TextView>(R.id.id_k_line_index_ma_confirm).setOnClickListener { onSaveClick(this, it) }
    }

    /**
     * Leaves without saving the edited fields. Stored values stay as they were, apart from any
     * reset already written.
     */
    private fun onBackClick(activity: ContractKlineIndexMaActivity, view: View) {
        ActivityLauncher.openContractKlineSetting(activity, activity.instrument)
        activity.finish()
    }

    @SuppressLint("SetTextI18n")
    private fun onResetClick(activity: ContractKlineIndexMaActivity, view: View) {
        // Writes the defaults straight to KlinePrefs, so leaving by back or cancel after a reset
        // keeps them. The setText calls fire the watchers, which show the reset row and set maI,
        // maII and maIII to 5, 10 and 30. The row is hidden last so that those watchers cannot
        // show it again.
        KlinePrefs.setKlineMaI(5)
        KlinePrefs.setKlineMaII(10)
        KlinePrefs.setKlineMaIII(30)
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText("5")
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText("10")
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText("30")
        activity.findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.INVISIBLE
    }

    /**
     * Works the same as back: edits that were not confirmed are dropped.
     */
    private fun onCancelClick(activity: ContractKlineIndexMaActivity, view: View) {
        ActivityLauncher.openContractKlineSetting(activity, activity.instrument)
        activity.finish()
    }

    private fun onSaveClick(activity: ContractKlineIndexMaActivity, view: View) {
        // Saves the working values, which the watchers update on every edit. An emptied EditText
        // saves the value it held before it was cleared.
        KlinePrefs.setKlineMaI(activity.maI)
        KlinePrefs.setKlineMaII(activity.maII)
        KlinePrefs.setKlineMaIII(activity.maIII)
        ActivityLauncher.openContractKlineSetting(activity, activity.instrument)
        activity.finish()
    }

    @SuppressLint("SetTextI18n")
    private fun increaseMaI(activity: ContractKlineIndexMaActivity, view: View) {
        // The field is changed first and the text is derived from it. Going up from 1000 gives
        // 1001, so "1000" is written, and the watcher parsing that text brings maI back to 1000.
        // If the EditText was emptied, the step starts from the last value maI held.
        activity.maI++
        if (activity.maI > 1000) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText("1000")
        } else if (activity.maI <= 0) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText("1")
        } else {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText(activity.maI.toString())
        }
        // Moves the cursor to the end of the rewritten text. The reset row is shown here as well
        // as by the watcher.
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setSelection(activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).text.length)
        activity.findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun decreaseMaI(activity: ContractKlineIndexMaActivity, view: View) {
        // Going down from 1 gives 0, so "1" is written and the watcher resets maI to 1. Repeated
        // presses therefore stay at 1 instead of counting further below it.
        activity.maI--
        if (activity.maI > 1000) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText("1000")
        } else if (activity.maI <= 0) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText("1")
        } else {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setText(activity.maI.toString())
        }
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).setSelection(activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_1).text.length)
        activity.findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun increaseMaII(activity: ContractKlineIndexMaActivity, view: View) {
        // Steps the second period up, with 1001 written as "1000" and re-read by the watcher as
        // 1000.
        activity.maII++
        if (activity.maII > 1000) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText("1000")
        } else if (activity.maII <= 0) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText("1")
        } else {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText(activity.maII.toString())
        }
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setSelection(activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).text.length)
        activity.findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun decreaseMaII(activity: ContractKlineIndexMaActivity, view: View) {
        // Steps the second period down, with 0 written as "1" and re-read by the watcher as 1.
        activity.maII--
        if (activity.maII > 1000) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText("1000")
        } else if (activity.maII <= 0) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText("1")
        } else {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setText(activity.maII.toString())
        }
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).setSelection(activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_2).text.length)
        activity.findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun increaseMaIII(activity: ContractKlineIndexMaActivity, view: View) {
        // Steps the third period up, with the same upper clamp through the watcher.
        activity.maIII++
        if (activity.maIII > 1000) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText("1000")
        } else if (activity.maIII <= 0) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText("1")
        } else {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText(activity.maIII.toString())
        }
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setSelection(activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).text.length)
        activity.findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun decreaseMaIII(activity: ContractKlineIndexMaActivity, view: View) {
        // Steps the third period down, with the same lower clamp through the watcher.
        activity.maIII--
        if (activity.maIII > 1000) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText("1000")
        } else if (activity.maIII <= 0) {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText("1")
        } else {
            activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setText(activity.maIII.toString())
        }
        activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).setSelection(activity.findViewById<EditText>(R.id.id_k_line_index_ma_et_3).text.length)
        activity.findViewById<RelativeLayout>(R.id.id_k_line_index_ma_rel_reset).visibility = View.VISIBLE
    }

}
