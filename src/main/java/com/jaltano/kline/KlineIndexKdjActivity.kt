/*
 * Lets the user set the three KDJ settings (period N and two smoothing values) with text fields
 * and plus/minus steppers, then returns to the K-line settings screen. The asset pair arrives as
 * JSON in the intent and is only carried back to that screen; without it the activity closes at
 * once. KlinePrefs fills the texts and fields on start. Each edit or step goes through a
 * TextWatcher that clamps the value to 1..1000 and updates the matching field, and saveButton
 * writes the fields back. resetContainer appears on any change and is hidden again after a reset.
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

import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.KlinePrefs
import util.parseSettingValue

// ═══════════════════════════════════════════
// KlineIndexKdjActivity — KDJ 参数设置页
// ═══════════════════════════════════════════
class KlineIndexKdjActivity : BaseActivity() {

    /**
     * Set from the intent in initViews and used only to reopen the K-line settings screen on back,
     * cancel or save.
     */
    private var assetPair: MyAssetPair? = null
    /**
     * Defaults match the values written by the resetButton reset.
     */
    private var rsvPeriod = 9
    /**
     * smoothK follows smoothM1Input and smoothD follows smoothM2Input; saveButton stores these
     * three fields, not the text in the inputs.
     */
    private var smoothK = 1
    private var smoothD = 3

    /**
     * Picks the light or dark app theme from the current K-line theme name and does not use the
     * themeResId passed in.
     */
    override fun getCustomTheme(themeResId: Int): Int =
        if (ThemeHelper.getCurrentKlineThemeName() == ThemeHelper.ThemeName.LIGHT)
            R.style.AppLightTheme else R.style.AppDarkTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_kdj)
        initViews()
    }

    /**
     * Views are looked up by id each time they are used, so no view references are kept in fields.
     */
    private fun initViews() {
        // A missing extra or bad JSON leaves assetPair null: any exception is swallowed here, and
        // the check below closes the screen.
        try { val json = intent.getStringExtra("asset_pair_json")
            assetPair = Gson().fromJson(json, MyAssetPair::class.java) } catch (e: Exception) { }
        // Returning before any listener is set means none of the controls are wired when the pair
        // is missing.
        if (assetPair == null) { finish(); return }

        findViewById<ImageView>(R.id.backArrow).setImageDrawable(
            CommonUtils.getKlineThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        // The inputs are filled before the watchers are added, so these calls skip the clamping
        // code.
        findViewById<EditText>(R.id.periodNInput).setText(KlinePrefs.getKdjPeriod().toString())
        findViewById<EditText>(R.id.smoothM1Input).setText(KlinePrefs.getKdjSmoothK().toString())
        findViewById<EditText>(R.id.smoothM2Input).setText(KlinePrefs.getKdjSmoothD().toString())
        // These fields are read after the initial setText calls and before the watchers are
        // attached. The fields then match the text, and filling the fields does not show resetContainer.
        rsvPeriod = KlinePrefs.getKdjPeriod()
        smoothK = KlinePrefs.getKdjSmoothK()
        smoothD = KlinePrefs.getKdjSmoothD()

        // This back arrow discards changes, the same as cancelButton.
        findViewById<ImageView>(R.id.backArrow).setOnClickListener { ActivityLauncher.openKlineSetting(this, assetPair); finish() }
        findViewById<RelativeLayout>(R.id.resetButton).setOnClickListener {
            // Reset writes the prefs at once, unlike edits and steps, which are only stored by saveButton.
            KlinePrefs.setKdjPeriod(9); KlinePrefs.setKdjSmoothK(1); KlinePrefs.setKdjSmoothD(3)
            // Through the watchers these texts also set rsvPeriod, smoothK and smoothD to 9, 1 and
            // 3, so a later save stores the defaults.
            findViewById<EditText>(R.id.periodNInput).setText("9"); findViewById<EditText>(R.id.smoothM1Input).setText("1")
            findViewById<EditText>(R.id.smoothM2Input).setText("3")
            // This must follow the three setText calls, because each one fires beforeTextChanged
            // and shows resetContainer again.
            findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.INVISIBLE
        }
        findViewById<EditText>(R.id.periodNInput).addTextChangedListener(object : TextWatcher {
            // Clamps to 1..1000. A parsed 1500 becomes 1000, and 0 or a negative becomes 1, both
            // by rewriting the text. That rewrite reenters this method with the clamped text,
            // which lands in the else branch, and setSelection keeps the cursor at the end. Empty
            // text is skipped, so the field keeps its last value and a save stores that.
            override fun afterTextChanged(s: Editable?) { if (s.toString().isNotEmpty()) { when { s.toString().parseSettingValue() > 1000 -> { rsvPeriod = 1000; findViewById<EditText>(R.id.periodNInput).setText("1000"); findViewById<EditText>(R.id.periodNInput).setSelection(findViewById<EditText>(R.id.periodNInput).text.length) }; s.toString().parseSettingValue() <= 0 -> { rsvPeriod = 1; findViewById<EditText>(R.id.periodNInput).setText("1"); findViewById<EditText>(R.id.periodNInput).setSelection(findViewById<EditText>(R.id.periodNInput).text.length) }; else -> { rsvPeriod = s.toString().parseSettingValue() } } } }
            // Any edit shows resetContainer, whether typed, stepped or programmatic.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
            // Not used; clamping waits for the finished text in afterTextChanged.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        findViewById<EditText>(R.id.smoothM1Input).addTextChangedListener(object : TextWatcher {
            // Same clamping as the period watcher, feeding smoothK.
            override fun afterTextChanged(s: Editable?) { if (s.toString().isNotEmpty()) { when { s.toString().parseSettingValue() > 1000 -> { smoothK = 1000; findViewById<EditText>(R.id.smoothM1Input).setText("1000"); findViewById<EditText>(R.id.smoothM1Input).setSelection(findViewById<EditText>(R.id.smoothM1Input).text.length) }; s.toString().parseSettingValue() <= 0 -> { smoothK = 1; findViewById<EditText>(R.id.smoothM1Input).setText("1"); findViewById<EditText>(R.id.smoothM1Input).setSelection(findViewById<EditText>(R.id.smoothM1Input).text.length) }; else -> { smoothK = s.toString().parseSettingValue() } } } }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        findViewById<EditText>(R.id.smoothM2Input).addTextChangedListener(object : TextWatcher {
            // Same clamping as the period watcher, feeding smoothD.
            override fun afterTextChanged(s: Editable?) { if (s.toString().isNotEmpty()) { when { s.toString().parseSettingValue() > 1000 -> { smoothD = 1000; findViewById<EditText>(R.id.smoothM2Input).setText("1000"); findViewById<EditText>(R.id.smoothM2Input).setSelection(findViewById<EditText>(R.id.smoothM2Input).text.length) }; s.toString().parseSettingValue() <= 0 -> { smoothD = 1; findViewById<EditText>(R.id.smoothM2Input).setText("1"); findViewById<EditText>(R.id.smoothM2Input).setSelection(findViewById<EditText>(R.id.smoothM2Input).text.length) }; else -> { smoothD = s.toString().parseSettingValue() } } } }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        // The field is stepped first and the text set after. At 1000, a plus makes rsvPeriod 1001
        // and the text is set to 1000; the watcher then reparses that text and brings rsvPeriod
        // back to 1000.
        findViewById<RelativeLayout>(R.id.periodNPlus).setOnClickListener { rsvPeriod++; when { rsvPeriod > 1000 -> findViewById<EditText>(R.id.periodNInput).setText("1000"); rsvPeriod <= 0 -> findViewById<EditText>(R.id.periodNInput).setText("1"); else -> findViewById<EditText>(R.id.periodNInput).setText(rsvPeriod.toString()) }; findViewById<EditText>(R.id.periodNInput).setSelection(findViewById<EditText>(R.id.periodNInput).text.length); findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
        // At 1, a minus makes rsvPeriod 0 and the text is set to 1; the watcher then restores the
        // field to 1.
        findViewById<RelativeLayout>(R.id.periodNMinus).setOnClickListener { rsvPeriod--; when { rsvPeriod > 1000 -> findViewById<EditText>(R.id.periodNInput).setText("1000"); rsvPeriod <= 0 -> findViewById<EditText>(R.id.periodNInput).setText("1"); else -> findViewById<EditText>(R.id.periodNInput).setText(rsvPeriod.toString()) }; findViewById<EditText>(R.id.periodNInput).setSelection(findViewById<EditText>(R.id.periodNInput).text.length); findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
        // Same stepping and bounds as the period buttons, for smoothK through smoothM1Input.
        findViewById<RelativeLayout>(R.id.smoothM1Plus).setOnClickListener { smoothK++; when { smoothK > 1000 -> findViewById<EditText>(R.id.smoothM1Input).setText("1000"); smoothK <= 0 -> findViewById<EditText>(R.id.smoothM1Input).setText("1"); else -> findViewById<EditText>(R.id.smoothM1Input).setText(smoothK.toString()) }; findViewById<EditText>(R.id.smoothM1Input).setSelection(findViewById<EditText>(R.id.smoothM1Input).text.length); findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
        findViewById<RelativeLayout>(R.id.smoothM1Minus).setOnClickListener { smoothK--; when { smoothK > 1000 -> findViewById<EditText>(R.id.smoothM1Input).setText("1000"); smoothK <= 0 -> findViewById<EditText>(R.id.smoothM1Input).setText("1"); else -> findViewById<EditText>(R.id.smoothM1Input).setText(smoothK.toString()) }; findViewById<EditText>(R.id.smoothM1Input).setSelection(findViewById<EditText>(R.id.smoothM1Input).text.length); findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
        // Same stepping and bounds as the period buttons, for smoothD through smoothM2Input.
        findViewById<RelativeLayout>(R.id.smoothM2Plus).setOnClickListener { smoothD++; when { smoothD > 1000 -> findViewById<EditText>(R.id.smoothM2Input).setText("1000"); smoothD <= 0 -> findViewById<EditText>(R.id.smoothM2Input).setText("1"); else -> findViewById<EditText>(R.id.smoothM2Input).setText(smoothD.toString()) }; findViewById<EditText>(R.id.smoothM2Input).setSelection(findViewById<EditText>(R.id.smoothM2Input).text.length); findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
        findViewById<RelativeLayout>(R.id.smoothM2Minus).setOnClickListener { smoothD--; when { smoothD > 1000 -> findViewById<EditText>(R.id.smoothM2Input).setText("1000"); smoothD <= 0 -> findViewById<EditText>(R.id.smoothM2Input).setText("1"); else -> findViewById<EditText>(R.id.smoothM2Input).setText(smoothD.toString()) }; findViewById<EditText>(R.id.smoothM2Input).setSelection(findViewById<EditText>(R.id.smoothM2Input).text.length); findViewById<RelativeLayout>(R.id.resetContainer).visibility= View.VISIBLE }
        // Leaves without writing the prefs, though a reset done earlier stays stored.
        findViewById<TextView>(R.id.cancelButton).setOnClickListener { ActivityLauncher.openKlineSetting(this, assetPair); finish() }
        // Stores the fields rather than the text, so an emptied input saves its last accepted
        // value.
        findViewById<TextView>(R.id.saveButton).setOnClickListener { KlinePrefs.setKdjPeriod(rsvPeriod); KlinePrefs.setKdjSmoothK(smoothK); KlinePrefs.setKdjSmoothD(smoothD); ActivityLauncher.openKlineSetting(this, assetPair); finish() }
    }
}
