/*
 * Edits the note of a deposit named by the "id" intent extra, prefilled from the "note" extra.
 * Saving calls AppUtils.mDataManager.updateDepositNote inside a Single behind a loading dialog. On
 * a true result it posts a DepAddNoteEvent with the id and new text, then finishes. Back compares
 * the input with the original note and asks through a CommonDialog before discarding changes.
 * Tapping the root layout hides the keyboard.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.DepAddNoteEvent
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.DepNoteUpdateBody
import io.reactivex.Single
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.addTextChangedCallback
import app.util.emitSuccessIfActive
import app.util.getStringExtraOrEmpty
import app.util.getTextString
import app.util.setNumberWithUnit
import app.util.ErrorHandler
import app.util.toObservableIo

class DepAddNoteActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read lazily from the intent on first access and compared with the input when back is
     * pressed.
     */
    private val originalNote by lazy { intent.getStringExtraOrEmpty("note") }

    private val depositId by lazy { intent.getStringExtraOrEmpty("id") }

    private val loadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a deposit id, the activity shows a toast and finishes before any layout is set,
        // so none of the click handlers are registered.
        if (depositId.isBlank()) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setContentView(R.layout.activity_add_note)

        findViewById<ImageView>(ViewIds.back).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.rootLayout).setOnClickListener(this)
        findViewById<TextView>(ViewIds.noteSave).setOnClickListener(this)

        // Registered before the prefill below, so the counter already shows the loaded note's
        // length; the "/ 64" suffix is only a label.
        findViewById<EditText>(ViewIds.noteInput).addTextChangedCallback { s ->
            findViewById<TextView>(ViewIds.noteCount).setNumberWithUnit(s.length.toString(), "/ 64")
        }

        findViewById<EditText>(ViewIds.noteInput).setText(originalNote)
    }

    override fun onClick(v: View) {
        // The clicked view is matched by equality against each view, which is looked up again on
        // every click.
        when (v) {
            findViewById<ImageView>(ViewIds.back) -> {
                // Ask before leaving when the note was edited
                if (originalNote != findViewById<EditText>(ViewIds.noteInput).getTextString()) {
                    showDiscardDialog()
                } else {
                    finish()
                }
            }
            findViewById<LinearLayout>(ViewIds.rootLayout) -> {
                AppUtils.hideKeyboard(true)
            }
            findViewById<TextView>(ViewIds.noteSave) -> {
                saveNote()
            }
        }
    }

    private fun showDiscardDialog() {
        // Cancel leaves without saving. OK saves, and the activity closes only when that save
        // reports true.
        CommonDialog.Builder(this)
                .setContentView(R.layout.view_add_note)
                .setCancelText(R.string.direct_back) {
                    finish()
                }
                .setOkText(R.string.save_back) {
                    saveNote()
                }
                .build()
                .show()
    }

    private fun saveNote() {
        addDisposable(
                Single.create<Boolean> { emitter ->
                    emitter.emitSuccessIfActive(AppUtils.mDataManager.updateDepositNote(depositId, DepNoteUpdateBody(findViewById<EditText>(ViewIds.noteInput).getTextString())))
                }
                        .toObservableIo()
                        .doOnSubscribe {
                            // The subscription's disposable is handed to the loading dialog
                            // together with showing it.
                            loadingDialog.showWithTask(it)
                        }
                        .doFinally {
                            // doFinally dismisses the dialog after success, error or disposal.
                            loadingDialog.dismiss()
                        }
                        .subscribe(
                                {
                                    // A false result leaves the activity open and shows nothing.
                                    if (it) {
                                        // The posted text is read from the input again after the
                                        // request completes.
                                        AppUtils.post(DepAddNoteEvent(depositId, findViewById<EditText>(ViewIds.noteInput).getTextString()))
                                        finish()
                                    }
                                },
                                {
                                    // Any error from the update goes to ErrorHandler with this
                                    // activity.
                                    ErrorHandler.showError(it, this)
                                }
                        )
        )
    }
}
