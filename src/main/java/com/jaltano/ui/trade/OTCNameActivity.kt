/*
 * Lets the user set an OTC nickname. The input is capped at 18 characters and filtered to allowed
 * characters, and submit is enabled once the trimmed text has at least 4 characters. Submitting
 * sends an UpdateCustomer through dataManager, and CustomerCallback feeds the callback result into
 * the Single. A loading dialog wraps the request, success closes the screen, and NameErrorHandler
 * handles failures.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.UpdateCustomer
import com.jaltano.ui.account.AccountInputView
import io.reactivex.Single
import java.util.regex.Pattern

class OTCNameActivity : BaseActivity() {

    private fun onBackClicked(v: View) = finish()

    private fun onSubmitClicked(v: View) {
        // A new dialog is created on each click and handed to attachLoading.
        val loadingDialog = LoadingDialog(this)
        addDisposable(
            Single.create<Any> {
                // Only the trimmed name is sent, and the second UpdateCustomer field is null.
                AppUtils.dataManager.updateCustomer(
                    UpdateCustomer(
                        findViewById<AccountInputView>(ViewIds.nameInput).getInputValue().trim(),
                        null
                    ), CustomerCallback(it)
                )
            }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({ finish() }, NameErrorHandler(this))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_name)
        findViewById<ImageView>(ViewIds.back).setOnClickListener(::onBackClicked)
        findViewById<AccountInputView>(ViewIds.nameInput).getET().apply {
            // The second filter tests each inserted chunk as a whole. Returning null keeps the
            // chunk, and returning "" drops all of it. For example, pasting "ab c" inserts nothing
            // because the space fails the pattern. A deletion passes an empty source, which also
            // fails the pattern, but replacing nothing with "" leaves the deletion intact.
            filters = arrayOf(InputFilter.LengthFilter(18), InputFilter { source, _, _, _, _, _ ->
                //只允许字母、数字、汉字、下划线和竖线
                val matcher = Pattern.compile("[a-zA-Z0-9|\u4e00-\u9fa5_]+").matcher(source)
                if (matcher.matches()) {
                    null
                } else {
                    ""
                }
            })
            addTextChangedCallback {
                val submitBt = this@OTCNameActivity.findViewById<TextView>(ViewIds.submit)
                // The threshold counts trimmed characters, so "abc" keeps submit disabled and
                // "abcd" enables it.
                submitBt.isEnabled = (it.trim().length >= 4)
            }
        }
        findViewById<TextView>(ViewIds.submit).setOnClickListener(::onSubmitClicked)
    }
}
