/*
 * Shows a share dialog for a contract position with two poster images, one with the return rate
 * and one with the profit amount, plus an invite QR code. The companion's showDialog builds the QR
 * bitmap on an IO thread behind a loading dialog and then creates and shows the dialog. onCreate
 * sets up a full-screen window and the button handlers, then calls bindPosterData to fill the
 * poster layout. After layout, captureRateBitmap snapshots the poster and swaps in the profit
 * amount, and captureAmountBitmap takes a second snapshot. Only then does setupViewPager build the
 * two-page pager, so every button handler depends on that post chain having assigned both lateinit
 * bitmaps.
 */
package app.grid.share

import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.api.OtcAccountHelper
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.LanguageUtils
import app.util.addOneTick
import app.util.setChangeColor
import app.util.calculatePnl
import app.util.emitSuccessIfActive
import app.util.formatFiatAmount
import app.util.formatPriceString
import app.util.isPositive
import app.util.saveImageToGallery
import app.util.tintedDrawable
import app.util.toDecimal
import app.util.toH5Url
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single
import app.util.ShareKit
import java.math.BigDecimal
import java.util.Date

@SuppressLint("SetTextI18n")
class ContractShareDialog(
    private val mActivity: BaseActivity,
    private val mSymbol: Symbol,
    private val mInstrument: Instrument,
    private val mPosition: Position,
    private val mQRCodeBitmap: Bitmap
) : Dialog(mActivity, R.style.PXNFormDialogTheme) {

    /**
     * Snapshot of the poster showing the return-rate headline; assigned in captureRateBitmap and
     * used as page 0 and by the buttons when page 0 is current.
     */
    private lateinit var mRateBitmap: Bitmap
    /**
     * Snapshot of the same poster after the headline is switched to the profit amount; used as
     * page 1.
     */
    private lateinit var mAmountBitmap: Bitmap

    /**
     * Entry point for callers, who pass the data and get the dialog only after the QR bitmap is
     * ready.
     */
    companion object {

        /**
         * 显示分享弹窗
         */
        fun showDialog(
            act: BaseActivity,
            symbol: Symbol,
            position: Position,
            instrument: Instrument
        ) {
            // 生成二维码
            val loadingDialog = LoadingDialog(act)
            // The Single does the URL building and QR rendering, and emitSuccessIfActive delivers
            // the bitmap only while the emitter is still active.
            toObservableIo(Single.create<Bitmap> { emitter ->
                val inviteCode = AppUtils.getDataManager().inviteCode().value

                val language = LanguageUtils.getCurrentLanguage(act)

                // Keeps only the part of the language tag before the first dash, so "zh-CN"
                // becomes "zh", while a tag without a dash such as "en" is used unchanged.
                val baseHost = if (language.contains("-")) {
                    language.split("-")[0]
                } else {
                    language
                }

                // The invite code is placed in the query string of the registration path and
                // passed through toH5Url before it is encoded as a 140-pixel QR code with no
                // margin.
                val recommendUrl = toH5Url("$baseHost/users/start?code=$inviteCode")
                emitter.emitSuccessIfActive(ShareKit.Builder(act)
                    .content(recommendUrl)
                    .size(140)
                    .margin(0)
                    .build().createBitmap())

            })
                .doOnSubscribe {
                    // The loading dialog appears when the subscription starts, and doFinally
                    // closes it after either success or error.
                    loadingDialog.showWithTask(it)
                }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ qrCodeBitmap ->
                    ContractShareDialog(
                        mActivity = act,
                        mSymbol = symbol,
                        mInstrument = instrument,
                        mPosition = position,
                        mQRCodeBitmap = qrCodeBitmap
                    ).show()
                }) {
                    // On failure the error is shown through ErrorHandler and no share dialog is
                    // created.
                    ErrorHandler.showError(it, act)
                }
                .also { act.addDisposable(it) }
        }
    }

    /**
     * Fills the poster views from the position and instrument, then starts the capture chain with
     * a post so that snapshots are taken only after layout.
     */
    private fun bindPosterData() {
        val shareRateLayout = findViewById<LinearLayout>(ViewIds.posterLayout)

        (shareRateLayout.findViewById<TextView>(R.id.timeTv)).text =
            mActivity.getString(R.string.str_share_time) + "  " + AppUtils.getDateTimeSecondsFormat()
                .format(
                    Date()
                )

        // calculatePnl returns the absolute profit and a ratio; both are force-unwrapped below, so
        // a null from either fails here.
        val (pnl, rolePnl) =
            mPosition.calculatePnl(
                symbol = mSymbol,
                instrument = mInstrument
            )

        // Converts the ratio to a percentage truncated toward zero at two decimals. For example,
        // 0.12345 gives 12.34 and -0.12345 gives -12.34.
        val pnlPercent =
            (rolePnl!! * BigDecimal(100)).setScale(
                2,
                BigDecimal.ROUND_DOWN
            )

        // 标题标签
        val tipRes = when {
            // The branches are tested top to bottom and the first match wins. A value of exactly
            // -200 fails the strict check and falls into the -200..-100 text; -45.00 falls through
            // to the -30 branch.
            pnlPercent < "-200".toDecimal() -> R.string.contract_share_profit_n_200
            pnlPercent <= "-100".toDecimal() -> R.string.contract_share_profit_n_200_100
            pnlPercent <= "-50".toDecimal() -> R.string.contract_share_profit_n_100_50
            pnlPercent <= "-30".toDecimal() -> {
                // Only in the -50..-30 band does the wording depend on direction: a positive size
                // picks the long text, and zero or negative picks the short text.
                if (mPosition.size.toDecimal().signum() > 0) {
                    R.string.contract_share_profit_n_50_30_long
                } else {
                    R.string.contract_share_profit_n_50_30_short
                }
            }
            pnlPercent <= "-10".toDecimal() -> R.string.contract_share_profit_n_30_10
            pnlPercent <= "-3".toDecimal() -> R.string.contract_share_profit_n_10_3
            pnlPercent <= "0".toDecimal() -> R.string.contract_share_profit_n_3_0
            pnlPercent <= "10".toDecimal() -> R.string.contract_share_profit_p_0_10
            pnlPercent <= "30".toDecimal() -> R.string.contract_share_profit_p_10_30
            pnlPercent <= "50".toDecimal() -> R.string.contract_share_profit_p_30_50
            pnlPercent <= "100".toDecimal() -> R.string.contract_share_profit_p_50_100
            pnlPercent <= "200".toDecimal() -> R.string.contract_share_profit_p_100_200
            else -> R.string.contract_share_profit_p_200
        }

        // The sign comes from the untruncated ratio. For example, 12.30 becomes "+12.3%", and a
        // ratio of -0.00001 truncates to 0.00 and is shown as "-0%".
        val ratePercent =
            (if ((rolePnl * 100.toBigDecimal()).signum() >= 0) "+" else "-") +
                pnlPercent.abs().stripTrailingZeros().toPlainString() + '%'

        shareRateLayout.findViewById<TextView>(R.id.titleTv).textResource = tipRes

        // Picks the illustration by magnitude: 100 or more uses the up or down 100 art, 50 or more
        // uses the 50..100 art, and anything smaller uses one shared image. For example, -75.00
        // maps to ic_share_down_50_100.
        val shareRateLevelDrawable =
            when {
                "100".toDecimal() <= pnlPercent.abs() -> {
                    if (pnlPercent >= BigDecimal.ZERO) {
                        R.drawable.ic_share_up_100
                    } else {
                        R.drawable.ic_share_down_100
                    }
                }
                "50".toDecimal() <= pnlPercent.abs() -> {
                    if (pnlPercent >= BigDecimal.ZERO) {
                        R.drawable.ic_share_up_50_100
                    } else {
                        R.drawable.ic_share_down_50_100
                    }
                }
                else -> {
                    R.drawable.ic_share_0_50
                }
            }
        shareRateLayout.findViewById<ImageView>(R.id.levelIv).setImageResource(shareRateLevelDrawable)


        // 绿色 涨幅 上涨， 红色涨幅 下跌
        val rateDrawable =
            if ((rolePnl * 100.toBigDecimal()).signum() >= 0) R.drawable.ic_triangle_up_green else R.drawable.ic_triangle_down_red

        shareRateLayout.findViewById<ImageView>(R.id.rateIv)
            .setImageDrawable(
                mActivity.tintedDrawable(
                    rateDrawable,
                    AppUtils.getThemeColor((rolePnl * 100.toBigDecimal()).signum() >= 0)
                )
            )

        shareRateLayout.findViewById<DiyFontTextView>(R.id.rateTv)
            .apply {
                this.textColor = AppUtils.getThemeColor((rolePnl * 100.toBigDecimal()).signum() >= 0)
                text = ratePercent
            }

        //标识代币
        shareRateLayout.findViewById<TextView>(R.id.symbolTv).text = mPosition.symbol

        //仓位方式
        val isLong = mPosition.size.toDecimal().isPositive()
        // setChangeColor colors the label by direction, and the text joins the direction label, "
        // X " and the leverage as returned by addOneTick.
        shareRateLayout.findViewById<DiyFontTextView>(R.id.marginTv)
            .apply {
                setChangeColor(isLong)
                text =
                    mActivity.getString(if (isLong) R.string.str_bull_position else R.string.str_short_selling) +
                        " X " + mPosition.leverage.addOneTick()
            }


        // 标记价格或最新价格
        shareRateLayout.findViewById<TextView>(R.id.priceTv).text =
            (if (OtcAccountHelper.isRoeByMarkPrice()) {
                mInstrument.markPrice
            } else {
                mInstrument.latestPrice
            }).formatPriceString(mSymbol.pricePrecision, false)

        // 开仓均价
        shareRateLayout.findViewById<TextView>(R.id.positionTv).text =
            mPosition.entryPrice.formatPriceString(mSymbol.pricePrecision, false)

        // 二维码
        findViewById<ImageView>(ViewIds.codeIv).apply {
            this.setImageBitmap(mQRCodeBitmap)
        }

        // 收益标签
        findViewById<DiyFontTextView>(ViewIds.typeTitleTv)
            .apply {
                this.textResource = R.string.str_profits_rate
            }

        // 收益率
        findViewById<AppCompatTextView>(ViewIds.contentTv)
            .apply {
                text = ratePercent
            }

        // The color here follows the sign of the absolute profit, while the text set just above
        // follows the sign of the ratio.
        findViewById<AppCompatTextView>(ViewIds.contentTv).textColor = AppUtils.getThemeColor(pnl!!.signum() >= 0)

        // Width and height are zero until the dialog has been laid out, so the capture waits for
        // the next pass of the view queue.
        shareRateLayout.post {
            captureRateBitmap(pnl)
        }
    }

    /**
     * 截取显示收益金额的海报图
     */
    private fun captureAmountBitmap(pnlPercentViewWidth: Int, pnlPercentViewHeight: Int) {
        mAmountBitmap = Bitmap.createBitmap(
            pnlPercentViewWidth,
            pnlPercentViewHeight,
            Bitmap.Config.RGB_565
        )
        findViewById<LinearLayout>(ViewIds.posterLayout)
            .draw(Canvas(mAmountBitmap))
        setupViewPager()
    }

    /**
     * 截出图片，让用户可选择展示哪种
     */
    private fun captureRateBitmap(dProfit: BigDecimal) {

        mRateBitmap =
            Bitmap.createBitmap(
                findViewById<LinearLayout>(ViewIds.posterLayout).width,
                findViewById<LinearLayout>(ViewIds.posterLayout).height,
                Bitmap.Config.RGB_565
            )//创建一个和海报布局一样大的Bitmap

        findViewById<LinearLayout>(ViewIds.posterLayout)
            .draw(Canvas(mRateBitmap))

        // The size is recorded before the text changes so that the second snapshot matches the
        // first even if the new text resizes the layout.
        val pnlPercentViewWidth = findViewById<LinearLayout>(ViewIds.posterLayout).width
        val pnlPercentViewHeight = findViewById<LinearLayout>(ViewIds.posterLayout).height

        findViewById<DiyFontTextView>(ViewIds.typeTitleTv).text =
            mActivity.getString(R.string.bc_profits) + " (${mSymbol.settleCurrency})"

        // The sign is added by hand and the absolute value is formatted with formatFiatAmount for
        // the settlement currency.
        findViewById<AppCompatTextView>(ViewIds.contentTv).text =
            (if (dProfit.signum() >= 0) "+" else "-") +
                dProfit.abs().toPlainString().formatFiatAmount(
                    mSymbol.settleCurrency
                )
        // rateLayout is made visible only for the amount poster, so the first snapshot shows it in
        // whatever state the layout file gives it.
        findViewById<LinearLayout>(ViewIds.posterLayout)
            .findViewById<View>(R.id.rateLayout)
            .visibility = View.VISIBLE

        // Posting again lets the changed text and visibility be laid out before the second draw.
        findViewById<LinearLayout>(ViewIds.posterLayout).post {
            captureAmountBitmap(pnlPercentViewWidth, pnlPercentViewHeight)
        }
    }

    /**
     * Each page is sized to the bitmap's aspect ratio at the pager's height. For example, a pager
     * 800 pixels tall showing a 600x1000 bitmap gets pages 480 wide; with a pager 1080 wide, 300
     * pixels of padding on each side centre the page and let its neighbour peek in.
     */
    private fun setupViewPager() {
        val viewPager = findViewById<ViewPager>(ViewIds.viewPager)

        val viewPagerHeight = findViewById<ViewPager>(ViewIds.viewPager).height
        val pageWidth =
            viewPagerHeight * mRateBitmap.width / mRateBitmap.height
        val padding =
            (findViewById<ViewPager>(ViewIds.viewPager).width - pageWidth) / 2

        // Fixed two-page adapter: position 0 shows mRateBitmap and any other position shows
        // mAmountBitmap. destroyItem removes exactly the view that instantiateItem added.
        val adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = AppCompatImageView(mActivity)
                imageView.layoutParams = ViewPager.LayoutParams().apply {
                    width = pageWidth
                }
                val bitmap = if (position == 0) {
                    mRateBitmap
                } else {
                    mAmountBitmap
                }
                imageView.setImageBitmap(bitmap)
                container.addView(imageView)
                return imageView
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return 2
            }
        }

        // Scales each page from 0.8 to 1.0 by its offset. The peak is at mDisplayOffset - 0.5,
        // which equals padding / (width - 2 * padding). For example, with width 1080 and padding
        // 300, mDisplayOffset is 1.125, so the scale is 1.0 at 0.625, falls linearly to 0.8 at
        // 0.125 and at 1.125, and stays 0.8 outside that range.
        val pageTransformer = ViewPager.PageTransformer { page, position ->
            val maxScale = 1.0f
            val minScale = 0.8f

            var screenWidth= findViewById<ViewPager>(ViewIds.viewPager).width.toFloat()

            val mDisplayOffset =
                screenWidth / (screenWidth - (2 * padding)) / 2

            var scaleFactor: Float = minScale
            if (position + 0.5f < mDisplayOffset - 0.5f || position > mDisplayOffset) {
                scaleFactor = minScale
            } else if (position + 0.5f < mDisplayOffset) {
                scaleFactor =
                    (position + 1 - mDisplayOffset) / 0.5f * (maxScale - minScale) + minScale
            } else {
                scaleFactor =
                    (mDisplayOffset - position) / 0.5f * (maxScale - minScale) + minScale
            }

            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        }

        // The padding must match the value used in the transformer's math, or the full-size point
        // would not line up with the centred page.
        viewPager.setPadding(padding, 0, padding, 0)
        viewPager.adapter = adapter
        viewPager.setPageTransformer(false, pageTransformer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById call, including the ones in
        // bindPosterData, which runs last in this method.
        setContentView(R.layout.dialog_share_contract)

        val window = window
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes

        // Each action button sends the bitmap for the current page (0 for the rate poster,
        // otherwise the amount poster) to its ImageShare or gallery call and then dismisses the
        // dialog.
        findViewById<TextView>(ViewIds.btnSaveImg).setOnClickListener {
            ImageShare.shareToTimeline(
                act = mActivity,
                bitmap = if (findViewById<ViewPager>(ViewIds.viewPager).currentItem == 0) {
                    mRateBitmap
                } else {
                    mAmountBitmap
                }
            )
            dismiss()
        }
        findViewById<TextView>(ViewIds.btnShareWechat).setOnClickListener {
            ImageShare.shareToSession(
                act = mActivity,
                bitmap = if (findViewById<ViewPager>(ViewIds.viewPager).currentItem == 0) {
                    mRateBitmap
                } else {
                    mAmountBitmap
                }
            )
            dismiss()
        }
        // This button saves the selected poster to the gallery through saveImageToGallery instead
        // of calling ImageShare.
        findViewById<TextView>(ViewIds.btnShareSystem).setOnClickListener {
            (if (findViewById<ViewPager>(ViewIds.viewPager).currentItem == 0) {
                mRateBitmap
            } else {
                mAmountBitmap
            }).saveImageToGallery(mActivity)
            dismiss()
        }
        findViewById<TextView>(ViewIds.btnShareTimeline).setOnClickListener {
            ImageShare.saveAndShare(
                act = mActivity,
                bitmap = if (findViewById<ViewPager>(ViewIds.viewPager).currentItem == 0) {
                    mRateBitmap
                } else {
                    mAmountBitmap
                }
            )
            dismiss()
        }
        // Close only dismisses; the bitmaps are not recycled here.
        findViewById<TextView>(ViewIds.btnClose).setOnClickListener {
            dismiss()
        }

        // 绑定数据
        bindPosterData()
    }
}
