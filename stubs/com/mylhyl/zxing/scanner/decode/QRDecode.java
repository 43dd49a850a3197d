// Stand-in for the mylhyl zxing scanner (com.mylhyl.zxing.scanner.decode.QRDecode): reads a code
// from a still picture with zxing core and hands it to the completion listener, with a null
// result when the picture holds no readable code.
package com.mylhyl.zxing.scanner.decode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

public final class QRDecode {

    private QRDecode() {
    }

    public static void decodeQR(Bitmap bitmap, OnScannerCompletionListener listener) {
        Result result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            } catch (Exception e) {
                result = null;
            }
        }
        listener.onScanCompleted(result, result == null ? null : ResultParser.parseResult(result), bitmap);
    }
}
