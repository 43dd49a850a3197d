/*
 * Lets the user file a complaint on an OTC order by choosing a reason, writing a description,
 * optionally attaching an image, and submitting. onCreate reads the reason list and order number
 * from the intent and builds the reason and image dialogs. It also registers listeners that all
 * lead into updateSubmitState. An image arrives either as a content URI under request code 108 or
 * from the camera under 109, and ends up in photoFile. onSubmitClicked compresses and uploads
 * photoFile before creating the complaint, and the screen finishes on success.
 */
package com.jaltano.ui.trade

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.api.OtcAccountHelper
import app.dialog2.BottomDialog
import app.dialog2.ReasonsDialog
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.AppUtils.castTo
import app.util.emitSuccessIfActive
import app.util.getStringExtraOrEmpty
import app.util.toObservableIo
import app.view.setBackgroundRes
import bigone.api.R
import com.bumptech.glide.Glide
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.IOTCComplainReason
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

class OTCComplainActivity : BaseActivity() {

    /**
     * Comes from the "complain_reason" extra. ReasonsDialog is built from this same list, and
     * onSubmitClicked reads reasons[reasonIndex] using the position the dialog reports.
     */
    private lateinit var reasons: List<IOTCComplainReason>
    private lateinit var reasonsDialog: ReasonsDialog
    private lateinit var imageDialog: BottomDialog
    /**
     * LoadingObserver reads this field, so it is internal rather than private.
     */
    internal lateinit var loadingDialog: LoadingDialog
    private lateinit var rxPermissions: RxPermissions

    /**
     * The image attached to the complaint. Null means none, and submit then sends a null voucherId
     * without uploading anything.
     */
    private var photoFile: File? = null
    /**
     * File handed to the camera. It becomes photoFile only when the camera returns RESULT_OK.
     */
    private var cameraFile: File? = null
    /**
     * The order the complaint is filed against. It comes from the "order_number" extra and is
     * passed to createComplain.
     */
    private lateinit var orderNumber: String
    /**
     * Stays -1 until a reason is chosen. updateSubmitState keeps submit disabled while it is -1,
     * which guards the reasons[reasonIndex] lookup in onSubmitClicked.
     */
    private var reasonIndex = -1

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        rxPermissions.request(Manifest.permission.CAMERA).subscribe { isAccess ->
            if (isAccess) {
                // The file exists before the camera starts because EXTRA_OUTPUT makes the camera
                // write into it. The result then brings no image data, so case 109 takes this file
                // as photoFile instead.
                cameraFile = OtcAccountHelper.createOtcImageFile()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus ".fileprovider". A FileProvider with that
                // authority must be declared, or getUriForFile throws.
                val photoURI: Uri = FileProvider.getUriForFile(
                    this,
                    packageName + ".fileprovider",
                    cameraFile!!
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // Gives the camera app write access to the URI so it can fill cameraFile.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, 109)
            } else {
                // A denied permission only shows a toast, and no camera intent starts.
                toastError(R.string.str_common_permission_acquisition_failed_message)
            }
        }
    }

    /**
     * Submit is enabled only when all three conditions hold: the checkbox is checked, a reason is
     * chosen, and the description is not blank. The image stays optional. A description of only
     * spaces counts as blank and keeps submit disabled. The checkbox, the text watcher and the
     * reason dialog each call this, so any change rechecks the state.
     */
    private fun updateSubmitState() {
        val submitButton: TextView = findViewById(ViewIds.submit)
        val agree = findViewById<CheckBox>(ViewIds.agreeCheckBox).isChecked
        val reason = reasonIndex != -1
        val describe = findViewById<EditText>(ViewIds.complainContent).text.isNotBlank()
        submitButton.isEnabled = agree && reason && describe
    }

    private fun onBackClicked(v: View) = finish()

    private fun showReasonsDialog(v: View) = reasonsDialog.show()

    private fun showImageDialog(v: View) = imageDialog.show()

    private fun onAgreeCheckedChanged(button: CompoundButton, isChecked: Boolean) = updateSubmitState()

    /**
     * Uploads the compressed photo first, so its returned path can be passed to createComplain as
     * voucherId. An exception thrown by either call inside Single.create becomes an error for
     * ErrorObserver. The loading dialog appears on subscribe and is dismissed in doFinally on both
     * success and failure.
     */
    private fun onSubmitClicked(v: View) {
        addDisposable(
            Single.create<Any> {
                val describe = findViewById<EditText>(ViewIds.complainContent).text.toString().trim()

                val voucherId = photoFile?.let {
                    val compressFile = OtcAccountHelper.compressOtcImage(it)
                    AppConfig2.getOtcApi().uploadImage(compressFile).path
                }
                AppConfig2.getOtcApi().createComplain(orderNumber, reasons[reasonIndex].id, describe, voucherId)
                // The emitted value is ignored, since onSubmitSuccess only finishes the screen.
                emitSuccessIfActive(it, "success")
            }
                .toObservableIo()
                .doOnSubscribe(LoadingObserver(this))
                .doFinally { dismissLoading() }
                .subscribe({ onSubmitSuccess(it) }, ErrorObserver(this))
        )
    }

    private fun dismissLoading() {
        loadingDialog.dismiss()
    }

    private fun onSubmitSuccess(o: Any) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            108 -> {
                // A cancelled or empty result leaves photoFile unchanged.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    val uri = intent.data
                    // The chosen content is copied into a new app file, so later compression and
                    // upload work on a File rather than a URI. The use block closes the descriptor
                    // afterwards.
                    val parcelFileDescriptor =
                        contentResolver.openFileDescriptor(uri!!, "r")
                    if (parcelFileDescriptor != null) parcelFileDescriptor.use {
                        val fileDescriptor = parcelFileDescriptor.fileDescriptor
                        if (fileDescriptor != null) {
                            val newFile = OtcAccountHelper.createOtcImageFile()
                            photoFile = newFile
                            val inputStream = FileInputStream(fileDescriptor)
                            val outputStream = FileOutputStream(newFile)
                            // transferTo copies from position 0 for the source's full size. The
                            // finally block closes both streams even when the copy throws.
                            try {
                                val inChannel = inputStream.channel
                                val outChannel = outputStream.channel
                                inChannel.transferTo(0, inChannel.size(), outChannel)
                            } finally {
                                inputStream.close()
                                outputStream.close()
                            }
                            // Disk and memory caching are turned off, so Glide decodes the file
                            // itself rather than a cached copy.
                            Glide.with(this)
                                .load(newFile)
                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(findViewById(ViewIds.complainImage))
                        }
                    }
                }
            }
            // The camera wrote straight into cameraFile, so the result intent is not read here.
            109 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled capture leaves the earlier photoFile in place.
                    photoFile = cameraFile
                    Glide.with(this)
                        .load(photoFile)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(findViewById(ViewIds.complainImage))
                }
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If castTo throws, the screen shows a toast and finishes before any layout is set.
        // Because of that early return, none of the lateinit fields below are assigned or read.
        try {
            reasons = castTo(intent.getSerializableExtra("complain_reason"))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setContentView(R.layout.activity_otc_complain)

        loadingDialog = LoadingDialog(this)
        rxPermissions = RxPermissions(this)

        orderNumber = intent.getStringExtraOrEmpty("order_number")

        findViewById<ImageView>(ViewIds.back).setOnClickListener(::onBackClicked)

        // Choosing a reason shows its text, stores its position, switches the row to the focused
        // background, and rechecks submit.
        reasonsDialog = ReasonsDialog(this, reasons).apply {
            setOnSelected { reason, position ->
                this@OTCComplainActivity.findViewById<TextView>(ViewIds.complainReasonText).text = reason
                reasonIndex = position
                this@OTCComplainActivity.findViewById<RelativeLayout>(ViewIds.complainReason)
                    .setBackgroundRes(R.drawable.bg_common_input_focused)
                updateSubmitState()
            }
        }
        imageDialog = BottomDialog(this).apply {
            setOnPickClick { AppUtils.pickImage(this@OTCComplainActivity) }
            // The camera path always goes through the permission request first.
            setOnCameraClick { requestCameraPermission() }
        }

        findViewById<RelativeLayout>(ViewIds.complainReason).apply {
            // The row starts with the normal background, and only a selection switches it to
            // focused.
            setBackgroundRes(R.drawable.bg_common_input_normal)
            setOnClickListener(::showReasonsDialog)
        }

        findViewById<FrameLayout>(ViewIds.addImage).setOnClickListener(::showImageDialog)

        findViewById<CheckBox>(ViewIds.agreeCheckBox).setOnCheckedChangeListener(::onAgreeCheckedChanged)

        findViewById<EditText>(ViewIds.complainContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only afterTextChanged does work, so every edit to the description rechecks the
            // submit state.
            override fun afterTextChanged(s: Editable?) = updateSubmitState()
        })

        findViewById<TextView>(ViewIds.submit).setOnClickListener(::onSubmitClicked)
    }
}
