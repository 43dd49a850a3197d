// Stands in for the Kotlin Android Extensions synthetic package of layout view_account_selector_header: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_account_selector_header

import bigone.api.R

