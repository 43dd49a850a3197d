package com.jaltano.app

import android.app.Application
import api.ApiConfig
import app.res.AppConfig2
import com.jaltano.account.biz.LoginUser
import app.util.LanguageUtils
import bigone.api.R
import com.orhanobut.hawk.Hawk

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var app: App

/**
 * The Application: sets [app] first thing at process start, then the bundled app config and the
 * Hawk key-value store the preferences are read from, and the stored theme (as the drawer's switch
 * sets it), in which the colours read from the application resolve; then what the clients need
 * before their first call (the user agent: the language code, as a language change sets it; the
 * stored sign-in's token; the current domain) and the lifecycle checkers.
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
        setTheme(if (ThemeHelper.isLight()) R.style.AppLightTheme else R.style.AppDarkTheme)
        ApplicationLifecycleMonitor.getInstance().init(this)
        ApplicationLifecycleMonitor.getInstance().register(ApplicationStartup())
        ApplicationLifecycleMonitor.getInstance().register(ServerStatusChecker.getInstance(this))
        ApplicationLifecycleMonitor.getInstance().register(ModulesStatusChecker.getInstance(this))
        ApplicationLifecycleMonitor.getInstance().register(FiatLifecycleCallback())
        ApiConfig.setUserAgent(LanguageUtils.getCurrentLanguage(this))
        AppConfig2.setToken(LoginUser.getInstance().token) // the stored sign-in, before the sockets read it
        DomainHolder.changeDomain(DomainHolder.current)
    }
}
