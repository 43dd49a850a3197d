/*
 * Lets the user turn the floating window on or off and pick which favourite pairs it shows. The
 * picks are held in selectedPairs and saved as uuids under float_window_ids; the on state is saved
 * under float_window_on; both live in PreferenceStore. Every change to the picks calls
 * FloatWindowController.reloadPairs. The switch listener is the central path: user taps and code
 * that sets the switch (the overlay check, the close event, the stored state restored in onResume)
 * all go through it to show or hide the list and to start or stop the window. Starting the window
 * goes through the overlay permission check.
 */
package com.jaltano.ui.index

import org.jetbrains.anko.textResource
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import app.util.FloatWindowController
import app.util.inflateLayout
import app.util.replaceDashWithSlash
import app.util.setGone
import app.util.setVisible

import bigone.api.R

import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.FloatWindowClosedEvent
import com.jaltano.dialog.CommonDialog
import com.jaltano.model.MyAssetPair

import app.util.PreferenceStore

class FloatWindowEditActivity : BaseActivity() {

    private val pairStore = FavouriteMarkets.getInstance()

    private val adapter by lazy { PairAdapter() }
    /**
     * Holds the current picks. Pairs are matched by uuid, never by identity, throughout this
     * class.
     */
    private val selectedPairs = mutableListOf<MyAssetPair>()
    /**
     * Holds the last overlay-permission dialog shown. It is never reset to null, so onResume
     * checks isShowing instead.
     */
    private var currentDialog: Dialog? = null

    /**
     * Before API 23 (M) there is no runtime overlay permission to check, so this returns true
     * there.
     */
    private fun canDrawOverlays(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(this)
        } else {
            true
        }
    }

    // Restores the saved selection, keeping only pairs that are still in the list
    private fun loadSelectedPairs() {
        selectedPairs.clear()
        // Stored uuids are read in their saved order, so selectedPairs follows that order. Dropped
        // uuids stay stored until the next toggle rewrites the list.
        val ids = PreferenceStore.get<List<String>>("float_window_ids", emptyList())
        ids.forEach { uuid ->
            if (pairStore.favourites.contains(uuid)) {
                pairStore.getPairByUuid(uuid)?.let { selectedPairs.add(it) }
            }
        }
        // The list always shows every favourite pair; selectedPairs only decides which boxes
        // convert draws as checked.
        adapter.setNewData(pairStore.getFavouritePairs())
    }

    private inner class PairAdapter : BaseAdapter<MyAssetPair, BaseViewHolder>(R.layout.item_single_check_tv) {

        override fun convert(helper: BaseViewHolder, item: MyAssetPair) {
            helper.getView<CheckBox>(R.id.single_check_tv).apply {
                text = item.name.replaceDashWithSlash()
                // A recycled view still carries the previous item's listener. Setting isChecked
                // before removing it would add or remove that other item.
                setOnCheckedChangeListener(null)
                isChecked = selectedPairs.any { it.uuid == item.uuid }
                setOnCheckedChangeListener { _, isChecked ->
                    val existing = selectedPairs.find { it.uuid == item.uuid }
                    if (isChecked) {
                        // The float window shows at most 10 pairs
                        if (selectedPairs.size >= 10) {
                            // Unchecking here re-enters this listener with false, which removes
                            // nothing unless the pair was already picked, and then saves the ids
                            // again. For example, with 10 picked an 11th tap is undone, while with
                            // 9 picked the pair is added to make 10.
                            this.isChecked = false
                            Toast.makeText(this@FloatWindowEditActivity, R.string.float_window_tip3, Toast.LENGTH_SHORT).apply { show() }
                            return@setOnCheckedChangeListener
                        }
                        // The existence check keeps a uuid from being added twice.
                        if (existing == null) {
                            selectedPairs.add(item)
                        }
                    } else {
                        if (existing != null) {
                            selectedPairs.remove(existing)
                        }
                    }
                    // Every toggle rewrites the whole id list in current selection order and then
                    // asks the float window to reload.
                    val ids = selectedPairs.map { it.uuid }
                    PreferenceStore.put("float_window_ids", ids)
                    FloatWindowController.reloadPairs()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_float_edit)
        // Registered here and unregistered in onDestroy, so onFloatWindowClosedEvent arrives only
        // while this screen exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        initViews()
        loadSelectedPairs()
    }

    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        // Leaving with no pairs picked stores the off state and dismisses the window, even when
        // the switch was on.
        if (selectedPairs.isEmpty()) {
            PreferenceStore.put("float_window_on", false)
            FloatWindowController.dismiss()
        }
        selectedPairs.clear()
    }

    @org.greenrobot.eventbus.Subscribe
    fun onFloatWindowClosedEvent(event: FloatWindowClosedEvent) {
        // Unchecking the switch runs its listener, which hides the list, clears the picks, stops
        // the window and stores the off state.
        findViewById<SwitchCompat>(ViewIds.floatSwitch).isChecked = false
    }

    override fun onResume() {
        super.onResume()
        // While an earlier permission dialog is still showing, returning from settings starts no
        // second check or dialog.
        if (currentDialog?.isShowing == true) return
        // When permission is granted, the switch is reset from the stored on state. If that
        // differs from the switch's current state, its listener runs; for true, this shows the
        // list and starts the window.
        checkOverlayPermission { refreshSwitchState() }
    }

    private fun initViews() {
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener { finish() }
        findViewById<SwitchCompat>(ViewIds.floatSwitch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(ViewIds.floatChoose).setVisible()
                findViewById<ScrollView>(ViewIds.floatScroll).setVisible()
                // The window starts only if overlays are allowed. Otherwise the switch is turned
                // back off and the permission dialog appears.
                checkOverlayPermission(StartFloatWindowAction)
            } else {
                findViewById<TextView>(ViewIds.floatChoose).setGone()
                findViewById<ScrollView>(ViewIds.floatScroll).setGone()
                // After clearing, notifyDataSetChanged redraws every box unchecked, because
                // convert reads the now-empty selectedPairs.
                selectedPairs.clear()
                FloatWindowController.dismiss()
                adapter.notifyDataSetChanged()
            }
            // Stored so that refreshSwitchState can restore the switch in onResume.
            PreferenceStore.put("float_window_on", isChecked)
        }
        findViewById<RecyclerView>(ViewIds.floatRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FloatWindowEditActivity.adapter
        }
    }

    // Runs the action only when overlays are allowed; otherwise asks the user to grant the permission
    private fun checkOverlayPermission(action: () -> Unit) {
        if (!canDrawOverlays()) {
            // If the switch was on, unchecking it first runs the listener's off branch, so the
            // list hides and the window stops before the dialog appears.
            findViewById<SwitchCompat>(ViewIds.floatSwitch).isChecked = false
            val dialog = CommonDialog.Builder(this)
                .setContentView(inflateLayout(this, R.layout.view_liquidity_apr).apply {
                    findViewById<TextView>(ViewIds.titleTv).textResource = R.string.hint_str
                    findViewById<TextView>(ViewIds.content).textResource = R.string.float_window_perm_tip
                })
                .setCancelableOnTouchOutside(false)
                .setCancelText(R.string.str_cancel) { finish() }
                .setOkText(R.string.str_go_setting) { openOverlaySettings() }
                .build()
            // Back does not close the dialog. A cancel still reaches the listener below and
            // finishes the activity.
            dialog.setCancelable(false)
            dialog.setOnCancelListener { finish() }
            dialog.show()
            // Kept so that onResume can tell the dialog is still up.
            currentDialog = dialog
        } else {
            action()
        }
    }

    private fun openOverlaySettings() {
        // Below API 23 nothing opens here; canDrawOverlays returns true there, so this dialog path
        // is not reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The package: URI opens the overlay setting for this app directly.
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivity(intent)
            } catch (e: Exception) {
                // If the settings screen cannot be started, the trace is printed and nothing else
                // happens.
                e.printStackTrace()
            }
        }
    }

    private fun refreshSwitchState() {
        // Defaults to off when nothing has been stored.
        val isOn = PreferenceStore.get("float_window_on", false)
        findViewById<SwitchCompat>(ViewIds.floatSwitch).isChecked = isOn
    }
}
