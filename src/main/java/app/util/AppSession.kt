package app.util

import android.Manifest
import android.os.Build
import com.jaltano.app.app
import com.linkface.utils.Util

/**
 * Session-wide checks the launcher and screens ask for.
 */
object AppSession {

    /**
     * Whether the server lets the app run on a rooted device (then the launcher only warns);
     * false until the setting is stored.
     */
    /**
     * The launcher's integrity gate: true only when the MD5 of the app's signing certificate ends
     * with one of the release certificates' digests (ignoring case); a foreign certificate, a missing
     * signature or any failure gives false.
     */
    @JvmStatic
    fun isAppIntegrityValid(): Boolean {
        return try {
            val signStr = Util.toMd5(
                app.packageManager.getPackageInfo(app.packageName, 64).signatures!![0].toByteArray()
            )
            // Matches on the end of the digest, ignoring case; any exception, including missing
            // signatures, yields false.
            signStr.endsWith("74f18bcd9434827be19bf46b6814d60d", ignoreCase = true) ||
                signStr.endsWith("1b1e5f665c708cc23dd3dcbbe4173728", ignoreCase = true)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun isRootDeviceAllowed(): Boolean = PreferenceStore.get("root_device_allowed", false)

    /** The permission the app asks for to save images: media images from Android 13, storage before. */
    @JvmStatic
    fun getStoragePermission(): String =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.WRITE_EXTERNAL_STORAGE
}
