/*
 * Shows a market's loan history as two swipeable pages, order records first and repayment records
 * second, both built for the market uuid taken from the intent. Tapping a header row moves the
 * pager to that row's page. The page listener then restyles both headers and their underlines to
 * match. An isPayback extra opens the screen on the repayment page.
 */
package com.jaltano.ui.loan

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.fragment.AbsFragment
import app.util.applyTextColor
import kotlinx.android.synthetic.main.activity_loan_history.*
import app.util.CommonUtils
import app.util.getStringExtraOrEmpty

class LoanHistoryActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_loan_history)

    back_btn_1.setImageDrawable(CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
    back_btn_1.setOnClickListener { finish() }

    val marketUuid = intent.getStringExtraOrEmpty("market_uuid")
    val isPayback = intent.getBooleanExtra("isPayback", false)

    ll_order_record.setOnClickListener { vp.currentItem = 0 }
    ll_repayment_record.setOnClickListener { vp.currentItem = 1 }
    vp.adapter = LoanPagerAdapter(marketUuid, supportFragmentManager)
    vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      // Page 0 gets the strong text color and the first underline, and page 1 gets the second
      // underline. The other header falls back to the gray color and its line is hidden.
      override fun onPageSelected(position: Int) {
        borrowTitleTv.applyTextColor(
          if (position == 0) CommonUtils.getThemeAttrValue(this@LoanHistoryActivity, R.attr.b1_text_white_or_black)
          else CommonUtils.getThemeAttrValue(this@LoanHistoryActivity, R.attr.b1_text_light_dark_gray)
        )
        line.visibility = if (position == 0) View.VISIBLE else View.GONE
        paybackTitleTv.applyTextColor(
          if (position == 1) CommonUtils.getThemeAttrValue(this@LoanHistoryActivity, R.attr.b1_text_white_or_black)
          else CommonUtils.getThemeAttrValue(this@LoanHistoryActivity, R.attr.b1_text_light_dark_gray)
        )
        line2.visibility = if (position == 1) View.VISIBLE else View.GONE
      }
    })
    // This runs after the adapter and listener are attached, so the click moves to page 1 and
    // onPageSelected restyles the headers to match.
    if (isPayback) {
      ll_repayment_record.performClick()
    }
  }

  /**
   * Both fragments are created once, eagerly, and getItem returns those same instances. With this
   * behavior flag only the visible page is resumed.
   */
  class LoanPagerAdapter(marketUUID: String, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = listOf(
      LoanOrderListFragment.create(marketUUID),
      LoanRepaymentFragment.create(marketUUID) ,
    )

    override fun getCount() = fragments.size

    override fun getItem(position: Int): AbsFragment {
      return fragments[position]
    }
  }
}
