// Stands in for the Kotlin Android Extensions synthetic package of layout activity_kline_index_setting: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_kline_index_setting

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R

val Activity.backIcon: ImageView get() = findViewById<ImageView>(R.id.backIcon)!!
val Activity.bollP: TextView get() = findViewById<TextView>(R.id.bollP)!!
val Activity.bollSois: TextView get() = findViewById<TextView>(R.id.bollSois)!!
val Activity.bollingerBands: View get() = findViewById<View>(R.id.bollingerBands)!!
val Activity.eapOne: TextView get() = findViewById<TextView>(R.id.eapOne)!!
val Activity.eapThree: TextView get() = findViewById<TextView>(R.id.eapThree)!!
val Activity.eapTwo: TextView get() = findViewById<TextView>(R.id.eapTwo)!!
val Activity.exponentialMovingAverage: View get() = findViewById<View>(R.id.exponentialMovingAverage)!!
val Activity.kdjD: TextView get() = findViewById<TextView>(R.id.kdjD)!!
val Activity.kdjJ: TextView get() = findViewById<TextView>(R.id.kdjJ)!!
val Activity.kdjK: TextView get() = findViewById<TextView>(R.id.kdjK)!!
val Activity.macdDea: TextView get() = findViewById<TextView>(R.id.macdDea)!!
val Activity.macdDif: TextView get() = findViewById<TextView>(R.id.macdDif)!!
val Activity.macdValue: TextView get() = findViewById<TextView>(R.id.macdValue)!!
val Activity.mapOne: TextView get() = findViewById<TextView>(R.id.mapOne)!!
val Activity.mapThree: TextView get() = findViewById<TextView>(R.id.mapThree)!!
val Activity.mapTwo: TextView get() = findViewById<TextView>(R.id.mapTwo)!!
val Activity.movingAverageConvergenceAndDivergence: View get() = findViewById<View>(R.id.movingAverageConvergenceAndDivergence)!!
val Activity.movingAverages: View get() = findViewById<View>(R.id.movingAverages)!!
val Activity.rsi: View get() = findViewById<View>(R.id.rsi)!!
val Activity.rsiOne: TextView get() = findViewById<TextView>(R.id.rsiOne)!!
val Activity.rsiThree: TextView get() = findViewById<TextView>(R.id.rsiThree)!!
val Activity.rsiTwo: TextView get() = findViewById<TextView>(R.id.rsiTwo)!!
val Activity.stochasticIndicator: View get() = findViewById<View>(R.id.stochasticIndicator)!!
