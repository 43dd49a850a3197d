/*
 * Shows the user's devices either as a read-only history or as active devices with online status,
 * logout and delete actions. The mode, the list and the auth flag come from the launching intent,
 * and DeviceAdapter reads isHistory and authOn from the enclosing activity when it binds each row.
 * Logout and delete each make a call behind the loading dialog; on success they call loadDevices,
 * which refetches the list and the auth flag and rebinds the adapter.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View

import bigone.api.R

import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Device

import app.api.OtcAccountHelper
import app.dialog2.ConfirmDialog
import app.util.ErrorHandler
import app.util.AppUtils.unsafeCast
import app.util.AppUtils.createLightDivider
import app.util.emitSuccessIfActive
import app.util.AppUtils.getAppDrawable
import app.util.getDataManager
import app.util.AppUtils.getDateTimeSecondsFormat
import app.util.gone
import util.isOnlineSid
import util.parseSid
import app.util.toObservableIo
import util.toSidNumber
import app.util.visible

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_device_list.*

import org.jetbrains.anko.textResource
import org.jetbrains.anko.toast

class DeviceListActivity : BaseActivity() {

    private val loadingDialog by lazy { LoadingDialog(this) }
    private val adapter = DeviceAdapter()

    /**
     * Read once in onCreate; while true, rows hide all status and action views and the title
     * switches to the history string.
     */
    private var isHistory = false
    /**
     * When false in active mode, the off tip is shown; it also decides whether each row's delete
     * button is visible, and loadDevices overwrites it with the server value.
     */
    private var authOn = false
    private var devices:List<Device>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)

        isHistory = intent.getBooleanExtra("isHistory", false)
        try {
            // Newest first by time: Kotlin ranks null below any value, so times 100, null and 300
            // sort as 300, 100, null.
            devices = intent.getSerializableExtra("list").unsafeCast<List<Device>>()?.sortedByDescending { it.time }
            authOn = intent.getBooleanExtra("authOn", false)
        } catch (e: Exception) {
            toast(R.string.common_try_again)
            finish()
            return
        }

        if (isHistory) {
            deviceTitle.textResource = R.string.str_device_history
        } else {
            if (!authOn) {
                deviceOffTip.visible()
            }
        }

        ivBack.setOnClickListener { finish() }
        rvDevice.adapter = adapter.apply { setNewData(devices) }
        rvDevice.addItemDecoration(createLightDivider(this, true))
    }

    private fun loadDevices() {
        // A fetch error goes to ErrorHandler and leaves the current list in place, and the
        // subscription is tracked through addDisposable.
        val disposable = OtcAccountHelper.fetchDeviceCtrl()
                .subscribe({
                    devices = it.devices?.sortedByDescending { device -> device.time }
                    authOn = it.auth
                    adapter.setNewData(devices)
                }, {
                    ErrorHandler.showError(it, this@DeviceListActivity)
                })
        addDisposable(disposable)
    }

    private fun requestLogout(sid: Int) {
        // The result is emitted only if the subscriber is still active, showWithTask receives the
        // subscription, and doFinally hides the dialog after success, error or disposal.
        val observable = Single.create<Any> {
            it.emitSuccessIfActive(getDataManager().logoutDevice(sid))
        }.toObservableIo()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }

        val disposable = observable.subscribe({
                    loadDevices()
                }, {
                    ErrorHandler.showError(it, this@DeviceListActivity)
                })
        addDisposable(disposable)
    }

    private fun deleteDevice(id: Int) {
        val observable = Single.create<Any> {
            it.emitSuccessIfActive(getDataManager().deleteDevice(id))
        }.toObservableIo()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }

        val disposable = observable.subscribe({
            loadDevices()
        }, {
            ErrorHandler.showError(it, this@DeviceListActivity)
        })
        addDisposable(disposable)
    }

    inner class DeviceAdapter : BaseAdapter<Device, BaseViewHolder>(R.layout.item_device_list) {

        override fun convert(helper: BaseViewHolder, item: Device) {
            helper.setText(R.id.deviceName, item.device)
            helper.setText(R.id.deviceLocation, "${item.location?.trim().orEmpty()} (${item.ip})")
            item.time?.let {
                helper.setText(R.id.deviceTime, getDateTimeSecondsFormat().format(it))
            }

            if (isHistory) {
                // Passing false to setGone hides the view, so history rows show only the name,
                // location and time.
                helper.setGone(R.id.deviceStatus, false)
                helper.setGone(R.id.deviceDot, false)
                helper.setGone(R.id.deviceLogout, false)
                helper.setGone(R.id.deviceDel, false)
            } else {
                // The online state sets the status text, the colour resource drawn in the dot, and
                // whether logout is offered.
                val isOnLine = item.sid.toSidNumber().isOnlineSid()
                helper.setText(R.id.deviceStatus, if (isOnLine)  R.string.str_online else R.string.str_offline)
                helper.setImageDrawable(R.id.deviceDot,getAppDrawable(if (isOnLine) R.color.green_00BD9A else R.color.gray_52606D))

                helper.getView<View>(R.id.deviceLogout).apply {
                    if (!isOnLine) gone() else visible()
                    setOnClickListener {
                        // Only a sid that parses to a positive number opens the confirm dialog, so
                        // any other value makes the tap do nothing.
                        item.sid?.parseSid()?.takeIf { sid -> sid> 0 }?.let { sid ->
                            ConfirmDialog(context,R.string.device_auth_logout,R.string.device_auth_logout_txt,R.string.str_confirm,false){
                                requestLogout(sid)
                            }.show()
                        }
                    }
                }

                helper.getView<View>(R.id.deviceDel).apply {
                    if (!authOn) gone() else visible()
                    setOnClickListener {
                        // A non-positive id ignores the tap, and the button is shown only while
                        // authOn is true.
                        item.id.takeIf { id-> id> 0 }?.let { id ->
                            ConfirmDialog(context,R.string.device_auth_del,R.string.device_auth_del_txt,R.string.del_account_confirm,true){
                                deleteDevice(id)
                            }.show()
                        }
                    }
                }
            }
        }
    }
}
