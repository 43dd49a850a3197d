package app.util

import com.orhanobut.hawk.Hawk

/**
 * Key-value settings kept in Hawk, so a value written with any of the put methods is read back by
 * any of the get methods under the same key (lists and objects included). Hawk must be built
 * (Hawk.init(context).build()) at application start.
 */
object PreferenceStore {

    /** The value stored under [key], or [defaultValue] when there is none. */
    @JvmStatic
    operator fun <T> get(key: String, defaultValue: T): T = Hawk.get(key, defaultValue)

    /** Stores [value] under [key]; a null value removes the key. */
    @JvmStatic
    fun <T> put(key: String, value: T): Boolean = Hawk.put(key, value)

    /** Same as [put], for `PreferenceStore[key] = value`. */
    @JvmStatic
    operator fun <T> set(key: String, value: T) {
        Hawk.put(key, value)
    }

    /** The stored value under [key] as it was put, or null. */
    @JvmStatic
    fun read(key: String): Any? = Hawk.get<Any>(key)

    @JvmStatic
    fun getString(key: String): String? = Hawk.get<String>(key)

    @JvmStatic
    fun getString(key: String, defaultValue: String): String = Hawk.get(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?): Boolean = Hawk.put(key, value)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = Hawk.get(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean): Boolean = Hawk.put(key, value)

    @JvmStatic
    fun putFloat(key: String, value: Float): Boolean = Hawk.put(key, value)

    /** Stores the list under [key]; it is read back with get(key, default list). */
    @JvmStatic
    fun putJsonList(key: String, value: List<*>): Boolean = Hawk.put(key, value)

    @JvmStatic
    fun remove(key: String): Boolean = Hawk.delete(key)
}

/** The Int stored under this key, or [defaultValue] when there is none. */
fun String.getInt(defaultValue: Int): Int = PreferenceStore.get(this, defaultValue)

/** Stores [value] under this key. */
fun String.putInt(value: Int): Boolean = PreferenceStore.put(this, value)
