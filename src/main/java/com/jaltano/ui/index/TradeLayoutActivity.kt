/*
 * Lets the user pick a left or right trade layout for one market type, given as the "type" extra.
 * The saved choice lives in PreferenceStore under a per-type key. Confirm saves it, posts
 * TradeLayoutEvent and closes, while back closes without saving.
 */
package com.jaltano.ui.index

import org.jetbrains.anko.imageResource
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import bigone.api.R
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.select
import app.util.unselect
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.TradeLayoutEvent
import app.util.PreferenceStore
import app.util.MarketType

class TradeLayoutActivity : AbsActivity() {
    /**
     * Starts as true, which matches readLeftFlag's default for a type that was never saved.
     */
    private var isLeftLayout = true

    companion object LayoutKeys {
        /**
         * Returns true when nothing has been saved for the type yet.
         */
        fun readLeftFlag(type: MarketType): Boolean {
            return PreferenceStore.get(
                getKey(
                    type
                ), true
            )
        }

        /**
         * MARGIN and CONTRACT get their own keys, and every other type shares the spot key.
         */
        fun getKey(type: MarketType): String {
            return when (type) {
                MarketType.MARGIN -> "trade_layout_mg_left"
                MarketType.CONTRACT -> "trade_layout_ct_left"
                else -> "trade_layout_xn_left"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_layout)
        // With no usable extra, the spot key and the left default are used, the same as getKey's
        // else branch.
        var key: String = "trade_layout_xn_left"
        val serializableExtra = intent.getSerializableExtra("type")
        // as? yields null for a missing extra or one of another type.
        val type: MarketType? = serializableExtra as? MarketType
        if (type != null) {
            isLeftLayout = readLeftFlag(
                type
            )
            key = getKey(
                type
            )
        }

        findViewById<ImageView>(ViewIds.backIv).setOnClickListener {
            onCloseClick(it)
        }
        if (AppUtils.isLightTheme) {
            findViewById<ImageView>(ViewIds.layoutLeftImg).imageResource = R.drawable.layout_left_l
            findViewById<ImageView>(ViewIds.layoutRightImg).imageResource = R.drawable.layout_right_l
        }
        findViewById<DittoLinearLayout>(ViewIds.layoutLeft).setOnClickListener {
            selectLeftLayout(it)
        }
        findViewById<DittoLinearLayout>(ViewIds.layoutRight).setOnClickListener {
            selectRightLayout(it)
        }

        val finalkey: String = key
        findViewById<DittoTextView>(ViewIds.confirmTv).setOnClickListener {
            saveLayoutAndFinish(finalkey, it)
        }
        // The click is simulated so the checkboxes and selected states match the saved flag
        // through the same path a user tap takes.
        if (isLeftLayout) {
            findViewById<DittoLinearLayout>(ViewIds.layoutLeft).callOnClick()
        } else {
            findViewById<DittoLinearLayout>(ViewIds.layoutRight).callOnClick()
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun selectLeftLayout(v: View) {
        findViewById<CheckBox>(ViewIds.layoutLeftCb).isChecked = true
        val layoutLeftTv = findViewById<DittoTextView>(ViewIds.layoutLeftTv)
        select(layoutLeftTv)
        val layoutLeft = findViewById<DittoLinearLayout>(ViewIds.layoutLeft)
        select(layoutLeft)

        findViewById<CheckBox>(ViewIds.layoutRightCb).isChecked = false
        val layoutRightTv = findViewById<DittoTextView>(ViewIds.layoutRightTv)
        unselect(layoutRightTv)
        val layoutRight = findViewById<DittoLinearLayout>(ViewIds.layoutRight)
        unselect(layoutRight)
        // This flag is what confirm saves.
        isLeftLayout = true
    }

    private fun selectRightLayout(v: View) {
        findViewById<CheckBox>(ViewIds.layoutRightCb).isChecked = true
        val layoutRightTv = findViewById<DittoTextView>(ViewIds.layoutRightTv)
        select(layoutRightTv)
        val layoutRight = findViewById<DittoLinearLayout>(ViewIds.layoutRight)
        select(layoutRight)

        findViewById<CheckBox>(ViewIds.layoutLeftCb).isChecked = false
        val layoutLeftTv = findViewById<DittoTextView>(ViewIds.layoutLeftTv)
        unselect(layoutLeftTv)
        val layoutLeft = findViewById<DittoLinearLayout>(ViewIds.layoutLeft)
        unselect(layoutLeft)
        isLeftLayout = false
    }


    private fun saveLayoutAndFinish(key: String, v: View) {
        // The flag is saved before the event is posted, so listeners reading the preference see
        // the new value.
        PreferenceStore.put(key, this.isLeftLayout)
        AppUtils.postEvent(TradeLayoutEvent())
        finish()
    }
}
