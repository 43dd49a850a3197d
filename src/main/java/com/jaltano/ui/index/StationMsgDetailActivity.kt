/*
 * Shows one station message passed in the intent under the key "msg": its type label, title, time
 * and Markdown body, plus one optional link button. The body is rendered with Markwon, whose Glide
 * image loader takes image sizes from the message's own image list. The button opens an in-app
 * route built from the app link's query parameters when there is one, and otherwise the web link.
 * An unread message is marked read in the background. If the extra is missing or is not a
 * StationMsg, a retry toast is shown and the screen closes.
 */
package com.jaltano.ui.index

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.jaltano.activity.BaseActivity
import com.jaltano.app.push.PushRouterActivity
import com.jaltano.model.MsgType
import com.jaltano.model.StationMsg
import io.reactivex.Single
import com.bumptech.glide.request.target.Target
import org.json.JSONObject
import app.util.setTextRes
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.emitSuccessIfActive
import app.util.isVisible
import app.util.setGone
import app.util.setVisible
import app.util.toH5Url
import app.util.toObservableIo

class StationMsgDetailActivity : BaseActivity() {

    /**
     * Hands the JSON route to PushRouterActivity, the same entry point used when a notification is
     * opened.
     */
    private fun handlePushRoute(routerJson: String) {
        PushRouterActivity.handleNotificationOpened(this, routerJson)
    }

    private fun openWebLink(webLink: String) {
        ActivityLauncher.openUrl(this, webLink.toH5Url())
    }

    /**
     * Fire-and-forget: both the success and the error handler are empty, so a failed read mark
     * leaves no trace on screen.
     */
    private fun markAsRead(msgId: Int) {
        addDisposable(
            Single.create<String> { emitter ->
                AppUtils.dataManager.readStationMsg(msgId)
                emitter.emitSuccessIfActive("suc")
            }
                .toObservableIo()
                .subscribe({ }, { })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_station_msg_detail)

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        val msg = intent.getSerializableExtra("msg") as? StationMsg

        if (msg != null) {

            // ALL, SYSTEM and any other type fall through to the system-notification label.
            findViewById<TextView>(R.id.msgType).setTextRes(
                when (msg.type) {
                    MsgType.TRADE -> R.string.msg_trade_notify

                    MsgType.COFFER -> R.string.msg_earn_notify

                    MsgType.INFO -> R.string.msg_info_notify

                    MsgType.ACTIVITY -> R.string.msg_activity_notify
                    else -> R.string.msg_system_notify
                }
            )

            findViewById<TextView>(R.id.msgTitle).text = msg.getPlainTitle()
            msg.time?.let { findViewById<TextView>(R.id.msgTime).text = AppUtils.dateTimeSecondsFormat.format(it) }

            // images listed in the message are loaded at their declared size, each entry used once
            val markwon = io.noties.markwon.Markwon.builder(this)
                .usePlugin(io.noties.markwon.image.glide.GlideImagesPlugin.create(object : io.noties.markwon.image.glide.GlideImagesPlugin.GlideStore {
                    override fun load(drawable: io.noties.markwon.image.AsyncDrawable): RequestBuilder<Drawable> {
                        val glide = Glide.with(findViewById<TextView>(R.id.msgContent))
                            .load(drawable.getDestination())
                        // Matching takes the first entry with the same URL and removes it, so two
                        // images that share a URL use the listed sizes in order. An unlisted URL
                        // loads at its natural size. Width and height are treated as dp and
                        // converted to pixels.
                        return msg.mdImages.firstOrNull { m -> m.url == drawable.getDestination() }?.let { item ->
                            msg.mdImages.remove(item)
                            glide.override(AppUtils.dpToPxInt(item.w), AppUtils.dpToPxInt(item.h))
                        } ?: glide
                    }

                    override fun cancel(target: Target<*>) {
                        Glide.with(findViewById<TextView>(R.id.msgContent)).clear(target)
                    }
                }))
                .usePlugin(io.noties.markwon.html.HtmlPlugin.create())
                .usePlugin(io.noties.markwon.ext.tables.TablePlugin.create(this))
                .usePlugin(io.noties.markwon.ext.strikethrough.StrikethroughPlugin.create())
                .build()

            markwon.setMarkdown(findViewById<TextView>(R.id.msgContent), msg.getMDContent())

            // Hidden first, so the button shows only if one of the link branches below makes it
            // visible.
            val signBtn = findViewById<TextView>(R.id.msgLink).apply { setGone() }

            if (!msg.appLink.isBlank()) {

                try {
                    val uri = Uri.parse(msg.appLink)
                    if (uri != null) {
                        // Every query parameter becomes a string entry. For example, a link ending
                        // in ?page=trade&id=5 yields the route {"page":"trade","id":"5"}. A link
                        // with no query leaves the map empty and the button hidden.
                        val routerMap = mutableMapOf<String, String>()
                        uri.queryParameterNames.forEach { k ->
                            uri.getQueryParameter(k)?.let { v -> routerMap[k] = v }
                        }
                        if (routerMap.isNotEmpty()) {
                            signBtn.setOnClickListener { this@StationMsgDetailActivity.handlePushRoute(JSONObject(routerMap).toString()) }
                            signBtn.setVisible()
                        }
                    }
                } catch (e: Exception) {
                    // a malformed app link leaves the button hidden
                }
            }

            // The web link is used only when no app route was set up, so an app link with
            // parameters takes precedence over a web link.
            if (!signBtn.isVisible && !msg.webLink.isBlank()) {
                signBtn.setOnClickListener { openWebLink(msg.webLink) }
                signBtn.setVisible()
            }

            // The read mark is sent only for unread messages, after the content is already on
            // screen, and it does not block the display.
            if (msg.isUnRead()) {
                markAsRead(msg.id)
            }

        } else {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
