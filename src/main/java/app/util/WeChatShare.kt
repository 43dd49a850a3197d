/*
 * Shares a bitmap to WeChat as an image message with a 200x200 PNG thumbnail, sending it either to
 * a chat or to moments. The result is true once the request is sent and false when there is no
 * bitmap or WeChat is missing.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import bigone.api.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * WeChat image share utility.
 */
class WeChatShare {
    companion object {
        /**
         * @param scene 0 shares to a chat, any other value to moments
         */
        @JvmStatic
        fun shareImage(context: Context, appId: String, bitmap: Bitmap?, scene: Int): Boolean {
            if (bitmap == null) {
                return false
            }
            val wxapi = WXAPIFactory.createWXAPI(context, appId)

            // This path returns before any bitmap work, so the bitmap is not recycled here.
            if (!wxapi.isWXAppInstalled) {
                val noWxToast = Toast.makeText(context, R.string.no_wx, Toast.LENGTH_SHORT)
                noWxToast.show()
                return false
            }
            // Create WXImageObject with full bitmap
            val imageObject = WXImageObject(bitmap)

            // Build WXMediaMessage
            val msg = WXMediaMessage()
            msg.mediaObject = imageObject

            // Thumbnail 200x200
            val thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true)
            // The caller's bitmap is recycled after the image object and thumbnail are made from
            // it, so the caller must not draw or reuse it afterwards.
            bitmap.recycle()
            val bmpByteArray = ByteArrayOutputStream()
            thumb.compress(Bitmap.CompressFormat.PNG, 100, bmpByteArray)
            msg.thumbData = bmpByteArray.toByteArray()

            // Build request
            val req = SendMessageToWX.Req()
            req.transaction = "webpage"
            req.message = msg
            // Scene 0 maps to WXSceneSession; every other value, for example 1 or -1, maps to
            // WXSceneTimeline.
            req.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline

            wxapi.sendReq(req)
            return true
        }
    }
}
