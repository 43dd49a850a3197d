/*
 * Shows a drawer-style dialog on the left edge that lists liquidities loaded from ApiClient. It
 * reports the user's choice through callBack as a pair of display name and uuid, or as a pair of
 * empty strings when the "all" entry is tapped. onCreate sets up the window, list and listeners
 * once. Each later show runs onShown, which loads data only while the cached list is empty and
 * otherwise just redraws the rows. showWithSelected sets selectedItem before showing, so the "all"
 * entry and the rows can mark the current choice. Dismissing the dialog disposes any load still
 * running.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiClient
import bigone.api.R.id as ViewIds
import app.util.AppUtils.getDividerDecoration
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.getStringRes
import app.util.gone
import app.util.replaceDashWithSlash
import app.util.toObservableIo
import app.util.visible
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Liquidity
import io.reactivex.Single
import io.reactivex.disposables.Disposable

@SuppressLint("SetTextI18n")
class LiquiditySelectorDialog(
    val activity: BaseActivity,
    private val callBack: (Pair<String, String>) -> Unit
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Holds the running load so onDismissed can cancel it; each call to loadLiquidities replaces
     * it.
     */
    private var disposable: Disposable? = null

    /**
     * Cache kept across shows: once a load succeeds, later shows reuse it instead of fetching
     * again.
     */
    private val liquidityList by lazy { mutableListOf<Liquidity>() }

    private val adapter = LiquidityAdapter()
    /**
     * Compared with names after replaceDashWithSlash, so callers must pass that form; an empty
     * value means the "all" entry is the current choice.
     */
    private var selectedItem = ""

    private fun loadLiquidities() {
        disposable = Single
            .create<List<Liquidity>> { emitter ->
                val result = ApiClient.getInstance().listLiquidities()
                // Emit only while the subscriber has not disposed
                if (!emitter.isDisposed()) {
                    // A null or empty result goes down the error path, which shows a toast and
                    // closes the dialog.
                    if (result.isNullOrEmpty()) {
                        emitter.onError(Throwable())
                    } else {
                        emitter.onSuccess(result)
                    }
                }
            }
            .toObservableIo()
            .doOnSubscribe {
                // Show the progress bar and hide the content while loading
                findViewById<ProgressBar>(ViewIds.liq_pb).visible()
                findViewById<LinearLayout>(ViewIds.contentLayout).gone()
            }
            .doFinally {
                // doFinally runs after success, error or dispose, so the progress bar is hidden
                // however the load ends.
                hideProgressBar()
            }
            .subscribe({
                liquidityList.clear()
                liquidityList.addAll(it)
                if (liquidityList.isNotEmpty()) {
                    // Shows the content again, which doOnSubscribe hid while loading.
                    findViewById<LinearLayout>(ViewIds.contentLayout).visible()
                }
                adapter.setNewData(liquidityList)
            }, {
                // The Throwable raised for an empty result has no message, so that case shows the
                // generic retry text.
                Toast.makeText(activity, it.message ?: getStringRes(R.string.common_try_again), Toast.LENGTH_SHORT).show()
                dismiss()
            })
    }

    private fun hideProgressBar() {
        findViewById<ProgressBar>(ViewIds.liq_pb).gone()
    }

    private fun setupViews() {
        setContentView(R.layout.dialog_liquidity_selector)

        window?.run {
            setGravity(Gravity.START)
            attributes = attributes.apply {
                // Fixed 240dp width at full height; together with START gravity this makes the
                // dialog look like a side drawer.
                width = dpToPxInt(240)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.LeftDrawerAnim)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        findViewById<DittoTextView>(ViewIds.liq_all).setOnClickListener(::onClearClicked)
        findViewById<RecyclerView>(ViewIds.liq_rv)
            .apply {
                layoutManager = LinearLayoutManager(activity)
                itemAnimator = null
                setHasFixedSize(true)
                addItemDecoration(getDividerDecoration(activity))
            }.also { adapter.bindToRecyclerView(it) }

        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener(::onItemClicked)
        setOnDismissListener(::onDismissed)
        setOnShowListener(::onShown)
    }

    private fun onClearClicked(view: View) {
        // Empty name and uuid tell the caller that no particular liquidity is chosen.
        callBack.invoke(Pair("", ""))
        dismiss()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = this.adapter.getItem(position)
        // Passes back the name in the converted form that convert compares with selectedItem,
        // together with the item's uuid.
        item?.let { callBack.invoke(Pair(it.name.replaceDashWithSlash(), it.uuid)) }
        dismiss()
    }

    private fun onDismissed(di: DialogInterface) {
        // Cancels a load still running at dismissal, so its callbacks do not update views of a
        // closed dialog.
        disposable?.dispose()
    }

    private fun onShown(di: DialogInterface) {
        findViewById<DittoTextView>(ViewIds.liq_all).run {
            // The "all" entry is highlighted only when no item is selected.
            isSelected = selectedItem.isEmpty()
        }
        if (liquidityList.isEmpty()) {
            loadLiquidities()
        } else {
            // Rebinds the rows so their highlight follows a selectedItem that may have changed
            // since the last show.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must exist here because onShown, which runs after onCreate, looks them up.
        setupViews()
    }

    fun showWithSelected(item: String) {
        selectedItem = item
        show()
    }

    private inner class LiquidityAdapter : BaseQuickAdapter<Liquidity, BaseViewHolder>(R.layout.item_single_tv) {
        override fun convert(helper: BaseViewHolder, item: Liquidity) {
            helper.setText(R.id.single_tv, item.name.replaceDashWithSlash())
                .getView<View>(R.id.single_tv)
                .run {
                    // Sets the row's selected state when its converted name equals selectedItem.
                    isSelected = item.name.replaceDashWithSlash() == selectedItem
                }
        }
    }
}
