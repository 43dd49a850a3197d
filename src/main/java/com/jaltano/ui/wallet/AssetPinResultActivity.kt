/*
 * Result screen with two exits: one opens the wallet, the other starts AssetListWithdrawActivity
 * with an empty argument array. Each exit then finishes this activity.
 */
package com.jaltano.ui.wallet

import android.os.Bundle
import android.widget.TextView

import bigone.api.R

import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher

import com.jaltano.activity.BaseActivity

import app.util.ActivityNavigator

class AssetPinResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_pin_result)
        findViewById<TextView>(ViewIds.walletTv).setOnClickListener {
            ActivityLauncher.openWallet(this)
            finish()
        }
        findViewById<TextView>(ViewIds.withdrawTv).setOnClickListener {
            ActivityNavigator.start(this, AssetListWithdrawActivity::class.java, arrayOf())
            finish()
        }
    }
}
