/*
 * Shows a fixed screen confirming KYC submission, and its close button just finishes the activity.
 */
package com.jaltano.ui.kyc

import android.os.Bundle
import android.view.View
import android.widget.TextView

import bigone.api.R.id as ViewIds

import bigone.api.R

import com.jaltano.activity.BaseActivity

class NewKYCSubmittedActivity : BaseActivity() {
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc_sub)
        findViewById<TextView>(ViewIds.closeBtn).setOnClickListener(this::onCloseClick)
    }

    /**
     * The unused `view` parameter lets this method serve as a click listener reference.
     */
    private fun onCloseClick(view: View) {
        finish()
    }
}
