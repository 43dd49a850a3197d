/*
 * Builds a bottom-anchored dialog for picking the end time of a kline range. The end time is kept
 * within the pair's opening time and the current moment. Date and hour/minute are picked in
 * separate picker dialogs, and each result goes back through `refreshTexts`, which clamps
 * `endTime` and redraws it. The opening time loads in the background and replaces the default
 * `startTime`. Confirm posts both bounds as an event.
 */
package app.dialog2

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.KlineEndTimeSelectedEvent
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.suc
import app.util.toObservableIo
import java.util.Date

class KlineEndTimeDialog(private val activity: BaseActivity, private val assetPairId: String?)
    : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * This is the lower bound used until the pair's opening time arrives, or for good if it never
     * does.
     */
    private var startTime = AppUtils.utcFormat.parse("2018-01-01T00:00:00Z")!!
    private var endTime = Date()

    /**
     * A null `openTime` leaves the emitter unsignalled, so `startTime` keeps its default.
     */
    private fun emitOpenTime(emitter: SingleEmitter<Date>) {
        AppUtils.dataManager.getAssetPairInfo(assetPairId).openTime?.let {
            emitter.suc(it)
        }
    }

    private fun loadOpenTime() {
        // The subscription is handed to the activity. This call comes after the first
        // `refreshTexts`, so a loaded `startTime` only affects later clamping.
        val d = Single.create(this::emitOpenTime)
                .toObservableIo()
                .subscribe {
                    startTime = it
                }
        activity.addDisposable(d)
    }

    private fun refreshTexts() {
        // A copy is taken so that the in-place hour edits can never change `startTime`.
        if (endTime < startTime) {
            endTime = Date(startTime.time)
        }

        // A future pick is pulled back to the current moment.
        if (endTime > Date()) {
            endTime = Date()
        }

        findViewById<DittoTextView>(ViewIds.klSelDate).text = AppUtils.dashDateFormat.format(endTime)
        findViewById<DittoTextView>(ViewIds.klSelHour).text = AppUtils.hourMinuteFormat.format(endTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_kl_sel_time)
        window?.also {
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.setGravity(Gravity.BOTTOM)
        }

        refreshTexts()

        findViewById<DiyFontTextView>(ViewIds.klSelCancel).setOnClickListener {
            dismiss()
        }

        findViewById<DittoTextView>(ViewIds.klSelDate).setOnClickListener {
            val dlg = DateTimePickerDialog(activity, R.string.str_kl_sel_date, startTime, endTime, true) {
                endTime = it
                refreshTexts()
            }
            dlg.show()
        }

        findViewById<DittoTextView>(ViewIds.klSelHour).setOnClickListener {
            val dlg = DateTimePickerDialog(activity, R.string.str_kl_sel_hour, startTime, endTime, false) {
                // These deprecated `Date` setters edit `endTime` in place, keeping the date and
                // zeroing the seconds. Picking 23:00 on today's date before 23:00 then clamps to
                // now.
                endTime.hours = it.hours
                endTime.minutes = it.minutes
                endTime.seconds = 0
                refreshTexts()
            }
            dlg.show()
        }

        findViewById<DittoTextView>(ViewIds.klSelConfirm).setOnClickListener {
            // `startTime` here is the loaded opening time if one has arrived, otherwise the
            // default.
            AppUtils.postEvent(KlineEndTimeSelectedEvent(startTime, endTime))
            dismiss()
        }

        loadOpenTime()
    }
}
