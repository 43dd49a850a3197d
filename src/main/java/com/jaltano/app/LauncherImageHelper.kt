/*
 * Shows a cached launch image on an ImageView when the stored config matches the current language,
 * the current time falls in its active window, and the image file exists. Otherwise the view gets
 * placeholder and fallback drawables. Each display call then starts a background refresh. The
 * refresh asks the server for the config matching a screen-size code, stores it, and copies the
 * downloaded image into filesDir under a fixed name; if the server returns no config, it clears
 * both. A refresh therefore takes effect only on the next displayImage call.
 */
package com.jaltano.app

import android.graphics.Point
import android.widget.ImageView
import bigone.api.R
import com.bumptech.glide.Glide
import com.jaltano.model.AppOnBoardingResult
import app.api.OtcAccountHelper
import app.res.ApiClient
import app.util.LanguageUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import app.util.PreferenceStore
import app.util.setFallbackImage
import app.util.setPlaceholderImage
import org.jetbrains.anko.windowManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigDecimal
import java.util.Date

object LauncherImageHelper {
    private const val ON_BOARDING_SCREEN_CACHE_KEY = "on_boarding_screen_data"
    private const val ON_BOARDING_SCREEN_IMAGE_FILE_NAME = "ON_BOARDING_SCREEN_IMAGE.data"
    private var mRefreshDisposable: Disposable? = null

    /**
     * An exact real-resolution match returns its code directly. Otherwise the nearest width/height
     * ratio is used, truncated to 5 decimals. For 1080x2400 the ratio is 0.45000: the distances
     * are 0.1125, 0.05, 0.02368 and 0.01153, plus larger ones, so "ANDROID_1188x2197" wins.
     */
    private fun getScreenSizeParam(): String {
        // 1. 获取屏幕大小
        val windowManager = app.windowManager
        val screenPoint = Point()
        windowManager.defaultDisplay.getRealSize(screenPoint)
        // 2. 通过 key 获取对应尺寸
        val exactlyAppCode = mScreenSizeMap["${screenPoint.x}x${screenPoint.y}"]?.first
        exactlyAppCode?.let {
            return it
        }
        // 3. 分辨率和后台配置差距最小的尺寸
        val screenRatio = screenPoint.x.toBigDecimal().divide(screenPoint.y.toBigDecimal(), 5, BigDecimal.ROUND_DOWN)
        // mapOf keeps insertion order and the map is never empty, so next() is safe. On a tie, the
        // strict ">" keeps the earlier entry; for the two 0.5625 entries, that means the 1080x1920
        // code.
        mScreenSizeMap.values.iterator().let {
            var item = it.next()
            while (it.hasNext()) {
                val i = it.next()
                val l = item.second.subtract(screenRatio).abs()
                val r = i.second.subtract(screenRatio).abs()
                item = if (l > r) i else item
            }
            return item.first
        }
    }

    /**
     * Skips the call while an earlier subscription exists and is not yet disposed, so overlapping
     * refreshes do not race on the same file.
     */
    private fun refresh() {
        // 避免重复刷新
        if (mRefreshDisposable != null && !mRefreshDisposable!!.isDisposed()) {
            return
        }

        mRefreshDisposable = Single.create<Any> { emitter ->
            // 获取配置数据
            val onBoardingScreen =
                ApiClient.getInstance().getOnBoarding(getScreenSizeParam()).onBoardingScreen

            if (onBoardingScreen != null) {
                // 当配置数据不为空时
                // 本地缓存配置
                PreferenceStore.put(ON_BOARDING_SCREEN_CACHE_KEY, onBoardingScreen)

                // 下载图片
                val imgFile = OtcAccountHelper.downloadImage(onBoardingScreen.imgUrl)

                // 删除已有的图片文件
                val imageFile =
                    File(app.filesDir, ON_BOARDING_SCREEN_IMAGE_FILE_NAME)
                if (imageFile.exists()) {
                    imageFile.delete()
                }

                // 将下载的图片转存至不删除的缓存目录中
                FileInputStream(imgFile).use { fileInputStream ->
                    FileOutputStream(imageFile).use { fileOutputStream ->
                        val inputChannel = fileInputStream.channel
                        val outputChannel = fileOutputStream.channel
                        inputChannel.transferTo(0, inputChannel.size(), outputChannel)
                    }
                }
            } else {
                // 当配置数据为空
                // 清空本地缓存
                PreferenceStore.remove(ON_BOARDING_SCREEN_CACHE_KEY)

                // 删除不删除的缓存目录中相应的文件
                val imageFile = File(app.filesDir, ON_BOARDING_SCREEN_IMAGE_FILE_NAME)
                if (imageFile.exists()) {
                    imageFile.delete()
                }
            }

            if (!emitter.isDisposed()) {
                emitter.onSuccess("success")
            }
        }.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    /**
     * Returns true only when the cached image was loaded. A read failure of the stored config
     * falls back to a default OnBoardingScreen, which then goes through the same checks.
     */
    fun displayImage(view: ImageView): Boolean {
        // 获取持久化数据
        var bootOverview =
            try {
                PreferenceStore.get(
                    ON_BOARDING_SCREEN_CACHE_KEY,
                    AppOnBoardingResult.OnBoardingScreen()
                )
            } catch (ignored: Exception) {
                AppOnBoardingResult.OnBoardingScreen()
            }

        // 当前时间
        val now = Date()

        // 待展示的图片地址
        val imgFile = File(app.filesDir, ON_BOARDING_SCREEN_IMAGE_FILE_NAME)

        // 判断是否处于展示的时间区间（是否在有效时间内 && 展示的图片是否存在）
        val inValidTime = (bootOverview.languageCode ==
                LanguageUtils.getCurrentLanguage(view.context)) &&
                (!bootOverview.imgUrl.isNullOrBlank()) &&
                now >= bootOverview.activatedAt && now < bootOverview.expiredAt &&
                imgFile.exists()

        // 在当前 View 中展示图片
        if (inValidTime) {
            // Glide caches are bypassed because the file path never changes while its content is
            // replaced by refresh; a cache hit would show a stale image.
            Glide.with(view.context).load(imgFile)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                )
                .into(view)
        } else {
            view.setPlaceholderImage(R.drawable.launch_screen)
            view.setFallbackImage(R.drawable.main_pager_ima)
        }

        // 刷新配置信息和图片缓存
        refresh()

        return inValidTime
    }

    /**
     * Keys are real pixel resolutions. Each value pairs the size code sent to the server with that
     * resolution's width/height ratio, used for the nearest match.
     */
    private val mScreenSizeMap =
        mapOf(
            "1080x1920" to ("ANDROID_1188x1735" to "0.5625".toBigDecimal()),
            "1080x2160" to ("ANDROID_1188x1999" to "0.5".toBigDecimal()),
            "1080x2280" to ("ANDROID_1188x2131" to "0.47368".toBigDecimal()),
            "1080x2340" to ("ANDROID_1188x2197" to "0.46153".toBigDecimal()),
            "720x1280" to ("ANDROID_792x1157" to "0.5625".toBigDecimal()),
            "720x1436" to ("ANDROID_792x1328" to "0.50139".toBigDecimal()),
        )
}
