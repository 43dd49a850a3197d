// Stands in for the Kotlin Android Extensions synthetic package of layout view_liquidity_7day_apr: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_liquidity_7day_apr.view

import bigone.api.R

