/*
 * onCreate builds the whole sheet in code. It starts with a header holding a bold title and a
 * close icon, then a full-width divider. Each ad then gets a 64dp row with an icon, a payment
 * label and a right-aligned price, followed by a divider inset 20dp. A row tap goes through
 * onAdClick, which reports the ad and dismisses the sheet, while the close icon only dismisses.
 * After setContentView, the window is sized to full width and made to wrap its content.
 */
package dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.dpToPxInt
import app.util.getThemeColor
import bigone.api.R
import com.jaltano.otc.IOTCExchange
import views.ViewProperties

/**
 * Bottom sheet for a one-trade buy: one row per ad, showing its payment method and price. A tap
 * reports that ad and closes the sheet. The sell side picks a receiving account instead
 * (PaymentSelectDialog).
 */
@SuppressLint("SetTextI18n")
class ExchangeSelectDialog(
    activity: Activity,
    adList: List<IOTCExchange>,
    private val onSelect: ((ad: IOTCExchange) -> Unit)?
) : Dialog(activity, R.style.PXNFormDialogTheme) {
    // Only the four payment methods the app knows (1 bank, 2 Alipay, 3 WeChat, 4 PIX) get a row.
    private val exchanges = adList.filter { it.paymentId in 1..4 }

    /**
     * The line is 1dp tall, with its start margin given in dp. A margin of 0 spans the full width,
     * and 20 lines up with the rows' padding.
     */
    private fun createDivider(marginStart: Int): View {
        return View(context).also { view: View ->
            view.layoutParams = LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1.dpToPxInt()).also {
                it.leftMargin = marginStart.dpToPxInt()
            }
            ViewProperties.setBackgroundColor(view, getThemeColor(view.context, R.attr.b1_ve_auxiliary_line))
        }
    }

    /**
     * The callback runs before the dismiss; with a null onSelect the tap only closes the sheet.
     */
    private fun onAdClick(ad: IOTCExchange) {
        onSelect?.invoke(ad)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root wraps its content, so the sheet's height grows with the number of rows. An
        // empty list after filtering leaves only the header and one divider.
        val layout = LinearLayoutCompat(context).also {
            it.layoutParams = ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            it.orientation = LinearLayoutCompat.VERTICAL
            ViewProperties.setBackgroundColor(it, getThemeColor(it.context, R.attr.b1_background))
        }
        layout.addView(FrameLayout(context).also { header: ViewGroup ->
            header.layoutParams = LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 58.dpToPxInt())
            header.setPadding(20.dpToPxInt(), 0, 20.dpToPxInt(), 0)
            header.addView(AppCompatTextView(context).also { textView ->
                textView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).also { lp ->
                    lp.gravity = Gravity.CENTER_VERTICAL
                }
                ViewProperties.setTextColor(textView, getThemeColor(context, R.attr.b1_text_white_or_black))
                textView.textSize = 18f
                textView.includeFontPadding = false
                textView.setTypeface(null, Typeface.BOLD)
                ViewProperties.setTextResource(textView, R.string.otc_trade_payment_method)
            })
            header.addView(AppCompatImageView(context).also { imageView ->
                imageView.layoutParams = FrameLayout.LayoutParams(24.dpToPxInt(), 24.dpToPxInt()).also {
                    // RIGHT is absolute rather than END, so the close icon stays on the right edge
                    // even in right-to-left layouts.
                    it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }
                imageView.setImageResource(R.drawable.ic_close_normal)
                imageView.setOnClickListener { dismiss() }
            })
        })
        layout.addView(createDivider(0))
        exchanges.forEach { ad ->
            layout.addView(RelativeLayout(context).also { row: ViewGroup ->
                row.layoutParams = LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 64.dpToPxInt())
                row.setPadding(20.dpToPxInt(), 0, 20.dpToPxInt(), 0)
                val iconView = AppCompatImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.layoutParams = RelativeLayout.LayoutParams(18.dpToPxInt(), 18.dpToPxInt()).also {
                        it.addRule(RelativeLayout.CENTER_VERTICAL)
                    }
                    // Payment 4 falls into the else branch and gets the PIX icon. The label below
                    // uses the same mapping, so icon and text always match.
                    imageView.setImageResource(when (ad.paymentId) {
                        1 -> R.drawable.ic_payment_bank
                        2 -> R.drawable.ic_payment_alipay
                        3 -> R.drawable.ic_payment_wechat
                        else -> R.drawable.ic_gather_pix
                    })
                }
                row.addView(iconView)
                row.addView(AppCompatTextView(context).also { textView ->
                    textView.layoutParams = RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).also {
                        it.addRule(RelativeLayout.CENTER_VERTICAL)
                        // The label sits 8dp to the right of the icon and is centred vertically in
                        // the row.
                        it.addRule(RelativeLayout.RIGHT_OF, iconView.id)
                        it.leftMargin = 8.dpToPxInt()
                    }
                    ViewProperties.setTextColor(textView, getThemeColor(context, R.attr.b1_text_white_or_black))
                    textView.textSize = 13f
                    textView.includeFontPadding = false
                    ViewProperties.setTextResource(textView, when (ad.paymentId) {
                        1 -> R.string.otc_trade_pay_bank
                        2 -> R.string.otc_trade_pay_alipay
                        3 -> R.string.otc_trade_pay_wechat
                        else -> R.string.otc_gather_payment_pix
                    })
                })
                row.addView(AppCompatTextView(context).also { textView ->
                    textView.layoutParams = RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).also {
                        it.addRule(RelativeLayout.CENTER_VERTICAL)
                        // The price hugs the row's right edge, inside its 20dp padding.
                        it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    ViewProperties.setTextColor(textView, getThemeColor(context, R.attr.b1_text_light_dark_gray))
                    textView.textSize = 13f
                    textView.includeFontPadding = false
                    // For example, a price of 7.12 and currency CNY show as "7.12 CNY", using each
                    // value's string form.
                    textView.text = "${ad.price} ${ad.currency}"
                })
                row.setOnClickListener { onAdClick(ad) }
            })
            // Each row gets its own trailing divider, including the last row.
            layout.addView(createDivider(20))
        }

        setContentView(layout)

        // Full width at the bottom of the screen, as the other one-trade sheets.
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val attr = window.attributes
        // These settings override the theme's window size. Writing the attributes back to the
        // window is what applies them.
        attr.width = FrameLayout.LayoutParams.MATCH_PARENT
        attr.height = FrameLayout.LayoutParams.WRAP_CONTENT
        window.attributes = attr
    }
}
