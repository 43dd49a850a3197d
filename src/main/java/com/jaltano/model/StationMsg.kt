/*
 * A station message model filled by Gson, with methods that turn its HTML or markdown body into
 * display text. getMDContent rewrites strike tags as ~~, records each markdown image in mdImages
 * and blanks its alt text, then strips " =WxH" size suffixes. The plain-text getters use the
 * shared patterns from StationMsgMDKt to strip tags and images.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

import kotlin.math.roundToInt

@Suppress("MemberVisibilityCanBePrivate")
class StationMsg : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("state")
    var state: MsgState? = null

    @SerializedName("publish_time")
    var time: Date? = null

    @SerializedName("message_type")
    var type: MsgType? = null

    @SerializedName("title")
    var title: String = ""

    @SerializedName("content")
    var content: String = ""

    @SerializedName("web_link")
    var webLink: String = ""

    @SerializedName("app_link")
    var appLink: String = ""

    /**
     * Only getMDContent adds to this list, and it never clears it, so each further call appends
     * the same images again.
     */
    val mdImages: MutableList<MDImage> = mutableListOf()

    fun getMDContent(): String {
        var md = content
        if (md.contains("strike>")) {
            md = md.replace("<strike>", "~~")
            md = md.replace("</strike>", "~~")
        }

        // Markdown images: collect url, size and alt text, blank out the alt text
        val m = mdImgFilter.matcher(md)
        // m was built on md before any replacement, so reassigning md below does not disturb this
        // scan.
        while (m.find()) {
            try {
                val img: String = m.group(0) ?: continue
                val url = mdUrlFilter.matcher(img).let { if (it.find()) it else null }?.group(1)?.trim()?.toString() ?: continue
                val size = mdSizeFilter.matcher(img).let { if (it.find()) it else null }?.group(1)?.trim()?.toString() ?: continue
                val spl = size.split("x")
                if (spl.size != 2) continue

                // A size of "300.6x200" gives w=301 and h=200; a part that is not a number becomes
                // 0, and the check below then skips the image.
                val w = (spl[0].toFloatOrNull() ?: 0.0f).roundToInt()
                val h = (spl[1].toFloatOrNull() ?: 0.0f).roundToInt()
                if (w <= 0 || h <= 0) continue

                val desc = mdAltFilter.matcher(img).let { if (it.find()) it else null }?.group(1) ?: ""
                // This replaces every "[desc]" in md, not only the one in this image.
                if (!desc.isBlank()) md = md.replace("[$desc]", "[ ]")
                mdImages += MDImage(url, w, h, desc)
            } catch (ignore: Exception) {
            }
        }

        // HTML images: blank out the alt text
        val htmlMatcher = htmlImgFilter.matcher(md)
        while (htmlMatcher.find()) {
            try {
                val img: String = htmlMatcher.group(0) ?: continue
                val desc = htmlAltFilter.matcher(img).let { if (it.find()) it else null }?.group(1)?.trim()?.toString() ?: continue
                md = md.replace("alt=\"$desc\"", "alt=\" \"")
            } catch (ignore: Exception) {
            }
        }

        // Strip the " =WxH" size suffix from markdown image links
        if (md.contains("![")) {
            // For "![ ](<u> =300x200)", rest is " =300x200", and removing it leaves "![ ](<u>)".
            // Each pass removes at least the suffix it found, so the loop ends; it also stops
            // early when no ")" follows.
            while (md.contains("> =")) {
                val since = md.indexOf("> =")
                val end = md.indexOf(")", since)
                if (end < 0) break
                val rest = md.substring(since + 1, end)
                md = md.replace(rest, "")
            }
        }
        return md
    }

    fun getPlainContent(): String {
        // Strips tags, tabs, line breaks, &nbsp;, '#' and '*' first, then removes markdown images.
        val text = htmlTagFilter.matcher(content).replaceAll("")
        // "![pic](<u> =3x2)" first loses "<u>" to the tag filter, which leaves "![pic]( =3x2)".
        // This pattern still matches that, because it only needs some text inside the parentheses.
        return mdImgFilter.matcher(text).replaceAll("")
    }

    fun getPlainTitle(): String {
        return htmlTagFilter.matcher(title).replaceAll("")
    }

    /**
     * A null state counts as read.
     */
    fun isUnRead() = state == MsgState.UNREAD
}
