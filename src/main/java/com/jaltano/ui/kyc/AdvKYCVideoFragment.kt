/*
 * Runs the video step of advanced KYC. The user records a clip in a separate activity after
 * granting camera and audio permission, and the returned file path drives the thumbnail, the
 * delete button and the enabled state of the next button. Pressing next uploads the file with the
 * file name and token from the host activity's init info. It then submits the KYC request and
 * closes the flow. The `uploaded` flag joins the two phases, so a retry after a failed submit
 * skips the upload until a new clip is recorded.
 */
package com.jaltano.ui.kyc

import org.jetbrains.anko.backgroundColor
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.res.ApiException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.getStringExtraOrEmpty
import app.util.toObservableIo
import bigone.api.R
import com.bumptech.glide.Glide
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AdvKYCInitInfo
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener
import com.qiniu.pili.droid.shortvideo.PLUploadSetting
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File

class AdvKYCVideoFragment : AbsAdvKYCFragment() {
    /**
     * Set from the recorder's result and cleared on delete; while it is non-null, tapping the
     * image plays the clip instead of recording a new one.
     */
    private var videoFile: File? = null
    // true once the video is uploaded, so "next" only has to submit again
    private var uploaded = false
    /**
     * Created in onViewCreated, so it is ready before any click can reach
     * recordVideoWithPermission.
     */
    private lateinit var rxPermissions: RxPermissions

    private fun openVideoPreview(view: View) {
        AppUtils.trackEvent("KYC/adv/video/upload")
        videoFile?.let {
            val args = arrayOf(Pair("path", it.absolutePath))
            AnkoInternals.internalStartActivity(requireActivity(), VideoPlayerActivity::class.java, args)
        } ?: run {
            recordVideoWithPermission()
        }
    }

    private fun onNextClick(view: View) {
        AppUtils.trackEvent("KYC/adv/video/next")
        // After a successful upload, later taps only repeat the submit.
        if (uploaded) {
            submitVideo()
        } else {
            uploadVideo()
        }
    }

    @SuppressLint("CheckResult")
    private fun recordVideoWithPermission() {
        // RxPermissions emits true only when both permissions are granted, so denying either one
        // shows the toast.
        rxPermissions
            .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .subscribe { granted ->
                if (granted) {
                    // The recorder gets the pledge text from the init info as "confirm_text".
                    val args = arrayOf(Pair("confirm_text", rootActivity.initInfo.tipText))
                    startActivityForResult(
                        AnkoInternals.createIntent(
                            requireActivity(),
                            AdvRecordVideoActivity::class.java,
                            *args
                        ), 115
                    )
                } else {
                    showToast(
                        getString(R.string.str_common_permission_acquisition_failed_message),
                        Toast.LENGTH_LONG
                    )
                }
            }
    }

    private fun submitVideo() {
        // An exception thrown by submitAdvKYC inside create reaches the error callback, which
        // passes it to ErrorHandler.showError.
        Single.create<Any> {
            AppUtils.dataManager.submitAdvKYC()
            it.emitSuccessIfActive("success")
        }
            .toObservableIo()
            .doOnSubscribe {
                // The dialog receives the disposable, and doFinally hides the dialog on success,
                // error or dispose.
                loadingDialog.showWithTask(it)
            }
            .doFinally {
                loadingDialog.dismiss()
            }
            .subscribe({
                hostActivity.finish()
            }, {
                ErrorHandler.showError(it, getActivity())
            })
            .let { addSubscription(it) }
    }

    private fun uploadVideo() {
        val item = rootActivity.initInfo.videoItem
        Single.create<Any> {
            // Runs only from the next button, which updateSubmitButton enables only when videoFile
            // exists, so the `!!` on the path below relies on that check.
            val result = PLShortVideoUploader(
                getActivity(),
                PLUploadSetting()
                    .setHttpsEnabled(true)
            )
            val uploadResultListener = UploadResultListener(it, this)
            result.setUploadResultListener(uploadResultListener)
            // Disposing the subscription, for example when the fragment drops its subscriptions,
            // cancels the upload in progress.
            it.setCancellable { result.cancelUpload() }
            result.startUpload(videoFile!!.absolutePath, item.fileName, item.token)
        }
            .toObservableIo()
            .doOnSubscribe {
                loadingDialog.showWithTask(it)
            }
            .subscribe({
                // Set before submitting, so a submit failure does not force a second upload.
                uploaded = true
                submitVideo()
            }, {
                // The dialog is dismissed here only on error; on success it stays up while
                // submitVideo takes over.
                loadingDialog.dismiss()
                if (it is ApiException) {
                    // 401: the session is no longer valid, leave the flow
                    if (it.code == 401) {
                        hostActivity.finish()
                    } else {
                        showToast(
                            it.errorMessage,
                            Toast.LENGTH_LONG
                        )
                    }
                } else {
                    ErrorHandler.handleError(it, getActivity(), null)
                }
            })
            .let { addSubscription(it) }
    }

    private fun updateSubmitButton() {
        val nextButton = requireView().findViewById<TextView>(ViewIds.nextButton)
        nextButton.isEnabled = videoFile?.exists() ?: false

    }

    /**
     * Adapts the uploader's callbacks to the Single: success emits "success", and failure becomes
     * an ApiException carrying the uploader's error code. The fragment is only used to look up the
     * fallback message.
     */
    class UploadResultListener(
        private val emitter: SingleEmitter<Any>,
        private val fragment: AdvKYCVideoFragment
    ) : PLUploadResultListener {

        override fun onUploadVideoSuccess(result: JSONObject?) {
            emitter.emitSuccessIfActive("success")
        }

        override fun onUploadVideoFailed(errorCode: Int, message: String?) {
            emitter.emitErrorIfActive(
                ApiException(
                    errorCode,
                    message ?: fragment.getString(R.string.common_try_again)
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rxPermissions = RxPermissions(this)
        // The delete button starts with no visibility change here; onActivityResult and
        // onDeleteClick toggle it.
        requireView().findViewById<ImageView>(ViewIds.deleteButton).apply {
            setOnClickListener(::onDeleteClick)
        }
        (requireView().findViewById<ImageView>(ViewIds.videoImage))
            .apply {
                // A white rounded background with a 4 dp radius marks the empty slot;
                // onDeleteClick rebuilds the same drawable to return to this state.
                GradientDrawable()
                    .apply {
                        cornerRadius = AppUtils.dpToPxInt(4).toFloat()
                        setColor(ColorStateList.valueOf(Color.WHITE))
                    }
                    .also {
                        background = it
                    }
            }.apply {
                setOnClickListener(::openVideoPreview)
            }
        requireView().findViewById<TextView>(ViewIds.nextButton).apply {
            setOnClickListener(::onNextClick)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled recorder usually returns no data, which leaves the current clip untouched.
        data ?: return
        if (resultCode == Activity.RESULT_OK) {
            videoFile = File(data.getStringExtraOrEmpty("file_path"))
            // 显示第一帧的缩略图
            Glide.with(hostActivity)
                .load(videoFile)
                .apply(com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .apply {
                    (requireView().findViewById<ImageView>(ViewIds.videoImage)).apply {
                        // Padding and background are cleared so the thumbnail fills the view;
                        // onDeleteClick restores the 10 dp padding and the placeholder.
                        setPadding(0, 0, 0, 0)
                        this.backgroundColor = 0
                    }.also {
                        into(it)
                    }
                }
            // The delete button is shown only when the returned path names an existing file.
            videoFile?.exists()?.let {
                requireView().findViewById<ImageView>(ViewIds.deleteButton).visibility =
                    if (it) View.VISIBLE else View.GONE
            }
            // A new clip has not been uploaded yet, so the next press must upload again.
            uploaded = false
            updateSubmitButton()
        }
    }

    /**
     * Resets the image to its empty look, hides the delete button, deletes the recorded file from
     * disk and disables next.
     */
    private fun onDeleteClick(view: View) {
        AppUtils.trackEvent("KYC/adv/video/delete")
        val imageView = requireView().findViewById<ImageView>(ViewIds.videoImage)
        GradientDrawable()
            .apply {
                cornerRadius = AppUtils.dpToPxInt(4).toFloat()
                setColor(ColorStateList.valueOf(Color.WHITE))
            }
            .also {
                imageView.background = it
            }
        val padding = AppUtils.dpToPxInt(10)
        imageView.setPadding(
            padding,
            padding,
            padding,
            padding
        )
        imageView.setImageResource(R.drawable.ic_adv_kyc_video)
        // `view` is the delete button itself, because this method is its click listener.
        view.visibility = View.GONE
        videoFile?.delete()
        videoFile = null
        updateSubmitButton()
    }

    override fun getLayoutId() = R.layout.fragment_adv_kyc_video
}

/**
 * Base of the steps of the advanced KYC flow. Each step is a page of [AdvKYCActivity], which it
 * reaches as [rootActivity] (and as a plain [hostActivity]); its requests share one [loadingDialog].
 */
abstract class AbsAdvKYCFragment : AbsFragment() {
    val rootActivity: AdvKYCActivity
        get() = requireActivity() as AdvKYCActivity

    val hostActivity: Activity
        get() = requireActivity()

    /**
     * Created on first use, which must come after the fragment is attached because requireContext
     * throws before that.
     */
    val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }
}

/**
 * Advanced KYC, opened with the [AdvKYCInitInfo] from the server as "adv_info": hosts the video
 * step, which reads its upload token and pledge text from [initInfo].
 */
class AdvKYCActivity : BaseActivity() {
    lateinit var initInfo: AdvKYCInitInfo
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc)
        // The cast fails if "adv_info" is missing, because getSerializableExtra then returns null.
        initInfo = intent.getSerializableExtra("adv_info") as AdvKYCInitInfo
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { finish() }
        // On recreation the fragment manager restores the existing step, so a new fragment is
        // added only on the first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(ViewIds.container, AdvKYCVideoFragment()).commit()
        }
    }
}
