// Stand-in for the LinkFace OCR SDK's common.ImageUtils (the SDK is not served by any registry):
// the bitmap helpers its card detector uses, done with the platform's Bitmap and Base64.
package common;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** The bitmap scaled to exactly [width] x [height], filtered. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap scaled to [percent] % of its width and height, at least 1 x 1 pixel. */
    public static Bitmap scaleDown(Bitmap bitmap, int percent) {
        int width = Math.max(1, bitmap.getWidth() * percent / 100);
        int height = Math.max(1, bitmap.getHeight() * percent / 100);
        return resize(bitmap, width, height);
    }

    /** One grey byte per pixel, row by row: (r * 299 + g * 587 + b * 114) / 1000. */
    public static byte[] toBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (byte) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
        }
        return grey;
    }

    /** The bitmap as a JPEG (quality 90) in Base64 without line breaks, for a request body. */
    public static String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
