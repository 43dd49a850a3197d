/*
 * Turns a text view into a 60-second resend countdown. Starting it disables the view and shows the
 * remaining seconds each second; on completion the original text and enabled state come back. The
 * view is held weakly, so updates are skipped once it is gone, and its boolean tag stays true
 * while the countdown runs.
 */
package app.api

import android.widget.TextView
import bigone.api.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ResendCodeCountdown(textView: TextView) {
    private val countdownSeconds = 60
    private val originalText: CharSequence = textView.text
    private val textViewRef = WeakReference(textView)

    fun startCountdown(): Disposable {
        // Emits 0 to 60 at once and then every second, mapped to 60 down to 0, so 0 is shown just
        // before completion restores the button.
        val subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take((countdownSeconds + 1).toLong())
            .map { countdownSeconds - it }
            .doOnSubscribe {
                textViewRef.get()?.apply {
                    this.isEnabled = false
                    this.text = this.context.getString(
                        R.string.account_resend_verification_code_at,
                        countdownSeconds.toString()
                    )
                    this.booleanTag = true
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ textViewRef.get()?.apply { this.text = this.context.getString(R.string.account_resend_verification_code_at, it.toString()) } }, IgnoreErrorHandler, { restoreButton() })
        return subscription
    }

    private fun restoreButton() {
        textViewRef.get()?.apply {
            this.isEnabled = true
            this.text = originalText
            this.booleanTag = false
        }
    }
}
