/*
 * Shows kline chart settings in a full-width dialog anchored to the bottom of the screen. Each
 * checkbox starts from a PreferenceStore key and its default, and every toggle writes the new
 * value back at once. The dialog registers on the event bus in onCreate and unregisters in the
 * dismiss listener, which also runs callBack. Because of this, every way of closing it ends in the
 * same cleanup: the close icon, the end-time option, the theme switch, and the height or period
 * change events. The theme switch flips the kline theme, closes the dialog and recreates the host
 * activity.
 */
package app.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.KlineHeightChangedEvent
import com.jaltano.app.ThemeHelper
import com.jaltano.app.XNPeriodsChangedEvent
import com.jaltano.ui.market.ContractMarketDetailActivity
import com.jaltano.ui.market.KlineHeightManageActivity
import com.jaltano.ui.market.KlinePeriodManageActivity
import org.greenrobot.eventbus.Subscribe
import app.util.ActivityNavigator
import app.util.PreferenceStore
import kotlinx.android.synthetic.main.dialog_kline_settings.*
import app.util.isKlineDarkTheme
import app.util.registerEvent
import app.util.setGone
import app.util.AppUtils.trackEvent
import app.util.unregisterEvent

class KlineSettingsDialog(
    private val act: AbsActivity,
    private val symbol: String?,
    private val callBack: () -> Unit
) :
    Dialog(act, R.style.PXNFormDialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_kline_settings)
        // Paired with unregisterEvent in onDismissed, so the subscription lasts exactly as long as
        // the dialog is showing.
        registerEvent(this)

        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
        }

        // Every dismiss in this class passes through here, so callBack runs once each time the
        // dialog closes, whatever closed it.
        setOnDismissListener {
            onDismissed(it)
        }

        iconClose.setOnClickListener {
            onCloseClick(it)
        }

        tvHeightManager.setOnClickListener {
            onHeightManageClick(it)
        }

        tvPeriodManager.setOnClickListener {
            onPeriodManageClick(it)
        }
        ksTimeSel.setOnClickListener {
            onTimeSelectClick(it)
        }

        // The contract detail screen hides the end-time option, so onTimeSelectClick can only be
        // reached from other hosts.
        if (act is ContractMarketDetailActivity) {
            ksTimeSel.setGone()
        }

        // The switch is checked when the kline theme is not dark, so its state is the inverse of
        // isKlineDarkTheme.
        switchDarkTheme.isChecked = !isKlineDarkTheme()

        // All initial states are set before any listener is attached below, so seeding them writes
        // nothing back and does not trigger the theme toggle.
        checkShowClosedOrder.isChecked = PreferenceStore.get("kline_show_closed_order", true)

        checkShowPendingOrder.isChecked = PreferenceStore.get("kline_show_pending_order", true)

        checkbox_count_down.isChecked = PreferenceStore.get("kline_count_down", true)

        checkbox_scale_2_line.isChecked = PreferenceStore.get("kline_scale_2_line", true)

        // This option defaults to off, while the other four default to on.
        checkbox_show_buy1_sell1.isChecked = PreferenceStore.get("kline_show_buy1_sell1", false)

        // Unlike the checkboxes, this switch does not save a preference here; ThemeHelper holds
        // the theme state.
        switchDarkTheme.setOnCheckedChangeListener { buttonView, isChecked ->
            onThemeToggled(buttonView, isChecked)
        }
        checkShowClosedOrder.setOnCheckedChangeListener { buttonView, isChecked ->
            saveClosedOrderSetting(buttonView, isChecked)
        }

        checkShowPendingOrder.setOnCheckedChangeListener { buttonView, isChecked ->
            savePendingOrderSetting(buttonView, isChecked)
        }

        checkbox_count_down.setOnCheckedChangeListener { buttonView, isChecked ->
            saveCountDownSetting(buttonView, isChecked)
        }

        checkbox_scale_2_line.setOnCheckedChangeListener { buttonView, isChecked ->
            saveScale2LineSetting(buttonView, isChecked)
        }

        checkbox_show_buy1_sell1.setOnCheckedChangeListener { buttonView, isChecked ->
            saveBuySellSetting(buttonView, isChecked)
        }
    }

    private fun onDismissed(it: DialogInterface) {
        unregisterEvent(this)
        callBack.invoke()
    }

    /**
     * Each save handler ignores buttonView and stores only isChecked under the same key that
     * onCreate reads.
     */
    private fun saveScale2LineSetting(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceStore.put("kline_scale_2_line", isChecked)
    }

    private fun saveBuySellSetting(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceStore.put("kline_show_buy1_sell1", isChecked)
    }

    private fun onCloseClick(it: View) {
        dismiss()
    }

    private fun onHeightManageClick(it: View) {
        ActivityNavigator.startActivity(act, KlineHeightManageActivity::class.java, arrayOf())
    }

    private fun onPeriodManageClick(it: View) {
        ActivityNavigator.startActivity(act, KlinePeriodManageActivity::class.java, arrayOf())
    }

    private fun onTimeSelectClick(it: View) {
        // The end-time dialog is shown first and this one is dismissed after, so the dismiss
        // listener still unregisters and runs callBack.
        KlineEndTimeDialog(act, symbol).show()
        dismiss()
    }

    /**
     * The new theme takes effect by recreating the host activity. The dialog is dismissed first,
     * which also runs onDismissed.
     */
    private fun onThemeToggled(it: CompoundButton, isChecked: Boolean) {
        trackEvent("Kline/theme")
        ThemeHelper.toggleKlineTheme()
        dismiss()
        act.recreate()
    }

    private fun saveClosedOrderSetting(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceStore.put("kline_show_closed_order", isChecked)
    }

    private fun savePendingOrderSetting(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceStore.put("kline_show_pending_order", isChecked)
    }

    private fun saveCountDownSetting(
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        PreferenceStore.put("kline_count_down", isChecked)
    }

    /**
     * Receives every posted object through the Any? parameter. Only height or period change events
     * close the dialog; anything else is ignored.
     */
    @Subscribe
    fun onEvent(obj: Any?) {
        when (obj) {
            is KlineHeightChangedEvent, is XNPeriodsChangedEvent -> {
                this.dismiss()
            }
        }
    }
}
