/*
 * Shows a bottom-sheet list of sort options and reports the one tapped. Child text views of
 * sortContainer are paired by position with StrategySort.values(), so the child order must follow
 * the enum's declaration order. The current choice gets a check mark, and children beyond the
 * enum's size are hidden.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.jaltano.model.StrategySort
import app.util.AppUtils
import app.util.getTextString
import app.util.setBottomWindow
import app.util.setGone
import app.util.setRightDrawable

/**
 * 策略排序弹窗
 * 支持按 年化/策略收益/跟单人数/运行天数 排序
 */
class StrategySortDialog(
    private val act: Activity,
    private val curType: StrategySort,
    private val callback: (Pair<StrategySort, String>) -> Unit
) : Dialog(act, R.style.PXNFormDialogTheme) {

    /**
     * Setup runs in the constructor, so views are found and wired before the dialog is shown.
     */
    init {
        setContentView(R.layout.dialog_grid_sort)
        window?.let { setBottomWindow(it) }
        findViewById<TextView>(R.id.sortCancel).setOnClickListener { dismiss() }

        val viewList = mutableListOf<TextView>()
        val flexboxLayout = findViewById<LinearLayout>(R.id.sortContainer)
        repeat(flexboxLayout.childCount) {
            // Every child is cast to TextView, so the container must hold only text views.
            viewList.add(flexboxLayout.getChildAt(it) as TextView)
        }

        val typeList = StrategySort.values()
        for (i in viewList.indices) {
            val view = viewList[i]
            // With four values and five children, index 4 gets null, and that view is hidden.
            val sort = typeList.getOrNull(i)
            if (sort != null) {
                if (curType == sort) {
                    view.setRightDrawable(AppUtils.getAppDrawable(R.drawable.ic_check_blue))
                }
                view.text = when (sort) {
                    StrategySort.ANNUALYIELD -> act.getString(R.string.str_apr)
                    StrategySort.STRATEGYPROFIT -> act.getString(R.string.grid_apr)
                    StrategySort.FOLLOWCOUNT -> act.getString(R.string.grid_fl_num)
                    StrategySort.RUNNINGTIME -> act.getString(R.string.grid_run_days)
                }
                view.setOnClickListener {
                    // The caller receives the sort together with its displayed label.
                    callback(sort to view.getTextString())
                    dismiss()
                }
            } else {
                view.setGone()
            }
        }
    }
}
