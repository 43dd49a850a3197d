// Stands in for the Kotlin Android Extensions synthetic package of layout view_wallet_asset_header: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_wallet_asset_header.view

import bigone.api.R

