package com.jaltano.app

import android.app.Application
import com.orhanobut.hawk.Hawk

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var app: App

/**
 * The Application: sets [app] first thing at process start, then the bundled app config and the
 * Hawk key-value store the preferences are read from.
 */
class App : Application() {
    /** The bundled app config ([AppConfig]), read once [onCreate] has run. */
    val config: AppConfig
        get() = AppConfig

    override fun onCreate() {
        super.onCreate()
        app = this
        AppConfig.init(this)
        Hawk.init(this).build()
        ApplicationLifecycleMonitor.getInstance().init(this)
        ApplicationLifecycleMonitor.getInstance().register(ApplicationStartup())
    }
}
