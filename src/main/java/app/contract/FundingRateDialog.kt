/*
 * Shows a bottom dialog with an instrument's current and next funding rates as percentages, plus a
 * live countdown to the next funding time. onCreate inflates the layout and then calls initViews,
 * which wires the buttons, sizes the window and registers a cancel listener. It then calls
 * refreshFundingInfo, which fills in the rates and starts a once-per-second RxJava timer. The
 * timer is kept in subscription so that the close button, the confirm button and cancelling can
 * each dispose it.
 */
package app.contract

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.CommonUtils
import app.util.formatScaleDown
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Instrument
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class FundingRateDialog(private val activity : BaseActivity,private val mInstrument : Instrument) : Dialog(activity,R.style.PXNFormDialogTheme) {

    /**
     * Null until refreshFundingInfo starts the countdown. It stays null when the funding time has
     * already passed.
     */
    private var subscription : io.reactivex.disposables.Disposable? = null

    companion object {

        /**
         * The input is in seconds. For 3725: hours = 1, minutes = (3725 - 3600) / 60 = 2, seconds
         * = 5, giving "01:02:05". Hours are not wrapped at 24, so 90000 gives "25:00:00".
         */
        private fun formatDuration(duration: Int): String {

            val hours = (duration / 3600)
            val minutes = (duration-hours*60*60)/60
            val seconds = duration-hours*60*60-minutes*60

            return "${padTwoDigits(hours)}:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        }

        private fun padTwoDigits(value: Int): String {
            // Only values 0 to 9 get a leading zero. Larger values and negative values are printed
            // as they are.
            return if(value in 0..9){
                "0$value"
            }else{
                "$value"
            }
        }

        private fun formatRate(decimal: String): String {
            // The rate arrives as a fraction in a string and is scaled to a percent; "0.0001"
            // becomes 0.01. The BigDecimal constructor throws NumberFormatException on text that
            // is not numeric.
            val rate = BigDecimal(decimal).multiply(BigDecimal("100"))
            return rate.formatScaleDown(4,false)
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.view_contract_funds_rate_trade_dialog,null,false))
        initViews()

        // Runs after setContentView because every field it fills is looked up with findViewById.
        refreshFundingInfo()
    }

    private fun refreshFundingInfo(){

        // The HTML font tag colours only the percent sign, using the theme colour inserted as-is.
        findViewById<TextView>(ViewIds.fundingRateTv).text = Html.fromHtml("${formatRate(mInstrument.fundingRate)} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>%</font>")
        findViewById<TextView>(ViewIds.nextFundingRateTv).text = Html.fromHtml("${formatRate(mInstrument.nextFundingRate)} <font color=${CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)}>%</font>")

        val currentMillis = System.currentTimeMillis()

        // nextFundingTime is compared with currentTimeMillis, so it is read as epoch milliseconds.
        // Once it has passed, a placeholder is shown and no timer is started.
        if (currentMillis >= mInstrument.nextFundingTime.toLong()){
            findViewById<TextView>(ViewIds.fundingCountdownTv).text = "- -"
            return
        }

        // Remaining time is truncated to whole seconds, so 5500 ms left gives 5.
        val initialDuration = ((mInstrument.nextFundingTime.toLong()-currentMillis)/1000).toInt()
        findViewById<TextView>(ViewIds.fundingCountdownTv).text = formatDuration(initialDuration)

        // Ticks once per second and shows the seconds left until the next funding time
        subscription = (io.reactivex.Observable.interval(0,1,TimeUnit.SECONDS).take(initialDuration+1L)
                .map{val elapsedSeconds = it; initialDuration - elapsedSeconds }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
                    // interval emits 0 at once, and take(initialDuration + 1) keeps emissions 0
                    // through initialDuration. With initialDuration 3, the view shows 3, 2, 1, 0
                    // and then the stream completes. observeOn delivers each value on the main
                    // thread, which allows the view update here.
                    findViewById<TextView>(ViewIds.fundingCountdownTv).text = formatDuration(it.toInt())
                })
    }


    /**
     * Must run after setContentView in onCreate. The window is pinned to the bottom at full width
     * and content height.
     */
    private fun initViews(){
        findViewById<ImageView>(ViewIds.closeIv).setOnClickListener(::onCloseClick)
        findViewById<DittoTextView>(ViewIds.confirmTv).setOnClickListener(::onCancelClick)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val attrs: WindowManager.LayoutParams = window.attributes
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attrs
        // Cancelling by back press or an outside touch does not pass through the button handlers,
        // so this listener is what stops the timer in that case.
        setOnCancelListener(::onDialogCancel)
    }

    private fun onDialogCancel(dialog : DialogInterface){
        subscription?.dispose()
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") v : View){
        subscription?.dispose()
        dismiss()
    }

    /**
     * Disposes the timer before dismissing, so no further ticks update a closed dialog. The
     * confirm button does the same.
     */
    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") v : View){
        subscription?.dispose()
        dismiss()
    }
}
