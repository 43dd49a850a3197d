/*
 * Sends a bitmap out of the app in one of two ways: through the WeChatShare helper, or by saving
 * it to a file and offering it through the system share chooser. shareToTimeline and
 * shareToSession differ only in the final integer argument passed to WeChatShare.shareImage. All
 * functions are stateless companion functions.
 */
package app.grid.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.util.AppUtils
import app.util.WeChatShare
import app.util.getFileUri
import app.util.saveBitmapAndShare
import com.jaltano.activity.BaseActivity

class ImageShare {
    companion object {
        fun shareToTimeline(act: BaseActivity, bitmap: Bitmap) {
            WeChatShare.shareImage(act, AppUtils.getWechatAppId(), bitmap, 1)
        }

        fun saveAndShare(act: BaseActivity, bitmap: Bitmap){
            // The chooser opens only from inside the save callback, so it receives the saved file
            // as a URI made by getFileUri.
            bitmap.saveBitmapAndShare(act){ file ->
                startShareIntent(act, file.getFileUri(act))
            }
        }

        fun shareToSession(act: BaseActivity, bitmap: Bitmap){
            WeChatShare.shareImage(act, AppUtils.getWechatAppId(), bitmap, 0)
        }

        /**
         * Wraps a single-stream ACTION_SEND in a chooser with no title and grants the receiving
         * app read access to the URI. When no activity can handle the intent, the call does
         * nothing.
         */
        fun startShareIntent(act: Activity, uri: Uri) {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(shareIntent, null)
            if (chooser.resolveActivity(act.packageManager) != null) {
                act.startActivity(chooser)
            }
        }
    }
}
