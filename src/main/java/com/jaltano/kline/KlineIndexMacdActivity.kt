/*
 * Lets the user edit the three MACD periods (fast, slow and signal, by default 12, 26 and 9) for a
 * K-line chart and save them to KlinePrefs. Each period lives both in an EditText and in a field.
 * The text watchers copy the text into the field and clamp it to 1..1000, and the plus and minus
 * buttons change the field and write it back as text. Nothing typed or stepped is saved until the
 * complete button is pressed. Back, cancel and complete all reopen the K-line settings screen with
 * the same asset pair and close this one.
 */
package com.jaltano.kline

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.model.MyAssetPair
import kotlinx.android.synthetic.main.activity_index_macd.*
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import app.util.toIntOrZero

class KlineIndexMacdActivity : BaseActivity() {

    /**
     * Read from the intent in initView; the screen closes at once if it stays null, and it is
     * passed back to the settings screen on exit.
     */
    private var assetPair: MyAssetPair? = null


    /**
     * These are working copies shown in the fields, kept between 1 and 1000 by the watchers and
     * buttons; they reach KlinePrefs only through the complete button.
     */
    private var fastPeriod = 12
    private var slowPeriod = 26
    private var signalPeriod = 9


    override fun getCustomTheme(type: Int): Int {
        // The type argument is ignored; only the current K-line theme decides between the light
        // and dark styles.
        return if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT) R.style.AppLightTheme else R.style.AppDarkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_macd)
        initView()
    }

    private fun initView() {
        try {
            // Gson returns null for a missing extra, and a parse exception is swallowed, so both
            // cases end in the finish() below.
            val assetPairJson = intent.getStringExtra("asset_pair_json")
            assetPair = Gson().fromJson(assetPairJson, MyAssetPair::class.java)
        } catch (cause: Exception) {
        }
        // 没有交易对数据, 直接返回
        if (assetPair == null) {
            finish()
            return
        }


        // The back arrow icon is tinted for the active K-line theme.
        ind_macd_back.setImageDrawable(CommonUtils.getKlineThemedIcon(this@KlineIndexMacdActivity, R.drawable.ic_back_arrow_left_white))

        /**
         * 数据恢复
         */
        mac_I.setText(KlinePrefs.getKlineMacdI().toString())
        // The texts are restored before any watcher is attached, so this neither shows the reset
        // link nor updates the period fields; that is why the fields are assigned separately
        // below.
        mac_II.setText(KlinePrefs.getKlineMacdII().toString())
        mac_III.setText(KlinePrefs.getKlineMacdIII().toString())

        fastPeriod = KlinePrefs.getKlineMacdI()
        slowPeriod = KlinePrefs.getKlineMacdII()
        signalPeriod = KlinePrefs.getKlineMacdIII()

        //返回按钮
        ind_macd_back.setOnClickListener {
            // Leaves without saving, so any edits since opening are dropped.
            ActivityLauncher.openKlineSetting(this, assetPair)
            finish()
        }


        //恢复默认
        tv_reset.setOnClickListener {

            // Unlike normal edits, reset writes the defaults to KlinePrefs at once. The setText
            // calls then fire the watchers, which set the three fields to 12, 26 and 9.
            KlinePrefs.setKlineMacdI(12)
            KlinePrefs.setKlineMacdII(26)
            KlinePrefs.setKlineMacdIII(9)

            mac_I.setText("12")
            mac_II.setText("26")
            mac_III.setText("9")

            // This must come after the setText calls, because their beforeTextChanged callbacks
            // make the reset link visible again.
            ll_macd_reset.visibility = View.INVISIBLE
        }


        mac_I.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Any change to the text, including one made in code, shows the reset link.
                ll_macd_reset.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // An emptied field leaves fastPeriod at its last value, and that value is what
                // complete saves.
                if (s.toString().isNotEmpty()) {
                    // For example, typing "1500" sets the text to "1000". That re-enters this
                    // watcher, which now takes the else branch and stores 1000. Typing "0" becomes
                    // "1" in the same way.
                    if (s.toString().toIntOrZero() > 1000) {
                        fastPeriod = 1000
                        mac_I.setText("1000")
                        // After the text is replaced, the cursor is put at the end so typing
                        // continues after the clamped value.
                        mac_I.setSelection(mac_I.text.length)

                    } else if (s.toString().toIntOrZero() <= 0) {
                        fastPeriod = 1
                        mac_I.setText("1")
                        mac_I.setSelection(mac_I.text.length)
                    } else {
                        fastPeriod = s.toString().toIntOrZero()
                    }
                }
            }
        })



        // The slow period follows the same clamping rules as the fast period above.
        mac_II.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                ll_macd_reset.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    if (s.toString().toIntOrZero() > 1000) {
                        slowPeriod = 1000
                        mac_II.setText("1000")
                        mac_II.setSelection(mac_II.text.length)

                    } else if (s.toString().toIntOrZero() <= 0) {
                        slowPeriod = 1
                        mac_II.setText("1")
                        mac_II.setSelection(mac_II.text.length)
                    } else {
                        slowPeriod = s.toString().toIntOrZero()
                    }
                }
            }
        })


        // The signal period follows the same clamping rules as the fast period above.
        mac_III.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                ll_macd_reset.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    if (s.toString().toIntOrZero() > 1000) {
                        signalPeriod = 1000
                        mac_III.setText("1000")
                        mac_III.setSelection(mac_III.text.length)

                    } else if (s.toString().toIntOrZero() <= 0) {
                        signalPeriod = 1
                        mac_III.setText("1")
                        mac_III.setSelection(mac_III.text.length)
                    } else {
                        signalPeriod = s.toString().toIntOrZero()
                    }
                }
            }
        })

        rl_macd_add_1.setOnClickListener {
            // At 1000, a tap makes the field 1001, so the text is set to "1000". The watcher then
            // sets the field back to 1000 from that text.
            fastPeriod += 1
            if (fastPeriod > 1000) {
                mac_I.setText("1000")

            } else if (fastPeriod <= 0) {
                mac_I.setText("1")
            } else {
                mac_I.setText(fastPeriod.toString())
            }
            mac_I.setSelection(mac_I.text.length)
            ll_macd_reset.visibility = View.VISIBLE
        }
        rl_macd_remove_1.setOnClickListener {
            // At 1, a tap makes the field 0, so the text is set to "1". The watcher then returns
            // the field to 1.
            fastPeriod -= 1
            if (fastPeriod > 1000) {
                mac_I.setText("1000")
            } else if (fastPeriod <= 0) {
                mac_I.setText("1")
            } else {
                mac_I.setText(fastPeriod.toString())
            }
            mac_I.setSelection(mac_I.text.length)
            ll_macd_reset.visibility = View.VISIBLE
        }

        rl_macd_add_2.setOnClickListener {
            slowPeriod += 1
            if (slowPeriod > 1000) {
                mac_II.setText("1000")

            } else if (slowPeriod <= 0) {
                mac_II.setText("1")
            } else {
                mac_II.setText(slowPeriod.toString())
            }
            mac_II.setSelection(mac_II.text.length)
            ll_macd_reset.visibility = View.VISIBLE
        }
        rl_macd_remove_2.setOnClickListener {
            slowPeriod -= 1
            if (slowPeriod > 1000) {
                mac_II.setText("1000")
            } else if (slowPeriod <= 0) {
                mac_II.setText("1")
            } else {
                mac_II.setText(slowPeriod.toString())
            }
            mac_II.setSelection(mac_II.text.length)
            ll_macd_reset.visibility = View.VISIBLE
        }

        rl_macd_add_3.setOnClickListener {
            signalPeriod += 1
            if (signalPeriod > 1000) {
                mac_III.setText("1000")

            } else if (signalPeriod <= 0) {
                mac_III.setText("1")
            } else {
                mac_III.setText(signalPeriod.toString())
            }
            mac_III.setSelection(mac_III.text.length)
            ll_macd_reset.visibility = View.VISIBLE
        }
        rl_macd_remove_3.setOnClickListener {
            signalPeriod -= 1
            if (signalPeriod > 1000) {
                mac_III.setText("1000")
            } else if (signalPeriod <= 0) {
                mac_III.setText("1")
            } else {
                mac_III.setText(signalPeriod.toString())
            }
            mac_III.setSelection(mac_III.text.length)
            ll_macd_reset.visibility = View.VISIBLE
        }

        // Cancel behaves like the back arrow and discards unsaved changes.
        ind_macd_cancel.setOnClickListener {
            ActivityLauncher.openKlineSetting(this, assetPair)
            finish()
        }
        ind_macd_complete.setOnClickListener {
            // Saves the current field values, which may differ from an emptied text field, and
            // then returns to the settings screen.
            KlinePrefs.setKlineMacdI(fastPeriod)
            KlinePrefs.setKlineMacdII(slowPeriod)
            KlinePrefs.setKlineMacdIII(signalPeriod)
            ActivityLauncher.openKlineSetting(this, assetPair)
            finish()
        }
    }

}
