package app.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.UpdateInfo
import com.orhanobut.hawk.Hawk
import app.shell.ApkUpdater
import app.util.AppUtils
import app.util.setGone
import kotlinx.android.synthetic.main.view_app_update.*

class UpdateDialog(
    private val act: BaseActivity,
    private val updateInfo: UpdateInfo,
    private val forceUpdate: Boolean
) : Dialog(act, R.style.PXNFormDialogTheme) {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_app_update)
        // Tapping outside never closes the dialog. The back key closes it only when the update is
        // not forced.
        setCanceledOnTouchOutside(false)
        setCancelable(!forceUpdate)
        window?.let {
            it.attributes = window?.attributes?.apply {
                // 80% of the screen width, e.g. 1080px gives 864px.
                width = (AppUtils.screenWidth * 0.8f).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        tvLatestVersion.text = updateInfo.versionName
        tvCurVersion.text = AppUtils.getStringRes(R.string.str_cur_version) + ": v2.4.6"

        updateNoRemind.setOnClickListener { onSkipClick() }
        tvUpdate.setOnClickListener { onUpdateClick() }
        updateClose.setOnClickListener { onCloseClick() }

        // A forced update leaves only the update button, so there is no way to dismiss the dialog.
        if (forceUpdate) {
            updateNoRemind.setGone()
            updateClose.setGone()
        }
    }

    private fun onSkipClick() {
        Hawk.put("skip_version", updateInfo.versionCode)
        dismiss()
    }

    private fun onUpdateClick() {
        // The version code is passed as its string form.
        ApkUpdater.downloadApk(
            updateInfo.downloadUrl,
            updateInfo.versionName,
            updateInfo.versionCode.toString()
        )
        Toast.makeText(act, R.string.str_app_update_start, Toast.LENGTH_SHORT).show()
        // For a forced update the dialog stays open after the download starts, so the app remains
        // blocked.
        if (!forceUpdate) {
            dismiss()
        }
    }

    private fun onCloseClick() {
        dismiss()
    }
}
