package app.maxicode;

import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements  Reader {

    /**
     * Shared empty array, since the pure-image path never locates finder points; a zero-length
     * array cannot be changed, so one instance serves every result.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    /**
     * Locates and decodes a MaxiCode in an image, with no hints.
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    /**
     * Locates and decodes a MaxiCode in an image.
     *
     * @return the result holding the content encoded by the MaxiCode
     * @throws NotFoundException if a MaxiCode cannot be found
     * @throws FormatException   if a MaxiCode cannot be decoded
     * @throws ChecksumException if error correction fails
     */
    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        // getBlackMatrix may itself throw NotFoundException before any sampling starts.
        BitMatrix bits = extractBitMatrix(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decode(bits, hints);
        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                NO_POINTS,
                BarcodeFormat.MAXICODE);
        // The corrected-error count is always recorded, but the level is only added when the
        // decoder reports one.
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.getErrorsCorrected());
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }



    /**
     * Nothing to clear: the only field is the decoder, created once with the reader.
     */
    @Override
    public void reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it. This is a specialized method that works exceptionally fast in this special
     * case.
     */
    private static BitMatrix extractBitMatrix(BitMatrix image) throws NotFoundException {
        // Null means the image has no black pixel, so there is no code to read.
        int[] enclosingRectangle = image.getEnclosingRectangle();
        if (null == enclosingRectangle) {
            throw NotFoundException.getNotFoundInstance();
        }

        final int left = enclosingRectangle[0];
        final int top = enclosingRectangle[1];
        final int width = enclosingRectangle[2];
        final int height = enclosingRectangle[3];

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(30,33);
        // Samples a 30 by 33 module grid from the centre of each cell of the enclosing rectangle.
        for (int y = 0; y < 33; y++) {
            // Row centre, clamped inside the rectangle: with height 330, row 0 reads y offset 5
            // and row 32 reads 325.
            int iy = top + Math.min((y * height + height / 2) / 33, height - 1);
            for (int x = 0; x < 30; x++) {
                // Odd rows are shifted half a module right. With width 300, x=0 reads offset 5 on
                // even rows and 10 on odd rows; the clamp keeps the last column inside.
                int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / 30, width - 1);
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

}
