// Stands in for the Kotlin Android Extensions synthetic package of layout view_email_tip: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_email_tip.view

import bigone.api.R

