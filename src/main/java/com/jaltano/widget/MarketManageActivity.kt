/*
 * Lets the user edit the favourite-market list: reorder rows by dragging a handle, move a market
 * to the top, and select and remove rows. The activity listens to the FavouriteMarkets repository,
 * and every change the repository reports reloads the list through initData, which also drops
 * selections that no longer exist. The selection lives in selectedUuids, and updateChecked mirrors
 * it into the select-all box and the remove button's visibility. Reordering changes only the
 * adapter's data until save writes it back.
 */
package com.jaltano.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.performHapticFeedback
import app.util.setGone
import app.util.setVisible
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.MyAssetPair
import com.jaltano.view.EmptyView
import java.util.Collections

@SuppressLint("NotifyDataSetChanged")
class MarketManageActivity : AbsActivity() {

    private val mAdapter by lazy {
        FavEditAdapter().apply {
            emptyView = EmptyView(this@MarketManageActivity)
        }
    }
    private val repo = FavouriteMarkets.getInstance()

    /**
     * Set while updateChecked changes the select-all box in code. Without it, onSelectAllChanged
     * would react by selecting or clearing every row.
     */
    private var suppressCheckEvents = false
    /**
     * Set by any drag move. Save writes the order back only when this is true.
     */
    private var favChanged = false
    /**
     * True only while a finger is down on a row's move handle. Vertical drag moves are allowed
     * only then.
     */
    private var dragging = false
    /**
     * Insertion-ordered uuids of the checked rows. It must stay a subset of the adapter's data for
     * the select-all size check to be right.
     */
    private val selectedUuids: MutableSet<String> = linkedSetOf()

    /**
     * Any change the repository reports rebuilds the list, including after remove and move-to-top,
     * which change only the repository here.
     */
    private val refreshCallback = FavouriteMarkets.MarketListener { initData() }

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return if (dragging) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0
        }

        override fun onMove(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val src = current.adapterPosition
            val dst = target.adapterPosition
            (if (src < dst) src until dst else src - 1 downTo dst).forEach {
                Collections.swap(mAdapter.data, it, it + 1)
            }
            mAdapter.notifyItemMoved(src, dst)
            favChanged = true
            return true
        }

        override fun isItemViewSwipeEnabled(): Boolean = false
        override fun isLongPressDragEnabled(): Boolean = true
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // Only an active drag marks the row and gives haptic feedback.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                viewHolder.itemView.isSelected = true
                viewHolder.itemView.performHapticFeedback()
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.isSelected = false
            mAdapter.notifyDataSetChanged()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added before the first load and removed in onDestroy, so the repository drops this
        // listener when the activity is destroyed.
        repo.addListener(refreshCallback)
        setContentView(R.layout.activity_fav_edit)
        bindViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        repo.removeListener(refreshCallback)
    }

    private fun bindViews() {
        findViewById<TextView>(ViewIds.btn_save).setOnClickListener(::onSaveClicked)
        findViewById<TextView>(ViewIds.iv_left_btn).setOnClickListener(::onBackClicked)
        findViewById<RecyclerView>(ViewIds.list).also { rv ->
            rv.addItemDecoration(AppUtils.createDivider(rv.context))
            rv.layoutManager = LinearLayoutManager(rv.context)
            mAdapter.bindToRecyclerView(rv)
            touchHelper.attachToRecyclerView(rv)
        }
        findViewById<CheckBox>(ViewIds.check_all).setOnCheckedChangeListener(::onSelectAllChanged)
        findViewById<DittoTextView>(ViewIds.btn_remove).setOnClickListener(::onRemoveClicked)
    }

    private fun initData() {
        val fav = repo.getFavouritePairs()
        mAdapter.setNewData(fav)
        findViewById<LinearLayout>(ViewIds.empty_view).also { if (fav.isEmpty()) it.setGone() else it.setVisible() }

        // Drop selections that are no longer in the favourite list
        val validFavIds = fav.map { it.uuid }.toSet()
        // subtract builds a separate set, so removing from selectedUuids while iterating that set
        // is allowed.
        selectedUuids.subtract(validFavIds).onEach(selectedUuids::remove)

        // Called with false to refresh the select-all box and remove button for the reloaded data
        // once the selection has been pruned.
        updateChecked(false, "")
    }

    private fun onSaveClicked(view: View) {
        // An empty list is not saved and an unchanged order is not written. The activity closes
        // either way.
        if (favChanged && mAdapter.data.isNotEmpty()) {
            repo.replaceFavourites(mAdapter.data.map { it.uuid })
        }
        finish()
    }

    private fun onBackClicked(view: View) {
        ActivityLauncher.openSearchMarket(this)
    }

    private fun onSelectAllChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (suppressCheckEvents) return
        // Each updateChecked call resets the select-all box under suppression, so this handler is
        // not re-entered. The rebind afterwards syncs the row checkboxes.
        mAdapter.data.forEach { item -> updateChecked(isChecked, item.uuid) }
        mAdapter.notifyDataSetChanged()
    }

    private fun onRemoveClicked(view: View) {
        // Only the repository is changed here. The list and selection update when refreshCallback
        // runs initData.
        repo.removeFavourites(selectedUuids.toList())
    }

    private fun updateChecked(selected: Boolean, uuid: String) {
        if (selected) {
            if (uuid !in selectedUuids) {
                selectedUuids.add(uuid)
            }
        } else {
            selectedUuids.remove(uuid)
        }
        suppressCheckEvents = true
        // Checked only when every row is selected. An empty list leaves it unchecked.
        findViewById<CheckBox>(ViewIds.check_all).isChecked = selectedUuids.isNotEmpty() &&
            selectedUuids.size == mAdapter.data.size
        findViewById<DittoTextView>(ViewIds.btn_remove).also {
            if (selectedUuids.isEmpty()) it.setGone() else it.setVisible()
        }
        suppressCheckEvents = false
    }

    private inner class FavEditAdapter : BaseAdapter<MyAssetPair, BaseViewHolder>(R.layout.item_fav_edit) {
        @SuppressLint("ClickableViewAccessibility")
        override fun convert(helper: BaseViewHolder, data: MyAssetPair) {
            helper.setText(R.id.favBaseName, data.baseName)
            helper.setText(R.id.favQuoteName, "/" + data.quoteName)

            helper.getView<CheckBox>(R.id.favCheck).apply {
                // Rebuilt from selectedUuids on each bind, because a recycled row would otherwise
                // keep another row's check state.
                isChecked = data.uuid in selectedUuids
                helper.itemView.setOnClickListener { view -> onItemClicked(this, data, view) }
            }

            helper.getView<View>(R.id.favTop).setOnClickListener { view -> onTopClicked(data, view) }
            // The handle's touches set dragging, which getMovementFlags reads.
            helper.getView<View>(R.id.favMove).setOnTouchListener(::onMoveTouched)
        }

        private fun onItemClicked(box: CheckBox, pair: MyAssetPair, view: View) {
            box.isChecked = !box.isChecked
            updateChecked(box.isChecked, pair.uuid)
        }

        private fun onTopClicked(pair: MyAssetPair, view: View) {
            repo.moveFavouriteToTop(pair.uuid)
        }

        private fun onMoveTouched(view: View, motion: MotionEvent): Boolean {
            when (motion.action) {
                MotionEvent.ACTION_DOWN -> dragging = true
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> dragging = false
            }
            // Returns true to consume the handle's touches so they do not also click the row.
            return true
        }
    }
}
