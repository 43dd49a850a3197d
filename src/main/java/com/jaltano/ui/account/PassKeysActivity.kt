/*
 * Shows the account's passkeys in a list and lets the user rename or delete each one or open the
 * add screen. Each onResume reads the cached passkey list from AppUtils.dataManager and has
 * PassKeyManager sort the credentials into local, CM and damaged ones. The results are stored in
 * hasLocalKey, hasCMKey and damagedIds, and only then is the list rendered. Those flags decide
 * whether the add button is enabled and are passed on to PassKeyAddActivity. Renaming and deleting
 * both finish by calling loadPassKeys again. Every Rx chain is registered through addDisposable
 * and shares the same LoadingDialog.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.BiometricUtil
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import com.jaltano.model.PassKey
import com.jaltano.view.EmptyView
import app.api.OtcAccountHelper
import app.api.PassKeyRenameDialog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.jetbrains.anko.internals.AnkoInternals
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.PassKeyManager
import app.util.attachLoading
import app.util.formatDateSafe
import app.util.setGone
import app.util.setVisible
import app.util.DialogUtils.showConfirmDialog
import app.util.suc
import util.err
import app.util.toObservableIo

class PassKeysActivity: BaseActivity() {

    /**
     * Resolves to the activity itself, so the inner adapter, where this means the adapter, can
     * name the activity.
     */
    private val activityLazy = lazy { this }
    private val activity by activityLazy

    /**
     * One dialog is shared by the load, delete and add flows, so a dismiss from any of them closes
     * whatever another flow showed.
     */
    private val loadingDialogLazy = lazy { LoadingDialog(this) }
    private val loadingDialog by loadingDialogLazy

    /**
     * Built on first access in onCreate, so getString and EmptyView run against an activity that
     * can already reach its resources. The empty-state icon follows the light or dark theme.
     */
    private val adapterLazy: Lazy<PassKeyAdapter> = lazy {
        val adapter = PassKeyAdapter()
        val emptyView = EmptyView(activity)
        emptyView.setIconId(
            if (AppUtils.isLightTheme) R.drawable.ic_pass_key_empty_l else R.drawable.ic_pass_key_empty
        )
        emptyView.setMessage(getString(R.string.pass_key_no))
        adapter.emptyView = emptyView
        adapter
    }
    private val adapter by adapterLazy

    /**
     * Holds the credential ids that PassKeyManager reported as damaged. convert compares each
     * row's credId against this list to show the warning and disable the name.
     */
    private val damagedIds: MutableList<String> = mutableListOf()

    /**
     * Both flags come from the last successful load and say whether any credential was classed as
     * local or as CM. renderPassKeys uses them for the add button state, and openAddPassKey
     * forwards them.
     */
    private var hasLocalKey = false
    private var hasCMKey = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_keys)

        findViewById<ImageView>(ViewIds.back).setOnClickListener { onBackClicked(it) }

        findViewById<RecyclerView>(ViewIds.passKeyList).adapter = adapter
        findViewById<RecyclerView>(ViewIds.passKeyList).addItemDecoration(
            AppUtils.createDivider(this)
        )
        findViewById<RecyclerView>(ViewIds.passKeyList).layoutManager = LinearLayoutManager(this)

        findViewById<TextView>(ViewIds.addPassKey).setOnClickListener { onAddButtonClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        BiometricUtil.getCryptoObject()
        // Reloads on each resume, so the list is read again whenever the activity returns to the
        // foreground.
        loadPassKeys()
    }

    private fun loadPassKeys() {
        addDisposable(
            Single.create<List<PassKey>> { fetchCachedPassKeys(it) }
                .toObservableIo()
                .doOnSubscribe {
                    // only show the loading dialog on the first load
                    if (adapter.data.isEmpty()) {
                        loadingDialog.showWithTask(it)
                    }
                }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ result: List<PassKey> ->
                    val filter = PassKeyManager.filterCredentials(
                        result.map { it.credId to it.isAndroid }
                    )
                    hasLocalKey = filter.localCredentials.isNotEmpty()
                    hasCMKey = filter.cmCredentials.isNotEmpty()
                    damagedIds.addAll(filter.damagedCredentials)
                    // Runs only after the flags and damagedIds are set, because the add button
                    // state and each row's damaged warning are read from them during rendering.
                    renderPassKeys(result)
                }, {
                    ErrorHandler.showError(it, activity)
                })
        )
    }

    private fun fetchCachedPassKeys(emitter: SingleEmitter<List<PassKey>>) {
        // If the cached list or its passkeys is null, an error is emitted and the shown list stays
        // as it was.
        AppUtils.dataManager
            .getPassKeyList()
            ?.passkeys
            ?.let {
                emitter.suc(it)
            } ?: emitter.err(IllegalStateException("Passkeys unavailable"))
    }

    private fun renderPassKeys(passkeys: List<PassKey>) {
        adapter.setNewData(passkeys)
        // The button is disabled only when a local key exists and a CM key cannot be added. For
        // example, with hasLocalKey true and hasCMKey true the result is (x && false) || false,
        // which is false. With hasLocalKey false it is always true.
        findViewById<TextView>(ViewIds.addPassKey).isEnabled =
            (AppUtils.isGoogleLoginAvailable(this) && !hasCMKey) || !hasLocalKey
        // at 10 keys the add button is replaced by the limit hint
        val limitReached = passkeys.size >= 10
        val limitHint = findViewById<TextView>(ViewIds.passKeyMaxHint)
        if (limitReached) {
            limitHint.setVisible()
        } else {
            limitHint.setGone()
        }
        val addButton = findViewById<TextView>(ViewIds.addPassKey)
        if (limitReached) {
            addButton.setGone()
        } else {
            addButton.setVisible()
        }
    }

    private fun deletePassKey(id: String) {
        addDisposable(
            Single.create<String> { deleteRemote(it, id) }
                .toObservableIo()
                .doOnSubscribe {
                    // Unlike loadPassKeys, the dialog is shown here even when the list already has
                    // rows.
                    loadingDialog.showWithTask(it)
                }
                .subscribe({
                    // The dialog is not dismissed on this path. The reload reuses the same
                    // loadingDialog and closes it in its doFinally.
                    loadPassKeys()
                }, {
                    // Only the error path dismisses here, since no reload follows to do it.
                    loadingDialog.dismiss()
                    ErrorHandler.showError(it, activity)
                })
        )
    }

    private fun deleteRemote(emitter: SingleEmitter<String>, id: String) {
        // Single.create routes an exception thrown by deletePassKey to the subscriber's error
        // branch. The emitted empty string is never read.
        AppUtils.dataManager.deletePassKey(id)
        emitter.suc("")
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        finish()
    }

    private fun onAddButtonClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        openAddPassKey()
    }

    private fun openAddPassKey() {
        // Without enrolled biometrics the user only gets a toast, and no verification request is
        // sent.
        if (!AppUtils.canUseBiometric) {
            Toast.makeText(this, R.string.no_bio_enrolled, Toast.LENGTH_SHORT).show()
            return
        }
        addDisposable(
            Single.create<List<LoginResult.TwoFactorType>> { fetchVerificationTypes(it) }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    // The two flags are the values from the most recent load, so they can lag
                    // behind if a load failed after a change.
                    AnkoInternals.internalStartActivity(this, PassKeyAddActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "twoFactorVerify" to it,
                        "hasCMKey" to hasCMKey,
                        "hasLocalKey" to hasLocalKey,
                    ))
                }, {
                    ErrorHandler.showError(it, activity)
                })
        )
    }

    private fun fetchVerificationTypes(emitter: SingleEmitter<List<LoginResult.TwoFactorType>>) {
        // Requests the two-factor methods required for the create_passkeys action, with the other
        // two arguments passed as null.
        val requestTypes = AppUtils.dataManager.getTwoFactorVerifyTypes(
            CreateSendVerificationCodeInput.Type.create_passkeys,
            null, null
        )
        // If the request returns null, an error is emitted and the add screen is not opened.
        requestTypes?.let {
            emitter.suc(it)
        } ?: emitter.err(IllegalStateException("Verification types unavailable"))
    }


    /**
     * Rows are bound from the activity's state, so damagedIds and loadPassKeys are read straight
     * from the outer instance.
     */
    inner class PassKeyAdapter: BaseAdapter<PassKey, BaseViewHolder>(R.layout.item_pass_key) {

        override fun convert(helper: BaseViewHolder, item: PassKey) {
            val name = helper.getView<TextView>(R.id.passKeyName)
            val warn = helper.getView<View>(R.id.passkeyDamaged)
            name.text = item.name
            // Both branches set the warning and enabled state, because a recycled row may still
            // show the state of the item it held before.
            if (damagedIds.contains(item.credId)) {
                warn.setVisible()
                name.setEnabled(false)
            } else {
                warn.setGone()
                name.setEnabled(true)
            }
            helper.setText(
                R.id.passKeyCreate,
                getString(R.string.grid_create) + ": " + AppUtils.dateTimeSecondsFormat.formatDateSafe(item.create),
            )
            // When the formatted last-use date is blank, for example because the key was never
            // used or its date could not be formatted, the text shows " - -" instead.
            helper.setText(
                R.id.passKeyLastUse,
                getString(R.string.pass_key_last_use) + ": " +
                        (AppUtils.dateTimeSecondsFormat.formatDateSafe(item.lastUse)
                            .takeIf { it.isNotBlank() } ?: " - -"),
            )
            val edit = helper.getView<View>(R.id.passKeyEdit)
            edit.setOnClickListener {
                onEditClicked(activity, item, it)
            }
            val delete = helper.getView<View>(R.id.passKeyDel)
            delete.setOnClickListener {
                onDeleteClicked(activity, item, it)
            }
        }

        private fun onEditClicked(activity: PassKeysActivity, item: PassKey, @Suppress("UNUSED_PARAMETER") v: View) {
            // Renaming finishes by reloading the cached list through the activity.
            PassKeyRenameDialog(activity, item) { loadPassKeys() }
                .show()
        }

        private fun onDeleteClicked(activity: PassKeysActivity, item: PassKey, @Suppress("UNUSED_PARAMETER") v: View) {
            // A delete goes through the biometric lock check and then a confirm dialog. The
            // request is keyed by item.id, while the damaged check uses credId.
            OtcAccountHelper.checkBiometricLockWithCallback(activity) {
                showConfirmDialog(activity,
                    getString(R.string.hint_str),
                    getString(R.string.pass_key_del),
                    getString(R.string.str_confirm), {
                        activity.deletePassKey(item.id)
                    }, getString(R.string.str_cancel), null)
            }
        }
    }
}
