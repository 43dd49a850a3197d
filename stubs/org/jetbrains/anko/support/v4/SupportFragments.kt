// Stand-in for Anko support (org.jetbrains.anko.support.v4): starting an activity from a fragment
// and giving a fragment its arguments.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

/** Sets the fragment's arguments from the pairs and returns the fragment. */
fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    val bundle = Bundle()
    for ((key, value) in params) {
        // Byte, Char, Short and arrays, which Anko's bundleOf stores with typed setters, fall
        // through to putSerializable here, and unsupported types throw IllegalArgumentException
        // rather than AnkoException.
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Argument $key has unsupported type ${value.javaClass.name}")
        }
    }
    arguments = bundle
    return this
}
