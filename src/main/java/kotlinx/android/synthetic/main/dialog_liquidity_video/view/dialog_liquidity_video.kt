// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_liquidity_video: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_liquidity_video.view

import android.view.View
import android.widget.ImageView
import bigone.api.R

val View.ivClose: ImageView get() = findViewById<ImageView>(R.id.ivClose)!!
