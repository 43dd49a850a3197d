/*
 * Offers to turn on fingerprint login: back and cancel just close the screen, while enable runs
 * BiometricUtil.authenticate.
 */
package com.jaltano.ui.account

import android.os.Bundle

import bigone.api.R

import com.jaltano.activity.BaseActivity
import com.jaltano.app.BiometricUtil

import app.util.AppUtils

import kotlinx.android.synthetic.main.activity_fingerprint_guidance.*

import org.jetbrains.anko.toast

class FingerprintGuidanceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint_guidance)

        ivBack.setOnClickListener { finish() }
        tvCancel.setOnClickListener { finish() }
        tvEnable.setOnClickListener { enableFingerprint() }
    }

    private fun enableFingerprint() {
        BiometricUtil.authenticate(this@FingerprintGuidanceActivity) {
            // The login flag is set, the success toast shown and the screen closed only when
            // authenticate invokes this callback; otherwise the screen stays open.
            AppUtils.loginUser.isFingerprintLogin = true
            toast(R.string.fingerprint_guidance_enable_succeed)
            finish()
        }
    }
}
