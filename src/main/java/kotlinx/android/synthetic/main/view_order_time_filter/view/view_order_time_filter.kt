// Stands in for the Kotlin Android Extensions synthetic package of layout view_order_time_filter: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_order_time_filter.view

import bigone.api.R

