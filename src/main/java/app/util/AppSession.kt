package app.util

import android.Manifest
import android.os.Build

/**
 * Session-wide checks the launcher and screens ask for.
 */
object AppSession {

    /**
     * Whether the server lets the app run on a rooted device (then the launcher only warns);
     * false until the setting is stored.
     */
    @JvmStatic
    fun isRootDeviceAllowed(): Boolean = PreferenceStore.get("root_device_allowed", false)

    /** The permission the app asks for to save images: media images from Android 13, storage before. */
    @JvmStatic
    fun getStoragePermission(): String =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.WRITE_EXTERNAL_STORAGE
}
