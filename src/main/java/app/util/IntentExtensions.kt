@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package app.util

import android.content.Intent
import java.io.Serializable

/** The string extra under [key], or "" when it is missing. */
fun Intent.getStringExtraOrEmpty(key: String): String = getStringExtra(key) ?: ""

/** Same as [getStringExtraOrEmpty], for Kotlin callers that pass the intent as an argument. */
@JvmName("getStringExtraOrEmptyOf")
fun getStringExtraOrEmpty(intent: Intent, key: String): String = intent.getStringExtraOrEmpty(key)

/** Same as [getStringExtraOrEmpty]. */
fun Intent.stringExtraOrEmpty(key: String): String = getStringExtraOrEmpty(key)

/**
 * The serializable extra under [key] when it is a [clazz]; null when it is missing or of
 * another type. Uses the typed lookup on API 33 and later.
 */
fun <T> Intent.getSerializableExtraCompat(key: String, clazz: Class<T>): T? {
    val value: Serializable? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, Serializable::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key)
    }
    return if (clazz.isInstance(value)) clazz.cast(value) else null
}

/** Same as [getSerializableExtraCompat], for Kotlin callers that pass the intent as an argument. */
@JvmName("getSerializableExtraCompatOf")
fun <T> getSerializableExtraCompat(intent: Intent, key: String, clazz: Class<T>): T? =
    intent.getSerializableExtraCompat(key, clazz)
