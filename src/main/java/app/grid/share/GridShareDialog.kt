/*
 * Builds a full-screen share poster for a grid strategy and lets the user send it or save it as an
 * image. The companion's showShareDialog first loads several values behind a loading dialog: a
 * fresh rate and yearly yield, which it writes back into the passed MyStrategy, a time reference,
 * the latest close price and a QR code for the invite link. It then constructs the dialog with
 * them. onCreate inflates the layout, wires the five buttons and calls initBitmap, which fills the
 * poster views and posts captureRatePoster so the poster is rendered into mRateBitmap after
 * layout. Each share or save button hands that one bitmap onward and dismisses.
 */
package app.grid.share

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import bigone.api.R

import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MyStrategy
import com.jaltano.model.StrategyStatus
import com.jaltano.model.StrategyType
import com.jaltano.view.DiyFontTextView

import app.util.ShareKit

import app.util.AppUtils
import app.util.DurationFormatter
import app.util.ErrorHandler
import app.util.GlideUtils
import app.util.LanguageUtils
import app.util.emitSuccessIfActive
import app.util.formatDecimal
import app.util.multiplyStrings
import app.util.padWithZeros
import app.util.parseFloatOr
import app.util.saveImageToGallery
import app.util.setGone
import app.util.setVisible
import app.util.toH5Url
import app.util.toObservableIo
import app.util.toPercentString

import app.util.TextViewUtils

import io.reactivex.Single

import java.util.Date

/**
 * currentTime is only read for running strategies, and price is shown as given, which may be an
 * empty string when no ticker was found.
 */
@SuppressLint("SetTextI18n")
class GridShareDialog(
    private val mActivity: BaseActivity,
    private val currentTime: Long,
    private val price: String,
    private val mQRCodeBitmap: Bitmap,
    private val grid: MyStrategy
) : Dialog(mActivity, R.style.PXNFormDialogTheme) {

    /**
     * Rendered copy of the poster, assigned only in captureRatePoster; every share and save
     * handler reads it, so those handlers depend on that posted capture having already run.
     */
    private lateinit var mRateBitmap: Bitmap


    private fun initBitmap() {
        // 分享时间
        findViewById<TextView>(R.id.shareTime).text = AppUtils.getStringRes(R.string.str_share_time) + " " + AppUtils.dateTimeSecondsFormat.format(Date())

        // 标题
        val rate = formatDecimal(multiplyStrings(grid.rate, "100")).parseFloatOr()
        val tvTitle = findViewById<TextView>(R.id.shareTitle)
        // rate is grid.rate times 100, so 0.25 becomes 25 and picks grid_share_up_10_50; each
        // upper bound is inclusive, so exactly 0 still counts as the 0 to 10 fall band.
        TextViewUtils.setTextRes(tvTitle, when {
            rate <= -100f   -> R.string.grid_share_down_100
            rate <= -50f    -> R.string.grid_share_down_50_100
            rate <= -10f    -> R.string.grid_share_down_10_50
            rate <= 0f      -> R.string.grid_share_down_0_10
            rate <= 10f     -> R.string.grid_share_up_0_10
            rate <= 50f     -> R.string.grid_share_up_10_50
            rate <= 100f    -> R.string.grid_share_up_50_100
            else            -> R.string.grid_share_up_100
        })

        // 图标
        findViewById<ImageView>(R.id.shareIcon).setImageResource(when {
            // The icon uses its own bands, separate from the title: a rate of exactly 50 gives
            // ic_share_0_50 while its title is grid_share_up_10_50, and exactly -50 gives
            // ic_share_down_50_100.
            rate >= 100f  -> R.drawable.ic_share_up_100
            rate > 50f -> R.drawable.ic_share_up_50_100
            rate > -50f -> R.drawable.ic_share_0_50
            rate > -100f -> R.drawable.ic_share_down_50_100
            else  -> R.drawable.ic_share_down_100
        })

        // 年化收益率
        findViewById<DiyFontTextView>(R.id.shareAPR).text = toPercentString(grid.yearYield, withSign = true)
        // The colour is chosen from the sign of the total rate rather than from yearYield.
        TextViewUtils.setTextColor(findViewById<DiyFontTextView>(R.id.shareAPR), AppUtils.getThemeColor(rate >= 0))

        // 收益率
        findViewById<DiyFontTextView>(R.id.shareRate).text = toPercentString(grid.rate, withSign = true)

        // 策略名称
        findViewById<DiyFontTextView>(R.id.shareName).text = grid.name

        // 现货标签
        val tvGridSpot = findViewById<DittoTextView>(R.id.shareGridType)
        // Only spot grids get a label; other types get an empty string, which the blank check
        // below turns into a gone view.
        tvGridSpot.text = if (grid.type == StrategyType.SPOT_GRID) {
            AppUtils.getStringRes(R.string.grid_spot_trading)
        } else ""
        if (tvGridSpot.text.isNullOrBlank()) {
            tvGridSpot.setGone()
        } else {
            tvGridSpot.setVisible()
        }

        // 策略区间
        findViewById<DiyFontTextView>(R.id.sharePriceRange).text = grid.minPrice + " - " + grid.maxPrice

        // 最新价格
        findViewById<DiyFontTextView>(R.id.sharePrice).text = price

        // 运行时间
        val startRealTime = grid.createTime?.time ?: 0L
        // Running strategies measure up to the currentTime fetched in showShareDialog, while
        // stopped ones use stopTime, so the 0 passed for a stopped strategy is never read here.
        val endRealTime = if (grid.status == StrategyStatus.RUNNING) currentTime else grid.stopTime?.time ?: 0L
        // If createTime or the end time is missing, the run time view keeps whatever text the
        // layout gave it.
        if (startRealTime > 0L && endRealTime > 0L) {
            val dhm = DurationFormatter.splitDuration(endRealTime - startRealTime)
            // dhm is read as days, hours and minutes at indices 0, 1 and 2, and each is
            // zero-padded before its unit label.
            findViewById<DiyFontTextView>(R.id.shareRunTime).text = dhm[0].padWithZeros() +
                    " " + AppUtils.getStringRes(R.string.trade_ct_day) +
                    " " + dhm[1].padWithZeros() +
                    " " + AppUtils.getStringRes(R.string.trade_ct_hour) +
                    " " + dhm[2].padWithZeros() +
                    " " + AppUtils.getStringRes(R.string.trade_ct_min)
        }

        // 邀请码
        findViewById<ImageView>(R.id.shareQRCode).setImageBitmap(mQRCodeBitmap)

        // 最外层的线性布局
        val dialogView = findViewById<LinearLayout>(R.id.sharePoster)
        // The capture is queued with post so that it runs once the poster has been laid out and
        // has a non-zero width and height, which createBitmap needs.
        dialogView.post { captureRatePoster() }
    }

    private fun captureRatePoster() {
        // 最外层的线性布局
        val dialogView = findViewById<LinearLayout>(R.id.sharePoster)

        // 创建 Bitmap 对象并绘制 View 到 Bitmap 上
        mRateBitmap = Bitmap.createBitmap(dialogView.width, dialogView.height, Bitmap.Config.RGB_565)
        // RGB_565 has no alpha channel, so any transparent area of the poster comes out opaque in
        // the shared image.
        val canvas = Canvas(mRateBitmap)
        dialogView.draw(canvas)

        val ivBackground = findViewById<ImageView>(R.id.shareBackground)
        // The blurred background is loaded from the bitmap only after that bitmap has been drawn,
        // so the blur is not part of mRateBitmap.
        GlideUtils.loadBlurredBitmap(context, ivBackground, mRateBitmap)
    }

    /**
     * 分享给微信好友。
     */
    private fun shareToWeChat(v: View) {
        ImageShare.shareToSession(mActivity, mRateBitmap)
        // Each handler dismisses the dialog right after handing off the bitmap.
        dismiss()
    }

    /**
     * 分享到朋友圈。
     */
    private fun shareToMoments(v: View) {
        ImageShare.shareToTimeline(mActivity, mRateBitmap)
        dismiss()
    }

    /**
     * 保存到相册。
     */
    private fun saveToAlbum(v: View) {
        mRateBitmap.saveImageToGallery(mActivity)
        dismiss()
    }

    /**
     * 分享给好友。
     */
    private fun shareToFriends(v: View) {
        ImageShare.saveAndShare(mActivity, mRateBitmap)
        dismiss()
    }

    /**
     * 关闭。
     */
    private fun dismissOnClick(v: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById call, and initBitmap runs last so that
        // every view it fills already exists.
        setContentView(R.layout.dialog_share_grid)

        // 设置对话框的高度和宽度为屏幕大小
        window?.attributes = window?.attributes?.apply {
            // MATCH_PARENT on both sides makes the dialog window cover the whole screen.
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }

        // 分享给微信好友。
        findViewById<TextView>(R.id.shareWeChat).setOnClickListener(::shareToWeChat)

        // 分享到朋友圈。
        findViewById<TextView>(R.id.shareMoments).setOnClickListener(::shareToMoments)

        // 保存到相册。
        findViewById<TextView>(R.id.shareSave).setOnClickListener(::saveToAlbum)

        // 分享给好友。
        findViewById<TextView>(R.id.shareFriends).setOnClickListener(::shareToFriends)

        // 关闭。
        findViewById<TextView>(R.id.shareClose).setOnClickListener(::dismissOnClick)

        initBitmap()
    }

    companion object {
        /**
         * 加载分享数据并显示分享对话框。
         */
        fun showShareDialog(act: BaseActivity, grid: MyStrategy) {
            // The loading dialog is shown on subscribe and closed in doFinally, which runs on
            // success, on error or on disposal.
            val dialog = LoadingDialog(act)

            // The body makes the data-manager calls one after another and emits the time
            // reference, price and QR bitmap together as one Triple.
            val data = Single.create<Triple<Long, String, Bitmap>> { emitter ->
                // 当前网格
                val strategy = if (grid.status == StrategyStatus.RUNNING) {
                    AppUtils.dataManager.getRunningStrategy(grid.id)
                } else {
                    AppUtils.dataManager.getStoppedStrategy(grid.id)
                }
                // 填充数据
                grid.rate = strategy.rate
                grid.yearYield = strategy.yearYield

                // 网格当前实时时间
                val currentTime: Long = if (grid.status == StrategyStatus.RUNNING) {
                    // The server timestamp is divided by 1000000 so that it can be subtracted from
                    // createTime's time in initBitmap; stopped strategies get 0 instead.
                    AppUtils.dataManager.getServerTime().ts / 1000000
                } else {
                    0L
                }
                // 我的邀请码
                val inviteCode = AppUtils.dataManager.inviteCode().value

                // 当前价格
                val ticker = AppUtils.dataManager.getTicker(grid.uuid)
                // A missing ticker yields an empty price string rather than an error.
                val price = ticker?.close ?: ""

                // 邀请二维码
                val _lang = LanguageUtils.getCurrentLanguage(act).split("-")[0]
                // _lang keeps only the part before the first '-', so "zh-CN" gives "zh" as the
                // path prefix of the invite URL.
                val url = "${_lang}/users/start?code=${inviteCode}".toH5Url()
                // The QR code encodes the H5 invite URL at size 140 with no margin.
                val qrCodeBitmap: Bitmap = ShareKit.Builder(act).content(url).size(140).margin(0).build().createBitmap()

                emitSuccessIfActive(emitter, Triple(currentTime, price, qrCodeBitmap))
            }

            // 显示加载框
            act.addDisposable(data.toObservableIo().doOnSubscribe {
                dialog.showWithTask(it)
            }.doFinally {
                dialog.dismiss()
            }.subscribe({
                // The share dialog is only built on success; an error goes to ErrorHandler and no
                // poster is shown.
                val (currentTime, price, qrCodeBitmap) = it
                // 显示分享图
                val shareDialog = GridShareDialog(act, currentTime, price, qrCodeBitmap, grid)
                shareDialog.show()
            }, {
                ErrorHandler.showError(it, act)
            }))
        }
    }
}
