/*
 * Shows the about screen with the version label, an update row, legal and about-us links, and
 * social links, and onCreate wires every click. The update row runs checkUpdate, which fetches
 * update info on IO schedulers and shows a loading dialog while it is subscribed. It then records
 * in PreferenceStore whether a newer build exists, and either sends the user to the store page or
 * starts an in-app APK download. Social buttons try an app deep link first and fall back to the
 * web address.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.AppUpdate
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.UpdateInfo
import app.config.Constants2
import app.util.PreferenceStore
import app.shell.ApkUpdater
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.LanguageUtils
import app.util.applyIoSchedulers
import app.util.getLocalizedZendeskUrl
import app.util.setBottomDrawableRes

@SuppressLint("SetTextI18n")
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val updateView = findViewById<LinearLayout>(R.id.id_update)
        // The update row and the newest label are opposites: exactly one of them is visible,
        // depending on AppUpdate.haveNewVersion().
        updateView.visibility = if (AppUpdate.haveNewVersion()) View.VISIBLE else View.GONE
        val haveNewView = findViewById<TextView>(R.id.id_newest)
        haveNewView.visibility = if (AppUpdate.haveNewVersion()) View.GONE else View.VISIBLE

        // The build number in this label is the same 258 that checkUpdate compares against, so the
        // two must change together or the label and the update decision disagree.
        findViewById<TextView>(R.id.id_t_version).text = getString(R.string.str_about_version_code) + " v2.4.6 (258)"

        findViewById<ImageView>(R.id.id_back).setOnClickListener(this::onBackClick)
        findViewById<LinearLayout>(R.id.id_update).setOnClickListener(this::onUpdateClick)
        findViewById<TextView>(R.id.id_agreement).setOnClickListener(this::onUserAgreementClick)
        findViewById<TextView>(R.id.id_privacy).setOnClickListener(this::onPrivacyPolicyClick)
        findViewById<TextView>(R.id.id_about_us).setOnClickListener(this::onAboutUsClick)

        // Only the light theme swaps in the _l bottom drawables; otherwise the layout's own
        // drawables stay.
        if (AppUtils.isLightTheme) {
            findViewById<TextView>(R.id.about_twitter).apply {
                setBottomDrawableRes(R.drawable.ic_twitter_big_l)
            }

            findViewById<TextView>(R.id.about_telegram).apply {
                setBottomDrawableRes(R.drawable.ic_telegram_big_l)
            }

            findViewById<TextView>(R.id.about_linked_in).apply {
                setBottomDrawableRes(R.drawable.ic_link_big_l)
            }
        }

        findViewById<TextView>(R.id.about_twitter).setOnClickListener(this::onTwitterClick)
        // The Telegram handle is picked once, by language, when the screen is created. A lambda
        // captures it because onTelegramClick takes it as an extra argument besides the View.
        val tgName = if (LanguageUtils.isChinese()) "ExampleTradeZh" else "ExampleTradeIntl"
        findViewById<TextView>(R.id.about_telegram).setOnClickListener { this.onTelegramClick(tgName, it) }
        findViewById<TextView>(R.id.about_linked_in).setOnClickListener(this::onLinkedInClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onUpdateClick(view: View) {
        checkUpdate()
    }

    private fun onUserAgreementClick(view: View) {
        ActivityLauncher.openUrl(this, Constants2.USER_AGREEMENT_WEB_URL.getLocalizedZendeskUrl())
    }

    private fun onPrivacyPolicyClick(view: View) {
        ActivityLauncher.openUrl(this, Constants2.USER_PRIVACY_WEB_URL.getLocalizedZendeskUrl())
    }

    private fun onAboutUsClick(view: View) {
        val aboutUsUrl = Constants2.ABOUT_US_WEB_URL.getLocalizedZendeskUrl()
        ActivityLauncher.openUrl(this, aboutUsUrl)
    }

    /**
     * check Update
     */
    private fun checkUpdate() {
        val loadingDialog = LoadingDialog(this)
        // doOnSubscribe shows the dialog bound to this subscription, and doFinally dismisses it
        // after success, error or disposal. The subscription is then registered through
        // addDisposable from BaseActivity.
        val disposable = AppUpdate.checkUpdate().applyIoSchedulers()
            .doOnSubscribe(LoadingDialogConsumer(loadingDialog))
            .doFinally { loadingDialog.dismiss() }
            .subscribe({ updateInfo ->
                if (258 < updateInfo.versionCode) {
                    // A server versionCode above 258 counts as newer; for example, 259 stores true
                    // here and 258 falls to the else branch.
                    PreferenceStore.put("have_new_version", true)
                    // When CommonUtils.isFlagDisabled() is true the user goes to the store page
                    // through AppUpdate; otherwise the APK is downloaded directly.
                    if (CommonUtils.isFlagDisabled()) openGoogleUpdate() else startUpdateDownload(updateInfo)
                } else {
                    // With no newer build, the unavailable dialog appears only when the server
                    // marks the current build as not available.
                    PreferenceStore.put("have_new_version", false)
                    if (!updateInfo.isCurrentAvailable) {
                        AppUpdate.showUnavailableDialog(this)
                    }
                }
            }) { t ->
                ErrorHandler.showError(t, this)
            }
        addDisposable(disposable)
    }

    private fun startUpdateDownload(updateInfo: UpdateInfo) {
        // downLoadApk update
        ApkUpdater.downloadApk(updateInfo.downloadUrl, updateInfo.versionName, updateInfo.versionCode.toString())
        // The toast only reports that the download has started; ApkUpdater receives the URL,
        // version name and code as strings.
        Toast.makeText(this, R.string.str_app_update_start, Toast.LENGTH_SHORT).show()
    }

    private fun openGoogleUpdate() = AppUpdate.openGoogleUpdate(this)

    private fun onTwitterClick(view: View) {
        openSocialLink("twitter://user?user_id=ExampleTrade", "https://twitter.com/ExampleTrade")
    }

    private fun onTelegramClick(tgName: String, view: View) {
        openSocialLink("tg://openmessage?user_id=$tgName", "https://t.me/$tgName")
    }

    private fun onLinkedInClick(view: View) {
        openSocialLink("linkedin://profile?id=example-trade", "https://www.linkedin.com/company/example-trade")
    }

    private fun openSocialLink(appUrl: String, htmlUrl: String) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // scheme, so the catch retries with the web URL and ignores a second failure.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
            startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(htmlUrl))
                startActivity(intent)
            } catch (ex: Exception) {
                // nothing can open the link
            }
        }
    }
}
