/*
 * Round-trips a QR code. ZXing's QRCodeWriter encodes a string into a 300 by 300 bit matrix, and
 * each set bit is painted black into a Bitmap. BitmapDecoder.decodeQr must then give the same text
 * back through its completion listener.
 */
package qrdecode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mylhyl.zxing.scanner.OnScannerCompletionListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapDecoderTest {
    @Test
    fun picturedQrCodeIsReadBack() {
        val text = "0x52908400098527886E0F7030069857D2E4169EE7"
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        // Pixel index it maps to column it % 300 and row it / 300, the row-major order that
        // setPixels expects with a stride of 300.
        val pixels = IntArray(300 * 300) { if (matrix.get(it % 300, it / 300)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300)

        var read: String? = null
        // The assertion right after this call relies on the listener having run before decodeQr
        // returns.
        BitmapDecoder.decodeQr(bitmap, OnScannerCompletionListener { result, _, _ -> read = result?.text })

        assertEquals(text, read)
    }
}
