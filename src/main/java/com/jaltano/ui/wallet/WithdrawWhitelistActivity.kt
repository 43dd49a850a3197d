/*
 * Lists the withdrawal whitelist addresses saved for one asset, which arrives in the "asset"
 * extra. Addresses load on an IO thread through the data manager and fill WhitelistAdapter.
 * Tapping a row stores it in selectedAddress and finishes, and finish() turns that choice into
 * result extras. An edit toggle shows the per-row delete icons and the add button. Adding or
 * deleting an address reloads the whole list from the data manager.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Asset
import com.jaltano.model.WhitelistAddress
import com.jaltano.view.EmptyView
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.getDataManager
import app.util.AppUtils.getDividerDecoration
import app.util.getSerializableExtraCompat
import app.util.registerActivityResult
import app.util.setGone
import app.util.setVisible
import app.util.ErrorHandler
import app.util.toObservableIo
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_whitelist.*
import app.util.TextViewUtils

class WithdrawWhitelistActivity : BaseActivity() {

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the activity starts. The list reloads only when the add screen reports RESULT_OK.
     */
    private val addLauncher = registerActivityResult {
        if (it.resultCode != RESULT_OK) return@registerActivityResult

        loadWhitelist()
    }

    private lateinit var asset: Asset
    private var selectedAddress: WhitelistAddress? = null
    private var editing = false // 编辑模式

    private lateinit var mAdapter: WhitelistAdapter

    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * A result is set only when a row was picked. Back navigation and the missing-asset path leave
     * selectedAddress null, so the caller gets the default canceled result.
     */
    override fun finish() {
        selectedAddress?.also { addr ->
            setResult(RESULT_OK, Intent().apply {
                putExtra("selected_address", addr.address)
                putExtra("selected_memo", addr.memo)
                putExtra("selected_gateway", addr.gatewayName)
            })
        }
        super.finish()
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whitelist)

        // Without an asset the screen cannot load anything. The return ends onCreate before any
        // listener or the delayed load can read the uninitialized lateinit asset.
        asset = intent.getSerializableExtraCompat("asset", Asset::class.java) ?: run {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish(); return
        }

        mTitle.text =
            "${asset.symbol} ${getString(R.string.wl_whitelist_label)}"

        mBack.setOnClickListener {
            finish()
        }

        // WhitelistAdapter.convert reads editing for every row. notifyDataSetChanged rebinds all
        // rows, so every delete icon switches at once.
        editTv.setOnClickListener {
            editing = !editing
            if (editing) {
                TextViewUtils.setText(editTv, R.string.wl_done)
                mAddAddress.setVisible()
            } else {
                TextViewUtils.setText(editTv, R.string.wl_edit)
                mAddAddress.setGone()
            }
            mAdapter.notifyDataSetChanged()
        }

        mAddAddress.setOnClickListener {
            addLauncher.launch(
                Intent(this, WithdrawWhitelistAddActivity::class.java)
                    .putExtra("asset", asset)
            )
        }

        mList.layoutManager = LinearLayoutManager(this)
        mList.addItemDecoration(
            getDividerDecoration(this)
        )

        mAdapter = WhitelistAdapter().apply {
            bindToRecyclerView(mList)
            setEmptyView(EmptyView(this@WithdrawWhitelistActivity))
            // position indexes the adapter's current data. Picking a row ends the screen
            // immediately through the overridden finish().
            setOnItemClickListener { _, _, position ->
                selectedAddress = mAdapter.data[position]
                finish()
            }
            // Child clicks arrive only for views registered with addOnClickListener in convert,
            // which here is the delete icon.
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.delete){
                    showDeleteConfirm(mAdapter.data[position])
                }
            }
        }

        mRefreshLayout.setOnRefreshListener { loadWhitelist() }
        // The first load runs 300 ms after onCreate, posted on the refresh layout. Pull-to-refresh
        // calls the same method.
        mRefreshLayout.postDelayed({ loadWhitelist() }, 300)

    }

    private fun showDeleteConfirm(address: WhitelistAddress){
        CommonDialog.Builder(this)
            .setContentView(R.layout.view_whitelist_delete)
            .setCancelText(getString(R.string.str_cancel), null)
            .setOkText(getString(R.string.str_confirm)) {
                // The delete call runs inside a Single, and its result is emitted only if the
                // subscriber has not disposed meanwhile.
                val delete = Single.create<Any> { emitter ->
                    val result = getDataManager().deleteWhitelistAddress(address.id)
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result)
                    }
                }
                // loadingDialog stays up while the delete runs. On success the whole list is
                // reloaded instead of the row being removed locally, so the screen reflects what
                // the data manager returns.
                addDisposable(
                    delete.toObservableIo().attachLoading(loadingDialog)
                        .subscribe({
                            loadWhitelist()
                        }, {
                            ErrorHandler.showError(it, this)
                        })
                )
            }.build().show()
    }

    private fun loadWhitelist() {
        // Only the first entry of the returned list is used. A null or empty result shows an empty
        // list, which displays the EmptyView.
        val load = Single.create<List<WhitelistAddress>> { emitter ->
            val wl = getDataManager().listWhitelistWithAsset(asset.uuid).getOrNull(0)

            if (wl != null) {
                // resolve each address's chain display name from the asset's gateways
                for (addr in wl.whitelistAddresses) {
                    // The display name comes from the gateway whose gatewayName matches the
                    // address. With no match, displayName is set to null.
                    addr.displayName = wl.asset.bindingGateways
                        .find { it.gatewayName == addr.gatewayName }?.displayName
                }
                emitter.emitSuccessIfActive(wl.whitelistAddresses)
            } else {
                emitter.emitSuccessIfActive(emptyList<WhitelistAddress>())
            }
        }
        addDisposable(
            load.toObservableIo()
                .doOnSubscribe {
                    mRefreshLayout.setRefreshing(true)
                }.doFinally {
                    mRefreshLayout.setRefreshing(false)
                }.subscribe({
                    mAdapter.setNewData(it.toMutableList())
                }, {
                    ErrorHandler.showError(it, this)
                })
        )
    }

    /**
     * Declared inner so convert can read the activity's editing flag.
     */
    private inner class WhitelistAdapter : BaseAdapter<WhitelistAddress, BaseViewHolder>(
        R.layout.row_white_list
    ) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: WhitelistAddress) {
            helper.getView<TextView>(R.id.address).apply {
                text = item.address

                // A non-blank memo is appended after the address. For example, address "abc" with
                // memo "12" shows "abc : 12".
                if (!item.memo.isNullOrBlank()) {
                    append(" : ${item.memo}")
                }
            }

            helper.getView<ImageView>(R.id.delete).apply {
                if (editing) setVisible() else setGone()
            }

            helper.setText(R.id.chainName, item.displayName)

            helper.setText(R.id.tag, item.note)
            helper.addOnClickListener(R.id.delete)
        }
    }

}
