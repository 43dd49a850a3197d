/*
 * Lets the user add, edit, switch and delete OTC receiving accounts of four kinds: bank card,
 * Alipay, WeChat and PIX, held as 1 to 4 in paymentMethod. GatheringActivity lists the accounts
 * and builds an Intent off the main thread with the real name, the allowed two-factor types and,
 * when editing, the account and its picture saved as a file, then starts GatherTypeActivity.
 * GatherTypeActivity reads that Intent in initFromIntent, which fixes add or edit mode, the
 * payment type and the two-factor channel, before bindClickListeners wires the views and replays a
 * tap on the current channel tab. Every change of type, channel or image goes through
 * showFieldsForType, which rebinds the text fields the submit button depends on. Submit and delete
 * run their server call inside an RxJava Single with the loading dialog tied to the subscription,
 * and both finish the screen on success.
 */
package com.jaltano.ui.gather

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.util.Base64
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.AppConfig2
import app.util.emitSuccessIfActive
import com.jaltano.adapter.GatherAdapter
import com.jaltano.otc.Constants
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import bigone.api.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bramemex.lib.ditto.DittoTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.activity.MagnifyImageActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import com.jaltano.model.OtcGathering
import com.jaltano.otc.IOTCGather
import com.jaltano.ui.account.AccountInputView

import io.reactivex.Single

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import app.res.ApiClient
import app.res.HttpException
import app.util.AppUtils
import app.util.ButtonEnabler
import app.util.ErrorHandler
import app.util.FilePathUtils
import app.util.applyIoSchedulers
import app.util.gone
import app.util.inflateLayout
import app.util.CommonUtils
import app.util.setTextKeepCursor
import util.setTextSelected
import util.show
import app.util.toObservableIo
import app.util.unselect
import app.shell.SessionExpiryHandler
import app.dialog2.BottomDialog
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Form for one receiving account: add mode when no "gather" extra arrives, edit mode otherwise.
 */
class GatherTypeActivity : BaseActivity() {

    /**
     * Assigned only in edit mode by initFromIntent, and read by deleteGather and the update branch
     * of submitPayment, which are reachable only in that mode.
     */
    private lateinit var gather: IOTCGather
    /**
     * The raw "gather" extra. When it is non-null, the screen is in edit mode and
     * onPaymentTypeClick refuses to open the type sheet, so an existing account keeps its type.
     */
    private var gatherObject: Any? = null
    /**
     * 1 bank card, 2 Alipay, 3 WeChat, 4 PIX. submitPayment maps any other value to PIX through
     * its else branches.
     */
    private var paymentMethod = 1
    /**
     * Set from the "imagePath" extra, an album copy or the camera file. onPreviewImage and
     * uploadImage read it, so one of these must have assigned it first.
     */
    private lateinit var imageFile: File
    /**
     * Cleared in edit mode. It chooses between create and update on submit and picks the
     * verification code type that is sent.
     */
    private var isNewGather = true
    /**
     * The server picture reference. Edit mode starts it at gather.picture, and picking a new image
     * resets it to "" so that submit uploads again. After a successful upload it holds the
     * returned URL, so a retry after a failed create or update does not upload the same image
     * twice.
     */
    private var picturePath = ""
    /**
     * Passed as the second ButtonEnabler argument for Alipay and WeChat only; the bank card and
     * PIX cases pass true. It becomes true when an image is picked or an existing one is shown in
     * edit mode, and false when the image is removed or the type is reselected.
     */
    private var typeChanged = false
    /**
     * Decides which verification field submitPayment reads and which one showFieldsForType binds.
     */
    private var twoFactorChannel = CreateLoginInput.TwoFactorChannel.SMS
    private var realName: String? = null
    private var paymentType: OtcGathering.PaymentType? = null
    /**
     * Cleared for types 1 to 3 and filled from the PIX tax field for type 4, both when a type is
     * chosen in the sheet and again in submitPayment.
     */
    private var taxNumber = ""
    private var loadingDialog: LoadingDialog? = null
    private lateinit var rxPermissions: RxPermissions
    /**
     * Built on the first delete tap and reused afterwards.
     */
    private var confirmDialog: CommonDialog? = null
    /**
     * Two-factor types passed in by the caller. Its size and contents decide in initFromIntent
     * whether the SMS/GA tabs appear and which channel starts selected.
     */
    private lateinit var userSummary: ArrayList<LoginResult.TwoFactorType>

    /**
     * Camera target created in captureImage and adopted as imageFile when result 109 comes back.
     */
    private var cameraFile: File? = null
    private var cameraUri: Uri? = null


    @SuppressLint("CheckResult")
    private fun showPaymentTypeSheet() {
        // Each option below sets paymentMethod, shows only the container for that type, updates
        // the label, dismisses the sheet and rebinds the submit button for the new field set.
        val bottomSheetDialog = BottomSheetDialog(this@GatherTypeActivity)
        val parent: View = inflateLayout(this, R.layout.view_gathring_type_select)
        bottomSheetDialog.setContentView(parent)
        parent.findViewById<ImageView>(R.id.delete).setOnClickListener {
            bottomSheetDialog!!.dismiss()

        }
        parent.findViewById<TextView>(R.id.bank_card).setOnClickListener {
            paymentMethod = 1
            taxNumber = ""
            bottomSheetDialog!!.dismiss()

            findViewById<LinearLayout>(R.id.card_type_change).show()
            findViewById<LinearLayout>(R.id.alipay_type_change).gone()
            findViewById<LinearLayout>(R.id.pixLl).gone()

            findViewById<TextView>(R.id.payment_type).setText(R.string.otc_trade_pay_bank)

            showFieldsForType(paymentMethod, twoFactorChannel)
        }

        parent.findViewById<TextView>(R.id.alipay).setOnClickListener {
            paymentMethod = 2
            taxNumber = ""
            bottomSheetDialog!!.dismiss()

            findViewById<LinearLayout>(R.id.card_type_change).gone()
            findViewById<LinearLayout>(R.id.alipay_type_change).show()

            findViewById<TextView>(R.id.payment_type).setText(R.string.otc_trade_pay_alipay)
            findViewById<AccountInputView>(R.id.alipayNumInputView).show()
            findViewById<AccountInputView>(R.id.wxpayNumInputView).gone()
            findViewById<LinearLayout>(R.id.pixLl).gone()

            // No image is attached yet for the new type, so Alipay and WeChat start with the image
            // flag off.
            typeChanged = false

            showFieldsForType(paymentMethod, twoFactorChannel)
        }

        parent.findViewById<TextView>(R.id.wx).setOnClickListener {
            paymentMethod = 3
            taxNumber = ""
            bottomSheetDialog!!.dismiss()

            findViewById<LinearLayout>(R.id.card_type_change).gone()
            findViewById<LinearLayout>(R.id.alipay_type_change).show()

            findViewById<TextView>(R.id.payment_type).setText(R.string.wechat)

            findViewById<AccountInputView>(R.id.alipayNumInputView).gone()
            findViewById<AccountInputView>(R.id.wxpayNumInputView).show()
            findViewById<LinearLayout>(R.id.pixLl).gone()

            typeChanged = false


            showFieldsForType(paymentMethod, twoFactorChannel)
        }

        parent.findViewById<TextView>(R.id.pix).setOnClickListener {
            paymentMethod = 4
            // PIX does not clear taxNumber here. submitPayment fills it from the tax field anyway.
            bottomSheetDialog!!.dismiss()

            findViewById<LinearLayout>(R.id.card_type_change).gone()
            findViewById<LinearLayout>(R.id.alipay_type_change).gone()
            findViewById<LinearLayout>(R.id.pixLl).show()

            findViewById<TextView>(R.id.payment_type).text =
                getString(R.string.otc_gather_payment_pix)

            showFieldsForType(paymentMethod, twoFactorChannel)

        }
        bottomSheetDialog.show()
    }

    private fun showImagePicker() {
        BottomDialog(this).apply {
            setOnCameraClick { captureImage() }
            setOnAlbumClick { AppUtils.pickImage(this@GatherTypeActivity) }
            show()
        }
    }

    /**
     * Asks the server for an upload URL first, uploads the compressed image to it and returns that
     * same URL as the picture reference. It is called only from inside submitPayment's Single
     * body.
     */
    private fun uploadImage(imageFile: File): String {
        var imageUrl = ApiClient.getInstance().uploadImageUrl()
        try {
            ApiClient.getInstance().uploadFile(
                imageUrl,
                OtcAccountHelper.compressOtcImage(imageFile)
            )
        } catch (e: Exception) {
            // Any upload failure is rewrapped so that submitPayment's error handler can tell it
            // apart from API errors and show the image-specific toast with the detail text.
            throw UploadException(e.message)
        }
        return imageUrl
    }

    private class UploadException(val detail: String?) : RuntimeException(detail)

    private fun onUploadClick(v: View) {
        showImagePicker()
    }

    private fun onSubmitClick(v: View) {
        submitPayment()
    }

    private fun onDeleteClick(v: View) {
        // Builds the confirm dialog only once. Its OK action leads to deleteGather through
        // onDeleteConfirmed.
        val dialog = confirmDialog ?: CommonDialog.Builder(this)
            .setContentView(R.layout.view_kyc_pin_setting)
            .setCancelText(getString(R.string.str_cancel), null)
            .setOkText(getString(R.string.str_confirm)) { onDeleteConfirmed(it) }
            .build().apply {
                confirmDialog = this
                with(contentView) {
                    findViewById<TextView>(R.id.tip).text = getString(R.string.order_delete_dialog_title)
                    findViewById<TextView>(R.id.text).text = getString(R.string.order_delete_dialog_message)
                }
            }
        dialog.show()
    }


    private fun onDeleteConfirmed(v: View) {
        deleteGather()
    }

    private fun onPreviewImage(v: View) {
        // Shares payImage under the transition name "sharedView" and passes the file path to the
        // magnifier under "bigIma".
        val activityOptionsCompat =
            ActivityOptions.makeSceneTransitionAnimation(this, findViewById<ImageView>(R.id.payImage), "sharedView")
        startActivity(
            Intent(this, MagnifyImageActivity::class.java)
                .putExtra("bigIma", imageFile.absolutePath), activityOptionsCompat.toBundle()
        )
    }

    /**
     * Restores the upload controls and turns the image flag off, so Alipay and WeChat must pick an
     * image again before submitting. picturePath is left as it is.
     */
    private fun onImageRemoved(v: View) {
        findViewById<FrameLayout>(R.id.imaFl).gone()
        findViewById<ImageView>(R.id.delectIma).gone()
        findViewById<ImageView>(R.id.uplode_iv).show()
        findViewById<TextView>(R.id.UplodeTv).show()
        typeChanged = false
        showFieldsForType(paymentMethod, twoFactorChannel)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onPaymentTypeClick(v: View) {
        // Only in add mode can the payment type be changed.
        if (gatherObject == null) {
            showPaymentTypeSheet()
        }
    }

    /**
     * Switches the visible code field and the tab styling, then rebinds, because the required
     * verification field differs per channel.
     */
    private fun onSmsSelected(v: View) {
        findViewById<AccountInputView>(R.id.verificationNumberInputView).show()
        findViewById<AccountInputView>(R.id.verificationGoogle).gone()
        findViewById<DittoTextView>(R.id.verifyTextLeft).setTextSelected()
        findViewById<DittoTextView>(R.id.verifyTextRight).unselect()
        twoFactorChannel = CreateLoginInput.TwoFactorChannel.SMS
        showFieldsForType(paymentMethod, twoFactorChannel)
    }

    private fun onGaSelected(v: View) {
        findViewById<AccountInputView>(R.id.verificationNumberInputView).gone()
        findViewById<AccountInputView>(R.id.verificationGoogle).show()
        findViewById<DittoTextView>(R.id.verifyTextLeft).unselect()
        findViewById<DittoTextView>(R.id.verifyTextRight).setTextSelected()
        twoFactorChannel = CreateLoginInput.TwoFactorChannel.GA
        showFieldsForType(paymentMethod, twoFactorChannel)
    }

    @SuppressLint("CheckResult")
    private fun captureImage() {
        // The result arrives asynchronously. On grant, the photo is written into a fresh app file
        // that onActivityResult picks up under request code 109.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                cameraFile = OtcAccountHelper.createOtcImageFile()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val authority = "$packageName.fileprovider"
                    cameraUri = FileProvider.getUriForFile(this, authority, cameraFile!!)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    cameraUri = Uri.fromFile(cameraFile)
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                startActivityForResult(intent, 109)
            } else {
                toastError(R.string.str_common_permission_acquisition_failed_message)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun deleteGather() {

        // The delete call runs inside the Single body. A thrown exception reaches the error branch
        // below, and success is emitted only if the subscriber is still attached.
        var deleteRequest = toObservableIo(Single.create<String> { emitter ->
            AppUtils.apiClient().deleteOtcGathering(gather.id)
            if (!emitter.isDisposed) {
                emitter.onSuccess("Success")
            }
        })

        // The loading dialog is tied to the subscription and closed in doFinally on both success
        // and error.
        deleteRequest.doOnSubscribe {
            loadingDialog!!.showWithTask(it)
        }
            .doFinally { loadingDialog!!.dismiss() }
            .subscribe({
                finish()
            }, {
                // Auth errors are left to SessionExpiryHandler. Otherwise, 40316 and 40317 get
                // their own messages and everything else goes to the generic handler.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it is HttpException) {
                        when (it.errorCode) {
                            40316 -> toastError(R.string.order_delete_error_code)
                            40317 -> toastError(R.string.str_otc_payment_delete_error_last_one)
                            else -> {
                                ErrorHandler.handleError(it, this, "")
                            }
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                }
            })
            .apply { addDisposable(this) }
    }

    /**
     * Blocking API call. Its exception propagates out of submitPayment's Single body into the
     * error branch.
     */
    private fun createGather(
        name: String, account: String, openBank: String, openBankMessage: String,
        verificationNumber: String, picture: String, taxNumber: String,
        paymentType: OtcGathering.PaymentType, channel: CreateLoginInput.TwoFactorChannel
    ) {
        ApiClient.getInstance().createOtcGathering(
            name, account, openBank, openBankMessage, verificationNumber, picture, taxNumber, paymentType, channel
        )
    }

    private fun updateGather(
        id: String, name: String, account: String, openBank: String, openBankMessage: String,
        verificationNumber: String, picture: String, taxNumber: String,
        paymentType: OtcGathering.PaymentType, channel: CreateLoginInput.TwoFactorChannel
    ) {
        ApiClient.getInstance().updateOtcGathering(
            id, name, account, openBank, openBankMessage, verificationNumber, picture, taxNumber, paymentType, channel
        )
    }

    /**
     * `it` is the paymentMethod and the channel picks SMS or GA. A new ButtonEnabler is built on
     * the submit button each time with that case's required fields. For example, bank card with GA
     * requires bank_name, free_mark, account and verificationGoogle, while open_bank_message is
     * never required.
     */
    private fun showFieldsForType(it: Int, twoFactorChannel: CreateLoginInput.TwoFactorChannel) {
        var etFree = findViewById<AccountInputView>(R.id.free_mark).getET()
        if (twoFactorChannel == CreateLoginInput.TwoFactorChannel.SMS) {
            when (it) {
                1 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), true)
                        .bindTexts(findViewById<AccountInputView>(R.id.bank_name).getET(),
                            etFree,
                            findViewById<AccountInputView>(R.id.account).getET(),
                            findViewById<AccountInputView>(R.id.verificationNumberInputView).getET())
                }
                // Alipay and WeChat pass typeChanged, so the image state is part of the submit
                // condition along with the name, account and code fields.
                2 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), typeChanged)
                        .bindTexts(etFree,
                            findViewById<AccountInputView>(R.id.verificationNumberInputView).getET(),
                            findViewById<AccountInputView>(R.id.alipayNumInputView).getET())
                }
                3 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), typeChanged)
                        .bindTexts(etFree,
                            findViewById<AccountInputView>(R.id.verificationNumberInputView).getET(),
                            findViewById<AccountInputView>(R.id.wxpayNumInputView).getET())
                }
                // PIX requires the PIX number and the tax number in addition to the name and the
                // code.
                4 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), true)
                        .bindTexts(etFree,
                            findViewById<AccountInputView>(R.id.pix_number).getET(),
                            findViewById<AccountInputView>(R.id.tax_number).getET(),
                            findViewById<AccountInputView>(R.id.verificationNumberInputView).getET())
                }
            }

        } else {
            // GA branch: the same field sets as above, with verificationGoogle in place of the SMS
            // code field.
            when (it) {
                1 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), true)
                        .bindTexts(findViewById<AccountInputView>(R.id.bank_name).getET(), etFree,
                            findViewById<AccountInputView>(R.id.account).getET(),
                            findViewById<AccountInputView>(R.id.verificationGoogle).getET()
                        )
                }
                2 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), typeChanged)
                        .bindTexts(etFree,
                            findViewById<AccountInputView>(R.id.alipayNumInputView).getET(),
                            findViewById<AccountInputView>(R.id.verificationGoogle).getET())
                }
                3 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), typeChanged)
                        .bindTexts(etFree,
                            findViewById<AccountInputView>(R.id.wxpayNumInputView).getET(),
                            findViewById<AccountInputView>(R.id.verificationGoogle).getET())
                }
                4 -> {
                    ButtonEnabler(findViewById<TextView>(R.id.submit), true)
                        .bindTexts(etFree,
                            findViewById<AccountInputView>(R.id.pix_number).getET(),
                            findViewById<AccountInputView>(R.id.tax_number).getET(),
                            findViewById<AccountInputView>(R.id.verificationGoogle).getET())
                }
            }

        }

    }

    @SuppressLint("CheckResult")
    private fun submitPayment() {
        // Every field is read on the main thread before the Single starts. Only the values that
        // apply to paymentMethod are sent.
        val bankAccount = findViewById<AccountInputView>(R.id.account).getInputValue()
        val alipayAccount = findViewById<AccountInputView>(R.id.alipayNumInputView).getInputValue()
        val wechatAccount = findViewById<AccountInputView>(R.id.wxpayNumInputView).getInputValue()
        // Starts as the PIX number. The else branch below keeps it, so types 4 and above send it
        // as the account.
        var account = findViewById<AccountInputView>(R.id.pix_number).getInputValue()
        val taxNumberInPix = findViewById<AccountInputView>(R.id.tax_number).getInputValue()
        val name = findViewById<AccountInputView>(R.id.free_mark).getInputValue()
        val verificationNumber = if (twoFactorChannel == CreateLoginInput.TwoFactorChannel.SMS) {
            findViewById<AccountInputView>(R.id.verificationNumberInputView).getInputValue()
        } else {
            findViewById<AccountInputView>(R.id.verificationGoogle).getInputValue()
        }
        var openBank = ""
        var openBankMessage = ""

        // Example: for Alipay (2), account becomes the Alipay field, openBank and openBankMessage
        // stay "", and taxNumber is cleared.
        when (paymentMethod) {
            1 -> {
                openBank = findViewById<AccountInputView>(R.id.bank_name).getInputValue()
                openBankMessage = findViewById<AccountInputView>(R.id.open_bank_message).getInputValue()
                taxNumber = ""
                account = bankAccount
            }
            2 -> {
                taxNumber = ""
                account = alipayAccount
            }
            3 -> {
                taxNumber = ""
                account = wechatAccount
            }
            else -> {
                taxNumber = taxNumberInPix
            }
        }

        toObservableIo(Single.create<String> { emitter ->
            // Bank card and PIX need no image; the others upload one unless it is already on the server
            val picture = if (paymentMethod != 1 && paymentMethod != 4) {
                if (TextUtils.isEmpty(picturePath)) {
                    picturePath = uploadImage(imageFile)
                }
                picturePath
            } else {
                ""
            }
            // The same mapping as the type numbers, with every value other than 1 to 3 treated as
            // PIX.
            paymentType = when (paymentMethod) {
                1 -> OtcGathering.PaymentType.BANK_CARD
                2 -> OtcGathering.PaymentType.ALIPAY
                3 -> OtcGathering.PaymentType.WECHAT
                else -> OtcGathering.PaymentType.PIX
            }
            if (isNewGather) {
                createGather(
                    name, account, openBank, openBankMessage, verificationNumber,
                    picture, taxNumber, paymentType!!, twoFactorChannel
                )
            } else {
                updateGather(
                    gather.id, name, account, openBank, openBankMessage, verificationNumber,
                    picture, taxNumber, paymentType!!, twoFactorChannel
                )
            }
            // The success value itself is unused. The subscriber only finishes the screen.
            if (!emitter.isDisposed) {
                emitter.onSuccess("Success")
            }
        })
            .doOnSubscribe {
                loadingDialog?.showWithTask(it)
            }
            .doFinally { loadingDialog!!.dismiss() }
            .subscribe({
                finish()
            }, {
                // Order of checks: auth errors first, then the upload failure with its detail
                // text, then known server codes. 40306 is a wrong code, reported per channel.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it is UploadException) {
                        toastError(getString(R.string.otc_payment_image_upload_failed) + "\nmsg: ${it.detail}")
                    } else if (it is HttpException) {
                        when (it.errorCode) {
                            40014 -> toastError(R.string.submit_error_retry_later)
                            40306 -> when (twoFactorChannel) {
                                CreateLoginInput.TwoFactorChannel.SMS -> toastError(R.string.account_phone_verify_code_error)
                                CreateLoginInput.TwoFactorChannel.GA -> toastError(R.string.str_login_code_error_message)
                                else -> {}
                            }
                            40315 -> toastError(R.string.otc_transfer_account_error)
                            40316 -> toastError(R.string.order_delete_error_code)
                            else -> ErrorHandler.handleError(it, this, null)
                        }
                    } else {
                        ErrorHandler.handleError(it, this, null)
                    }

                }

            }).apply { addDisposable(this) }
    }

    @SuppressLint("CheckResult")
    private fun sendVerificationCode() {
        // Always sends by SMS. The code type follows add or edit mode, matching the type
        // GatheringActivity used to fetch the two-factor list.
        applyIoSchedulers(
            OtcAccountHelper.sendVerificationCode(
                CreateSendVerificationCodeInput.Channel.SMS,
                if (isNewGather) CreateSendVerificationCodeInput.Type.add_otc_payment else CreateSendVerificationCodeInput.Type.modify_otc_payment
            )
        )
            .doOnSubscribe {
                loadingDialog?.showWithTask(it)
            }
            .doFinally { loadingDialog!!.dismiss() }
            .subscribe({
                // On success, a countdown is started on the SMS field's right action and kept with
                // the activity's disposables.
                addDisposable(
                    ResendCodeCountdown(
                        findViewById<AccountInputView>(R.id.verificationNumberInputView).getRightAction())
                        .startCountdown()
                )
            }, {
                ErrorHandler.showError(it, this)
            }).apply { addDisposable(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the current image and flags unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        // 108: image picked from the album, 109: photo taken with the camera
        when (requestCode) {
            108 -> {
                // The picked image is copied into a new app file, so later preview and upload work
                // on a file the app owns.
                val imageFile = OtcAccountHelper.createOtcImageFile()
                try {
                    val src = data!!.data!!
                    // From Android Q on, the content URI is read through the content resolver.
                    // Older versions resolve it to a filesystem path and open that path.
                    val inputStream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val pfDescriptor = contentResolver.openFileDescriptor(src,"r")
                        ParcelFileDescriptor.AutoCloseInputStream(pfDescriptor!!)
                    }else{
                        val realPath = FilePathUtils.getRealPathFromUri(this,src)
                        FileInputStream(realPath)
                    }
                    inputStream.use {
                        FileOutputStream(imageFile).use { fileOutputStream ->
                            val inputChannel = inputStream.channel
                            val outChannel = fileOutputStream.channel
                            // Copies the whole source channel, from position 0 to its size, into
                            // the new file.
                            inputChannel.transferTo(0,inputChannel.size(),outChannel)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On a failed copy, the earlier image state is kept and nothing is shown.
                    return
                }
                this.imageFile = imageFile
                // An image is now present, so the Alipay and WeChat submit condition can be met.
                typeChanged = true
                showFieldsForType(paymentMethod, twoFactorChannel)

                findViewById<ImageView>(R.id.uplode_iv).gone()
                findViewById<FrameLayout>(R.id.imaFl).show()
                findViewById<ImageView>(R.id.delectIma).show()
                findViewById<TextView>(R.id.UplodeTv).gone()

                // Glide's disk and memory caches are skipped so the preview shows the file's
                // current contents.
                Glide.with(this)
                    .load(imageFile)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(findViewById<ImageView>(R.id.payImage))
                // A new image has no server reference yet, so the next submit uploads it.
                picturePath = ""
            }
            109 -> {
                // Without a camera target there is nothing to show, so the result is ignored.
                if (cameraFile == null) {
                    return
                }
                typeChanged = true
                showFieldsForType(paymentMethod, twoFactorChannel)
                findViewById<ImageView>(R.id.uplode_iv).gone()
                findViewById<FrameLayout>(R.id.imaFl).show()
                findViewById<ImageView>(R.id.delectIma).show()
                findViewById<TextView>(R.id.UplodeTv).gone()

                imageFile = cameraFile!!
                Glide.with(this)
                    .load(imageFile)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(findViewById<ImageView>(R.id.payImage))
                picturePath = ""

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_gather_type)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Role 1 may not edit the account name
        LoginUser.getInstance().otcLoginStatus?.let { otcLoginStatus ->
            otcLoginStatus.role.toInt().takeIf { it == 1 }?.let {
                val accountInputView = findViewById<AccountInputView>(R.id.free_mark)
                accountInputView.isEnabled = false
                // The inner text field is disabled as well as the wrapper view.
                accountInputView.getET().isEnabled = false // disable input
            }
        }

        // Both objects are created before initFromIntent and bindClickListeners, which may lead to
        // code that uses them.
        rxPermissions = RxPermissions(this)
        loadingDialog = LoadingDialog(this)


        // Set on the bank account field before initFromIntent fills it with the saved account.
        findViewById<AccountInputView>(R.id.account).bankNumberMode = true
        // Must run before bindClickListeners: it settles twoFactorChannel from userSummary, and
        // bindClickListeners then replays the tab tap for that channel.
        initFromIntent()
        bindClickListeners()


        if (AppUtils.isLightTheme) {
            findViewById<View>(R.id.lightShadow).show()
        } else {
            findViewById<View>(R.id.darkShadow).show()
        }

        // The SMS field's right action sends the code.
        findViewById<AccountInputView>(R.id.verificationNumberInputView).setRightActionClick{ onSendCodeClick(it)}
    }

    private fun onSendCodeClick(it:View) {
        sendVerificationCode()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume of the screen.
        findViewById<AccountInputView>(R.id.verificationGoogle).postClipboardCheck()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.close).setOnClickListener { onBackClick(it) }
        findViewById<RelativeLayout>(R.id.rl_payment_type).setOnClickListener { onPaymentTypeClick(it) }

        findViewById<DittoTextView>(R.id.verifyTextLeft).setOnClickListener { onSmsSelected(it) }
        findViewById<DittoTextView>(R.id.verifyTextRight).setOnClickListener { onGaSelected(it) }
        // Simulates a tap on the tab of the current channel so its selection styling, visibility
        // and channel are applied through the same path as a user tap.
        if (twoFactorChannel == CreateLoginInput.TwoFactorChannel.GA) {
            findViewById<DittoTextView>(R.id.verifyTextRight).callOnClick()
        } else {
            findViewById<DittoTextView>(R.id.verifyTextLeft).callOnClick()
        }

        // Every remaining control is wired to a one-line handler defined above.
        findViewById<ImageView>(R.id.uplode_iv).setOnClickListener { onUploadClick(it) }
        findViewById<TextView>(R.id.submit).setOnClickListener { onSubmitClick(it) }
        findViewById<TextView>(R.id.delete).setOnClickListener { onDeleteClick(it) }
        findViewById<ImageView>(R.id.payImage).setOnClickListener { onPreviewImage(it) }
        findViewById<ImageView>(R.id.delectIma).setOnClickListener { onImageRemoved(it) }
    }

    @SuppressLint("SetTextI18n")
    private fun initFromIntent() {
        // The picture path passed by the caller, or "" when there is none. Glide loads it for
        // Alipay and WeChat accounts in edit mode.
        var ima_path: String? = null
        // With no extras at all, none of these fields is assigned, including the lateinit
        // userSummary that is read further down.
        intent?.extras?.let { bundle ->
            realName = bundle.getSerializable("realName") as String
            userSummary = bundle.getSerializable("userSummary") as ArrayList<LoginResult.TwoFactorType>
            gatherObject = bundle.getSerializable("gather")
            ima_path = bundle.getString("imagePath")?.also { imagePath ->
                imageFile = File(imagePath)
            } ?: ""
        }

        // Add mode prefills the name with the real name and hides delete.
        if (gatherObject == null) {
            findViewById<TextView>(R.id.top_title).setText(R.string.otc_payment_add_title)
            findViewById<AccountInputView>(R.id.free_mark).setText(realName)
            findViewById<TextView>(R.id.delete).gone()
        } else {
            findViewById<TextView>(R.id.top_title).setText(R.string.otc_payment_edit_title)
            isNewGather = false
            gather = gatherObject as IOTCGather
            // The existing server picture is reused on submit unless the user picks a new one.
            picturePath = gather.picture

            when (gather.paymentMethodId) {
                1 -> {
                    paymentMethod = 1
                    findViewById<TextView>(R.id.payment_type).setText(R.string.otc_trade_pay_bank)
                    findViewById<LinearLayout>(R.id.card_type_change).show()
                    findViewById<LinearLayout>(R.id.alipay_type_change).gone()
                    findViewById<LinearLayout>(R.id.pixLl).gone()
                }
                2 -> {
                    // An edited Alipay account already has its picture, so the image flag starts
                    // true and the preview replaces the upload button.
                    typeChanged = true
                    paymentMethod = 2
                    findViewById<TextView>(R.id.payment_type).setText(R.string.otc_trade_pay_alipay)
                    findViewById<ImageView>(R.id.uplode_iv).gone()
                    findViewById<TextView>(R.id.UplodeTv).gone()
                    findViewById<AccountInputView>(R.id.alipayNumInputView).setText(gather.accountId)
                    findViewById<LinearLayout>(R.id.card_type_change).gone()
                    findViewById<LinearLayout>(R.id.alipay_type_change).show()
                    findViewById<AccountInputView>(R.id.alipayNumInputView).show()
                    findViewById<AccountInputView>(R.id.wxpayNumInputView).gone()
                    findViewById<LinearLayout>(R.id.pixLl).gone()

                    findViewById<FrameLayout>(R.id.imaFl).show()
                    findViewById<ImageView>(R.id.delectIma).show()
                    Glide.with(this).apply {
                        load(ima_path).apply(RequestOptions().diskCacheStrategy(
                            DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(findViewById<ImageView>(R.id.payImage))
                    }

                }
                3 -> {
                    // The same as Alipay for WeChat: an existing picture counts as attached.
                    typeChanged = true
                    paymentMethod = 3
                    findViewById<TextView>(R.id.payment_type).setText(R.string.wechat)
                    findViewById<ImageView>(R.id.uplode_iv).gone()
                    findViewById<TextView>(R.id.UplodeTv).gone()
                    findViewById<AccountInputView>(R.id.wxpayNumInputView).setText(gather.accountId)
                    findViewById<LinearLayout>(R.id.card_type_change).gone()
                    findViewById<LinearLayout>(R.id.alipay_type_change).show()
                    findViewById<AccountInputView>(R.id.alipayNumInputView).gone()
                    findViewById<AccountInputView>(R.id.wxpayNumInputView).show()
                    findViewById<LinearLayout>(R.id.pixLl).gone()

                    findViewById<FrameLayout>(R.id.imaFl).show()
                    findViewById<ImageView>(R.id.delectIma).show()
                    Glide.with(this).load(ima_path).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                        .into(findViewById<ImageView>(R.id.payImage))
                }
                4 -> {
                    paymentMethod = 4
                    findViewById<TextView>(R.id.payment_type).text = getString(R.string.otc_gather_payment_pix)
                    findViewById<LinearLayout>(R.id.card_type_change).gone()
                    findViewById<LinearLayout>(R.id.alipay_type_change).gone()
                    findViewById<LinearLayout>(R.id.pixLl).show()

                }
            }

            // Every input is filled from the saved account whatever its type. Only the fields for
            // the current type are shown and read on submit.
            findViewById<AccountInputView>(R.id.bank_name).setText(gather.bank)
            findViewById<AccountInputView>(R.id.open_bank_message).setText(gather.bankExt)
            findViewById<AccountInputView>(R.id.account).setText(gather.accountId)
            findViewById<AccountInputView>(R.id.free_mark).setText(gather.accountName)
            findViewById<AccountInputView>(R.id.pix_number).setText(gather.accountId)
            findViewById<AccountInputView>(R.id.tax_number).setText(gather.taxNum)
            findViewById<TextView>(R.id.delete).show()

        }

        // Binds with the default SMS channel. The channel chosen below is applied later by
        // bindClickListeners' replayed tap.
        showFieldsForType(paymentMethod, twoFactorChannel)
        val splitFailedResult: Array<Any> = arrayOf("")

        // The SMS prompt from the matching userSummary entry, or "" if none exists, is spread as
        // the format argument of the title.
        splitFailedResult[0] =  userSummary.find { it.symbol == CreateLoginInput.TwoFactorChannel.SMS }?.prompt ?: ""
        findViewById<AccountInputView>(R.id.verificationNumberInputView).setTitle(
            getString(
                R.string.account_sms_will_send_to, *splitFailedResult
            )
        )
        findViewById<AccountInputView>(R.id.verificationGoogle).setRightActionText(R.string.pw_poste)
        // The GA field's right action pastes clipboard text into it, keeping the cursor.
        findViewById<AccountInputView>(R.id.verificationGoogle).setRightActionClick {
            findViewById<AccountInputView>(R.id.verificationGoogle).getET().setTextKeepCursor(
                CommonUtils.pasteTextFromClipboard(this)
            )
        }

        when {
            // More than one type: the SMS/GA tabs are shown and SMS starts selected. With exactly
            // one type, only that field is shown and the tabs are hidden. An empty list matches no
            // branch and keeps the SMS default.
            userSummary.size > 1 -> {
                findViewById<LinearLayout>(R.id.verifyContainer).show()
                findViewById<AccountInputView>(R.id.verificationNumberInputView).show()
                findViewById<AccountInputView>(R.id.verificationGoogle).gone()
                twoFactorChannel = CreateLoginInput.TwoFactorChannel.SMS
            }
            userSummary.size == 1 && userSummary[0].symbol == CreateLoginInput.TwoFactorChannel.SMS -> {
                findViewById<LinearLayout>(R.id.verifyContainer).gone()
                findViewById<AccountInputView>(R.id.verificationNumberInputView).show()
                findViewById<AccountInputView>(R.id.verificationGoogle).gone()
                twoFactorChannel = CreateLoginInput.TwoFactorChannel.SMS
            }
            userSummary.size == 1 && userSummary[0].symbol == CreateLoginInput.TwoFactorChannel.GA -> {
                findViewById<LinearLayout>(R.id.verifyContainer).gone()
                findViewById<AccountInputView>(R.id.verificationNumberInputView).gone()
                findViewById<AccountInputView>(R.id.verificationGoogle).show()
                twoFactorChannel = CreateLoginInput.TwoFactorChannel.GA
            }
        }
    }
}

/**
 * The user's OTC receiving accounts, one row per account with an on/off switch and an edit icon,
 * reloaded whenever the screen shows. Adding or editing opens GatherTypeActivity with the real
 * name and the two-factor types it verifies with (and, for an account with a picture, that
 * picture saved to a file). [start] with openAdd goes straight on to adding one.
 */
class GatheringActivity : BaseActivity() {

    companion object {
        /**
         * A blank [realName] is fetched when the add or edit screen opens.
         */
        fun start(activity: Activity, realName: String, openAdd: Boolean) {
            activity.startActivity(
                Intent(activity, GatheringActivity::class.java)
                    .putExtra("realName", realName)
                    .putExtra("openAdd", openAdd)
            )
        }
    }

    /**
     * Holds the loaded accounts. Row child clicks are routed by view id in onCreate.
     */
    private val adapter = GatherAdapter()
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this)
        val padding = AppUtils.dpToPxInt(16)
        // The whole screen is built in code: a title row that closes the screen on tap, the list,
        // and an add row.
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(CommonUtils.getThemeAttrValue(this@GatheringActivity, R.attr.b1_background))
        }
        root.addView(TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            textSize = 18f
            setTextColor(CommonUtils.getThemeAttrValue(this@GatheringActivity, R.attr.b1_text_white_or_black))
            setText(R.string.otc_merchants_gather_type)
            setOnClickListener { finish() }
        })
        val recyclerView = RecyclerView(this).apply {
            // Height 0 with weight 1 lets the list take all the space between the title and the
            // add row.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            layoutManager = LinearLayoutManager(this@GatheringActivity)
        }
        root.addView(recyclerView)
        root.addView(TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            gravity = android.view.Gravity.CENTER
            textSize = 15f
            setTextColor(CommonUtils.getThemeAttrValue(this@GatheringActivity, R.attr.b1_blue))
            text = "+ ${getString(R.string.otc_payment_add_title)}"
            setOnClickListener { openGatherType(null) }
        })
        setContentView(root)

        adapter.bindToRecyclerView(recyclerView)
        // The edit icon opens the form for that row, and the switch container toggles the account
        // on or off.
        adapter.setOnItemChildClickListener { _, view, position ->
            val gather = adapter.data[position]
            when (view.id) {
                R.id.edit_icon -> openGatherType(gather)
                R.id.fingerprint_login_switch_container -> switchGather(gather)
            }
        }
        // Skipped when the activity is recreated from saved state, so the add form is not opened a
        // second time.
        if (savedInstanceState == null && intent.getBooleanExtra("openAdd", false)) {
            openGatherType(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here shows any change saved in GatherTypeActivity once the user returns.
        loadGathers()
    }

    private fun loadGathers() {
        addDisposable(Single.create<List<IOTCGather>> {
            // The blocking list call runs in the Single body, and setNewData replaces the whole
            // list with the result.
            it.emitSuccessIfActive(ApiClient.getInstance().listOtcGatherings())
        }.toObservableIo()
            .subscribe({ adapter.setNewData(it) }, { ErrorHandler.showError(it, this) }))
    }

    /** Turns [gather] off when it is on and on when it is off, then reloads the list. */
    private fun switchGather(gather: IOTCGather) {
        // The new status is the opposite of the row's current one.
        val status = if (gather.isOn) Constants.OTC_PAYMENT_CLOSE else Constants.OTC_PAYMENT_OPEN
        addDisposable(Single.create<Any> {
            AppConfig2.getOtcApi().changePaymentStatus(gather.id, status)
            it.emitSuccessIfActive(Unit)
        }.toObservableIo()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }
            .subscribe({ loadGathers() }, { ErrorHandler.showError(it, this) }))
    }

    /** Opens GatherTypeActivity to add an account (null [gather]) or to edit [gather]. */
    private fun openGatherType(gather: IOTCGather?) {
        // Read on the main thread before the background work starts.
        val knownName = intent.getStringExtra("realName")
        addDisposable(Single.create<Intent> {
            val intent = Intent(this, GatherTypeActivity::class.java)
            val realName = if (knownName.isNullOrBlank()) AppConfig2.getOtcApi().getRealName().value else knownName
            // Must match the code type GatherTypeActivity sends: add when gather is null, modify
            // otherwise.
            val codeType = if (gather == null) CreateSendVerificationCodeInput.Type.add_otc_payment else CreateSendVerificationCodeInput.Type.modify_otc_payment
            intent.putExtra("realName", realName)
            // Wrapped in an ArrayList because GatherTypeActivity casts the "userSummary" extra to
            // ArrayList.
            intent.putExtra("userSummary", ArrayList(AppUtils.dataManager.getTwoFactorTypes(codeType, null, null)))
            if (gather != null) {
                intent.putExtra("gather", gather)
                if (gather.picture.isNotEmpty()) {
                    // The picture comes as base64 text and is handed over as a file.
                    val data = AppConfig2.getOtcApi().getPaymentImage(gather.picture).imageData
                    // One file per account id in the cache dir, overwritten each time that account
                    // is opened.
                    val file = File(cacheDir, "gather_${gather.id}.jpg")
                    // Drops everything up to "base64," when the text is a data URI. Without that
                    // marker, substringAfter returns the whole string, which is then decoded as
                    // is.
                    FileOutputStream(file).use { out -> out.write(Base64.decode(data.substringAfter("base64,"), Base64.DEFAULT)) }
                    intent.putExtra("imagePath", file.absolutePath)
                }
            }
            it.emitSuccessIfActive(intent)
        }.toObservableIo()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }
            .subscribe({ startActivity(it) }, { ErrorHandler.showError(it, this) }))
    }
}
