/*
 * Fetches the newest version info for this build's channel, records the result in Hawk and picks
 * which dialog to show on an activity. check drives the flow: it subscribes to checkUpdate, stores
 * newestVersion and the new-version flag, then opens the in-app update dialog, the store update
 * dialog, the unavailable dialog or a toast. Dismissing an update dialog, or skipping it, leads to
 * showKYCFailedDialog. That shows the rejected-identity dialog at most once per process and
 * otherwise falls through to IndexPop.showPromotionDialog. haveNewVersion reads back the flag that
 * check last wrote.
 */
package com.jaltano.app

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.IdentityInfo
import com.jaltano.model.UpdateInfo
import app.dialog2.UpdateDialog
import io.reactivex.disposables.Disposable
import app.util.setTextRes
import io.reactivex.Single
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.view_liquidity_apr.view.*
import io.reactivex.Observable
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.applyIoSchedulers
import app.util.emitSuccessIfActive
import app.util.inflateLayout
import app.util.CommonUtils.isFlagDisabled

class AppUpdate {
    companion object {

        /**
         * Version code from the last check that emitted; stays 0 until then.
         */
        var newestVersion = 0

        const val SKIP_VERSION_KEY = "skip_version"

        const val NEW_VERSION_KEY = "have_new_version"

        /**
         * Process-wide latch, so the rejected-identity dialog appears at most once until the
         * process restarts.
         */
        private var kycDialogShowed = false

        /**
         * showLoading marks a check started by the user. It shows a loading dialog tied to the
         * subscription and clears any skipped version. It reports an up-to-date result with a
         * toast instead of going on to the identity and promotion dialogs.
         */
        fun check(act: AbsActivity, showLoading: Boolean = false): Disposable {
            val progressDialog = LoadingDialog(act)
            return checkUpdate().applyIoSchedulers()
                    .doOnSubscribe { if (showLoading) progressDialog.showWithTask(it) }
                    .doFinally { if (showLoading) progressDialog.dismiss() }
                    .subscribe { updateInfo ->
                        newestVersion = updateInfo.versionCode
                        // Resetting to -1 means a version the user chose to skip is offered again
                        // on a manual check.
                        if (showLoading) {
                            Hawk.put(SKIP_VERSION_KEY, -1)
                        }
                        // 258 is the version code of this build
                        if (258 < newestVersion) {
                            Hawk.put(NEW_VERSION_KEY, true)
                            // Forced when the running version is no longer accepted or the server
                            // marks the update as required; for example, isCurrentAvailable=false
                            // with isForceUpdate=false still gives true.
                            val forceUpdate = updateInfo.isCurrentAvailable.not() || updateInfo.isForceUpdate
                            // The same flag that selects the GOOGLE_PLAY channel in checkUpdate
                            // picks the store dialog here; otherwise the in-app UpdateDialog gets
                            // the full update info.
                            if (isFlagDisabled()) {
                                showPlayUpdateDialog(act, forceUpdate)
                            } else {
                                showUpdateDialog(act, updateInfo, forceUpdate)
                            }
                        } else {
                            Hawk.put(NEW_VERSION_KEY, false)

                            // There is no newer version, but the running one is rejected, so the
                            // only way out is confirming, which finishes the activity.
                            if (!updateInfo.isCurrentAvailable) {
                                showUnavailableDialog(act)
                            } else {
                                if (showLoading) {
                                    Toast.makeText(act, R.string.str_about_it_is_the_latest_version, Toast.LENGTH_SHORT).show()
                                } else {
                                    // An automatic check with nothing new goes on to the identity
                                    // and promotion dialogs.
                                    showKYCFailedDialog(act)
                                }
                            }
                        }
                    }
        }

        /**
         * Skips the dialog when the stored skip version equals this update's code; for example,
         * skip 260 with update 260 goes straight to the identity check. Either path ends in
         * showKYCFailedDialog, through the dismiss listener when the dialog is shown. check passes
         * its forceUpdate value as canceledOnTouchOutside.
         */
        private fun showUpdateDialog(act: AbsActivity, updateInfo: UpdateInfo, canceledOnTouchOutside: Boolean) {
            val skipVersion = Hawk.get(SKIP_VERSION_KEY, -1)
            if (skipVersion == null || skipVersion != updateInfo.versionCode) {
                val dialog = UpdateDialog(act, updateInfo, canceledOnTouchOutside)
                dialog.setOnDismissListener { showKYCFailedDialog(act) }
                dialog.show()
            } else {
                showKYCFailedDialog(act)
            }
        }

        /**
         * Not cancelable by back press or outside touch, so the confirm button, which finishes the
         * activity, is the only exit.
         */
        fun showUnavailableDialog(act: AbsActivity) {
            val dialog = CommonDialog.Builder(act)
                .setContentView(act.inflateLayout(R.layout.view_version_unavailable))
                .setOkText(R.string.str_confirm) { act.finish() }
                .setCancelableOnTouchOutside(false)
                .build()
            dialog.setCancelable(false)
            dialog.show()
        }

        /**
         * When canceledOnTouchOutside is true (a forced update from check), back press cannot
         * cancel the dialog and its cancel button is hidden; otherwise cancel dismisses it. Every
         * dismissal continues with showKYCFailedDialog.
         */
        private fun showPlayUpdateDialog(act: AbsActivity, canceledOnTouchOutside: Boolean) {
            // lateinit lets the cancel lambda refer to the dialog before build() has returned it.
            lateinit var dialog: CommonDialog

            dialog = CommonDialog.Builder(act)
                .setContentView(act.inflateLayout(R.layout.view_google_play_update))
                .setCancelText(R.string.str_cancel) { dialog.dismiss() }
                .setOkText(R.string.str_confirm) { openGoogleUpdate(act) }
                .setCancelableOnTouchOutside(false)
                .setDismissOnClick(false)
                .build()
            dialog.setOnDismissListener { showKYCFailedDialog(act) }
            dialog.setCancelable(canceledOnTouchOutside.not())
            dialog.show()
            dialog.setCancelVisible(canceledOnTouchOutside.not())
        }

        /**
         * Tries the store app first. If starting it throws, for example because that package is
         * not installed, the same link is opened by any app that handles it.
         */
        fun openGoogleUpdate(act: AbsActivity) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=one.big")
            }
            try {
                intent.setPackage("com.android.vending")
                act.startActivity(intent)
            } catch (e: Exception) {
                intent.setPackage(null)
                act.startActivity(intent)
            }
        }

        /**
         * The request runs on subscription and emits only when the data manager returns a non-null
         * result; with null, nothing is emitted. The channel follows the same flag that check uses
         * to choose the store dialog.
         */
        fun checkUpdate(): Observable<UpdateInfo> = Single.create<UpdateInfo> { emitter ->
            val channel = if (isFlagDisabled()) UpdateInfo.Channel.GOOGLE_PLAY else UpdateInfo.Channel.APP_CENTER
            val requestCall = AppUtils.dataManager.getUpdateInfo(258, channel)
            requestCall?.also {
                emitter.emitSuccessIfActive(it)
            }
        }.toObservable()

        /**
         * Reads the flag written by check; false if no check has stored it yet.
         */
        fun haveNewVersion() = Hawk.get(NEW_VERSION_KEY, false) as Boolean

        /**
         * The rejected-identity dialog is shown only for a logged-in customer whose kycState is
         * REJECTED, and only once. In every other case, and when its cancel button is tapped, the
         * promotion dialog is shown instead. The verify button opens identity verification and
         * does not lead to the promotion dialog.
         */
        private fun showKYCFailedDialog(act: AbsActivity) {
            if (kycDialogShowed.not() && AppUtils.isLoggedIn) {
                if (AppUtils.customer2?.kycState == IdentityInfo.State.REJECTED) {
                    // Set before showing, so a later dismissal in the same process cannot show it
                    // again.
                    kycDialogShowed = true
                    val dialog = CommonDialog.Builder(act)
                        .setContentView(act.inflateLayout(R.layout.view_liquidity_apr).apply {
                            titleTv.setTextRes(R.string.hint_str)
                            content.setTextRes(R.string.kyc_fail_index_pop)
                        })
                        .setCancelText(R.string.str_cancel) { IndexPop.showPromotionDialog(act) }
                        .setOkText(R.string.str_go_check) { ActivityLauncher.verifyIdentity(act) }
                        .setCancelableOnTouchOutside(false)
                        .build()
                    dialog.setCancelable(false)
                    dialog.show()
                    return
                }
            }
            IndexPop.showPromotionDialog(act)
        }
    }
}
