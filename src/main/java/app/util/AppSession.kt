package app.util

import com.jaltano.app.app
import com.linkface.utils.Util

/**
 * Session-wide checks the launcher and screens ask for.
 */
object AppSession {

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

    /**
     * Whether the server lets the app run on a rooted device (then the launcher only warns);
     * false until the setting is stored.
     */
    @JvmStatic
    fun isRootDeviceAllowed(): Boolean = PreferenceStore.get("root_device_allowed", false)
}
