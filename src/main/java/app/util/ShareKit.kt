package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws [content] as a black-on-white QR code of [size] x [size] pixels with a quiet zone of
 * [margin] modules, for sharing and deposit addresses.
 */
class ShareKit private constructor(
    private val content: String,
    private val size: Int,
    private val margin: Int
) {

    fun createBitmap(): Bitmap {
        val hints = mapOf(EncodeHintType.MARGIN to margin, EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    /** Same as [createBitmap]. */
    fun toBitmap(): Bitmap = createBitmap()

    /** Collects the QR code's content, size (pixels) and margin; the default size is 200 pixels. */
    open class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var content = ""
        private var size = 200
        private var margin = 0

        fun content(content: String) = apply { this.content = content }
        fun size(size: Int) = apply { this.size = size }
        fun margin(margin: Int) = apply { this.margin = margin }
        fun setContent(content: String) = content(content)
        fun setSize(size: Int) = size(size)
        fun setMargin(margin: Int) = margin(margin)
        fun build(): ShareKit = ShareKit(content, size, margin)
    }

    /** Same as [Builder]. */
    class ShareKitBuilder(context: Context) : Builder(context)
}
