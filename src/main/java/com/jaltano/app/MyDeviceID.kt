/*
 * Returns a persistent device identifier kept in two places: Hawk preferences and a small file on
 * shared external storage. get tries the external file first, then the preference, and then
 * generates a random UUID, and it writes whatever it settles on back to both. On Android Q and
 * later the file is an entry in the MediaStore audio collection, found by deviceIDFileRelativePath
 * and deviceIDFileNameAPI29. Earlier versions use a dot-prefixed file in a folder under the
 * external storage root.
 */
package com.jaltano.app

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.orhanobut.hawk.Hawk
import app.util.AppUtils
import java.io.File
import java.util.UUID

object MyDeviceID {
    private const val SP_DEVICE_ID = "my_device_id"
    private const val deviceIDFileName = ".config"
    private const val deviceIDFileNameAPI29 = "config.mp3"
    private const val deviceIDFileRelativePath = "Notifications/BigONE/"
    private val deviceIDFilePath =
        File(Environment.getExternalStorageDirectory().toString() + "/BigONE")


    private fun generateDeviceID() = UUID.randomUUID().toString()
    private fun readDeviceIDFromSDCard(context: Context): String {
        val hasWriteStoragePermission = ContextCompat.checkSelfPermission(
            context,
            AppUtils.imagePermission
        ) == PackageManager.PERMISSION_GRANTED
        // Without the permission from AppUtils.imagePermission or a mounted volume, reading
        // yields "" and get falls back to preferences.
        if (!hasWriteStoragePermission || !Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)
        ) {
            return ""
        }

        // Entries are matched by relative path and display name, and only the first row is read.
        return if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            val contentResolver = context.contentResolver
            var cursor: Cursor?

            cursor = try {
                contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Audio.Media._ID),
                    "${MediaStore.Audio.Media.RELATIVE_PATH} = ? and ${MediaStore.Audio.Media.DISPLAY_NAME} = ?",
                    arrayOf(deviceIDFileRelativePath, deviceIDFileNameAPI29),
                    null
                )
            } catch (e: Exception) {
                null
            }

            // The cursor is closed on both branches: before opening the stream when a row exists,
            // and at the end when the query returned no rows.
            cursor?.let {
                if (it.moveToFirst()) {
                    val id = it.getLong(0)
                    val uri =
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                    it.close()
                    // Any failure opening or reading the stream gives "", which makes get fall
                    // back to preferences. The return inside let exits the whole function with the
                    // file's text.
                    return try {
                        val inputStream = contentResolver.openInputStream(uri)
                        inputStream?.let {
                            val text = inputStream.reader().readText()
                            inputStream.close()
                            return text
                        } ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                }
                it.close()
            }

            ""
        } else {
            val deviceIDFile = File(
                deviceIDFilePath.toString() + "/" + deviceIDFileName
            )
            if (deviceIDFile.exists()) {
                deviceIDFile.readText()
            } else {
                ""
            }
        }

    }

    /**
     * On Q and later this writes only when no entry exists yet; below Q an existing file is
     * overwritten.
     */
    private fun saveDeviceIDToSDCard(context: Context, deviceID: String) {
        val hasWriteStoragePermission = ContextCompat.checkSelfPermission(
            context,
            AppUtils.imagePermission
        ) == PackageManager.PERMISSION_GRANTED
        // This uses the same permission and mount check as the read; without them nothing is
        // written and the ID lives only in preferences.
        if (!hasWriteStoragePermission || !Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)
        ) {
            return
        }

        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            val contentResolver = context.contentResolver
            val cursor: Cursor?

            cursor = try {
                contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Audio.Media._ID),
                    "${MediaStore.Audio.Media.RELATIVE_PATH} = ? and ${MediaStore.Audio.Media.DISPLAY_NAME} = ?",
                    arrayOf(deviceIDFileRelativePath, deviceIDFileNameAPI29),
                    null
                )
            } catch (e: Exception) {
                null
            }
            // True when a matching entry already exists; the method then returns without touching
            // it, so that entry keeps whatever content it has.
            val cursorIsNotNull = cursor?.let {
                if (it.moveToFirst()) {
                    cursor.close()
                    true
                } else {
                    cursor.close()
                    false
                }
            } ?: false

            if (cursorIsNotNull) {
                return
            }

            // Inserts a new audio entry under deviceIDFileRelativePath and then writes the ID
            // bytes into it; failures are ignored, leaving only the preference copy.
            val values = ContentValues().apply {
                put(MediaStore.Audio.Media.DISPLAY_NAME, deviceIDFileNameAPI29)
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH, deviceIDFileRelativePath
                )
            }
            try {
                contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
                    ?.let { uri ->
                        val outputStream = contentResolver.openOutputStream(uri)
                        outputStream?.apply {
                            write(deviceID.toByteArray())
                            flush()
                            close()
                        }
                    }
            } catch (e: Exception) {
            }
        } else {
            // mkdirs creates the folder if it is missing; createNewFile does nothing when the file
            // exists, and writeText then replaces its content.
            deviceIDFilePath.mkdirs()
            return try {
                val deviceIDFile = File(
                    deviceIDFilePath.toString() + "/" + deviceIDFileName
                )
                deviceIDFile.createNewFile()
                deviceIDFile.writeText(deviceID)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The order of precedence is external copy, then preference, then a fresh UUID. A non-blank
     * external copy overwrites the preference so both agree afterwards; a blank one counts as
     * absent.
     */
    fun get(context: Context): String {
        val fromSDCard = readDeviceIDFromSDCard(context).takeIf { it.isNotBlank() }

        return if (fromSDCard != null) {
            Hawk.put(SP_DEVICE_ID, fromSDCard)
            fromSDCard
        } else {
            (Hawk.get(SP_DEVICE_ID, "")?.takeIf { it.isNotBlank() }
                ?: generateDeviceID()).also {
                    Hawk.put(SP_DEVICE_ID, it)
                }.also {
                    saveDeviceIDToSDCard(context, it)
                }
        }
    }
}
