/*
 * Lists the user's OTC blacklist and lets each entry be removed. Loading and removal each wrap a
 * blocking API call in a Single, move it through toObservableIo with the loading dialog attached,
 * and register the subscription with addDisposable. A successful removal reloads the whole list,
 * posts an OTCBlacklistEvent and shows a toast, and any error goes to ErrorHandler.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.OTCBlacklistEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.Blacklist
import com.jaltano.view.EmptyView
import app.res.AppConfig2
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_otc_blacklist.*
import app.util.attachLoading
import app.util.AppUtils.createDivider
import app.util.AppUtils.dateTimeSecondsFormat
import app.util.emitSuccessIfActive
import app.util.formatDate
import app.util.AppUtils.gmtFormat
import app.util.AppUtils.postEvent
import app.util.ErrorHandler
import app.util.toObservableIo

class OTCBlackListActivity : BaseActivity() {

    private val adapter: BlacklistAdapter by lazy {
        BlacklistAdapter()
    }

    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this@OTCBlackListActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_blacklist)

        backIcon.setOnClickListener {
            finish()
        }

        // The adapter is attached before the first load, so setNewData has a list to fill.
        blacklistRv.adapter = adapter
        adapter.setEmptyView(EmptyView(this))
        blacklistRv.addItemDecoration(createDivider(this, false))
        loadBlacklist()
    }

    private fun loadBlacklist() {
        // An exception thrown by the API call inside Single.create reaches the error callback
        // rather than crashing.
        addDisposable(Single.create<List<Blacklist>> {
            it.emitSuccessIfActive(AppConfig2.getOtcApi().getBlacklist().list)
        }.toObservableIo().attachLoading(loadingDialog).subscribe({
            adapter.setNewData(it)
        }, {
            ErrorHandler.showError(it, this)
        }))
    }

    private fun removeItem(id: String) {
        // The result of rmBlacklist is not used; the empty string is emitted only once the call
        // returns without throwing.
        addDisposable(Single.create<String> {
            AppConfig2.getOtcApi().rmBlacklist(id)
            it.emitSuccessIfActive("")
        }.toObservableIo().attachLoading(loadingDialog).subscribe({
            loadBlacklist()
            postEvent(OTCBlacklistEvent())
            toastSuccess(R.string.str_black_list_rm)
        }, {
            ErrorHandler.showError(it, this)
        }))
    }

    private inner class BlacklistAdapter : BaseAdapter<Blacklist, BaseViewHolder>(R.layout.item_blacklist) {
        override fun convert(helper: BaseViewHolder, item: Blacklist) {
            helper.setText(R.id.blackListName, item.name)
            // A null time leaves only the "added time" label; otherwise the GMT timestamp is
            // parsed and reformatted to date and seconds.
            helper.setText(R.id.blackListTime, getString(R.string.str_add_time) + (item.time?.let { formatDate(dateTimeSecondsFormat, gmtFormat.parse(it)) } ?: ""))
            helper.getView<View>(R.id.blackListDel).apply {
                setOnClickListener {
                    // The entry is removed by its cid, not by its name.
                    removeItem(item.cid)
                }
            }
        }
    }
}
