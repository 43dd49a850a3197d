// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_liquidity_video: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_liquidity_video.view

import android.widget.TextView
import cn.jzvd.JzvdStd
import android.view.View
import android.widget.ImageView
import bigone.api.R

val View.ivClose: ImageView get() = findViewById<ImageView>(R.id.ivClose)!!
val View.videoGuide: JzvdStd get() = findViewById<JzvdStd>(R.id.videoGuide)!!
val View.tvNotReminder: TextView get() = findViewById<TextView>(R.id.tvNotReminder)!!
