package utils

import android.content.Intent

/** The serializable extra under [key] when it is a [clazz], otherwise null. */
fun <T> Intent.getObjectExtra(key: String, clazz: Class<T>): T? {
    @Suppress("DEPRECATION")
    val value = getSerializableExtra(key)
    return if (clazz.isInstance(value)) clazz.cast(value) else null
}
