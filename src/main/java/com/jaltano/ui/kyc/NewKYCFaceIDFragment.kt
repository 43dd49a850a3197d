/*
 * Runs one step of an identity verification flow: either a face-ID screen or a selfie upload
 * screen, picked each time the fragment is shown from whether `rootActivity.faceIdInfo` is set. In
 * the selfie path the user captures a photo with the camera or picks one from the gallery;
 * `onActivityResult` stores the image in `selfieFile` and `updateNextButton` enables the next
 * button once that file exists. The next button opens a confirmation dialog whose OK action
 * uploads `selfieFile`, records the submission and opens the submitted screen. `cameraFile` must
 * be created before the camera is launched, because the camera result only copies it into
 * `selfieFile`. Tip labels are placed over demo images after layout by posting measurements to the
 * views.
 */
package com.jaltano.ui.kyc

import app.util.AppUtils
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import app.api.CaptureMode
import app.api.KycSelfieDialog
import app.api.OtcAccountHelper
import bigone.api.R
import app.util.*

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.dialog.CommonDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

import kotlinx.android.synthetic.main.fragment_new_kyc_face_id.*

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textResource

import com.bumptech.glide.load.engine.DiskCacheStrategy

class NewKYCFaceIDFragment : AbsNewKYCFragment() {

    companion object {
        /**
         * Request codes that let `onActivityResult` tell a gallery pick from a camera capture.
         */
        private const val REQUEST_PICK_IMAGE = 108
        private const val REQUEST_TAKE_PHOTO = 109
    }

    /**
     * Created in `onViewCreated`, so `requestCameraPermission` must not run before the view
     * exists.
     */
    private lateinit var rxPermissions: RxPermissions

    /**
     * Image that will be uploaded; it is assigned only after a successful pick or capture, and
     * `updateNextButton` checks whether it exists on disk.
     */
    private var selfieFile: File? = null
    /**
     * File the camera app writes into through `EXTRA_OUTPUT`; it is set just before launching the
     * camera and promoted to `selfieFile` on `RESULT_OK`.
     */
    private var cameraFile: File? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_kyc_face_id
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            // The face-ID branch enables next unconditionally, while the selfie branch ties it to
            // an existing selfie file.
            if (rootActivity.faceIdInfo != null) {
                thirdStep.textResource = R.string.account_identity_verify_face_id
                selfieLayout.setGone()
                faceIdLayout.setVisible()

                nextStep.textResource = R.string.account_identity_face_id_start
                nextStep.isEnabled = true
            } else {
                thirdStep.textResource = R.string.account_identity_selfie
                selfieLayout.setVisible()
                faceIdLayout.setGone()

                nextStep.textResource = R.string.account_next_step
                updateNextButton()
            }

            // Tips are repositioned and the selfie tip dialog is shown again every time the
            // fragment becomes visible.
            positionTips()
            showSelfieTip()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rxPermissions = RxPermissions(this)

        // tips
        val dotDrawable = ShapeDrawable(OvalShape())
        // A single drawable instance is shared as the background of all three dots.
        dotDrawable.paint.color = AppUtils.getThemeAttr(R.attr.b1_blue)
        v_tip_dot_1.background = dotDrawable
        v_tip_dot_2.background = dotDrawable
        v_tip_dot_3.background = dotDrawable

        // App name and current date on two lines; `showSelfieTip` and `showSubmitConfirmDialog`
        // later read this text back from `selfieDateDemo`.
        val selfieTextWatermark = getString(R.string.app_name) + "\n" + AppUtils.dotDateFormat.format(Date())
        selfieDateDemo.text = selfieTextWatermark
        tv_watermark_2.text = selfieTextWatermark
        tv_warmdemo_tip.text = selfieTextWatermark

        // Chinese uses "+", a tip string starting with "Date of" (any case) uses "and", and
        // anything else uses an empty string. For example, "A\nD" becomes "A and D" in the second
        // case, or "A  D" with the empty separator.
        val separator: String = if (LanguageUtils.isChinese()) {
            "+"
        } else if (getString(R.string.kyc_selfie_tip2).startsWithIgnoreCase("Date of")) {
            "and"
        } else {
            ""
        }

        val selfieText: String = "${selfieTextWatermark.replace("\n", " $separator ")}"
        val selfieDateText = getString(R.string.kyc_selfie_tip, selfieText)
        // The joined watermark text is highlighted inside the formatted tip sentence.
        selfieTip.setHighlightText(selfieDateText, selfieText)

        // camera
        val cameraDrawable = GradientDrawable()
        cameraDrawable.cornerRadius = AppUtils.dpToPxInt(4).toFloat()
        cameraDrawable.color = ColorStateList.valueOf(Color.WHITE)

        selfieView.background = cameraDrawable
        selfieView.setOnClickListener({
            AppUtils.trackEvent("KYC/basic/portrait/upload")
            showPhotoSourceDialog()
        })

        tab_innerdemo.setOnClickListener {
            KycSelfieDialog(parentAct, 1).show()
        }

        iv_warmdemo.setOnClickListener {
            KycSelfieDialog(parentAct, 2).show()
        }

        tab_gooddemo.setOnClickListener {
            KycSelfieDialog(parentAct, 3).show()
        }

        // next
        nextStep.setOnClickListener({
            // quick click defender
            it.isEnabled = false
            AppUtils.trackEvent("KYC/basic/portrait/next")
            Handler(Looper.getMainLooper()).postDelayed({ it.isEnabled = true }, 800)

            showSubmitConfirmDialog()
        })

        positionTips()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_PICK_IMAGE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picked content is opened read-only; if the activity or resolver is null,
                    // the method returns and `selfieFile` stays unchanged.
                    val descriptor = activity?.contentResolver?.openFileDescriptor(data.data!!, "r")
                    val fileDescriptor = descriptor?.fileDescriptor ?: return
                    val file = OtcAccountHelper.createKycImageFile()

                    // copy the picked image into a local file
                    try {
                        // Copies the whole source from offset 0 into a new local file through file
                        // channels, on the calling (main) thread.
                        FileInputStream(fileDescriptor).use { input ->
                            FileOutputStream(file).use { output ->
                                val inputChannel = input.channel
                                val outputChannel = output.channel
                                inputChannel.transferTo(0L, inputChannel.size(), outputChannel)
                            }
                        }
                    } catch (e: IOException) {
                        // On failure the error is shown and `selfieFile` keeps its old value; the
                        // `finally` block closes the descriptor on both paths.
                        ErrorHandler.showError(e, parentAct)
                        return
                    } finally {
                        descriptor?.close()
                    }

                    // Set only after the copy succeeded, so next is enabled only for a complete
                    // local file.
                    selfieFile = file

                    loadSelfie(file, selfieView)
                    updateNextButton()
                }
            }

            REQUEST_TAKE_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Depends on `cameraFile` having been set in `requestCameraPermission` before
                    // the capture intent was started.
                    selfieFile = cameraFile
                    loadSelfie(cameraFile!!, selfieView)
                    updateNextButton()
                }
            }
        }
    }

    // region selfie

    private fun showPhotoSourceDialog() {
        // The dialog is created first so the child click handlers can dismiss it.
        val dialog = AlertDialog.Builder(activity!!)
            .create()
        val selectorView = View.inflate(activity, R.layout.view_get_picture_selector, null)

        // The first child of the inflated layout starts the camera flow and the second starts the
        // gallery pick, so the child order in that layout matters.
        val vg = selectorView as ViewGroup

        vg.getChildAt(0).setOnClickListener {
            dialog.dismiss()
            requestCameraPermission()
        }

        vg.getChildAt(1).setOnClickListener {
            dialog.dismiss()
            AppUtils.pickImageFromFragment(this)
        }

        dialog.setView(vg)
        dialog.show()
    }

    private fun requestCameraPermission() {
        rxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                cameraFile = OtcAccountHelper.createKycImageFile()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // `FileProvider.getUriForFile` needs a provider whose authority is the package
                // name plus ".fileprovider"; otherwise it throws.
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        activity!!,
                        context!!.packageName + ".fileprovider",
                        cameraFile!!
                    )
                )
                // Grants the camera app write access to the content URI so it can store the photo.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, REQUEST_TAKE_PHOTO)
            } else {
                (activity as AbsActivity).toastShort(
                    getString(R.string.str_common_permission_acquisition_failed_message),
                    Toast.LENGTH_LONG
                )
            }
        }
    }

    // endregion

    private fun showSubmitConfirmDialog() {
        val builder = CommonDialog.Builder(parentAct)
        val contentView = inflateLayout(parentAct, R.layout.view_kyc_selfie_confirm)

        // Reuses the watermark text shown on screen, but always joins its lines with " + ", unlike
        // the language-dependent separator in `onViewCreated`.
        val selfieTextWatermark = selfieDateDemo.text.toString()
        val selfieText: String = "${selfieTextWatermark.replace("\n", " + ")}"
        val selfieDateText = "${getString(R.string.kyc_submit_confirm_1)} $selfieText"

        val contentTv = contentView.findViewById<TextView>(R.id.kycConfirmDate)
        contentTv.setHighlightText(
            selfieDateText,
            selfieText
        )

        Glide.with(contentView).load(selfieFile).into(contentView.findViewById<ImageView>(R.id.iv_selfie))

        builder.setContentView(contentView)
            .setCancelText(R.string.kyc_submit_check, null)
            .setOkText(R.string.account_submit, {
                // `concat` subscribes to the `Single` only after the upload completes, so
                // `onKycSubmitted` runs only after a successful upload; an upload error ends the
                // stream before it.
                val upload = Observable.concat(
                    OtcAccountHelper.uploadKycImage("", CaptureMode.portrait, selfieFile!!),
                    Single.create<String> {
                        AppUtils.dataManager.onKycSubmitted()

                        it.emitSuccessIfActive("success")
                    }.toObservable()
                )

                // The loading dialog appears on subscribe and is dismissed in `doFinally`, which
                // covers success, error and disposal.
                addSubscription(upload.applyIoSchedulers().doOnSubscribe {
                    loadingDialog.showWithTask(it)
                }.doFinally {
                    loadingDialog.dismiss()
                }.subscribe({}, {
                    ErrorHandler.showError(it, parentAct)
                }, {
                    // The completion callback runs only after both sources finish; it opens the
                    // submitted screen and finishes the parent activity.
                    startActivity<NewKYCSubmittedActivity>()
                    parentAct.finish()
                }))
            })
            .build().show()
    }

    private fun showSelfieTip() {
        val builder = CommonDialog.Builder(parentAct)
        val contentView = inflateLayout(parentAct, R.layout.view_kyc_selfie_tip)

        val tv = contentView.findViewById<TextView>(R.id.selfie_tip_tip)
        tv.text = selfieDateDemo.text

        // Measurement is posted so sizes are read after layout. If the demo image still has zero
        // width, it gets a 260dp width and the tip is not positioned in this pass.
        contentView.post({
            if (contentView.findViewById<ImageView>(R.id.selfie_tip_demo).width == 0) {
                contentView.findViewById<ImageView>(R.id.selfie_tip_demo).layoutParams.width = AppUtils.dpToPxInt(260)
            } else {
                // The tip is centred on a point 440/768 across and 160/462 up from the bottom of
                // the image. For a 768×462 image and a 100×40 tip, the margins are 390 start and
                // 140 bottom.
                val left = contentView.findViewById<ImageView>(R.id.selfie_tip_demo).width * 440 / 768
                val bottom = contentView.findViewById<ImageView>(R.id.selfie_tip_demo).height * 160 / 462

                val width = contentView.findViewById<TextView>(R.id.selfie_tip_tip).width
                val height = contentView.findViewById<TextView>(R.id.selfie_tip_tip).height
                tv.layoutParams = (tv.layoutParams as MarginLayoutParams).apply {
                    marginStart = left - width / 2
                    bottomMargin = bottom - height / 2
                }
            }
        })

        builder.setContentView(contentView)
            .setOkText(R.string.str_i_know, null)
            .build().show()
    }

    private fun positionTips() {
        // The posted block is skipped when the view is gone or not yet measured, leaving the tip
        // where it was.
        iv_warmdemo.post({
            if ((iv_warmdemo?.height ?: 0) == 0) {
                return@post
            }

            // warm demo
            val left = iv_warmdemo.width * 440 / 768
            val bottom = iv_warmdemo.height * 160 / 462

            val width = tv_warmdemo_tip.width
            val height = tv_warmdemo_tip.height
            tv_warmdemo_tip.layoutParams = (tv_warmdemo_tip.layoutParams as MarginLayoutParams).apply {
                marginStart = left - width / 2
                bottomMargin = bottom - height / 2
            }

            // demo height
            tab_innerdemo.layoutParams = tab_innerdemo.layoutParams.apply {
                this.height = iv_warmdemo.height
            }
        })

        selfieView.post({
            if ((selfieView?.height ?: 0) == 0) {
                return@post
            }

            // good demo
            val deltaSize = AppUtils.dpToPxInt(10)
            val left = selfieView.width * (deltaSize + 210) / (deltaSize * 2 + 732)
            val bottom = selfieView.height * (deltaSize + 70) / (deltaSize * 2 + 486)

            val width = selfieDateDemo.width
            val height = selfieDateDemo.height
            selfieDateDemo.layoutParams = (selfieDateDemo.layoutParams as MarginLayoutParams).apply {
                marginStart = left - width / 2
                bottomMargin = bottom - height / 2
            }
        })
    }

    private fun updateNextButton() {
        // Null or a missing file both disable the button.
        nextStep.isEnabled = selfieFile?.exists() ?: false
    }

    /**
     * Skips Glide's disk and memory caches so the file is decoded afresh on each load. The method
     * also clears the view's padding and background and hides the date demo label; callers ignore
     * the returned target.
     */
    private fun loadSelfie(selfieFile: File, target: ImageView): ViewTarget<ImageView, Drawable> {
        val requestOption = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)

        val draweeBuilder = Glide.with(activity!!)
            .load(selfieFile)
            .apply(requestOption)
        target.setPadding(0, 0, 0, 0)
        target.setBackgroundColor(Color.TRANSPARENT)

        selfieDateDemo.setGone()

        return draweeBuilder.into(target)
    }

}
