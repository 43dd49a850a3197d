// Stands in for the Kotlin Android Extensions synthetic package of layout view_account_input: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_account_input.view

import bigone.api.R

