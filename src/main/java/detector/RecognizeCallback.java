package detector;

import android.graphics.Bitmap;

/**
 * 卡片识别状态返回更新监听
 */

public interface RecognizeCallback {
    /**
     * 识别结果返回
     */
    void onRecognizeSuccess(Bitmap originBitmap, Bitmap cardBitmap, Bitmap headBitmap, BaseCardResult result);


    /**
     * 识别失败返回
     */
    void onRecognizeFail();
}
