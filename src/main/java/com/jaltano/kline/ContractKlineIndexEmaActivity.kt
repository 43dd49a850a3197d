/*
 * Shows and edits three EMA periods for the contract K-line chart, each kept between 1 and 1000,
 * and writes them to KlinePrefs only on save or reset. setupViews loads the saved values into
 * three inputs and into the period fields, then attaches a text watcher and plus and minus buttons
 * to each input. The watchers are what keep the fields in step with the inputs: buttons and resets
 * only change the text, and the watcher clamps it and copies it into the field. Back, cancel and
 * save each reopen the contract K-line settings screen with the same instrument and then finish
 * this one.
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
import util.parseInputInt
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.basefex.Instrument

/**
 * 合约 K 线技术指标 EMA 设置页
 *
 * 展示三个 EMA 周期输入框（快线/中线/慢线），默认 7/25/99。
 * 保存后将当前三个周期写入 KlinePrefs 并返回合约 K 线设置页。
 */
class ContractKlineIndexEmaActivity : BaseActivity() {

    /** 快 EMA 周期 */
    private var emaFastPeriod    = 7

    /** 中 EMA 周期 */
    private var emaMidPeriod     = 25

    /** 慢 EMA 周期 */
    private var emaSlowPeriod    = 99

    /** 上一页传入的合约对象 */
    private val instrument by lazy { intent.getSerializableExtra("instrument") as Instrument }

    /**
     * Any theme name other than LIGHT, such as a dark name, falls to AppDarkTheme. The === check
     * compares enum constants, which exist once each, so it acts the same as ==.
     */
    override fun getCustomTheme(themeResId: Int): Int {
        return if (ThemeHelper.getCurrentKlineThemeName() === ThemeHelper.ThemeName.LIGHT) {
            R.style.AppLightTheme
        } else {
            R.style.AppDarkTheme
        }
    }

    /**
     * The layout must be set before setupViews, because every findViewById call there needs it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_index_ema)
        setupViews()
    }

    /**
     * The saved values are filled in before any watcher is attached. Because of that order, the
     * first fill does not run the clamp logic and does not make resetLayout visible.
     */
    private fun setupViews() {
        // 返回箭头图标
        this.findViewById<ImageView>(ViewIds.backArrow).setImageDrawable(
            CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white)
        )

        // 回填三个周期输入框
        this.findViewById<EditText>(ViewIds.emaFastInput).setText(KlinePrefs.getEmaPeriod().toString())
        // The middle input is read from getKlineSlotD, and the slow input from getKlineSlotE.
        // onSaveClick and resetDefaults write to these same keys.
        this.findViewById<EditText>(ViewIds.emaMidInput).setText(KlinePrefs.getKlineSlotD().toString())
        this.findViewById<EditText>(ViewIds.emaSlowInput).setText(KlinePrefs.getKlineSlotE().toString())

        // 同步当前值到内部状态
        this.emaFastPeriod = KlinePrefs.getEmaPeriod()
        // The fields are set from the same prefs as the inputs. Save therefore stores the loaded
        // values even if the user never touches an input.
        this.emaMidPeriod  = KlinePrefs.getKlineSlotD()
        this.emaSlowPeriod = KlinePrefs.getKlineSlotE()

        // The back arrow and the cancel button do the same thing. Both leave without saving the
        // edited fields.
        this.findViewById<ImageView>(ViewIds.backArrow).setOnClickListener { view ->
            this@ContractKlineIndexEmaActivity.onBackClick(view)
        }
        // resetButton only starts resetDefaults. The view that gets shown and hidden is the
        // separate resetLayout.
        this.findViewById<RelativeLayout>(ViewIds.resetButton)
            .setOnClickListener { view ->
                this@ContractKlineIndexEmaActivity.resetDefaults(view)
            }

        // 快线周期输入框 - 越界自动修正
        this.findViewById<EditText>(ViewIds.emaFastInput)
            .addTextChangedListener(object : TextWatcher {
                // An empty input is skipped, so the field keeps its last value. Example: the user
                // clears a box that showed 12, and 12 is still what gets saved.
                override fun afterTextChanged(editable: Editable?) {
                    if (editable.toString().isNotEmpty()) {
                        // Input above 1000 is replaced with "1000". That setText runs this watcher
                        // again, and 1000 then takes the else branch, so the loop ends after one
                        // extra pass.
                        if (parseInputInt(editable.toString()) > 1000) {
                            this@ContractKlineIndexEmaActivity.emaFastPeriod = 1000
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaFastInput).setText("1000")
                            // setText moves the cursor, so it is put back at the end of the text.
                            // This lets the user keep typing after the value is clamped.
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaFastInput).setSelection(
                                this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaFastInput).text.length
                            )
                        } else if (parseInputInt(editable.toString()) <= 0) {
                            // A value of 0 or less becomes 1. The "1" that is written back goes
                            // through the else branch and sets the field to 1 again.
                            this@ContractKlineIndexEmaActivity.emaFastPeriod = 1
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaFastInput).setText("1")
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaFastInput).setSelection(
                                this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaFastInput).text.length
                            )
                        } else {
                            // A value from 1 to 1000 is copied as it is. Every button and reset
                            // change reaches the field through this line.
                            this@ContractKlineIndexEmaActivity.emaFastPeriod =
                                parseInputInt(
                                    editable.toString()
                                )
                        }
                    }
                }

                // Any text change, whether typed or set by code, makes resetLayout visible.
                // resetDefaults relies on this order and hides the layout only after its own
                // setText calls.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    this@ContractKlineIndexEmaActivity.findViewById<RelativeLayout>(
                        ViewIds.resetLayout
                    ).visibility = View.VISIBLE
                }

                // Nothing is done here. All handling happens in beforeTextChanged and
                // afterTextChanged.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

        // 中线周期输入框 - 越界自动修正
        this.findViewById<EditText>(ViewIds.emaMidInput)
            .addTextChangedListener(object : TextWatcher {
                // This works the same as the fast watcher, but it updates emaMidPeriod and the
                // middle input.
                override fun afterTextChanged(editable: Editable?) {
                    if (editable.toString().isNotEmpty()) {
                        if (parseInputInt(editable.toString()) > 1000) {
                            this@ContractKlineIndexEmaActivity.emaMidPeriod = 1000
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaMidInput).setText("1000")
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaMidInput).setSelection(
                                this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaMidInput).text.length
                            )
                        } else if (parseInputInt(editable.toString()) <= 0) {
                            this@ContractKlineIndexEmaActivity.emaMidPeriod = 1
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaMidInput).setText("1")
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaMidInput).setSelection(
                                this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaMidInput).text.length
                            )
                        } else {
                            this@ContractKlineIndexEmaActivity.emaMidPeriod =
                                parseInputInt(
                                    editable.toString()
                                )
                        }
                    }
                }

                // The middle input shares the same resetLayout as the other two inputs.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    this@ContractKlineIndexEmaActivity.findViewById<RelativeLayout>(
                        ViewIds.resetLayout
                    ).visibility = View.VISIBLE
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

        // 慢线周期输入框 - 越界自动修正
        this.findViewById<EditText>(ViewIds.emaSlowInput)
            .addTextChangedListener(object : TextWatcher {
                // This works the same as the fast watcher, but it updates emaSlowPeriod and the
                // slow input. The same limits apply, 1 to 1000.
                override fun afterTextChanged(editable: Editable?) {
                    if (editable.toString().isNotEmpty()) {
                        if (parseInputInt(editable.toString()) > 1000) {
                            this@ContractKlineIndexEmaActivity.emaSlowPeriod = 1000
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaSlowInput).setText("1000")
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaSlowInput).setSelection(
                                this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaSlowInput).text.length
                            )
                        } else if (parseInputInt(editable.toString()) <= 0) {
                            this@ContractKlineIndexEmaActivity.emaSlowPeriod = 1
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaSlowInput).setText("1")
                            this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaSlowInput).setSelection(
                                this@ContractKlineIndexEmaActivity.findViewById<EditText>(ViewIds.emaSlowInput).text.length
                            )
                        } else {
                            this@ContractKlineIndexEmaActivity.emaSlowPeriod =
                                parseInputInt(
                                    editable.toString()
                                )
                        }
                    }
                }

                // Editing the slow input also shows the shared resetLayout.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    this@ContractKlineIndexEmaActivity.findViewById<RelativeLayout>(
                        ViewIds.resetLayout
                    ).visibility = View.VISIBLE
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

        // 各项加减按钮
        this.findViewById<RelativeLayout>(ViewIds.fastPlusButton).setOnClickListener { view ->
            this@ContractKlineIndexEmaActivity.incrementFastPeriod(view)
        }
        // Each minus button lowers its own field by one. Its partner plus button raises that same
        // field by one.
        this.findViewById<RelativeLayout>(ViewIds.fastMinusButton).setOnClickListener { view ->
            this@ContractKlineIndexEmaActivity.decrementFastPeriod(view)
        }
        this.findViewById<RelativeLayout>(ViewIds.midPlusButton).setOnClickListener { view ->
            this@ContractKlineIndexEmaActivity.incrementMidPeriod(view)
        }
        this.findViewById<RelativeLayout>(ViewIds.midMinusButton).setOnClickListener { view ->
            this@ContractKlineIndexEmaActivity.decrementMidPeriod(view)
        }
        this.findViewById<RelativeLayout>(ViewIds.slowPlusButton).setOnClickListener { view ->
            this@ContractKlineIndexEmaActivity.incrementSlowPeriod(view)
        }
        this.findViewById<RelativeLayout>(ViewIds.slowMinusButton).setOnClickListener { view ->
            this@ContractKlineIndexEmaActivity.decrementSlowPeriod(view)
        }
        // The cancel button and the save button are both TextViews, while the step buttons are
        // RelativeLayouts.
        this.findViewById<TextView>(ViewIds.cancelButton)
            .setOnClickListener { view ->
                this@ContractKlineIndexEmaActivity.onCancelClick(view)
            }
        // This is the only button that saves the edited periods. Reset saves the defaults instead.
        this.findViewById<TextView>(ViewIds.saveButton)
            .setOnClickListener { view ->
                this@ContractKlineIndexEmaActivity.onSaveClick(view)
            }
    }

    /**
     * The field is raised first and the text is set afterward. The watcher then sets the field to
     * the clamped value. Example: at 1000, the field becomes 1001, the text is set to "1000", and
     * the watcher puts the field back to 1000.
     */
    private fun incrementFastPeriod(view: View) {
        // 快线周期输入加一，上限 1000
        this.emaFastPeriod++
        if (this.emaFastPeriod > 1000) {
            // The text is clamped, not the field. The watcher's else branch then corrects the
            // field from this text.
            this.findViewById<EditText>(ViewIds.emaFastInput).setText("1000")
        } else if (this.emaFastPeriod <= 0) {
            this.findViewById<EditText>(ViewIds.emaFastInput).setText("1")
        } else {
            this.findViewById<EditText>(ViewIds.emaFastInput).setText(this.emaFastPeriod.toString())
        }
        // The cursor is moved to the end after each step, the same way the watcher does it.
        this.findViewById<EditText>(ViewIds.emaFastInput).setSelection(
            this.findViewById<EditText>(ViewIds.emaFastInput).text.length
        )
        // The watcher already shows this layout during setText. Setting it here keeps the buttons
        // correct on their own.
        this.findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    /**
     * Example at the lower limit: the field at 1 drops to 0, the text is set to "1", and the
     * watcher brings the field back to 1.
     */
    private fun decrementFastPeriod(view: View) {
        // 快线周期输入减一，下限 1
        this.emaFastPeriod--
        if (this.emaFastPeriod > 1000) {
            this.findViewById<EditText>(ViewIds.emaFastInput).setText("1000")
        } else if (this.emaFastPeriod <= 0) {
            // The field can reach 0 here only for a moment. The watcher resets it to 1 as soon as
            // this text is set.
            this.findViewById<EditText>(ViewIds.emaFastInput).setText("1")
        } else {
            this.findViewById<EditText>(ViewIds.emaFastInput).setText(this.emaFastPeriod.toString())
        }
        this.findViewById<EditText>(ViewIds.emaFastInput).setSelection(
            this.findViewById<EditText>(ViewIds.emaFastInput).text.length
        )
        this.findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    /**
     * This follows the same steps as incrementFastPeriod, but works on emaMidPeriod and the middle
     * input.
     */
    private fun incrementMidPeriod(view: View) {
        // 中线周期输入加一，上限 1000
        this.emaMidPeriod++
        if (this.emaMidPeriod > 1000) {
            this.findViewById<EditText>(ViewIds.emaMidInput).setText("1000")
        } else if (this.emaMidPeriod <= 0) {
            this.findViewById<EditText>(ViewIds.emaMidInput).setText("1")
        } else {
            this.findViewById<EditText>(ViewIds.emaMidInput).setText(this.emaMidPeriod.toString())
        }
        this.findViewById<EditText>(ViewIds.emaMidInput).setSelection(
            this.findViewById<EditText>(ViewIds.emaMidInput).text.length
        )
        this.findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    /**
     * This follows the same steps as decrementFastPeriod, but works on the middle input, with a
     * lower limit of 1.
     */
    private fun decrementMidPeriod(view: View) {
        // 中线周期输入减一，下限 1
        this.emaMidPeriod--
        if (this.emaMidPeriod > 1000) {
            this.findViewById<EditText>(ViewIds.emaMidInput).setText("1000")
        } else if (this.emaMidPeriod <= 0) {
            this.findViewById<EditText>(ViewIds.emaMidInput).setText("1")
        } else {
            this.findViewById<EditText>(ViewIds.emaMidInput).setText(this.emaMidPeriod.toString())
        }
        this.findViewById<EditText>(ViewIds.emaMidInput).setSelection(
            this.findViewById<EditText>(ViewIds.emaMidInput).text.length
        )
        this.findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    /**
     * This follows the same steps as incrementFastPeriod, but works on the slow input, with an
     * upper limit of 1000.
     */
    private fun incrementSlowPeriod(view: View) {
        // 慢线周期输入加一，上限 1000
        this.emaSlowPeriod++
        if (this.emaSlowPeriod > 1000) {
            this.findViewById<EditText>(ViewIds.emaSlowInput).setText("1000")
        } else if (this.emaSlowPeriod <= 0) {
            this.findViewById<EditText>(ViewIds.emaSlowInput).setText("1")
        } else {
            this.findViewById<EditText>(ViewIds.emaSlowInput).setText(this.emaSlowPeriod.toString())
        }
        this.findViewById<EditText>(ViewIds.emaSlowInput).setSelection(
            this.findViewById<EditText>(ViewIds.emaSlowInput).text.length
        )
        this.findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    /**
     * This follows the same steps as decrementFastPeriod, but works on emaSlowPeriod and the slow
     * input.
     */
    private fun decrementSlowPeriod(view: View) {
        // 慢线周期输入减一，下限 1
        this.emaSlowPeriod--
        if (this.emaSlowPeriod > 1000) {
            this.findViewById<EditText>(ViewIds.emaSlowInput).setText("1000")
        } else if (this.emaSlowPeriod <= 0) {
            this.findViewById<EditText>(ViewIds.emaSlowInput).setText("1")
        } else {
            this.findViewById<EditText>(ViewIds.emaSlowInput).setText(this.emaSlowPeriod.toString())
        }
        this.findViewById<EditText>(ViewIds.emaSlowInput).setSelection(
            this.findViewById<EditText>(ViewIds.emaSlowInput).text.length
        )
        this.findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.VISIBLE
    }

    /**
     * This is the first place the lazy instrument is read. Its value comes from the intent extra
     * named "instrument", cast to Instrument.
     */
    private fun onBackClick(view: View) {
        ActivityLauncher.openContractKlineSetting(this, this.instrument)
        finish()
    }

    /**
     * Edits made to the fields are dropped here. Only a reset done earlier has already been saved.
     */
    private fun onCancelClick(view: View) {
        ActivityLauncher.openContractKlineSetting(this, this.instrument)
        finish()
    }

    /**
     * The current field values are saved, not the text in the inputs. After clamping, each field
     * holds a value from 1 to 1000.
     */
    private fun onSaveClick(view: View) {
        // 保存当前三个周期到 KlinePrefs
        KlinePrefs.setEmaPeriod(this.emaFastPeriod)
        // The middle and slow periods are stored in slots D and E, matching where setupViews reads
        // them from.
        KlinePrefs.setKlineSlotD(this.emaMidPeriod)
        KlinePrefs.setKlineSlotE(this.emaSlowPeriod)
        // Navigation happens only after all three values are written. The settings screen opens
        // with the same instrument that was passed in.
        ActivityLauncher.openContractKlineSetting(this, this.instrument)
        finish()
    }

    /**
     * The defaults are saved right away, without pressing save. Each setText then updates its
     * field through the watcher, so the fields also become 7, 25 and 99.
     */
    private fun resetDefaults(view: View) {
        // 恢复 7/25/99 默认值并持久化
        KlinePrefs.setEmaPeriod(7)
        KlinePrefs.setKlineSlotD(25)
        KlinePrefs.setKlineSlotE(99)
        // Each of these calls makes resetLayout visible through beforeTextChanged. That is why the
        // layout is hidden only after all three.
        this.findViewById<EditText>(ViewIds.emaFastInput).setText("7")
        this.findViewById<EditText>(ViewIds.emaMidInput).setText("25")
        this.findViewById<EditText>(ViewIds.emaSlowInput).setText("99")
        // INVISIBLE hides the layout but keeps its space in the layout. Any later edit shows it
        // again.
        this.findViewById<RelativeLayout>(ViewIds.resetLayout).visibility = View.INVISIBLE
    }

}
