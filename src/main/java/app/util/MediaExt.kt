@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.content.FileProvider
import bigone.api.R
import com.bumptech.glide.Glide
import com.jaltano.model.Logo
import java.io.File
import java.io.FileOutputStream

/** Loads the image at [url] into this view with Glide; a null or blank url clears the view. */
fun ImageView.loadImage(url: String?) {
    if (url.isNullOrBlank()) {
        Glide.with(this).clear(this)
        setImageDrawable(null)
        return
    }
    Glide.with(this).load(url).into(this)
}

@JvmName("loadImageInto")
fun loadImage(imageView: ImageView, url: String?) = imageView.loadImage(url)

/** A coin's icon: loaded as [loadImage] does. */
fun ImageView.loadCoinIcon(url: String?) = loadImage(url)

fun ImageView.loadImageDefault(url: String?) = loadImage(url)

@JvmName("loadImageDefaultInto")
fun loadImageDefault(imageView: ImageView, url: String?) = imageView.loadImage(url)

fun ImageView.setLogoImage(url: String?) = loadImage(url)

/** The address of the logo's default variant (the other one is for dark backgrounds). */
fun Logo?.getDefaultLogoUrl(): String? = this?.default

@JvmName("getDefaultLogoUrlOf")
fun getDefaultLogoUrl(logo: Logo?): String? = logo?.default

/** The content URI other apps get for [this] file, through the app's file provider. */
fun File.getFileUri(context: Context): Uri =
    FileProvider.getUriForFile(context, context.packageName + ".fileprovider", this)

@JvmName("getFileUriOf")
fun getFileUri(file: File, context: Context): Uri = file.getFileUri(context)

/** Writes the bitmap as a PNG into the app's cache and hands the file to [onSaved]. */
fun Bitmap.saveBitmapAndShare(context: Context, onSaved: (File) -> Unit) {
    val dir = File(context.cacheDir, "share").apply { mkdirs() }
    val file = File(dir, "share_${System.currentTimeMillis()}.png")
    FileOutputStream(file).use { compress(Bitmap.CompressFormat.PNG, 100, it) }
    onSaved(file)
}

/**
 * Adds the bitmap to the device's pictures as a PNG; true when it was written, which an activity
 * tells the user (no caller shows it itself).
 */
fun Bitmap.saveImageToGallery(context: Context): Boolean {
    val name = "IMG_${System.currentTimeMillis()}.png"
    return saveToPictures(context, name).also {
        if (it) (context as? Activity).showActivityMessage(context.getString(R.string.str_save_image_success), true)
    }
}

private fun Bitmap.saveToPictures(context: Context, name: String): Boolean {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false
            context.contentResolver.openOutputStream(uri)?.use { compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            val file = File(dir, name)
            FileOutputStream(file).use { compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
            true
        }
    } catch (e: Exception) {
        false
    }
}
