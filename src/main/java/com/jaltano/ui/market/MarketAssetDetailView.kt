/*
 * Shows one asset's details in a vertical layout: symbol, localized name and HTML description,
 * followed by key/value rows rebuilt on each bindAssetInfo call. The issue time, total amount,
 * white paper and community rows appear only when their data exists, while the official website
 * row is always added. Link rows are built with span builders that attach clickable spans, and
 * ClickableSpanTouchListener passes taps on a row's text to the span under the finger. The logo
 * loads separately through loadAssetLogo, which reads the Asset through the companion's loadAsset
 * and ties the subscription to the hosting BaseActivity.
 */
package com.jaltano.ui.market

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Asset
import com.jaltano.model.AssetInfo
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import java.net.MalformedURLException
import java.net.URL
import java.text.DecimalFormat
import org.jetbrains.anko.browse
import org.jetbrains.anko.padding
import span.SpanBuilder
import span.appendImage
import span.buildSpan
import span.createSpan
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.LanguageUtils
import app.util.LogUtils
import app.util.getDefaultLogoUrl
import app.util.loadCoinIcon
import util.resized
import app.util.suc
import app.util.toObservableIo

class MarketAssetDetailView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by bindAssetInfo. The private getters and the website click handler read it, so
     * calling them before binding throws UninitializedPropertyAccessException.
     */
    private lateinit var mAssetInfo: AssetInfo

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        View.inflate(context, R.layout.view_market_asset_detail, this)
        orientation = VERTICAL
        padding = CommonUtils.dpToPx(context, 16f)
    }

    /**
     * If the context is not a BaseActivity, nothing is subscribed and the logo stays as it is. If
     * loadAsset finds no asset, the Single never emits, so showAssetLogo simply never runs.
     */
    fun loadAssetLogo(assetUuid: String) {
        (context as? BaseActivity)?.addDisposable(Single.create<Asset> { emitter -> loadAsset(assetUuid, emitter) }
                .toObservableIo()
                .subscribe { asset -> showAssetLogo(asset) })
    }

    private fun showAssetLogo(asset: Asset) {
        findViewById<ImageView>(R.id.vAssetLogo).loadCoinIcon(asset.logo.getDefaultLogoUrl())
    }

    fun bindAssetInfo(assetInfo: AssetInfo) {
        this.mAssetInfo = assetInfo
        findViewById<TextView>(R.id.tv_asset_info_symbol).text = assetInfo.symbol
        findViewById<TextView>(R.id.tv_asset_info_name).text = getAssetName()
        findViewById<TextView>(R.id.tv_asset_info_description).also {
            // Html.fromHtml turns the description's markup into styled text. trim then strips
            // leading and trailing whitespace, such as the blank lines that paragraph tags leave.
            it.text = Html.fromHtml(getAssetIntroduction()).trim()
        }
        // Clearing the rows first lets bindAssetInfo be called again for another asset without
        // stacking old rows under new ones.
        findViewById<LinearLayout>(R.id.view_asset_info_details).removeAllViews()

        if (!TextUtils.isEmpty(assetInfo.issueTime)) {
            var issueTimeView = View.inflate(context, R.layout.view_asset_detail_item, null)
            issueTimeView.findViewById<TextView>(R.id.tv_key).text = AppUtils.getStringRes(R.string.str_asset_info_issue_time)
            issueTimeView.findViewById<TextView>(R.id.tv_value).also {
                it.text = assetInfo.issueTime.buildSpan(DinFontSpanStyle)
            }
            findViewById<LinearLayout>(R.id.view_asset_info_details).addView(issueTimeView)
        }

        // formatTotalAmount is evaluated twice, once here as the test and once for the text. A
        // null or empty result skips the row, so the !! below only ever sees a non-null value.
        if (!TextUtils.isEmpty(formatTotalAmount(assetInfo))) {
            var totalAmountView = View.inflate(context, R.layout.view_asset_detail_item, null)
            totalAmountView.findViewById<TextView>(R.id.tv_key).text = AppUtils.getStringRes(R.string.str_asset_info_total_amount)
            totalAmountView.findViewById<TextView>(R.id.tv_value).also {
                it.text = formatTotalAmount(assetInfo)!!.buildSpan(DinFontAmountStyle)
            }
            findViewById<LinearLayout>(R.id.view_asset_info_details).addView(totalAmountView)
        }

        // Unlike the other rows, this one is added with no check, even when officialWebsite is
        // empty.
        var officialWebsiteView = View.inflate(context, R.layout.view_asset_detail_item, null)
        officialWebsiteView.findViewById<TextView>(R.id.tv_key).text = AppUtils.getStringRes(R.string.str_asset_info_official_website)
        officialWebsiteView.findViewById<TextView>(R.id.tv_value).also {
            // This listener passes taps to the clickable span set on the text below.
            it.setOnTouchListener(ClickableSpanTouchListener())
            it.text = assetInfo.officialWebsite.buildSpan(object : (SpanBuilder) -> Unit {
                override fun invoke(builder: SpanBuilder) {
                    builder.style("underline")
                    builder.color(CommonUtils.getThemeAttrValue(context, R.attr.b1_blue))
                    // The lambda reads mAssetInfo when the tap happens, so it opens the website of
                    // whichever asset was bound last.
                    builder.clickable({ openUrl(mAssetInfo.officialWebsite) })
                }
            })
        }
        findViewById<LinearLayout>(R.id.view_asset_info_details).addView(officialWebsiteView)

        if (assetInfo.hasWhitePaper()) {
            var whitePaperView = View.inflate(context, R.layout.view_asset_detail_item, null)
            whitePaperView.findViewById<TextView>(R.id.tv_key).text = AppUtils.getStringRes(R.string.str_asset_info_white_paper)
            whitePaperView.findViewById<TextView>(R.id.tv_value).also {
                it.setOnTouchListener(ClickableSpanTouchListener())
                // A null white paper returns from bindAssetInfo as a whole, not just this block.
                // The white paper row is then not added, and the community row is never built
                // either.
                val whitePaper = getWhitePaper() ?: return
                it.text = whitePaper.buildSpan(object : (SpanBuilder) -> Unit {
                    override fun invoke(builder: SpanBuilder) {
                        builder.style("underline")
                        builder.color(CommonUtils.getThemeAttrValue(context, R.attr.b1_blue))
                        builder.clickable({ WhitePaperOpenAction(whitePaper, this@MarketAssetDetailView).openWhitePaper() })
                    }
                })
            }
            findViewById<LinearLayout>(R.id.view_asset_info_details).addView(whitePaperView)
        }
        if (assetInfo.hasOfficialCommunities()) {
            var officialCommunitiesView = View.inflate(context, R.layout.view_asset_detail_item, null)
            officialCommunitiesView.findViewById<TextView>(R.id.tv_key).text = AppUtils.getStringRes(R.string.str_asset_info_official_community)
            officialCommunitiesView.findViewById<TextView>(R.id.tv_value).also {
                it.setOnTouchListener(ClickableSpanTouchListener())
                it.text = createSpan(object : (SpanBuilder) -> Unit {
                    override fun invoke(builder: SpanBuilder) {
                        val communities = getAssetOfficialCommunities()
                        // Each community adds an image span that opens its URL. The spacer goes
                        // between entries whatever their drawable, so for three entries the text
                        // is image, space, image, space, image, and a null drawable leaves only
                        // its spacer.
                        communities.forEachIndexed { index, pair ->
                            val drawable = pair.second
                            var space = "        "
                            if (drawable != null) {
                                builder.appendImage(drawable) {
                                    clickable({ openUrl(pair.first) })
                                }
                            }
                            if (index < communities.size - 1) {
                                builder.append(space)
                            }
                        }
                    }
                })
            }

            findViewById<LinearLayout>(R.id.view_asset_info_details).addView(officialCommunitiesView)
        }
    }

    private fun formatTotalAmount(assetInfo: AssetInfo): String? {
        LogUtils.logInfoWithTag("xxxxxx", assetInfo.toString())
        // Chinese locale with a non-blank zhTotal uses zhTotal; otherwise a non-blank enTotal is
        // used; otherwise the result is null. Example: Chinese locale, blank zhTotal, enTotal
        // "21000000" gives "21,000,000".
        var format = if (LanguageUtils.isChinese() && !assetInfo.zhTotal.isNullOrBlank()) assetInfo.zhTotal?.let { toThousandFilter(it) } else if (!assetInfo.enTotal.isNullOrBlank()) assetInfo.enTotal?.let { toThousandFilter(it) } else null
        return format
    }

    // Adds thousands separators and keeps every decimal place; returns the input unchanged if it is not a number.
    private fun toThousandFilter(str: String): String {
        var s: String
        try {
            // The pattern gets one # per decimal place of the parsed value. "1234.56" has scale 2,
            // so the pattern is ",###.##" and the result is "1,234.56". "1E+3" has scale -3, so no
            // decimal part is added and the result is "1,000". Separator symbols follow the
            // default locale.
            val b = BigDecimal(str)
            var pattern = ",###"
            if (b.scale() > 0) {
                pattern += "."
                for (i in 0 until b.scale()) {
                    pattern += "#"
                }
            }
            val format = DecimalFormat(pattern)
            s = format.format(b)
        } catch (e: Exception) {
            return str
        }

        return s
    }

    private fun getWhitePaper(): String? {
        // Unlike getAssetName, there is no fallback to English when the Chinese value is blank.
        var whitePaper = if (LanguageUtils.isChinese()) mAssetInfo.zhWhitePaper else mAssetInfo.enWhitePaper
        return whitePaper
    }

    /**
     * Entries keep a fixed order: facebook, telegram, github, twitter. Null links are skipped, and
     * each icon is passed through resized before use.
     */
    private fun getAssetOfficialCommunities(): List<Pair<String, Drawable?>> {
        val list = mutableListOf<Pair<String, Drawable?>>()
        val socialMedia = mAssetInfo.socialMedia

        socialMedia.facebook?.let { list.add(it to AppUtils.getDrawable(R.drawable.ic_facebook)?.resized()) }
        socialMedia.telegram?.let { list.add(it to AppUtils.getDrawable(R.drawable.ic_telegram)?.resized()) }
        socialMedia.github?.let { list.add(it to AppUtils.getDrawable(R.drawable.ic_github)?.resized()) }
        socialMedia.twitter?.let { list.add(it to AppUtils.getDrawable(R.drawable.ic_twitter)?.resized()) }
        return list
    }

    private fun getAssetIntroduction(): String? {
        // In a Chinese locale zhDescr is returned even if blank; there is no English fallback
        // here.
        return if (LanguageUtils.isChinese()) mAssetInfo.zhDescr else mAssetInfo.enDescr
    }

    private fun getAssetName(): String? {
        // A blank Chinese name falls back to enName, which may itself be null.
        if (LanguageUtils.isChinese() && !mAssetInfo.zhName.isNullOrBlank()) {
            return mAssetInfo.zhName!!
        } else {
            return mAssetInfo.enName
        }
    }

    private fun openUrl(url: String): Boolean {
        // The cast throws ClassCastException if the view's context is not an Activity. The method
        // always returns true.
        ActivityLauncher.openUrl(getContext() as Activity, url)
        return true
    }

    // PDF white papers go to the browser, anything else is opened in the app.
    private class WhitePaperOpenAction(private val whitePaper: String, private val view: MarketAssetDetailView) {
        fun openWhitePaper() {
            // A string that is not a URL is opened in the app. The check uses only the path, so a
            // query after ".pdf" still counts, and the match is case-sensitive.
            val url = try { URL(whitePaper) } catch (e: MalformedURLException) { view.openUrl(whitePaper); return }
            val path = url.path
            if (path.endsWith(".pdf")) {
                view.context.browse(whitePaper)
            } else {
                view.openUrl(whitePaper)
            }
        }
    }

    /**
     * Forwards touches on a span-formatted TextView to the ClickableSpan under the finger.
     */
    private class ClickableSpanTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val tv = v as TextView
            val action = event.action
            // Only DOWN and UP are handled, and only when the text is a SpannedString. Any other
            // text type or action falls through to false and gets the TextView's default handling.
            if (tv.text is SpannedString && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // The touch point is moved into layout coordinates by subtracting padding and
                // adding scroll. Example: x=60 with totalPaddingLeft 16 and scrollX 0 gives
                // horizontal 44 in the layout.
                val tvX = x - tv.totalPaddingLeft
                val tvY = y - tv.totalPaddingTop
                val scrollX = tv.scrollX
                val scrollY = tv.scrollY
                val layout = tv.layout
                val line = layout.getLineForVertical(tvY + scrollY)
                val offset = layout.getOffsetForHorizontal(line, (tvX + scrollX).toFloat())
                val links = (tv.text as SpannedString).getSpans(offset, offset, ClickableSpan::class.java)
                // DOWN is consumed over a link so that the matching UP reaches this listener. The
                // click fires only on UP, on the first span found at the offset.
                if (links.isNotEmpty()) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(tv)
                    }
                    return true
                }
            }
            return false
        }
    }

    /**
     * Sets the regular DIN typeface on the issue time value.
     */
    private object DinFontSpanStyle : (SpanBuilder) -> Unit {
        override fun invoke(builder: SpanBuilder) {
            builder.typeface(AppUtils.getTypeface(R.font.din_regular))
        }
    }

    /**
     * Applies the same typeface as DinFontSpanStyle, here for the total amount value.
     */
    private object DinFontAmountStyle : (SpanBuilder) -> Unit {
        override fun invoke(builder: SpanBuilder) {
            builder.typeface(AppUtils.getTypeface(R.font.din_regular))
        }
    }

    companion object {
        /**
         * It looks the asset up synchronously by UUID. When it is not found, the emitter is never
         * signalled, so the Single stays pending until it is disposed.
         */
        private fun loadAsset(assetUuid: String, emitter: SingleEmitter<Asset>) {
            val asset = AppUtils.dataManager.getAsset(assetUuid)
            if (asset != null) {
                emitter.suc(asset)
            }
        }
    }
}
