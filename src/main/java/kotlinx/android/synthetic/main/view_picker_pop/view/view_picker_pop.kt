// Stands in for the Kotlin Android Extensions synthetic package of layout view_picker_pop: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_picker_pop.view

import bigone.api.R

