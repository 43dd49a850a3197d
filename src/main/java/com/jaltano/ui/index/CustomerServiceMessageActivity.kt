/*
 * Collects a contact detail, an account identifier and a chosen question type, then hands them to
 * customer-service chat. The question type comes from SelectQuestionActivity, which returns it in
 * the "question" extra. Both text fields and the question label feed one rule, updateSubmitState.
 * That rule runs at start-up, after every edit and after a question is picked. On submit the three
 * values become one labelled chat message, and the screen closes.
 */
package com.jaltano.ui.index

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import bigone.api.R

import com.jaltano.activity.BaseActivity

import app.util.StringUtils

import app.util.CommonUtils
import app.util.TradeNavigator

import app.util.TextViewUtils

import zendesk.chat.Chat

class CustomerServiceMessageActivity : BaseActivity() {
    /**
     * Each of these three strings is filled only in submit, as a localized label, a colon and the
     * view's current text.
     */
    private var questionText = ""
    private var contactText = ""
    private var accountText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_service_message)
        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener { back(it) }
        back.setImageDrawable(CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        findViewById<RelativeLayout>(R.id.selectQuestion).setOnClickListener { selectQuestion(it) }
        findViewById<TextView>(R.id.submit).setOnClickListener { submit(it) }
        // Evaluated once before any typing, so the button's enabled state matches the initial view
        // contents rather than its layout default.
        updateSubmitState(
            findViewById(R.id.phoneInputView),
            findViewById(R.id.accountInputView),
            findViewById(R.id.questionTv)
        )
        // Each EditText gets its own watcher, but both watchers re-check all three views, so
        // editing either field re-evaluates the whole form.
        findViewById<EditText>(R.id.phoneInputView).addTextChangedListener(
            InputWatcher(
                findViewById(R.id.phoneInputView),
                findViewById(R.id.accountInputView),
                findViewById(R.id.questionTv)
            )
        )
        findViewById<EditText>(R.id.accountInputView).addTextChangedListener(
            InputWatcher(
                findViewById(R.id.phoneInputView),
                findViewById(R.id.accountInputView),
                findViewById(R.id.questionTv)
            )
        )
    }

    private fun back(v: View) {
        finish()
    }

    //选择问题
    private fun selectQuestion(v: View) {
        // onActivityResult only accepts a result carrying request code 0.
        startActivityForResult(Intent(this, SelectQuestionActivity::class.java), 0)
    }

    private fun submit(v: View) {

        accountText = getString(R.string.account_customer_service_account_cid) + "："+ findViewById<EditText>(R.id.accountInputView).text
        contactText = getString(R.string.account_customer_service_phone_email) + "："+ findViewById<EditText>(R.id.phoneInputView).text
        questionText = getString(R.string.account_customer_service_question_type) + "："+ findViewById<TextView>(R.id.questionTv).text
        TradeNavigator.openCustomerService(this)
        // The lines are joined with newlines into one message. If providers() or chatProvider() is
        // null, nothing is sent, but the activity still finishes.
        Chat.INSTANCE.providers()?.let {
            it.chatProvider()?.sendMessage(accountText + "\n" + contactText + "\n" + questionText)
        }
        finish()
    }

    // Submit is enabled once both inputs are filled and a question type has been chosen
    fun updateSubmitState(contactEt: EditText, accountEt: EditText, questionTv: TextView) {
        findViewById<TextView>(R.id.submit).isEnabled = !StringUtils.isBlank(contactEt.text.toString())
                && !StringUtils.isBlank(accountEt.text.toString())
                && questionTv.text.toString() != getString(R.string.account_customer_service_please_select_question_type)
    }

    /**
     * Only afterTextChanged does work, so the check sees the text after each edit.
     */
    private inner class InputWatcher(
        private val contactEt: EditText,
        private val accountEt: EditText,
        private val questionTv: TextView
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            updateSubmitState(contactEt, accountEt, questionTv)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves the label, its colour and the button
        // state unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.questionTv).text = data!!.getStringExtra("question")
            // Recolours the label with the theme's text colour once a real question is shown, then
            // re-checks the submit rule.
            TextViewUtils.setTextColor(findViewById(R.id.questionTv), CommonUtils.getThemeAttrValue(this, R.attr.b1_text_white_or_black))
            updateSubmitState(
                findViewById(R.id.phoneInputView),
                findViewById(R.id.accountInputView),
                findViewById(R.id.questionTv)
            )
        }
    }
}
