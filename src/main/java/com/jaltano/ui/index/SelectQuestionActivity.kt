/*
 * Shows a fixed list of support question labels as tappable rows and returns the chosen label to
 * the caller. onCreate builds the list and wires the back arrow, then populateQuestions inflates
 * one row per label. Tapping a row sets RESULT_OK with the label in the "question" extra and
 * finishes. The back arrow finishes without setting a result, so the caller gets the default
 * RESULT_CANCELED.
 */
package com.jaltano.ui.index

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import app.util.CommonUtils

class SelectQuestionActivity : BaseActivity() {
    private lateinit var questionList: ArrayList<String>

    companion object {
        private fun onQuestionClick(intent: Intent, question: String, activity: SelectQuestionActivity, view: View) {
            intent.putExtra("question", question)
            activity.setResult(RESULT_OK, intent)
            activity.finish()
        }

        private fun onBackClick(activity: SelectQuestionActivity, view: View) {
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_question)
        // List order fixes row order; the first two labels are literal strings, while the rest
        // come from string resources.
        questionList = arrayListOf(
                "KYC",
                "OTC",
                getString(R.string.account_customer_service_ga_verification),
                getString(R.string.str_deposit),
                getString(R.string.str_password),
                getString(R.string.str_withdraw),
                getString(R.string.account_customer_service_question),
                getString(R.string.account_customer_service_other)
        )
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackClick(this, it) }
        findViewById<ImageView>(R.id.ivBack).setImageDrawable(CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        populateQuestions()
    }

    private fun populateQuestions() {
        // All rows share this one Intent, and each click writes its own label into "question" just
        // before setResult.
        val intent = Intent()
        for ((index, question) in questionList.withIndex()) {
            // With attachToRoot true, inflate returns the container rather than the new row, so
            // the row is fetched by child index. This assumes the container starts empty, so the
            // third label lands in child 2.
            layoutInflater.inflate(R.layout.row_customer_question, findViewById<LinearLayout>(R.id.questionList), true)
            val rootView = findViewById<LinearLayout>(R.id.questionList).getChildAt(index)
            rootView.findViewById<TextView>(R.id.questionTv).text = question
            rootView.setOnClickListener{onQuestionClick(intent, question, this, it)}
        }
    }
}
