// Stand-in for the LinkFace OCR SDK's common.Logger (the SDK is not served by any registry): the
// SDK's debug log, written to logcat under the tag its detector uses.
package common;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(String msg) {
        Log.d("LFCardDetector", msg);
    }
}
