/*
 * Starts Flutter engines, registers them in the process-wide FlutterEngineCache, and builds the
 * map of session, domain, theme, locale and device values for a Flutter route. The two functions
 * share no state and can be called in either order.
 */
package app.flutter

import android.content.Context

import com.jaltano.account.biz.LoginUser
import com.jaltano.app.DomainHolder
import com.jaltano.app.MyDeviceID
import com.jaltano.app.ThemeHelper

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

import app.util.AppUtils
import app.util.LanguageUtils

import java.util.UUID

object FlutterBridge {
  // Starts an engine on the default Dart entrypoint and caches it under a random id
  fun createEngine(context: Context): Pair<String, FlutterEngine> {
    // The random UUID is only the cache key handed back to the caller; the Dart side still runs
    // the default entrypoint.
    val entryPoint = UUID.randomUUID().toString()
    val flutterEngine = FlutterEngine(context)
    flutterEngine.dartExecutor
      .executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
    // The cache keeps the engine alive until it is removed under this key.
    FlutterEngineCache
      .getInstance()
      .put(entryPoint, flutterEngine)
    return Pair(entryPoint, flutterEngine)
  }

  fun buildParams(context: Context, route: String, isVerifyMixin: Boolean): Map<String, Any> {
    // Every value is read at call time, so the map reflects the current login, domain and theme.
    // For example, with isColorReversed true, isUpGreen becomes false, and any non-light theme is
    // sent as "black".
    return mapOf<String, Any>(
      "token" to "Bearer ${LoginUser.getInstance().token}",
      "host" to DomainHolder.current.value,
      "theme" to if (ThemeHelper.isLight()) "light" else "black",
      "route" to route,
      "language" to LanguageUtils.getCurrentLanguage(context),
      "isVerifyMixin" to isVerifyMixin,
      "deviceId" to MyDeviceID.get(context),
      "platform" to "Android",
      "isSubAccount" to LoginUser.getInstance().isSubAccount,
      "isUpGreen" to !AppUtils.isColorReversed
    )
  }
}
