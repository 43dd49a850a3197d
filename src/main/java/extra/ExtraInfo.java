package extra;

/**
 * The "extra" part of an OCR upload (MultipartUploader encrypts it before sending): what kind of
 * verification the image is for and whether it comes from a liveness check.
 */
public final class ExtraInfo {

    private ExtraInfo() {
    }

    /** For example, type 2 from a liveness check gives {"verify_type":2,"is_liveness":true}. */
    public static String build(int verifyType, boolean isLiveness) {
        return "{\"verify_type\":" + verifyType + ",\"is_liveness\":" + isLiveness + "}";
    }
}
