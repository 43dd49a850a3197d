/*
 * Builds Intents for a target Activity and puts each key-value pair into them as a typed extra.
 * Every start, startActivity and jump2Activity call ends in the array form of startActivity, which
 * builds its Intent through createIntentFromContext. fillExtras throws IllegalArgumentException
 * for a value of an unsupported type, so a bad pair fails before any activity is launched.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Starts activities with extras given as key-value pairs; each value is put under its key with
 * the Intent extra type that fits it, so the target reads it back with the matching getter.
 */
object ActivityNavigator {

    /**
     * This path never adds FLAG_ACTIVITY_NEW_TASK, so a caller that starts the Intent from a
     * non-Activity context must add that flag itself.
     */
    @JvmStatic
    fun createIntent(context: Context, target: Class<out Activity>, vararg params: Pair<String, Any?>): Intent =
        Intent(context, target).apply { fillExtras(this, params) }

    /**
     * The vararg overload compiles to the same JVM signature (Context, Class, Pair[]), so this one
     * gets its own JVM name.
     */
    @JvmStatic
    @JvmName("startActivityWith")
    fun startActivity(context: Context, target: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        context.startActivity(createIntentFromContext(context, target, params))
    }

    /**
     * Params is passed on without a spread operator, so it resolves to the array overload and does
     * not call itself.
     */
    @JvmStatic
    fun startActivity(context: Context, target: Class<out Activity>, vararg params: Pair<String, Any?>) =
        startActivity(context, target, params)

    /**
     * The start methods are aliases of startActivity; startWith is renamed for the same signature
     * clash as startActivityWith.
     */
    @JvmStatic
    @JvmName("startWith")
    fun start(context: Context, target: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        startActivity(context, target, params)

    @JvmStatic
    fun start(context: Context, target: Class<out Activity>, vararg params: Pair<String, Any?>) =
        startActivity(context, target, params)

    /** Starts [target] without extras. */
    @JvmStatic
    fun jump2Activity(context: Context, target: Class<out Activity>) =
        startActivity(context, target, emptyArray())

    private fun createIntentFromContext(
        context: Context,
        target: Class<out Activity>,
        params: Array<out Pair<String, Any?>>
    ): Intent = Intent(context, target).apply {
        // Extras are filled before the flag is added, and a value that throws here stops the
        // launch before context.startActivity is reached.
        fillExtras(this, params)
        // Outside an activity there is no task to start into.
        if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    private fun fillExtras(intent: Intent, params: Array<out Pair<String, Any?>>) {
        // Pairs are applied in order, so a key given twice keeps the later value.
        for ((key, value) in params) {
            // Branches are tried top to bottom, and a value that fits several types takes the
            // first one. A boxed Int is also Serializable but goes in as an int, so the target
            // reads it with getIntExtra. A Bundle, which is also Parcelable, goes in through the
            // Bundle overload.
            when (value) {
                // The cast only picks a putExtra overload, so the key is stored with a null value.
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
            }
        }
    }
}
