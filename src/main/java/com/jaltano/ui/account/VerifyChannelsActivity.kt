package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import app.dialog2.VerifyChannelDialog
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.getSerializableExtraCompat
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.VerifyChannel
import org.jetbrains.anko.internals.AnkoInternals

// ============================================================
//  VerifyChannelsActivity
//  Multi-channel verification screen: users can switch between
//  Google Authenticator / phone number / email codes as
//  verification methods.
//
//    1. ViewIds.back          -- Back button
//    2. ViewIds.verifySentTo  -- "Sent to" title (hidden on this screen)
//    3. AccountVerifyView: ViewIds.gaVerify     -- Google Authenticator code input
//    4. AccountVerifyView: ViewIds.smsVerify    -- SMS code input
//    5. AccountVerifyView: ViewIds.emailVerify  -- Email code input
//    6. ViewIds.next          -- "Next or submit" button
//    7. ViewIds.chooseChannel -- "Choose a Verification Method" button
//
//  Default channel: GA, or the "channel" extra if given.
//  Only the selected channel is visible; the others are hidden.
// ============================================================

class VerifyChannelsActivity : BaseActivity() {

    private lateinit var phone: String

    private val loadingDialog by lazy { LoadingDialog(this) }

    /** Currently selected verification channel */
    private var selectedChannel: VerifyChannel = VerifyChannel.GA

    /** Map of account views to channel */
    private val accountViews by lazy {
        mapOf(
            VerifyChannel.GA to findViewById<AccountVerifyView>(ViewIds.gaVerify),
            VerifyChannel.SMS to findViewById<AccountVerifyView>(ViewIds.smsVerify),
            VerifyChannel.EMAIL to findViewById<AccountVerifyView>(ViewIds.emailVerify),
        )
    }

    // ----------------------------------------------------------
    //  Lifecycle
    // ----------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read channel from Intent extra, default to GA
        val channelName = intent.getSerializableExtraCompat<VerifyChannel>(
            "channel",
            VerifyChannel::class.java
        )
        // If the extra is missing, the GA default is kept.
        if (channelName != null) {
            selectedChannel = channelName
        }

        // phone param: read from current login customer info
        phone = AppUtils.customer2?.mobile ?: run {
            // With no customer or no mobile, show a retry toast and close before setContentView.
            // The phone value is needed later as the passkey "identity".
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // accountViews is lazy and calls findViewById, so it must not be touched before this line.
        // Its first use is the forEach below.
        setContentView(R.layout.activity_verify_channels)

        // Back button
        findViewById<ImageView>(ViewIds.back)
            .setOnClickListener { onBackClick(it) }

        // Init each AccountVerifyView
        accountViews.forEach { (channel, view) ->
            view.setPrompt(channel.name)
            // Edits in any view re-run updateVerifyButton, but only the selected channel's text
            // decides the result.
            view.textChangeListener = { updateVerifyButton() }
            // Each view's countdown runs on its own action text, so switching channels does not
            // move a running countdown.
            view.setRightActionClick {
                startVerifyCountdown(view.getActionTv())
            }
        }

        // "Next or submit" button
        findViewById<TextView>(ViewIds.next)
            .setOnClickListener { onNextClick(it) }

        // "Choose a Verification Method" button -- passkey opens its own screen, other channels switch here
        findViewById<TextView>(ViewIds.chooseChannel)
            .setOnClickListener {
                // Choosing PASSKEY opens PassKeyVerifyActivity with the phone as identity and
                // is_login false. Any other choice stays on this screen.
                VerifyChannelDialog(this, selectedChannel) { channel ->
                    if (channel == VerifyChannel.PASSKEY) {
                        AnkoInternals.internalStartActivity(this, PassKeyVerifyActivity::class.java,
                            arrayOf(
                                "identity" to phone,
                                "is_login" to false
                            )
                        )
                        // Finishing here means going back from the passkey screen does not return
                        // to this one.
                        finish()
                    } else {
                        selectedChannel = channel
                        refreshChannelViews()
                    }
                }.show()
            }

        // Initial state refresh
        refreshChannelViews()
    }

    override fun onResume() {
        super.onResume()
        // Only the GA view gets the paste check, and it runs on every resume.
        accountViews[VerifyChannel.GA]?.schedulePasteCheck()
    }

    // ----------------------------------------------------------
    //  Refresh channel views: show only selectedChannel, hide the others
    // ----------------------------------------------------------

    private fun refreshChannelViews() {
        // setInvisible keeps the title's layout space while hiding it.
        findViewById<TextView>(ViewIds.verifySentTo).setInvisible()

        accountViews.forEach { (channel, view) ->
            if (channel == selectedChannel) {
                view.setVisible()
            } else {
                // A channel the user switches back to starts empty, so the button stays disabled
                // until a full code is entered again.
                view.setGone()
                view.clearInput() // switching away from a channel clears its code input
            }
        }

        // The button state must follow the newly selected channel, not the one that was just
        // cleared.
        updateVerifyButton()
    }

    // ----------------------------------------------------------
    //  Countdown
    // ----------------------------------------------------------

    private fun startVerifyCountdown(target: TextView) {
        // The countdown starts only after fetchCustomerProfile succeeds. On error, the error is
        // shown and no countdown starts.
        OtcAccountHelper
            .fetchCustomerProfile()
            .applyIoSchedulers()
            .attachLoading(loadingDialog)
            .subscribe(
                { addDisposable(ResendCodeCountdown(target).startCountdown()) },
                { ErrorHandler.showError(it, this) }
            )
            .let { addDisposable(it) }
    }

    // ----------------------------------------------------------
    //  Update Verify button state: enabled when the selected channel code has 6 characters
    // ----------------------------------------------------------

    private fun updateVerifyButton() {
        val verifyBtn = findViewById<TextView>(ViewIds.next)
        // A selected channel with no view in the map, such as one passed by the "channel" extra,
        // keeps the button disabled.
        val selectedView = accountViews[selectedChannel] ?: let {
            verifyBtn.isEnabled = false
            return
        }
        val code = selectedView.getInputText()
        // Only the length is checked, not whether the characters are digits. For example, "abcdef"
        // enables the button, while null, "12345" or "1234567" disable it.
        val isValid = code != null && code.length == 6
        verifyBtn.isEnabled = isValid
    }

    // ----------------------------------------------------------
    //  Click: Back button
    // ----------------------------------------------------------

    private fun onBackClick(view: View) {
        finish()
    }

    // ----------------------------------------------------------
    //  Click: Next or submit
    // ----------------------------------------------------------

    private fun onNextClick(view: View) {
        Toast.makeText(this, "next or submit", Toast.LENGTH_SHORT).show()
    }


}
