/*
 * Help screen that maps each tappable row to one destination. Four FAQ rows open fixed article
 * addresses, each rewritten by localizeZendeskUrlLang at the moment of the tap. The
 * text_QACouncelor row opens Constants2.USER_FORGOT_PIN_URL after getLocalizedZendeskUrl. The
 * customer-service row starts CustomerServiceMessageActivity, and the close view finishes the
 * screen. The screen holds no state, so each tap is independent.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.config.Constants2
import bigone.api.R.id.text_CustomerService
import bigone.api.R.id.text_QACouncelor
import bigone.api.R.id.text_QAfirst
import bigone.api.R.id.text_QAfourth
import bigone.api.R.id.text_QAsecond
import bigone.api.R.id.text_QAthird
import bigone.api.R.id.view_Close
import app.util.ActivityLauncher
import app.util.getLocalizedZendeskUrl
import app.util.localizeZendeskUrlLang
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.ui.index.CustomerServiceMessageActivity
import org.jetbrains.anko.internals.AnkoInternals

class LoginQAActivity : BaseActivity() {

    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * The address is a literal, passed to the localizing extension on each tap and then to
     * ActivityLauncher.openUrl. Pointing a row at a different article means editing this literal;
     * the other three FAQ handlers work the same way.
     */
    private fun onFirstFaqClicked(view: View) {
        ActivityLauncher.openUrl(
            this,
            "https://help.example/hc/zh-cn/articles/900004872926".localizeZendeskUrlLang()
        )
    }

    private fun onSecondFaqClicked(view: View) {
        ActivityLauncher.openUrl(
            this,
            "https://help.example/hc/zh-cn/articles/900005768903".localizeZendeskUrlLang()
        )
    }

    private fun onThirdFaqClicked(view: View) {
        ActivityLauncher.openUrl(
            this,
            "https://help.example/hc/zh-cn/articles/14685899600921".localizeZendeskUrlLang()
        )
    }

    private fun onFourthFaqClicked(view: View) {
        ActivityLauncher.openUrl(
            this,
            "https://help.example/hc/zh-cn/articles/360039070553".localizeZendeskUrlLang()
        )
    }

    /**
     * Unlike the FAQ rows, this address comes from Constants2 and goes through a different
     * extension, getLocalizedZendeskUrl.
     */
    private fun onForgotPinClicked(view: View) {
        ActivityLauncher.openUrl(
            this,
            Constants2.USER_FORGOT_PIN_URL.getLocalizedZendeskUrl()
        )
    }

    private fun onCustomerServiceClicked(view: View) {
        // Opens an in-app screen, with no extras, rather than a web address.
        AnkoInternals.internalStartActivity(this, CustomerServiceMessageActivity::class.java, emptyArray())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_qa)
        findViewById<ImageView>(view_Close).setOnClickListener {
            onCloseClicked(it)
        }
        findViewById<TextView>(text_QAfirst).setOnClickListener {
            onFirstFaqClicked(it)
        }
        findViewById<TextView>(text_QAsecond).setOnClickListener {
            onSecondFaqClicked(it)
        }
        findViewById<TextView>(text_QAthird).setOnClickListener {
            onThirdFaqClicked(it)
        }
        findViewById<TextView>(text_QAfourth).setOnClickListener {
            onFourthFaqClicked(it)
        }
        // The text_QACouncelor row opens the forgot-PIN address, so the view id does not name what
        // this row does.
        findViewById<DittoTextView>(text_QACouncelor).setOnClickListener {
            onForgotPinClicked(it)
        }
        // These two rows are DittoTextView instances, unlike the plain TextView FAQ rows, so the
        // layout must declare them with that type for these lookups to match.
        findViewById<DittoTextView>(text_CustomerService).setOnClickListener {
            onCustomerServiceClicked(it)
        }
    }
}
