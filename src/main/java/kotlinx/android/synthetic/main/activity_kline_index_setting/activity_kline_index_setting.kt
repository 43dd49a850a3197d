// Stands in for the Kotlin Android Extensions synthetic package of layout activity_kline_index_setting: the views its importers use, looked up by id (the ids the spot page shares).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_kline_index_setting

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R

/**
 * Gives Activity properties for the rows and value labels of this layout, renamed from their ids.
 * The rl_* ids come back as plain View, while the tv_* ids come back as TextView with setText
 * available. backIcon reads R.id.iv_back, the same id and name that activity_index_rsi maps. Every
 * read repeats findViewById, and a missing id throws NullPointerException.
 */
val Activity.backIcon: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
/**
 * bollSois reads R.id.tv_boll_n, an id not named after the property, so search by id rather than
 * by property name when changing the layout.
 */
val Activity.bollP: TextView get() = findViewById<TextView>(R.id.tv_boll_p)!!
val Activity.bollSois: TextView get() = findViewById<TextView>(R.id.tv_boll_n)!!
val Activity.bollingerBands: View get() = findViewById<View>(R.id.rl_boll)!!
val Activity.eapOne: TextView get() = findViewById<TextView>(R.id.tv_ema1)!!
val Activity.eapThree: TextView get() = findViewById<TextView>(R.id.tv_ema3)!!
val Activity.eapTwo: TextView get() = findViewById<TextView>(R.id.tv_ema2)!!
val Activity.exponentialMovingAverage: View get() = findViewById<View>(R.id.rl_ema)!!
val Activity.kdjD: TextView get() = findViewById<TextView>(R.id.tv_kdj_d)!!
val Activity.kdjJ: TextView get() = findViewById<TextView>(R.id.tv_kdj_j)!!
val Activity.kdjK: TextView get() = findViewById<TextView>(R.id.tv_kdj_k)!!
val Activity.macdDea: TextView get() = findViewById<TextView>(R.id.tv_macd_dea)!!
val Activity.macdDif: TextView get() = findViewById<TextView>(R.id.tv_macd_dif)!!
val Activity.macdValue: TextView get() = findViewById<TextView>(R.id.tv_macd)!!
/**
 * mapOne, mapTwo and mapThree read tv_ma1, tv_ma2 and tv_ma3, and eapOne to eapThree read tv_ema1
 * to tv_ema3. The number word always matches the id digit.
 */
val Activity.mapOne: TextView get() = findViewById<TextView>(R.id.tv_ma1)!!
val Activity.mapThree: TextView get() = findViewById<TextView>(R.id.tv_ma3)!!
val Activity.mapTwo: TextView get() = findViewById<TextView>(R.id.tv_ma2)!!
val Activity.movingAverageConvergenceAndDivergence: View get() = findViewById<View>(R.id.rl_macd)!!
val Activity.movingAverages: View get() = findViewById<View>(R.id.rl_ma)!!
val Activity.rsi: View get() = findViewById<View>(R.id.rl_rsi)!!
val Activity.rsiOne: TextView get() = findViewById<TextView>(R.id.tv_rsi1)!!
val Activity.rsiThree: TextView get() = findViewById<TextView>(R.id.tv_rsi3)!!
val Activity.rsiTwo: TextView get() = findViewById<TextView>(R.id.tv_rsi2)!!
val Activity.stochasticIndicator: View get() = findViewById<View>(R.id.rl_kdj)!!
